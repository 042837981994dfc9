package com.galtenex.jianzhizhuanqian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The shell's own screens against the replacement app server. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    private Context context;
    private SharedPreferencesSettings sps;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        TestUtil.resetLocalDatabases();
        context = RuntimeEnvironment.getApplication();
        sps = new SharedPreferencesSettings(context);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginWithTheSmsCodeKeepsTheTokenAndCloses() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final String phone = "13810000001";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_getsms).performClick();
        TestUtil.waitFor(() -> text(login, R.id.btn_getsms).endsWith("秒后重新获取"));
        String code = StubServers.appServer().smsCode(phone);

        ((EditText) login.findViewById(R.id.et_sms)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sps.getPreferenceValue("token", ""));
        assertFalse(login.isFinishing());

        // 错误的验证码不作废短信，正确的验证码登录
        ((EditText) login.findViewById(R.id.et_sms)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitFor(login::isFinishing);
        assertFalse(sps.getPreferenceValue("token", "").isEmpty());
        assertEquals(phone, StubServers.appServer().user(phone).userPhone);
    }

    @Test
    public void loginRefusesEmptyPhoneAndCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_getsms).performClick();
        assertEquals(context.getString(R.string.please_input_phone_limit_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13810000002");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(context.getString(R.string.please_input_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteShowsRatesInviteesAndCopiesTheCode() throws Exception {
        TestUtil.login(context, "13810000003");
        String userCode = sps.getPreferenceValue("userCode", "");
        TestUtil.login(context, "13810000004", userCode);
        TestUtil.login(context, "13810000003");

        final NewInviteActivity invite = Robolectric.buildActivity(NewInviteActivity.class).setup().get();
        TestUtil.waitFor(() -> !text(invite, R.id.mTdProb).isEmpty());
        assertEquals("10%", text(invite, R.id.mTdProb));
        assertEquals("5%", text(invite, R.id.mTsProb));
        assertEquals("1", text(invite, R.id.mDayNumber));
        assertEquals("累计收徒数量：1", text(invite, R.id.mDayTotalNumber));
        assertEquals("我的邀请码:" + userCode, text(invite, R.id.mInviteCode));

        invite.findViewById(R.id.mInviteCodeCopy).performClick();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userCode, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
