package com.sollario.manager.androidclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.InviteNewActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login (captcha, SMS code with its countdown, sign in) and a new member's registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {
    private static final String MEMBER_PHONE = "13800000001";
    private static final String NEW_PHONE = "13912345678";

    private LoginActivity login;

    private LoginActivity openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /** Taps "send code" for the phone typed and answers the captcha dialog with the given text. */
    private Dialog answerCaptcha(String captcha) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.codeEditText)).setText(captcha == null ? issuedCaptcha() : captcha);
        dialog.findViewById(R.id.okButton).performClick();
        settle();
        return dialog;
    }

    private String issuedCaptcha() {
        return server.data.getAsJsonObject("captchas").get(login.<EditText>findViewById(R.id.accountET).getText().toString()).getAsString();
    }

    private String issuedSms(String phone) {
        return server.data.getAsJsonObject("sms_codes").getAsJsonObject(phone).get("code").getAsString();
    }

    private void sendCode() {
        login.findViewById(R.id.btn_send_verify_code_phone).performClick();
        settle();
    }

    @Test
    public void smsLoginOpensMainOnHomeTab() {
        openLogin();
        login.findViewById(R.id.btn_privacy_protocol).performClick();
        assertEquals(18, shadowOf(login).getNextStartedActivity().getIntExtra("rule_type", 0));
        type(R.id.accountET, MEMBER_PHONE);
        sendCode();
        Dialog captcha = answerCaptcha(null);
        assertFalse(captcha.isShowing());
        assertEquals("短信验证码已发送", ShadowToast.getTextOfLatestToast());
        // the send button counts down 60 s
        assertFalse(login.findViewById(R.id.btn_send_verify_code_phone).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", text(R.id.btn_send_verify_code_phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", text(R.id.btn_send_verify_code_phone));
        assertTrue(login.findViewById(R.id.btn_send_verify_code_phone).isEnabled());

        type(R.id.verCodeET, issuedSms(MEMBER_PHONE));
        assertTrue(login.findViewById(R.id.btn_sign_in).isEnabled());
        login.findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertEquals("1001", SignInBean.getMemberId());
        assertEquals("3", server.members.get(1001).get("app_id").getAsString());
        // the signed-in member goes into an Intent and comes out whole
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("sign_in", SignInBean.getInstance()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent carried = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("1001", ((SignInBean) carried.getSerializableExtra("sign_in")).getMemberData().getMemberId());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        assertTrue(mainActivity.findViewById(R.id.ll_1).isSelected());
        assertEquals("张晓梅", ((TextView) mainActivity.findViewById(R.id.memberNameTV)).getText().toString());
    }

    @Test
    public void newMemberAgreesAndRegistersWithAnInviteCode() {
        openLogin();
        type(R.id.accountET, NEW_PHONE);
        sendCode();
        // a new phone gets the agreement first; agreeing opens the captcha dialog
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) agreement.findViewById(R.id.topProTV)).getText().toString().contains("《隐私政策》"));
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefManager.getPrefBoolean(NEW_PHONE, true));
        answerCaptcha(null);
        type(R.id.verCodeET, issuedSms(NEW_PHONE));
        login.findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertEquals("新用户请填写推荐人信息", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult forInvite = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(InviteNewActivity.class.getName(), forInvite.intent.getComponent().getClassName());
        String memberId = forInvite.intent.getStringExtra("memberId");
        InviteNewActivity invite = Robolectric.buildActivity(InviteNewActivity.class, forInvite.intent).setup().get();
        ((EditText) invite.findViewById(R.id.nameET)).setText("陈新");
        ((EditText) invite.findViewById(R.id.inviteCodeET)).setText("ZZZZZZ");
        invite.findViewById(R.id.registerBtn).performClick();
        settle();
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        ((EditText) invite.findViewById(R.id.inviteCodeET)).setText("a1b2c3");
        shadowOf(Looper.getMainLooper()).idle();
        invite.findViewById(R.id.registerBtn).performClick();
        settle();
        assertTrue(invite.isFinishing());
        assertEquals(2, shadowOf(invite).getResultCode());
        JsonObject member = server.members.get(Integer.parseInt(memberId));
        assertEquals("陈新", member.get("name").getAsString());
        assertEquals(1001, member.get("inviter_id").getAsInt());
        assertEquals(memberId, SignInBean.getMemberId());

        shadowOf(login).receiveResult(forInvite.intent, 2, shadowOf(invite).getResultIntent());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("gift_status", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void shortPhoneWrongCaptchaWrongAndExpiredSmsCode() {
        openLogin();
        type(R.id.accountET, "1380000");
        sendCode();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入正确手机号码", text(R.id.errorTextView));
        assertEquals(0, server.data.getAsJsonObject("captchas").size());

        type(R.id.accountET, MEMBER_PHONE);
        sendCode();
        Dialog captcha = answerCaptcha("0000");
        assertTrue(captcha.isShowing());
        assertEquals("图形验证码错误", ((TextView) captcha.findViewById(R.id.errorCodeTextView)).getText().toString());
        assertFalse(server.data.getAsJsonObject("sms_codes").has(MEMBER_PHONE));
        answerCaptcha(null);

        String sms = issuedSms(MEMBER_PHONE);
        type(R.id.verCodeET, sms.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertEquals("短信验证码错误", text(R.id.errorTextView));
        assertNull(SignInBean.getMemberId());

        server.data.getAsJsonObject("sms_codes").getAsJsonObject(MEMBER_PHONE).addProperty("expires", System.currentTimeMillis() - 1);
        type(R.id.verCodeET, sms);
        login.findViewById(R.id.btn_sign_in).performClick();
        settle();
        assertEquals("短信验证码已过期，请重新获取", text(R.id.errorTextView));
        assertNull(SignInBean.getMemberId());
        assertNull(shadowOf((Activity) login).getNextStartedActivity());
    }
}
