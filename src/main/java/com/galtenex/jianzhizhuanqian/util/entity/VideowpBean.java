/*
 * Describes one video entry as a flat set of string fields plus an optional TTNativeExpressAd,
 * each with a plain getter and setter and no validation. Values such as width, height, duration
 * and counts are kept as strings, so callers must parse them and handle null themselves.
 * VideowpViewBinder reads img for the list thumbnail and hands the whole bean to
 * VideowpDetailActivity through the static ZZApplication.VideowpBean field, not an Intent extra.
 * toString lists every string field but not the ad.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.Serializable;

public class VideowpBean implements Serializable {
    /**
     * Version id for Serializable. The shown binder passes instances by reference through a static
     * field, so no serialized copy is made there.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as null until its setter runs; none has a default value.
     */
    private String id;
    private String sets;
    private String uid;

    /**
     * Sizes, counts and times are all strings. For example, a width of "720" must be parsed before
     * any arithmetic, and an absent value stays null rather than 0.
     */
    private String share;
    private String height;
    private String download;
    private String bitRate;
    private String tag;
    private String video;
    private String duration;
    private String click;
    private String favnum;
    private String category;
    private String img;
    private String privacy;
    private String user;
    private String width;
    private String play;
    private String viewVideo;
    private String adult;
    private String atime;
    private String nickname;
    private String descr;
    private String header;
    private String favorite;
    private String imgAuto;
    private String view;
    /*广告*/
    private TTNativeExpressAd ad;

    /**
     * Returns null unless setAd was called.
     */
    public TTNativeExpressAd getAd() {
        return ad;
    }

    public String getAdult() {
        return adult;
    }

    public String getAtime() {
        return atime;
    }

    public String getBitRate() {
        return bitRate;
    }

    public String getCategory() {
        return category;
    }

    public String getClick() {
        return click;
    }

    public String getDescr() {
        return descr;
    }

    public String getDownload() {
        return download;
    }

    public String getDuration() {
        return duration;
    }

    public String getFavnum() {
        return favnum;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getHeader() {
        return header;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * VideowpViewBinder loads this as the row image. Unlike PicassoImageBean.getImg, there is no
     * empty-string fallback here, so null goes straight to Glide.
     */
    public String getImg() {
        return img;
    }

    public String getImgAuto() {
        return imgAuto;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlay() {
        return play;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getSets() {
        return sets;
    }

    public String getShare() {
        return share;
    }

    public String getTag() {
        return tag;
    }

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public String getVideo() {
        return video;
    }

    public String getView() {
        return view;
    }

    public String getViewVideo() {
        return viewVideo;
    }

    public String getWidth() {
        return width;
    }

    public void setAd(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavnum(String favnum) {
        this.favnum = favnum;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgAuto(String imgAuto) {
        this.imgAuto = imgAuto;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setViewVideo(String viewVideo) {
        this.viewVideo = viewVideo;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The hash is the identity hash because hashCode is not overridden, and the ad field is
        // not part of the text.
        return getClass().getSimpleName() + " [Hash = " + hashCode() + ", id=" + id + ", sets=" + sets + ", uid=" + uid + ", share=" + share + ", height=" + height + ", download=" + download + ", bitRate=" + bitRate + ", tag=" + tag + ", video=" + video + ", duration=" + duration + ", click=" + click + ", favnum=" + favnum + ", category=" + category + ", img=" + img + ", privacy=" + privacy + ", user=" + user + ", width=" + width + ", play=" + play + ", viewVideo=" + viewVideo + ", adult=" + adult + ", atime=" + atime + ", nickname=" + nickname + ", descr=" + descr + ", header=" + header + ", favorite=" + favorite + ", imgAuto=" + imgAuto + ", view=" + view + ", serialVersionUID=" + serialVersionUID + "]";
    }
}
