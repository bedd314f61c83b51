/*
 * Exercises the login flows against the backend: phone with SMS code, password, and WeChat with
 * phone binding, each judged by the activity it starts and what SP.INSTANCE holds afterwards.
 * Robolectric does not launch the activities a screen starts, so next() waits for the started
 * intent and checks its class, and the test builds the following screen from that intent. SMS
 * codes are read back from the backend with smsCode, so a test can enter the real code or one sure
 * to differ. SP.INSTANCE is checked for the token, refresh token, user and RTM port.
 */
package com.lorvenor.fuxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvenor.beidou_android.BusEvents;
import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.utils.CountDownTimer;
import com.lorvenor.beidou_android.hohodraw.wxapi.WXEntryActivity;
import com.lorvenor.beidou_android.login.BindWXActivity;
import com.maning.pswedittextlibrary.MNPasswordEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set once in the class setup and used by the static helpers for SMS codes, accounts, WeChat
     * auth codes and token-to-member lookups.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = StandIns.backend();
    }

    /**
     * The one-element array lets the lambda keep the intent it found, since a lambda cannot assign
     * a local variable. getNextStartedActivity consumes each intent it returns, so a started
     * screen can be taken only once. The helper fails with the activity's name if nothing starts
     * within 10 s, and fails again if the target class differs.
     */
    private static Intent next(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        StandIns.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        assertNotNull("nothing started from " + activity, started[0]);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The code screen for the phone, as the phone screen opens it; the code has been asked. */
    private static FXLoginForAuthActivity codeScreen(String phone) throws InterruptedException {
        // Clicking btnCode on the login screen must start the code screen. That screen is then
        // built from the same intent. The helper returns only after the backend has recorded a
        // "login" code for the phone, so callers can read it right away.
        FXLoginActivity login = Robolectric.buildActivity(FXLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginInputPhone)).setText(phone);
        login.findViewById(R.id.btnCode).performClick();
        FXLoginForAuthActivity auth = Robolectric.buildActivity(FXLoginForAuthActivity.class, next(login, FXLoginForAuthActivity.class)).setup().get();
        StandIns.idleUntil(() -> backend.smsCode(phone, "login") != null, 10000);
        return auth;
    }

    /**
     * Both login helpers check cb_login before pressing the login button.
     */
    private static void enter(FXLoginForAuthActivity auth, String code) {
        ((MNPasswordEditText) auth.findViewById(R.id.vcLoginInputCode)).setText(code);
        ((CheckBox) auth.findViewById(R.id.cb_login)).setChecked(true);
        auth.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * A correct code must start the main screen. It must also store a token that the backend maps
     * to the stored user's id, the RTM port that StandIns.classPort() reports, and a non-empty
     * refresh token.
     */
    @Test
    public void phoneAndCodeLogInAndOpenTheMainScreen() throws Exception {
        FXLoginForAuthActivity auth = codeScreen("13800000001");
        enter(auth, backend.smsCode("13800000001", "login"));
        next(auth, FuxiMainActivity.class);
        assertEquals(SP.INSTANCE.getUser().getId(), backend.memberOfToken(SP.INSTANCE.getToken()));
        assertEquals(StandIns.classPort(), SP.INSTANCE.getRtm().getPort());
        assertFalse(SP.INSTANCE.getRefreshToken().isEmpty());
    }

    /**
     * The wrong code is chosen so it cannot match: if the real code is 111111 the test enters
     * 222222, otherwise 111111. After the server's message appears as a toast, the screen must
     * stay, no token may be stored, and the code box must be empty.
     */
    @Test
    public void wrongCodeStaysWithTheServersMessage() throws Exception {
        FXLoginForAuthActivity auth = codeScreen("13800000002");
        String code = backend.smsCode("13800000002", "login");
        enter(auth, code.equals("111111") ? "222222" : "111111");
        StandIns.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        assertTrue(SP.INSTANCE.getToken().isEmpty());
        assertEquals(0, ((MNPasswordEditText) auth.findViewById(R.id.vcLoginInputCode)).length());
    }

    /**
     * The code screen asks for a code as it opens. For phone 12345 that request must end in the
     * failure toast and leave btn_code enabled, which shows that no countdown began.
     */
    @Test
    public void refusedCodeRequestStartsNoCountdown() throws Exception {
        CountDownTimer.sLoginCountDownTimer = null; // no countdown left from an earlier code
        FXLoginForAuthActivity auth = Robolectric.buildActivity(FXLoginForAuthActivity.class, new Intent().putExtra("phone", "12345")).setup().get();
        StandIns.idleUntil(() -> "验证码获取失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("验证码获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.findViewById(R.id.btn_code).isEnabled());
    }

    /**
     * While the countdown runs, btn_code is disabled. Advancing the paused main looper by 61 s
     * must re-enable it, so the countdown has to be shorter than that.
     */
    @Test
    public void resendComesBackWhenTheCountdownEnds() throws Exception {
        FXLoginForAuthActivity auth = codeScreen("13800000003");
        StandIns.idleUntil(() -> !auth.findViewById(R.id.btn_code).isEnabled(), 5000);
        assertFalse(auth.findViewById(R.id.btn_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(auth.findViewById(R.id.btn_code).isEnabled());
    }

    /**
     * A second code screen built from the first one's intent must not start another countdown:
     * after 61 s of looper time, exactly one event tagged 1003 may have been posted. The
     * one-second idle lets the second screen finish its setup work before time moves on.
     */
    @Test
    public void comingBackToTheCodeScreenKeepsOneCountdown() throws Exception {
        FXLoginForAuthActivity first = codeScreen("13800000004");
        StandIns.idleUntil(() -> !first.findViewById(R.id.btn_code).isEnabled(), 5000);
        try (BusEvents bus = new BusEvents()) {
            Robolectric.buildActivity(FXLoginForAuthActivity.class, first.getIntent()).setup();
            StandIns.idleUntil(() -> false, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(1, bus.events.stream().filter(event -> event.getTag() == 1003).count());
        }
    }

    /**
     * Fills in the account and password, checks cb_login and presses login. It returns without
     * waiting, so the caller decides what outcome to wait for.
     */
    private static FXLoginForPasswordActivity passwordLogin(String account, String password) {
        FXLoginForPasswordActivity screen = Robolectric.buildActivity(FXLoginForPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cb_login)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /**
     * With a known account, a wrong password must show the error toast and store no token. The
     * right password must open the main screen with a token that the backend maps to the stored
     * user.
     */
    @Test
    public void passwordLogsInOnlyWhenRight() throws Exception {
        backend.addAccount("student7", "secret7", "13800000007");
        FXLoginForPasswordActivity wrong = passwordLogin("student7", "secret8");
        StandIns.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(SP.INSTANCE.getToken().isEmpty());

        next(passwordLogin("student7", "secret7"), FuxiMainActivity.class);
        assertEquals(SP.INSTANCE.getUser().getId(), backend.memberOfToken(SP.INSTANCE.getToken()));
    }

    /**
     * Hands the entry activity a successful (errCode 0) auth response whose code the backend links
     * to the given openid, which is what the activity receives back from the WeChat SDK.
     */
    private static WXEntryActivity wechatAnswers(String openid) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = backend.wechatAuthCode(openid);
        entry.onResp(resp);
        return entry;
    }

    /**
     * Openid wx-open-9 has no phone yet, so its first WeChat login must lead to BindWXActivity.
     * The code screen that opens from there carries the openid and takes a "wx_bind" SMS code, and
     * its login opens EditUserInfoActivity. With the refresh token then cleared, the same openid
     * must reach the main screen directly, as the same member.
     */
    @Test
    public void wechatWithoutAPhoneBindsOneThenLogsInAndNextTimeLogsInAtOnce() throws Exception {
        BindWXActivity bind = Robolectric.buildActivity(BindWXActivity.class, next(wechatAnswers("wx-open-9"), BindWXActivity.class)).setup().get();
        ((EditText) bind.findViewById(R.id.etLoginInputPhone)).setText("13800000009");
        bind.findViewById(R.id.btnCode).performClick();
        Intent toCode = next(bind, FXLoginForAuthActivity.class);
        assertEquals("wx-open-9", toCode.getStringExtra("openid"));

        FXLoginForAuthActivity auth = Robolectric.buildActivity(FXLoginForAuthActivity.class, toCode).setup().get();
        enter(auth, backend.smsCode("13800000009", "wx_bind"));
        next(auth, com.lorvenor.beidou_android.page.EditUserInfoActivity.class);
        String member = SP.INSTANCE.getUser().getId();
        assertEquals(member, backend.memberOfToken(SP.INSTANCE.getToken()));

        SP.INSTANCE.setRefreshToken("");
        next(wechatAnswers("wx-open-9"), FuxiMainActivity.class);
        assertEquals(member, backend.memberOfToken(SP.INSTANCE.getToken()));
    }
}
