/*
 * Serializable holder for one image category: twelve String fields with getters and setters, plus
 * a toString that lists them all. PicassoCategoryViewBinder reads cover for the image, name for
 * the title and intent extra, and id for the type extra.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import java.io.Serializable;

public class PicassoCategoryBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class. Changing it makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a String, including count and rank, so any numeric use needs parsing by the
     * reader.
     */
    private String atime;

    private String count;

    private String cover;

    private String coverTemp;

    private String ename;

    private String icover;

    private String id;

    private String name;

    private String picassoCover;

    private String rank;

    private String rname;

    private String type;

    public String getAtime() {
        return atime;
    }

    public String getCount() {
        return count;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverTemp() {
        return coverTemp;
    }

    public String getEname() {
        return ename;
    }

    public String getIcover() {
        return icover;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicassoCover() {
        return picassoCover;
    }

    public String getRank() {
        return rank;
    }

    public String getRname() {
        return rname;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // hashCode is not overridden, so Hash is identity-based and differs between two beans with
        // equal fields. The static serialVersionUID is printed too and is always 1.
        return this.getClass().getSimpleName() + " [Hash = " + hashCode()
                + ", id=" + id + ", count=" + count
                + ", ename=" + ename + ", rname=" + rname
                + ", coverTemp=" + coverTemp + ", name=" + name
                + ", cover=" + cover + ", rank=" + rank
                + ", icover=" + icover + ", atime=" + atime
                + ", type=" + type + ", picassoCover=" + picassoCover
                + ", serialVersionUID=" + serialVersionUID
                + "]";
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverTemp(String coverTemp) {
        this.coverTemp = coverTemp;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setIcover(String icover) {
        this.icover = icover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicassoCover(String picassoCover) {
        this.picassoCover = picassoCover;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setType(String type) {
        this.type = type;
    }
}
