/*
 * Carries one image record as string fields, each read and written through plain accessors. It is
 * Serializable so a whole instance can travel in an Intent extra, which PicassoImageViewBinder
 * does under the key "obj". getImg is the only accessor with logic: it turns a null or empty image
 * path into an empty string and stores that back into the field. toString dumps every field for
 * logging.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class PicassoImageBean implements Serializable {
    /**
     * Fixed version id so a serialized copy still deserializes after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String ncos;
    private String rank;
    private String sourceType;

    /*图片收藏量*/
    private String favs;
    private String atime;
    private String wp;
    /*缩略图*/
    private String thumb;
    /*原图*/
    private String img;
    private String cid;
    private String rule;
    private String preview;
    private String views;

    public String getAtime() {
        return atime;
    }

    public String getCid() {
        return cid;
    }

    public String getFavs() {
        return favs;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        // Normalizes null or "" to "" and writes it into the field, so this getter changes state.
        // Callers such as the Glide load always get a non-null string, and later reads of img see
        // "" instead of null.
        if (TextUtils.isEmpty(img)) {
            img = "";
        }
        return img;
    }

    public String getNcos() {
        return ncos;
    }

    public String getPreview() {
        return preview;
    }

    public String getRank() {
        return rank;
    }

    public String getRule() {
        return rule;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getThumb() {
        return thumb;
    }

    public String getViews() {
        return views;
    }

    public String getWp() {
        return wp;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFavs(String favs) {
        this.favs = favs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNcos(String ncos) {
        this.ncos = ncos;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setWp(String wp) {
        this.wp = wp;
    }

    @Override
    public String toString() {
        // The hash comes from Object.hashCode because the class does not override it, so two beans
        // with equal fields print different hashes.
        return getClass().getSimpleName() + " [Hash = " + hashCode() + ", id=" + id + ", views=" + views + ", ncos=" + ncos + ", rank=" + rank + ", sourceType=" + sourceType + ", favs=" + favs + ", atime=" + atime + ", wp=" + wp + ", thumb=" + thumb + ", img=" + img + ", cid=" + cid + ", rule=" + rule + ", preview=" + preview + ", serialVersionUID=" + serialVersionUID + "]";
    }
}
