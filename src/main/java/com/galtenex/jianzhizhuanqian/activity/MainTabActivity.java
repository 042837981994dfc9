/*
 * Hosts a three-tab home screen with HomeActivity, VideowpHomeActivity and SettingsActivity, and
 * runs two checks each time it resumes. Until the user accepts the privacy dialog, that dialog is
 * shown. After acceptance, a version check (request code 7) asks the server for the latest build.
 * A newer server version opens an update dialog that cannot be cancelled; its button starts a
 * DownloadManager download whose callbacks drive a progress dialog, toggle isLoading, and on
 * success store apkFilePath and launch the package installer. Two Back presses within two seconds
 * close every registered activity.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.ScreenUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.util.network.download.DownLoadCallback;
import com.galtenex.jianzhizhuanqian.util.network.download.DownloadManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabActivity extends BaseTabActivity {
    private TabHost mTabHost;
    /**
     * Time of the last Back press that showed the hint. It starts at 0, so the first press always
     * shows the toast.
     */
    private long mExitTime;

    /**
     * Set by the download success callback just before startInstall reads it.
     */
    private String apkFilePath;

    private SharedPreferencesSettings sps;

    /**
     * True from the first progress callback until success or failure. While it is true, onResume
     * skips the version check.
     */
    private boolean isLoading = false;

    private View createTabView(final Context context, final String text, final int imageResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_tab_view, null);
        ImageView iv = view.findViewById(R.id.tab_widget_icon);
        iv.setImageResource(imageResId);
        TextView tv = view.findViewById(R.id.tab_widget_content);
        tv.setText(text);
        return view;
    }


    /**
     * Returns 0 if the package lookup fails, which makes any positive server versionCode look
     * newer.
     */
    private int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void setupView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() runs before any addTab, as a TabHost taken from the layout by id requires.
        mTabHost.setup();
        // Tab content is an Intent, so each tab hosts a whole activity. The tags "tab1" to "tab3"
        // must match the click mapping below.
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec("tab1").setIndicator(createTabView(this, getString(R.string.tab1), R.drawable.selector_tab_1)).setContent(new Intent(this, HomeActivity.class));
        mTabHost.addTab(tabSpec);

        TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("tab2").setIndicator(createTabView(this, getString(R.string.tab2), R.drawable.selector_tab_2)).setContent(new Intent(this, VideowpHomeActivity.class));
        mTabHost.addTab(tabSpec2);

        TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec("tab3").setIndicator(createTabView(this, getString(R.string.tab3), R.drawable.selector_tab_3)).setContent(new Intent(this, SettingsActivity.class));
        mTabHost.addTab(tabSpec3);

        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            // Adding 1 turns child positions 0, 1 and 2 into the tags "tab1", "tab2" and "tab3";
            // for example, clicking child 1 selects "tab2".
            final int index = i + 1;
            // This listener replaces the tab's own click handling, so switching now happens only
            // through setCurrentTabByTag, after the scale animation starts.
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation shake = AnimationUtils.loadAnimation(MainTabActivity.this, R.anim.small_big_scale);//加载动画资源文件
                    v.startAnimation(shake); //给组件播放动画效果
                    mTabHost.setCurrentTabByTag("tab" + index);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Registered so that finishAll from the Back handler closes this activity along with the
        // rest.
        ZZApplication.getInstance().addActivity(this);

        /** 设置状态栏颜色 */
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        // Dark status-bar icons keep the bar readable on the white color set just before.
        StatusBarCompat.changeToLightStatusBar(this);

        sps = new SharedPreferencesSettings(this);

        setupView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        //检测同意隐私协议一次
        if (!sps.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false)) {
            // Accepting in the dialog does not start the version check by itself. The check runs
            // on a later onResume, once the preference reads true.
            showPrivacyProtocolDialog();
        } else {
            // Stops a resume during an active download from asking for the version again and
            // reopening the update dialog.
            if (!isLoading){
                doUpdateVersion();
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of BACK is handled here; every other key goes to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
            long now_time = System.currentTimeMillis();
            // Example: the first press at 10000 ms with mExitTime 0 gives a difference over 2000,
            // so the toast shows and mExitTime becomes 10000. A second press at 11500 gives 1500,
            // so finishAll runs.
            if (now_time - mExitTime > 2000) {// 弹出提示
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = now_time;
            } else {
                //直接退出
                ZZApplication.getInstance().finishAll();
            }
            // Returning true consumes the event, so the default Back behavior never finishes only
            // this activity.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * With setCancelable(false) and only a positive button, the dialog closes only when the
     * download is started.
     */
    private void showUpdateDialog(final String downUrl, String versionCode, String content) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(TextUtils.isEmpty(content) ? "发现新版本，请更新" : content);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new progress dialog is made for each click. It is first shown by onLoading,
                // not here.
                final ProgressDialog mProgressDialog = new ProgressDialog(MainTabActivity.this);
                mProgressDialog.setTitle("提示");
                mProgressDialog.setMessage("下载中, 请稍后...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);

                // The callbacks are set on the shared DownloadManager instance. They update
                // isLoading, which onResume reads, and pass the saved file path to startInstall.
                DownloadManager.getInstance().setDownLoadCallback(new DownLoadCallback() {
                    @Override
                    public void onSuccess(String url, String filePath) {
                        super.onSuccess(url, filePath);
                        isLoading = false;
                        Logger.e("xxx", "onSuccess=" + url + "/" + filePath);
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();

                        apkFilePath = filePath;
                        startInstall();
                    }

                    @Override
                    public void onLoading(String url, int bytesWritten, int totalSize) {
                        super.onLoading(url, bytesWritten, totalSize);
                        Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);

                        if (mProgressDialog != null) {
                            // setMax and show run on every progress callback. For example, 512000
                            // of 2048000 bytes fills a quarter of the bar.
                            mProgressDialog.setMax(totalSize);
                            mProgressDialog.show();
                        }
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgress(bytesWritten);
                        isLoading = true;

                    }


                    @Override
                    public void onFailure(String url, String message) {
                        super.onFailure(url, message);
                        // Resetting isLoading lets a later resume run the version check again. The
                        // toast uses the application context.
                        isLoading = false;
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Logger.e("xxx", "onFailure=" + url + "/" + message);

                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                    }

                });

                DownloadManager.getInstance().addHandler(downUrl);

            }
        });

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    public void doUpdateVersion() {
        // Request code 7 is the one matched in doInBackground, onSuccess and onFailure.
        request(7);
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 7:
                return action.updateAppVersion();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result == null) return;
        switch (requestCode) {
            case 7:
                try {
                    String json = (String) result;
                    JSONObject joRes = new JSONObject(json);
                    int code = joRes.getInt("code");

                    Log.e("xxx", "--1---" + code);
                    if (code == 200) {

                        Log.e("xxx", "--2---" + code);
                        JSONArray joData = joRes.getJSONArray("data");
                        // An empty data array ends quietly with no dialog.
                        if (joData == null || joData.length() <= 0) {
                            return;
                        }
                        Log.e("xxx", "--3---" + code);
                        // Only the first entry of the array is used.
                        JSONObject versionObj = joData.getJSONObject(0);
                        String versionCode = versionObj.getString("versionCode");
                        int localVersionCode = getVersionCode();

                        Log.e("xxx", "--4---" + localVersionCode);
                        Log.e("xxx", "--5---" + versionCode);
                        // The version arrives as a string and is compared as an int: a server "12"
                        // against a local 11 opens the dialog, while "11" does nothing. A
                        // non-numeric value throws, the empty catch swallows it, and no dialog
                        // appears.
                        if (Integer.parseInt(versionCode) > localVersionCode) {
                            showUpdateDialog(versionObj.getString("downloadUrl"), versionCode, versionObj.getString("updateContent"));
                        }
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }


    private void startInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        int flag;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 第二个参数即是在清单文件中配置的authorities
            // 通过FileProvider创建一个content类型的Uri
            data = FileProvider.getUriForFile(this, "com.galtenex.jianzhizhuanqian.provider", new File(apkFilePath));
            // 给目标应用一个临时授权
            flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        } else {
            // Before Android 7.0 a plain file URI is passed, and NEW_TASK is the single flag
            // added.
            data = Uri.fromFile(new File(apkFilePath));
            flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flag);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // Relies on apkFilePath having been set by the download success callback.
        startActivity(intent);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Version-check failures are ignored; the check is simply requested again on the next
        // onResume.
        switch (requestCode) {
            case 7:
                break;
            default:
                break;
        }
    }

    /**
     * Kept so the guard at the top of showPrivacyProtocolDialog can see an open dialog; otherwise
     * each resume could stack a new one.
     */
    private Dialog mDialog;
    public void showPrivacyProtocolDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(this, R.style.dialog_default_style);
        View view = LayoutInflater.from(this).inflate(
                R.layout.customview_privacy_protocol, null);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.transparent)));
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
        mDialog.getWindow().getAttributes();
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Together with setCanceledOnTouchOutside(false), only the agree and decline buttons can
        // close the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        LinearLayout ll_layout = (LinearLayout) mDialog
                .findViewById(R.id.ll_layout);
        ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
        // init must run before getDialogWidth so the width is computed for this screen.
        ScreenUtil.init(this);
        params.width = ScreenUtil.getDialogWidth();
        ll_layout.setLayoutParams(params);

        TextView tv_content = (TextView) mDialog.findViewById(R.id.content);
        SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + getText(R.string.privacy_protocol_content));
        ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        // The two prepended characters are colored transparent over positions 0 to 2. They still
        // take up space, so the first line appears indented by two characters.
        builder.setSpan(transparentSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(builder);

        TextView tv_protocol_content1 = (TextView) mDialog.findViewById(R.id.privacy_protocol_content1);
        // Underlining marks this text as a link; clicking it opens the agreement page in
        // ProgressWebActivity with the string title.
        tv_protocol_content1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_protocol_content1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressWebActivity.start(MainTabActivity.this, getString(R.string.privacy_protocol_content1), "http://app-host.example:8090/agreement/202009201307700240710631424/1");
            }
        });

        TextView tv_protocol_content2 = (TextView) mDialog.findViewById(R.id.privacy_protocol_content2);
        tv_protocol_content2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_protocol_content2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressWebActivity.start(MainTabActivity.this, getString(R.string.privacy_protocol_content2), "http://app-host.example:8090/agreement/202009201307701136811098112/1");
            }
        });

        TextView tv_yes = (TextView) mDialog.findViewById(R.id.yes);
        tv_yes.setText(getString(R.string.privacy_protocol_agree));
        mDialog.findViewById(R.id.yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once true is stored, later resumes skip the dialog and go on to the
                        // version check.
                        sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
                        mDialog.dismiss();
                    }
                });

        mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        TextView tv_no = (TextView) mDialog.findViewById(R.id.cancel);
        tv_no.setText(getString(R.string.privacy_protocol_unagree));
        mDialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // Declining finishes only this activity. The preference stays false, so
                        // the dialog returns the next time this screen resumes.
                        finish();
                    }
                });
        mDialog.show();
    }
}
