package com.galtenex.jianzhizhuanqian.util.entity;

/**
 * 列表底部的加载中
 */
public class LoadingBean {
}
