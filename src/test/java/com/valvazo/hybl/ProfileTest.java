/*
 * Walks through the personal-data screen and the screens around it against the test server. It
 * covers showing and editing avatar, sex, birthday, nickname, password and shipping address, then
 * logout, the settings page with update check and feedback, and inviting friends by typed number
 * or from the contacts. The seeded member logs in through loginSeedUser, and NEW_MOBILE through
 * smsLogin, which reads the SMS code back from the server. Screens are reached by tapping: started
 * drains the started-activity queue until the wanted class or action appears, and fromMyTab builds
 * a fresh MainActivity on the "my" tab and keeps it in main. Results of activities started for
 * result are fed back by hand with receiveResult, and each change is checked both on screen and in
 * the server's stored user.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvazo.hybl.activity.CheckUpdateActivity;
import com.valvazo.hybl.activity.IdeaActivity;
import com.valvazo.hybl.activity.InviteFriendsActivity;
import com.valvazo.hybl.activity.NewLoginActivity;
import com.valvazo.hybl.activity.NewLoginTwoActivity;
import com.valvazo.hybl.activity.NewPasswordTwoActivity;
import com.valvazo.hybl.activity.NickNameActivity;
import com.valvazo.hybl.activity.OtherSetActivity;
import com.valvazo.hybl.activity.PermissionsActivity;
import com.valvazo.hybl.activity.PersonalDataActivity;
import com.valvazo.hybl.activity.QuizCommunityActivity;
import com.valvazo.hybl.activity.ShoppingAddressActivity;
import com.valvazo.hybl.activity.WelcomeActivity;
import com.valvazo.hybl.cache.WheelView;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.CreateMD5;
import com.valvazo.hybl.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Profile, shipping address, settings page, check for update, feedback and invite a friend. */
public class ProfileTest extends AppTestBase {
	/** A seeded member without nickname or password. */
	private static final String NEW_MOBILE = "13800000002";
	/**
	 * Set by fromMyTab; the logout test reads its selected tab after the profile has finished.
	 */
	private MainActivity main;
	/**
	 * Kept so that nicknameIsSetOnceOnly can pause and resume the profile around the nickname
	 * screen.
	 */
	private ActivityController<PersonalDataActivity> profile;

	@Before
	public void mountStorage() {
		// Runs before each test, so code that checks the storage state finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void smsLogin(String mobile) {
		// Types the number and taps login, follows to the code screen and enters the code the
		// server sent to that mobile. Login counts as done once a user id is stored.
		NewLoginActivity l = start(NewLoginActivity.class, null);
		type(l, R.id.email, mobile);
		l.findViewById(R.id.login).performClick();
		NewLoginTwoActivity two = start(NewLoginTwoActivity.class, started(NewLoginTwoActivity.class.getName()));
		type(two, R.id.edit_code, server.smsCode(mobile));
		two.findViewById(R.id.login).performClick();
		assertTrue(waitFor(() -> !UserUtils.getUserId().isEmpty(), 10000));
	}

	/** Waits for the app to start an activity of that class (or intent action); skips others. */
	private Intent started(String name) {
		// A one-element array lets the lambda record the match it finds.
		Intent[] found = new Intent[1];
		assertTrue(name, waitFor(() -> {
			// Drains started intents until one matches by action or component class name.
			// Non-matching intents are dropped from the queue for good, and draining stops at the
			// first match, so later intents stay queued.
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;)
				if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) found[0] = i;
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	/** A fresh main screen on the "my" tab; taps the view and returns what it starts. */
	private Intent fromMyTab(int id, Class<?> opens) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_personal).performClick();
		// Waits up to 3000 ms for the view to exist on the freshly shown tab.
		assertTrue(waitFor(() -> main.findViewById(id) != null, 3000));
		main.findViewById(id).performClick();
		return started(opens.getName());
	}

	private static boolean toast(String s) {
		return s.equals(ShadowToast.getTextOfLatestToast());
	}

