/*
 * Serializable bean with one private id field and no accessors.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import java.io.Serializable;

/**
 * 新闻信息流广告类
 */
public class NativeFeedAdBean implements Serializable {
    private String id;
}
