/*
 * Hosts the four-tab main screen, where each tab runs its own activity, and on every resume
 * handles privacy consent, the user-profile refresh and the self-update check. onCreate creates
 * the preferences wrapper `sps` before setupView builds the tabs, because the tab click handlers
 * and onResume both read it. onResume calls the base class's request() with id 18 when a token is
 * stored. It then either shows the consent dialog or, once the user has agreed and no download is
 * running, requests id 7. doInBackground maps those ids to `action` calls, and onSuccess handles
 * each reply by the same id: it caches profile fields in preferences, or opens the update dialog
 * when the server's versionCode is higher. The update dialog downloads the package through the
 * DownloadManager singleton, and startInstall hands it to the system installer only after its
 * package name and signatures match the running app.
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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabNewActivity extends BaseTabActivity {

    /**
     * Holds the tabs tagged "tab1" to "tab4"; the click handlers in setupView switch tabs by these
     * tags, so the tag strings and the loop's numbering must stay in step.
     */
    private TabHost mTabHost;
    /**
     * Builds one tab indicator from activity_tab_view. It is inflated with a null parent because
     * the TabWidget attaches it when the tab is added.
     */
    private View createTabView(Context context, String txt, int imgResId) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.activity_tab_view, null);
        ImageView tabIcon = tabView.findViewById(R.id.tab_widget_icon);
        tabIcon.setImageResource(imgResId);

        TextView tabContent = tabView.findViewById(R.id.tab_widget_content);
        tabContent.setText(txt);

        return tabView;
    }

    /**
     * Reads this app's installed versionCode. If the package manager cannot find it, the method
     * returns 0, which makes any positive server versionCode count as newer.
     */
    private int getVersionCode() {
        PackageManager pm = MainTabNewActivity.this.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(MainTabNewActivity.this.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Created in onCreate. Holds the "token" that marks a logged-in user, the
     * "IS_AGREE_PRIVACY_PROTOCOL" flag and the profile fields cached by onSuccess.
     */
    private SharedPreferencesSettings sps;

    private void setupView() {
        // 通过TabHost初始化tab
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() has to run before any addTab call on a TabHost found by id.
        mTabHost.setup();

        // tab1配置
        TabHost.TabSpec spec = mTabHost
                .newTabSpec("tab1")
                .setIndicator(
                        createTabView(MainTabNewActivity.this,
                                getString(R.string.tab1),
                                R.drawable.selector_tab_1)).setContent(new Intent(MainTabNewActivity.this, NewHomeActivity.class));
        // Tab 1 is the only tab the click handler below opens without a stored token.
        mTabHost.addTab(spec);

        // tab2配置
        spec = mTabHost
                .newTabSpec("tab2")
                .setIndicator(
                        createTabView(MainTabNewActivity.this,
                                getString(R.string.tab2),
                                R.drawable.selector_tab_2)).setContent(new Intent(MainTabNewActivity.this, NewMrbzActivity.class));
        mTabHost.addTab(spec);

        // tab3配置
        spec = mTabHost
                .newTabSpec("tab3")
                .setIndicator(
                        createTabView(MainTabNewActivity.this,
                                getString(R.string.tab3),
                                R.drawable.selector_tab_3)).setContent(new Intent(MainTabNewActivity.this, NewInviteActivity.class));
        mTabHost.addTab(spec);

        // tab4配置
        spec = mTabHost
                .newTabSpec("tab4")
                .setIndicator(
                        createTabView(MainTabNewActivity.this,
                                getString(R.string.tab4),
                                R.drawable.selector_tab_4)).setContent(new Intent(MainTabNewActivity.this, NewMineActivity.class));
        mTabHost.addTab(spec);

        // index runs one ahead of i, so child i maps to tag "tab" + (i + 1); for example, child 0
        // maps to "tab1" and child 3 to "tab4". These listeners replace the widget's own tab
        // switching, so every tab change goes through the login check below.
        for (int i = 0, index = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            index++;
            final int finalIndex = index;
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.startAnimation(AnimationUtils.loadAnimation(MainTabNewActivity.this, R.anim.small_big_scale));
                            // The token is read on each click, not once at setup, so logging in or
                            // out takes effect without rebuilding the tabs. Without a token, tabs
                            // 2 to 4 open LoginActivity and the current tab stays as it is.
                            if (!TextUtils.isEmpty(sps.getPreferenceValue("token", ""))) {
                                mTabHost.setCurrentTabByTag("tab" + finalIndex);
                            } else {
                                if (finalIndex != 1) {
                                    Intent intent = new Intent(MainTabNewActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    mTabHost.setCurrentTabByTag("tab" + finalIndex);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // A second back press within 2000 ms exits every activity the application has
                // registered. For example, presses at t and t+1500 exit, while a press at t+2500
                // shows the hint again and restarts the window. Returning true consumes the
                // key-down on both paths.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
                            .show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    ZZApplication.getInstance().finishAll();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set by the download success callback to the file name it reports; startInstall reads it.
     */
    private String apkFilePath;

    // 显示强制更新
    private void showUpdateDialog(final String downloadUrl, String
            version, String updateContent) {
        Log.e("xxx", "downloadUrl--" + downloadUrl);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        String defaultMessage = "发现新版本，请更新";
        // A non-empty updateContent from the server replaces the default message.
        if (!TextUtils.isEmpty(updateContent)) {
            defaultMessage = updateContent;
        }
        builder.setMessage(defaultMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog mProgressDialog = new ProgressDialog(MainTabNewActivity.this);
                mProgressDialog.setTitle("提示");
                mProgressDialog.setMessage("下载中, 请稍后...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                Log.e("xxx", "downloadUrlqqqq--");
                DownloadManager instance = DownloadManager.getInstance();
                // The callback is registered on the shared DownloadManager before addHandler is
                // given the URL.
                instance.setDownLoadCallback(new DownLoadCallback() {
                    @Override
                    public void onSuccess(String url, String fileName) {
                        super.onSuccess(url, fileName);
                        // isLoading drops back to false on success or failure. onResume checks it
                        // so that a resume during a download does not request a new version check.
                        isLoading = false;
                        Logger.e("xxx", "onSuccess=" + url + "/" + fileName);
                        mProgressDialog.dismiss();
                        apkFilePath = fileName;
                        startInstall();
                    }

                    @Override
                    public void onFailure(String url, String strMsg) {
                        super.onFailure(url, strMsg);
                        isLoading = false;
                        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onLoading(String url, int bytesWritten, int totalSize) {
                        super.onLoading(url, bytesWritten, totalSize);
                        Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                        // The progress dialog is first shown on the first progress event. The max
                        // is set before the progress because ProgressBar clamps progress to its
                        // current max; for example, 5,000,000 of 20,000,000 bytes fills a quarter
                        // of the bar.
                        mProgressDialog.setMax(totalSize);
                        mProgressDialog.show();
                        Log.e("xxx", "xxxxxx--");
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgress(bytesWritten);
                        // Marks a download in progress for onResume.
                        isLoading = true;
                    }
                });
                instance.addHandler(downloadUrl);
            }
        });
        builder.show();
    }

    /**
     * Returns true only when all of these hold: the path is non-empty, the archive parses with at
     * least one signature, its package name equals this app's, and its signature array equals the
     * installed app's element by element in order. Any other case returns false, including a
     * NameNotFoundException.
     */
    private boolean matchesInstalledPackage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void startInstall() {
        // The check runs before any intent is built; a mismatched or unreadable file only shows a
        // toast.
        if (!matchesInstalledPackage(apkFilePath)) {
            Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3 共享的文件
            File file = new File(apkFilePath);
            uri = FileProvider.getUriForFile(MainTabNewActivity.this, "com.galtenex.jianzhizhuanqian.provider", file);
            flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        } else {
            uri = Uri.fromFile(new File(apkFilePath));
            flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flag);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Kept in a field so that repeated onResume calls do not stack a second consent dialog while
     * one is showing.
     */
    private Dialog mDialog;

    public void showPrivacyProtocolDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            mDialog = new Dialog(MainTabNewActivity.this,
                    R.style.dialog_default_style);
            LayoutInflater inflater = LayoutInflater.from(MainTabNewActivity.this);
            View view = inflater.inflate(
                    R.layout.customview_privacy_protocol,
                    null);
            mDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.transparent)));
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestWindowFeature must come before setContentView, or Android throws.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            mDialog.setContentView(view);
            mDialog.getWindow().setWindowAnimations(
                    R.style.AppBaseTheme);
            mDialog.getWindow()
                    .getAttributes();

            mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // With back and outside taps disabled, only the agree and decline buttons can close
            // the dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            LinearLayout linearLayout = (LinearLayout) mDialog
                    .findViewById(R.id.ll_layout);
            ViewGroup.LayoutParams linearParams = linearLayout.getLayoutParams(); // 取控件当前布局参数
            // ScreenUtil is initialised with this activity right before its dialog width is read.
            ScreenUtil.init(MainTabNewActivity.this);
            linearParams.width = ScreenUtil
                    .getDialogWidth();// 控件的宽强制设
            linearLayout.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件


            TextView tvContent = mDialog.findViewById(R.id.content);
            // The two-character prefix is painted transparent over positions 0 to 2, so it takes
            // up space without showing and acts as a two-character first-line indent. If the
            // prefix length changes, end must change with it.
            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + getText(R.string.privacy_protocol_content));
            int color = Color.TRANSPARENT; // 要设置的颜色，此为透明
            int start = 0; // 要设置颜色的起始位置
            int end = 2;// 要设置颜色的结束位置
            ssb.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置textview的字体颜色
            tvContent.setText(ssb);

            TextView privacy_protocol_content1 = mDialog.findViewById(R.id.privacy_protocol_content1);
            privacy_protocol_content1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            privacy_protocol_content1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each underlined link opens its agreement page in ProgressWebActivity, titled
                    // with the link's own string.
                    ProgressWebActivity.start(MainTabNewActivity.this, getString(R.string.privacy_protocol_content1), "http://agreement-host.example:8090/agreement/202010301322083324977479680/1");
                }
            });
            TextView privacy_protocol_content2 = mDialog.findViewById(R.id.privacy_protocol_content2);
            privacy_protocol_content2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            privacy_protocol_content2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressWebActivity.start(MainTabNewActivity.this, getString(R.string.privacy_protocol_content2), "http://agreement-host.example:8090/agreement/202010301322083631987949568/1");

                }
            });
            final TextView yesBtn = mDialog
                    .findViewById(R.id.yes);
            yesBtn.setText(getString(R.string.privacy_protocol_agree));
            mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is stored so that later resumes skip the dialog. Dismissing a dialog
                    // does not trigger onResume, so the version check waits until the next resume.
                    sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
                    mDialog.dismiss();
                }
            });

            mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            TextView tvNo = mDialog.findViewById(R.id.cancel);
            tvNo.setText(getString(R.string.privacy_protocol_unagree));
            mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes this activity without storing consent, so the dialog
                    // appears again on the next launch.
                    mDialog.dismiss();
                    finish();
                }
            });
            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Object doInBackground(int requestId, String id) {
        Object obj = null;
        switch (requestId) {
            case 7://获取版本
                obj = action.updateAppVersion();
                break;
            case 18://获取用户信息基本信息
                obj = action.getUserData();
                break;
        }
        return obj;
    }

    public void doUpdateVersion() {
        request(7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.translucentStatusBar(this, true);
        sps = new SharedPreferencesSettings(MainTabNewActivity.this);
        setupView();
    }

    private boolean isLoading = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is refreshed on every resume while a token exists, whether or not consent
        // has been given.
        if (!TextUtils.isEmpty(sps.getPreferenceValue("token", ""))) {
            request(18);
        }
        // Consent comes first. The version check runs only after agreement and not while a
        // download is in progress.
        if (!sps.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false)) {
            showPrivacyProtocolDialog();
        } else {
            if (!isLoading) {
                doUpdateVersion();
            }
        }
    }

    @Override
    public void onSuccess(int req, Object obj) {
        String strJSON = null;
        try {
            if (obj != null) {
                switch (req) {
                    case 7:
                        strJSON = (String) obj;
                        JSONObject jsonObject = new JSONObject(strJSON);
                        int retCode = jsonObject.getInt("code");
                        if (retCode == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first element of "data" is considered.
                            if (jsonArray.length() > 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String versionCode = object.getString("versionCode");
                                int currVersionCode = getVersionCode();
                                Log.e("xxx", "versionCode--" + versionCode);
                                 Log.e("xxx", "currVersionCode--" + currVersionCode);
                                // versionCode arrives as a string. For example, "12" against an
                                // installed 11 opens the update dialog, while an equal or lower
                                // value does nothing. A non-numeric value throws, and the outer
                                // catch handles it.
                                if (Integer.parseInt(versionCode) > currVersionCode) {
                                    String downloadUrl = object.getString("downloadUrl");
                                    String updateContent = object.getString("updateContent");
                                    showUpdateDialog(downloadUrl, versionCode, updateContent);
                                }
                            }
                        }
                        break;
                    case 18://获取用户信息基本信息
                        strJSON = (String) obj;
                        JSONObject jo = new JSONObject(strJSON);
                        int code = jo.getInt("code");
                        if (code == 200) {
                            // All nine fields are read before any is stored, so a missing or
                            // mistyped field throws and leaves every cached value unchanged.
                            JSONObject joData = jo.getJSONObject("data");
                            // Numeric fields are stored as strings by concatenating with "".
                            String userCode = joData.getInt("userCode") + "";
                            String userPhone = joData.getString("userPhone");
                            String userName = joData.getString("userName");
                            String userPlat = joData.getString("userPlat");
                            String openId = joData.getString("openId");
                            String pId = joData.getInt("pId") + "";
                            String userGold = joData.getInt("userGold") + "";
                            String userBalance = joData.getInt("userBalance") + "";
                            String userPushNo = joData.getString("userPushNo");
                            sps.setPreferenceValue("userCode", userCode);
                            sps.setPreferenceValue("userPhone", userPhone);
                            sps.setPreferenceValue("userName", userName);
                            sps.setPreferenceValue("userPlat", userPlat);
                            sps.setPreferenceValue("openId", openId);
                            sps.setPreferenceValue("pId", pId);
                            sps.setPreferenceValue("userGold", userGold);
                            sps.setPreferenceValue("userBalance", userBalance);
                            sps.setPreferenceValue("userPushNo", userPushNo);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request changes no state; the next onResume issues the requests again.
     */
    @Override
    public void onFailure(int req, int code, Object obj) {

    }
}
