/*
 * Robolectric tests that drive the login, registration, password-reset and third-party bind
 * screens against the replacement server. They check what the screens show and what the server and
 * UserUtils hold afterwards. Each test opens screens with start and follows the intents the app
 * fires with next. Asynchronous answers arrive through waitFor, which runs the main looper, and
 * loginCount counts the requests the server logged, which AppTestBase resets to its seed before
 * each test.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvazo.hybl.activity.BindActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.NewLoginMiMaActivity;
import com.valvazo.hybl.activity.NewLoginTwoActivity;
import com.valvazo.hybl.activity.NewPasswordOneActivity;
import com.valvazo.hybl.activity.NewPasswordTwoActivity;
import com.valvazo.hybl.activity.NewRegitActivity;
import com.valvazo.hybl.activity.NickNameActivity;
import com.valvazo.hybl.activity.QuizCommunityActivity;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.CreateMD5;
import com.valvazo.hybl.util.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Account: SMS-code login, password login, register, forgotten password, QQ/WeChat login and bind. */
public class AccountTest extends AppTestBase {
	/**
	 * A mobile with no member on the seeded server until a test registers or binds it.
	 */
	private static final String NEW_MOBILE = "13912345678";

	/** The activity the app starts next, created from its intent. */
	private <T extends Activity> T next(Class<T> cls) {
		// A one-element array lets the lambda hand back the intent. getNextStartedActivity removes
		// the intent it returns, so one started activity is never found twice.
		Intent[] i = new Intent[1];
		assertTrue(cls.getSimpleName(), waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		// The activity is built from the captured intent, so extras the previous screen set, such
		// as the phone number or type, reach it.
		return start(cls, i[0]);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * For example, loginCount("checkCode.do") counts the "POST app/login/checkCode.do" entries.
	 */
	private int loginCount(String path) {
		return count("POST app/login/" + path);
	}

	private static String config(String key) {
		return ConfigUtils.getConfigManage().getConfigValue(key);
	}

	/** Types the code the server sent to the mobile and submits it; waits for the screens to close. */
	private void submitCode(NewLoginTwoActivity two, String mobile) {
		// server.smsCode gives the code the server issued to that mobile, so the correct code is
		// typed.
		type(two, R.id.edit_code, server.smsCode(mobile));
		click(two, R.id.login);
		assertTrue(waitFor(two::isFinishing, 10000));
	}

	private static Dialog dialog() {
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogText(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void smsCodeLoginLogsTheMemberIn() {
		NewLoginActivity login = start(NewLoginActivity.class, null);
		type(login, R.id.email, SEED_MOBILE);
		click(login, R.id.login);
		NewLoginTwoActivity two = next(NewLoginTwoActivity.class);
		// The code screen shows the masked phone, starts its resend countdown at 59 and disables
		// the resend button meanwhile.
		assertEquals("138****0001", text(two, R.id.phone_num));
		assertEquals("重新发送(59)", text(two, R.id.yanzheng));
		assertFalse(two.findViewById(R.id.yanzheng).isEnabled());

		submitCode(two, SEED_MOBILE);
		assertTrue(login.isFinishing());
		JsonObject u = server.user(SEED_MOBILE);
		assertEquals(u.get("userid").getAsString(), UserUtils.getUserId());
		assertEquals(u.get("card").getAsString(), UserUtils.getCard());
		assertEquals(SEED_MOBILE, UserUtils.getMobile());
		assertEquals("会员小李", config(UserUtils.nickname));
		// Each step hits its endpoint exactly once.
		assertEquals(1, loginCount("checkCode.do"));
		assertEquals(1, loginCount("valForLogin.do"));
	}

	@Test
	public void aWrongCodeIsRefusedAndAResentCodeLogsIn() {
		NewLoginActivity login = start(NewLoginActivity.class, null);
		type(login, R.id.email, NEW_MOBILE);
		click(login, R.id.login);
		NewLoginTwoActivity two = next(NewLoginTwoActivity.class);
		String first = server.smsCode(NEW_MOBILE);
		// Picks a code that surely differs from the issued one: "111111" if the issued code is
		// "000000", otherwise "000000".
		type(two, R.id.edit_code, first.equals("000000") ? "111111" : "000000");
		click(two, R.id.login);
		assertTrue(waitForToast("验证码错误"));
		assertFalse(two.isFinishing());
		// A refused code stores no user and never reaches valForLogin.do.
		assertEquals("", UserUtils.getUserId());
		assertEquals(0, loginCount("valForLogin.do"));

		// Advancing the main looper's clock by 60 s runs out the countdown, so the label returns
		// to plain "重新发送".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", text(two, R.id.yanzheng));
		click(two, R.id.yanzheng);
		assertTrue(waitForToast("已发送"));
		// Resending restarts the countdown at 59; the newly issued code then logs the new mobile
		// in.
		assertEquals("重新发送(59)", text(two, R.id.yanzheng));
		submitCode(two, NEW_MOBILE);
		assertEquals(server.user(NEW_MOBILE).get("userid").getAsString(), UserUtils.getUserId());
	}

	@Test
	public void anEmptyShortOrLongPhoneSendsNoCode() {
		NewLoginActivity login = start(NewLoginActivity.class, null);
		// An empty field and a 7-digit number each get their own dialog message instead of a code
		// request.
		click(login, R.id.login);
		assertEquals("请输入手机号", dialogText(dialog(), R.id.tv_select));

		type(login, R.id.email, "1380000");
		click(login, R.id.login);
		assertEquals("你输入的是一个无效的手机号", dialogText(dialog(), R.id.tv_select));

		// typing a 12th digit at the end: the watcher drops it (it used to crash putting the cursor past the end)
		EditText phone = login.findViewById(R.id.email);
		phone.setText(SEED_MOBILE);
		phone.setSelection(11);
		phone.getText().insert(11, "9");
		assertEquals(SEED_MOBILE, phone.getText().toString());
		assertEquals("输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		// Runs the main looper for about 200 ms so any request the field fired would be logged
		// before zero codeForLogin.do calls are asserted.
		waitFor(() -> false, 200);
		assertEquals(0, loginCount("codeForLogin.do"));
	}

	@Test
	public void passwordLoginStoresTheMember() {
		loginSeedUser();
		JsonObject u = server.user(SEED_MOBILE);
		assertEquals(u.get("userid").getAsString(), UserUtils.getUserId());
		assertEquals(u.get("card").getAsString(), UserUtils.getCard());
		assertEquals(SEED_MOBILE, UserUtils.getMobile());
		assertEquals(1, loginCount("pwdForLogin.do"));
	}

	@Test
	public void aWrongPasswordLeadsToSettingANewOne() {
		NewLoginMiMaActivity mima = start(NewLoginMiMaActivity.class, null);
		type(mima, R.id.email, SEED_MOBILE);
		type(mima, R.id.password, "wrong1");
		click(mima, R.id.login);
		// The wrong-password dialog puts "忘记密码" on its cancel button, which opens the
		// password-setting screen.
		Dialog choice = dialog();
		assertEquals("密码错误，请重新输入", dialogText(choice, R.id.tv_select));
		assertEquals("忘记密码", dialogText(choice, R.id.cancel));
		assertEquals("", UserUtils.getUserId());
		choice.findViewById(R.id.cancel).performClick();

		NewPasswordOneActivity one = next(NewPasswordOneActivity.class);
		assertEquals("密码设置", text(one, R.id.login_tittle));
		type(one, R.id.email, SEED_MOBILE);
		click(one, R.id.login);
		NewLoginTwoActivity two = next(NewLoginTwoActivity.class);
		// The same code screen is reused for the reset, labelled "提交".
		assertEquals("提交", text(two, R.id.login));
		type(two, R.id.edit_code, server.smsCode(SEED_MOBILE));
		click(two, R.id.login);
		NewPasswordTwoActivity set = next(NewPasswordTwoActivity.class);
		type(set, R.id.pswd1, "abc12345");
		type(set, R.id.pwd2, "abc12345");
		click(set, R.id.login);

		assertTrue(waitFor(set::isFinishing, 10000));
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		// Setting the password finishes all four screens, the server stores the MD5 of the new
		// password, and the member ends up logged in.
		assertTrue(mima.isFinishing() && one.isFinishing() && two.isFinishing());
		assertEquals(CreateMD5.getMd5("abc12345"), server.user(SEED_MOBILE).get("password").getAsString());
		assertEquals(server.user(SEED_MOBILE).get("userid").getAsString(), UserUtils.getUserId());
		assertEquals("会员小李", config(UserUtils.nickname));
	}

	@Test
	public void registerANewMemberAfterReadingTheAboutPage() {
		click(start(NewLoginActivity.class, null), R.id.btn_login_reg);
		NewRegitActivity reg = next(NewRegitActivity.class);
		assertEquals("注册", text(reg, R.id.login_tittle));
		// The tishi link opens the about page in QuizCommunityActivity; next consumes that start,
		// so the later next finds the code screen.
		click(reg, R.id.tishi);
		QuizCommunityActivity about = next(QuizCommunityActivity.class);
		assertEquals(YYGConstant.ABOUTHUIYOU, shadowOf((WebView) about.findViewById(R.id.web_communit)).getLastLoadedUrl());

		type(reg, R.id.email, NEW_MOBILE);
		click(reg, R.id.login);
		NewLoginTwoActivity two = next(NewLoginTwoActivity.class);
		assertEquals("完成注册", text(two, R.id.login));
		submitCode(two, NEW_MOBILE);
		JsonObject u = server.user(NEW_MOBILE);
		assertNotNull(u);
		assertEquals(u.get("userid").getAsString(), UserUtils.getUserId());
		assertEquals(1, loginCount("userRegister.do"));
	}

	@Test
	public void qqLoginOfANewAccountBindsAPhoneThenLogsInAtOnce() {
		// Waits up to 5 s for a channel id; the last test shows that a third-party login without
		// one stops early.
		assertTrue(waitFor(() -> !ConfigUtils.getChannelid().isEmpty(), 5000)); // push registration
		click(start(NewLoginActivity.class, null), R.id.image_btn_qq);
		BindActivity bind = next(BindActivity.class);
		// A QQ account the server does not know goes straight to BindActivity with this toast.
		assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.email, NEW_MOBILE);
		click(bind, R.id.login);
		NewLoginTwoActivity two = next(NewLoginTwoActivity.class);
		assertEquals("绑定手机号", two.getIntent().getStringExtra("type"));
		type(two, R.id.edit_code, server.smsCode(NEW_MOBILE).equals("000000") ? "111111" : "000000");
		click(two, R.id.login);
		assertTrue(waitForToast("验证码错误"));
		assertEquals(null, server.user(NEW_MOBILE));
		assertEquals("", UserUtils.getUserId());
		submitCode(two, NEW_MOBILE);

		JsonObject u = server.user(NEW_MOBILE);
		assertEquals(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId(), u.get("qqopenid").getAsString());
		assertEquals("hybl_teste", u.get("nickname").getAsString()); // the QQ name, cut to 10
		assertEquals(u.get("userid").getAsString(), UserUtils.getUserId());

		// With the local user cleared, a second QQ login succeeds at once, without the bind
		// screen, because the openid is now bound.
		UserUtils.cleanUserInfo();
		NewLoginActivity again = start(NewLoginActivity.class, null);
		click(again, R.id.image_btn_qq);
		assertTrue(waitFor(again::isFinishing, 10000));
		assertEquals("成功登录", ShadowToast.getTextOfLatestToast());
		assertEquals(u.get("userid").getAsString(), UserUtils.getUserId());
	}

	@Test
	public void weChatLoginNeedsTheClientAndBindsToTheExistingMember() {
		assertTrue(waitFor(() -> !ConfigUtils.getChannelid().isEmpty(), 5000));
		NewLoginActivity login = start(NewLoginActivity.class, null);
		click(login, R.id.image_btn_weichat);
		// Without the WeChat package installed, the app only shows this toast and sends no openid
		// login.
		assertTrue(waitForToast("亲~请安装微信客户端"));
		assertEquals(0, loginCount("openidLogin.do"));

		// Registering a package named com.tencent.mm with the shadow package manager makes the
		// client look installed.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		click(login, R.id.image_btn_weichat);
		BindActivity bind = next(BindActivity.class);
		type(bind, R.id.email, SEED_MOBILE);
		click(bind, R.id.login);
		submitCode(next(NewLoginTwoActivity.class), SEED_MOBILE);

		JsonObject u = server.user(SEED_MOBILE);
		assertEquals(ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId(), u.get("wxopenid").getAsString());
		// Binding an existing member keeps its nickname and adds the WeChat openid.
		assertEquals("会员小李", u.get("nickname").getAsString());
		assertEquals(u.get("userid").getAsString(), UserUtils.getUserId());
		assertEquals(2, loginCount("openidLogin.do")); // one refused login, one bind
	}

	@Test
	public void typingOrPastingPastAFieldsLimitKeepsItsFirstCharacters() {
		NewLoginMiMaActivity mima = start(NewLoginMiMaActivity.class, null);
		NewPasswordTwoActivity pwd = start(NewPasswordTwoActivity.class,
				new Intent().putExtra("phone_num", SEED_MOBILE).putExtra("code", "123456"));
		// Each row holds a screen, a field id and that field's length limit.
		Object[][] fields = { { start(NewLoginActivity.class, null), R.id.email, 11 },
				{ start(NewRegitActivity.class, null), R.id.email, 11 }, { start(BindActivity.class, null), R.id.email, 11 },
				{ start(NewPasswordOneActivity.class, null), R.id.email, 11 }, { mima, R.id.email, 11 },
				{ mima, R.id.password, 16 }, { pwd, R.id.pswd1, 16 }, { pwd, R.id.pwd2, 16 },
				{ start(NewLoginTwoActivity.class, new Intent().putExtra("phone_num", SEED_MOBILE)
						.putExtra("type", YYGConstant.Login_title)), R.id.edit_code, 6 },
				{ start(NickNameActivity.class, null), R.id.et_nickname, 11 } };
		// Twenty digits, enough for the longest limit of 16; each field gets the first max of
		// them.
		String digits = "13800000001234567890";
		for (Object[] f : fields) {
			Activity a = (Activity) f[0];
			int max = (Integer) f[2];
			EditText e = a.findViewById((Integer) f[1]);
			String kept = digits.substring(0, max);
			e.setText(kept);
			e.setSelection(max);
			// commitText through an input connection acts like a keyboard typing at the cursor,
			// which sits at the end.
			e.onCreateInputConnection(new EditorInfo()).commitText("9", 1); // one more typed at the end
			assertEquals(kept, e.getText().toString());
			assertEquals(max, e.getSelectionStart());
			((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "98"));
			e.onTextContextMenuItem(android.R.id.paste); // two more pasted
			assertEquals(kept, e.getText().toString());
			assertEquals(max, e.getSelectionStart());
		}
	}

	@Test
	public void aThirdPartyLoginStoppedForWantOfAChannelIdClosesItsLoadingDialog() {
		assertTrue(waitFor(() -> !ConfigUtils.getChannelid().isEmpty(), 5000));
		// Clears the channel id both in the config store and in the static copy, so the login
		// finds none.
		ConfigUtils.getConfigManage().updateConfigValue("channelid", "");
		ConfigUtils.global_channelId = "";
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		click(start(NewLoginActivity.class, null), R.id.image_btn_weichat);
		assertTrue(waitForToast("请稍候重新启动应用，再次尝试登录，或者使用手机登录！"));
		// The loading dialog opened for the login is closed again, and no openid login reached the
		// server.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, loginCount("openidLogin.do"));
	}
}
