package com.ls.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the video live-wallpaper library (com.ls.videowallpaper): not the real library. It records the
 * sound choice and the video, and asks the system to set its own VideoWallpaperService as the live wallpaper.
 */
public class VideoWallpaper {

    static final String PREFS = "video_wallpaper";
    static final String KEY_VOICE = "voice";
    static final String KEY_VIDEO = "video";

    /** 无声 */
    public static void voiceSilence(Context context) {
        setVoice(context, false);
    }

    /** 有声 */
    public static void voiceNormal(Context context) {
        setVoice(context, true);
    }

    private static void setVoice(Context context, boolean voice) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_VOICE, voice).apply();
    }

    /** 设置视频动态壁纸 */
    public void setToWallPaper(Context context, String videoUrl) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_VIDEO, videoUrl).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaperService.class));
        context.startActivity(intent);
    }
}