	private String user(String mobile, String field) {
		return server.user(mobile).get(field).getAsString();
	}

	private PersonalDataActivity profile(String mobile, String nickname) {
		// The seeded member logs in by password; any other number logs in by SMS code.
		if (mobile.equals(SEED_MOBILE)) loginSeedUser();
		else smsLogin(mobile);
		// The profile is built from the intent that tapping the avatar starts, and its controller
		// is kept in the profile field.
		profile = Robolectric.buildActivity(PersonalDataActivity.class, fromMyTab(R.id.user_avatar, PersonalDataActivity.class)).setup();
		PersonalDataActivity p = profile.get();
		// The expected nickname appearing means the user data has loaded.
		assertTrue(waitFor(() -> text(p, R.id.tv_set_nickname).equals(nickname), 10000));
		return p;
	}

	private PopupWindow popup() {
		// The condition is never true, so this only lets 200 ms pass, giving the popup time to
		// show before the latest one is read.
		waitFor(() -> false, 200);
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Drags a wheel by whole rows (positive = towards later items). */
	private static void drag(WheelView wheel, int rows) {
		// A row is a fifth of the wheel height and the gesture starts at the centre. For a height
		// of 500, row is 100 and rows = 2 moves the finger up 201 px, one pixel past whole rows.
		float row = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - rows * row - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * row - 1, 0));
	}

	@Test
	public void profileShowsTheUserFromTheServer() {
		PersonalDataActivity p = profile(SEED_MOBILE, "会员小李");
		assertEquals("男", text(p, R.id.tv_set_sex));
		assertEquals("1990-05-20", text(p, R.id.tv_set_sheng_ri));
		assertEquals("大连", text(p, R.id.tv_set_address));
		assertEquals(SEED_MOBILE, text(p, R.id.tv_set_phone_num));
		assertEquals(user(SEED_MOBILE, "userid"), text(p, R.id.tv_set_id));
		assertEquals("修改密码", text(p, R.id.tv_set_password));
		assertEquals(View.GONE, p.findViewById(R.id.iv_red_icon).getVisibility());
		// This member already has a nickname, so the nickname row is disabled.
		assertFalse(p.findViewById(R.id.rl_nickname_all).isEnabled());
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		PersonalDataActivity p = profile(SEED_MOBILE, "会员小李");
		// With the storage permission denied, the profile first asks through PermissionsActivity,
		// and answering PERMISSIONS_GRANTED lets the gallery pick go on.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		p.findViewById(R.id.rl_head_all).performClick();
		// In this chooser dialog the cancel view is the entry that leads to picking from the
		// gallery.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel).performClick();
		IntentForResult ask = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
		shadowOf(p).receiveResult(ask.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);

		IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

		// The crop request reuses the picked photo's URI; the test writes a 150 px JPEG as the
		// cropped result.
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		File cropped = new File(app.getCacheDir(), "cropped.jpg");
		writeJpeg(cropped, 150);
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
		// The cropped image is shown at once, before the upload has finished.
		Bitmap shown = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.iv_Head)).getDrawable()).getBitmap();
		assertEquals(150, shown.getWidth());

		assertTrue(waitForToast("头像上传成功"));
		// The server stores the head path as head/, digits, underscore, digits, .jpg, and the same
		// bytes are saved locally as head.jpg under HEAD_PATH.
		assertTrue(user(SEED_MOBILE, "userheadpath").matches("head/\\d+_\\d+\\.jpg"));
		assertEquals(cropped.length(), new File(YYGConstant.HEAD_PATH + "head.jpg").length());
	}

	/**
	 * Writes a blank size-by-size bitmap as a JPEG at quality 90, creating the parent directory
	 * first.
	 */
	private static void writeJpeg(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void sexIsChosenInTheDialog() {
		PersonalDataActivity p = profile(SEED_MOBILE, "会员小李");
		p.findViewById(R.id.rl_sex_all).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing rl_women updates the label at once, and the server stores sex as "2".
		dialog.findViewById(R.id.rl_women).performClick();
		assertEquals("女", text(p, R.id.tv_set_sex));
		assertTrue(waitForToast("设置性别成功"));
		assertEquals("2", user(SEED_MOBILE, "sex"));
	}

	@Test
	public void birthdayIsPickedOnTheWheels() {
		PersonalDataActivity p = profile(SEED_MOBILE, "会员小李");
		p.findViewById(R.id.rl_sheng_ri_all).performClick();
		View picker = popup().getContentView();
		// The year wheel must already be laid out with a positive height, because drag sizes its
		// rows from the height.
		WheelView year = picker.findViewById(R.id.wv_year), month = picker.findViewById(R.id.wv_month);
		assertTrue(year.getHeight() > 0);
		// The date saved is whatever the wheels show when tv_ensure is tapped after these two
		// drags.
		drag(year, 2);
		drag(month, 1);
		picker.findViewById(R.id.tv_ensure).performClick();
		assertEquals("1992-02-01", text(p, R.id.tv_set_sheng_ri));
		assertTrue(waitForToast("设置生日成功"));
		assertEquals("1992-02-01", user(SEED_MOBILE, "birthday"));
	}

	@Test
	public void nicknameIsSetOnceOnly() {
		// NEW_MOBILE has neither nickname nor password, so both rows show the unset text and the
		// red marker is visible.
		PersonalDataActivity p = profile(NEW_MOBILE, "未设置");
		assertEquals("未设置", text(p, R.id.tv_set_password));
		assertEquals(View.VISIBLE, p.findViewById(R.id.iv_red_icon).getVisibility());
		p.findViewById(R.id.rl_nickname_all).performClick();
		// Confirming the once-only notice starts NickNameActivity for a result.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
		IntentForResult open = shadowOf(p).getNextStartedActivityForResult();
		// The profile is paused while the nickname screen runs and resumed after the result
		// arrives, so its reload sees the nickname set and disables the row.
		profile.pause();
		NickNameActivity n = start(NickNameActivity.class, open.intent);
		type(n, R.id.et_nickname, "小明");
		n.findViewById(R.id.btn_present).performClick();
		assertTrue(waitFor(n::isFinishing, 10000));
		assertTrue(toast("修改成功"));
		assertEquals("小明", user(NEW_MOBILE, "nickname"));
		// The nickname screen's result code and intent are handed back to the profile by hand.
		shadowOf(p).receiveResult(open.intent, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
		assertEquals("小明", text(p, R.id.tv_set_nickname));
		profile.resume();
		assertTrue(waitFor(() -> !p.findViewById(R.id.rl_nickname_all).isEnabled(), 10000));
	}

	@Test
	public void nicknameTakesOneToTenCharacters() {
		NickNameActivity n = start(NickNameActivity.class, null);
		EditText et = n.findViewById(R.id.et_nickname);
		// Eleven characters exceed the ten allowed, so the submit is refused locally with the
		// format toast.
		et.setText("一二三四五六七八九十一");
		n.findViewById(R.id.btn_present).performClick();
		assertTrue(toast("昵称格式不对"));
		// A twelfth character committed through the input connection is rejected with the limit
		// toast, and the text stays at 11.
		et.setSelection(11);
		et.onCreateInputConnection(new EditorInfo()).commitText("二", 1);
		assertTrue(toast("输入的字数已经超过了限制！"));
		assertEquals(11, et.length());
		// Lets 300 ms pass so that a stray request would have time to show up before the log is
		// checked.
		waitFor(() -> false, 300);
		assertFalse(server.requests().contains("POST app/user/changeName.do"));
	}

	@Test
	public void aNicknameOrAddressNotSavedIsNotReturned() {
		loginSeedUser();
		NickNameActivity n = start(NickNameActivity.class, null);
		type(n, R.id.et_nickname, "小明");
		ShoppingAddressActivity s = start(ShoppingAddressActivity.class, null);
		assertTrue(waitFor(() -> text(s, R.id.select_address_tv).equals("中山路1号"), 10000));
		type(s, R.id.select_address_tv, "胜利路8号");
		// Going offline only after both screens have loaded means that only the two submits meet
		// the missing network.
		offline(true);
		n.findViewById(R.id.btn_present).performClick();
		// The nickname screen shows its no_network panel while the address screen only toasts;
		// neither sets a result, so nothing unsaved goes back to the caller.
		assertEquals(View.VISIBLE, n.findViewById(R.id.no_network).getVisibility());
		s.findViewById(R.id.btn_present).performClick();
		assertTrue(waitForToast("没有网络,请检查网络设置"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(n).getResultCode());
		offline(false);
		n.findViewById(R.id.btn_present).performClick(); // the server keeps the first nickname
		// Back online, the server refuses because the seeded member already has a nickname, and
		// the stored one is kept.
		assertTrue(waitForToast("昵称只能修改一次"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(n).getResultCode());
		assertEquals("会员小李", user(SEED_MOBILE, "nickname"));
	}

	@Test
	public void profileOpenedOfflineIsShownOnRetry() {
		loginSeedUser();
		offline(true);
		PersonalDataActivity p = start(PersonalDataActivity.class, null);
		// Opened offline, the profile shows its no_network panel; the retry after coming back
		// online loads the data and hides the panel.
		assertEquals(View.VISIBLE, p.findViewById(R.id.no_network).getVisibility());
		offline(false);
		p.findViewById(R.id.retry).performClick();
		assertTrue(waitFor(() -> text(p, R.id.tv_set_nickname).equals("会员小李"), 10000));
		assertEquals(View.GONE, p.findViewById(R.id.no_network).getVisibility());
	}

	@Test
	public void passwordIsChangedFromTheProfile() {
		PersonalDataActivity p = profile(SEED_MOBILE, "会员小李");
		p.findViewById(R.id.rl_password_all).performClick();
		Intent codeScreen = started(NewLoginTwoActivity.class.getName());
		// The code screen opens with the password-setting type rather than for login.
		assertEquals("密码设置", codeScreen.getStringExtra("type"));
		NewLoginTwoActivity two = start(NewLoginTwoActivity.class, codeScreen);
		type(two, R.id.edit_code, server.smsCode(SEED_MOBILE));
		two.findViewById(R.id.login).performClick();
		// After the SMS code, the new-password screen takes the password twice, and the server
		// stores its MD5.
		NewPasswordTwoActivity pwd = start(NewPasswordTwoActivity.class, started(NewPasswordTwoActivity.class.getName()));
		type(pwd, R.id.pswd1, "abc12345");
		type(pwd, R.id.pwd2, "abc12345");
		pwd.findViewById(R.id.login).performClick();
		assertTrue(waitFor(() -> CreateMD5.getMd5("abc12345").equals(user(SEED_MOBILE, "password")), 10000));
	}

	@Test
	public void logoutClearsTheUserAndReturnsToTheMyTab() {
		PersonalDataActivity p = profile(SEED_MOBILE, "会员小李");
		p.findViewById(R.id.btn_quit).performClick();
		// Logout asks first in a popup, whose rl_quit entry confirms it.
		popup().getContentView().findViewById(R.id.rl_quit).performClick();
		assertTrue(waitFor(() -> UserUtils.getUserId().isEmpty() && p.isFinishing(), 10000));
		assertTrue(server.requests().contains("POST app/user/exit.do"));
		// main is the MainActivity built by fromMyTab, and it must still have the "my" tab
		// selected.
		assertEquals(R.id.rb_personal, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
	}

	@Test
	public void shippingAddressIsPickedOnTheWheelsAndSaved() {
		PersonalDataActivity p = profile(SEED_MOBILE, "会员小李");
		p.findViewById(R.id.rl_address_all).performClick();
		IntentForResult open = shadowOf(p).getNextStartedActivityForResult();
		ShoppingAddressActivity s = start(ShoppingAddressActivity.class, open.intent);
		assertTrue(waitFor(() -> text(s, R.id.select_address_tv).equals("中山路1号"), 10000));
		assertEquals("大连", text(s, R.id.tv_shi));
		s.findViewById(R.id.ll_shi).performClick();
		View picker = popup().getContentView();
		WheelView city = picker.findViewById(R.id.wv_address_city);
		// The city wheel starts at item 1, the stored city; one row later gives the next city, and
		// the district field then reads 铁东区.
		assertEquals(1, city.getCurrentItem());
		drag(city, 1);
		picker.findViewById(R.id.tv_address_sure).performClick();
		assertEquals("辽宁", text(s, R.id.tv_sheng));
		assertEquals("鞍山", text(s, R.id.tv_shi));
		assertEquals("铁东区", text(s, R.id.tv_qu));
		type(s, R.id.select_address_tv, "胜利路8号");
		s.findViewById(R.id.btn_present).performClick();
		assertTrue(waitFor(s::isFinishing, 10000));
		assertTrue(toast("设置地址成功"));
		// The server keeps province, city and street in one string, joined by the literal
		// separator seen here.
		assertEquals("辽宁valvazo鞍山valvazo胜利路8号", user(SEED_MOBILE, "address"));
		// Feeding the result back makes the profile show the new city.
		shadowOf(p).receiveResult(open.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("鞍山", text(p, R.id.tv_set_address));
	}

	@Test
	public void settingsPageOpensHelpFeedbackAndAbout() {
		OtherSetActivity o = start(OtherSetActivity.class, fromMyTab(R.id.re_otherset, OtherSetActivity.class));
		o.findViewById(R.id.rl_help_center).performClick();
		// Help centre and about both open QuizCommunityActivity with their own URL extra; feedback
		// without login goes to the login screen instead.
		assertEquals(YYGConstant.HELPCENTER, started(QuizCommunityActivity.class.getName()).getStringExtra("URL"));
		o.findViewById(R.id.rl_setting_yjfk).performClick();
		started(NewLoginActivity.class.getName());
		o.findViewById(R.id.rl_setting_gyhy).performClick();
		assertEquals(YYGConstant.ABOUTHUIYOU, started(QuizCommunityActivity.class.getName()).getStringExtra("URL"));
	}

	@Test
	public void checkForUpdateDownloadsTheNewVersion() {
		// Starting the welcome screen fetches the config holding android_download_url, which the
		// update check reads.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(waitFor(() -> !ConfigUtils.getConfigValueByName("android_download_url").isEmpty(), 10000));
		OtherSetActivity o = start(OtherSetActivity.class, fromMyTab(R.id.re_otherset, OtherSetActivity.class));
		o.findViewById(R.id.rl_check_update).performClick();
		CheckUpdateActivity c = start(CheckUpdateActivity.class, started(CheckUpdateActivity.class.getName()));
		assertEquals("当前版本：1.0.0", text(c, R.id.tv_nowVersionName));
		assertEquals("最新版本：1.1.0", text(c, R.id.tv_newVersionName));
		assertEquals("请升级到最新版本", text(c, R.id.tv_pleaseUpdate));
		c.findViewById(R.id.btn_update).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping update shows a notice with the release text; confirming it downloads the package
		// and starts an install view on a file of 64 KiB.
		assertTrue(((TextView) notice.findViewById(R.id.tv_select)).getText().toString().contains("新增积分兑换记录"));
		notice.findViewById(R.id.sure).performClick();
		Intent install = started(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
	}

	/**
	 * Logged in, the feedback row leads straight to IdeaActivity rather than to login.
	 */
	private IdeaActivity feedbackScreen() {
		loginSeedUser();
		OtherSetActivity o = start(OtherSetActivity.class, fromMyTab(R.id.re_otherset, OtherSetActivity.class));
		o.findViewById(R.id.rl_setting_yjfk).performClick();
		return start(IdeaActivity.class, started(IdeaActivity.class.getName()));
	}

	@Test
	public void feedbackIsSent() {
		IdeaActivity idea = feedbackScreen();
		type(idea, R.id.edt_content, "门店地图希望能显示营业时间");
		idea.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitFor(() -> idea.isFinishing() && toast("提交成功，谢谢您的宝贵建议！"), 10000));
		// Exactly one feedback post reaches the server, carrying the text and the app version
		// 1.0.0.
		assertEquals(1, server.received("feedback").size());
		assertEquals("门店地图希望能显示营业时间", server.received("feedback").get(0).get("content").getAsString());
		assertEquals("1.0.0", server.received("feedback").get(0).get("currentVersion").getAsString());
	}

	@Test
	public void feedbackShorterThanTenCharactersIsRefused() {
		IdeaActivity idea = feedbackScreen();
		type(idea, R.id.edt_content, "太慢了");
		idea.findViewById(R.id.btn_commit).performClick();
		assertTrue(toast("提交内容不能少于10字！"));
		waitFor(() -> false, 300);
		assertFalse(idea.isFinishing());
		assertTrue(server.received("feedback").isEmpty());
	}

	/** The phone's contacts: one person with a home and a mobile number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers a contacts URI with one contact, id 7, that has a phone number. Any other URI
		 * gets that contact's two numbers, after asserting that the selection asks for contact 7.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", ContactsContract.Contacts.HAS_PHONE_NUMBER });
				c.addRow(new Object[] { 7, 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
			assertEquals("contact_id = 7", selection);
			// The home number comes first, so the app must pick by type: the mobile +86
			// 139-0000-0001 must end up as 13900000001, without country code or dashes.
			c.addRow(new Object[] { "0411-88000000", Phone.TYPE_HOME });
			c.addRow(new Object[] { "+86 139-0000-0001", Phone.TYPE_MOBILE });
			return c;
		}

		/**
		 * The remaining operations are not used by the pick and do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private InviteFriendsActivity inviteScreen() {
		loginSeedUser();
		return start(InviteFriendsActivity.class, fromMyTab(R.id.re_yaoqing, InviteFriendsActivity.class));
	}

	@Test
	public void friendPickedFromTheContactsIsInvited() {
		// Registers Contacts under the contacts authority so that the app's queries are answered
		// by it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		InviteFriendsActivity inv = inviteScreen();
		inv.findViewById(R.id.tv_tongxunlu).performClick();
		IntentForResult pick = shadowOf(inv).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(inv).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13900000001", text(inv, R.id.et_phone));
		inv.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitForToast("邀请成功"));
		assertEquals("13900000001", server.received("invites").get(0).get("mobile").getAsString());
	}

	@Test
	public void badInviteNumberIsRefused() {
		InviteFriendsActivity inv = inviteScreen();
		// Although 12345678901 has eleven digits, it is refused locally and no invite reaches the
		// server.
		type(inv, R.id.et_phone, "12345678901");
		inv.findViewById(R.id.btn_commit).performClick();
		assertTrue(toast("您的手机号不合法"));
		waitFor(() -> false, 300);
		assertTrue(server.received("invites").isEmpty());
	}

	@Test
	public void numbersOfEveryMobileRangeAreInvited() {
		InviteFriendsActivity inv = inviteScreen();
		// One number each from the 147, 177 and 199 prefixes; each submit must add exactly one
		// invite, in order.
		String[] numbers = { "14700000001", "17700000001", "19900000001" };
		for (int i = 0; i < numbers.length; i++) {
			type(inv, R.id.et_phone, numbers[i]);
			inv.findViewById(R.id.btn_commit).performClick();
			// A fresh final copy of the count, so the lambda can capture it.
			int sent = i + 1;
			assertTrue(numbers[i], waitFor(() -> server.received("invites").size() == sent, 10000));
			assertEquals(numbers[i], server.received("invites").get(i).get("mobile").getAsString());
		}
		assertTrue(toast("邀请成功"));
	}
}
