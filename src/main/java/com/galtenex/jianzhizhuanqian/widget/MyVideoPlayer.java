/*
 * A FrameLayout that stacks a cover ImageView over a VideoView. The static currentPlayer marks the
 * one instance whose VideoView holds a video, and starting another instance first stops that one.
 * setUp only records the URL and shows the cover; the URI is loaded on the first startVideo, and
 * once it is prepared the cover is hidden and the clip loops. The static goOnPlayOnPause and
 * goOnPlayOnResume pair pause and resume that player around screen lifecycle events.
 */
package com.galtenex.jianzhizhuanqian.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.galtenex.jianzhizhuanqian.util.log.Logger;

/**
 * 视频播放器：封面图 + 系统VideoView，同一时间只播放一个视频
 */
public class MyVideoPlayer extends FrameLayout {

    /**
     * Shared by all instances; null when no video is loaded, otherwise the player whose VideoView
     * was given a URI.
     */
    private static MyVideoPlayer currentPlayer;
    /**
     * Set only when goOnPlayOnPause actually paused a playing video, so a resume does not restart
     * a video the user paused.
     */
    private static boolean pausedByLifecycle;

    public ImageView thumbImageView;
    private final VideoView videoView;
    private String url;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        // Added after the VideoView so that it draws on top and covers it until the video is
        // prepared.
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                thumbImageView.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e("xxx", "video error " + what + "/" + extra + " " + url);
                thumbImageView.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own, and the cover comes back instead.
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses a playing video; any other state goes through startVideo, which
                // loads the URL only if this view is not current.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    startVideo();
                }
            }
        });
    }

    public void setUp(String url, String title, int screen) {
        // For a view that already plays, e.g. a reused list item, this stops playback so the next
        // startVideo loads the new URL; another view's video keeps playing.
        if (currentPlayer == this) {
            releaseAllVideos();
        }
        this.url = url;
        thumbImageView.setVisibility(View.VISIBLE);
    }

    public void startVideo() {
        if (url == null) {
            return;
        }
        // The URI is set only when this view becomes current; later starts on the current player
        // resume the same video without loading it again.
        if (currentPlayer != this) {
            releaseAllVideos();
            currentPlayer = this;
            videoView.setVideoURI(Uri.parse(url));
        }
        videoView.start();
    }

    /** 视频铺满整个播放器 */
    public void setFullScreen() {
        // Has no effect before the view has layout parameters, e.g. when it is not yet added to a
        // parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.videoView.stopPlayback();
            currentPlayer.thumbImageView.setVisibility(View.VISIBLE);
            currentPlayer = null;
        }
        // Also cleared when no player was current, so a following goOnPlayOnResume starts nothing.
        pausedByLifecycle = false;
    }

    public static void goOnPlayOnPause() {
        if (currentPlayer != null && currentPlayer.videoView.isPlaying()) {
            currentPlayer.videoView.pause();
            pausedByLifecycle = true;
        }
    }

    public static void goOnPlayOnResume() {
        if (currentPlayer != null && pausedByLifecycle) {
            currentPlayer.videoView.start();
        }
        pausedByLifecycle = false;
    }
}
