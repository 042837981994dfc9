package com.galtenex.jianzhizhuanqian.util.entity;

/**
 * 列表底部的没有更多
 */
public class LoadingEndBean {
}
