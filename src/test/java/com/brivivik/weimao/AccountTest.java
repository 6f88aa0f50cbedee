/*
 * Drives the account flows end to end under Robolectric. Each test seeds or logs in a user in the
 * server store, launches screens through Host, types and clicks, then checks the latest toast,
 * whether the screen finished, the UserToken session and the stored user. The helpers at the end
 * act for the outside parties: WeChat answering at WXEntryActivity, the haiguan authorisation
 * page, the link-choice prompt and the push broadcast. click runs the clock after each click so
 * asynchronous replies land before the assertions.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.EditText;

import com.brivivik.weimao.activity.ChangePwdActivity;
import com.brivivik.weimao.activity.FeedBackActivity;
import com.brivivik.weimao.activity.ForgetPassActivity;
import com.brivivik.weimao.activity.InviteActivity;
import com.brivivik.weimao.activity.LoginActivity;
import com.brivivik.weimao.activity.MyActivity;
import com.brivivik.weimao.activity.PersonalCenterActivity;
import com.brivivik.weimao.activity.PersonalDataActivity;
import com.brivivik.weimao.activity.PromptLinkActivity;
import com.brivivik.weimao.activity.TradeRankingHubActivity;
import com.brivivik.weimao.activity.TradeResultActivity;
import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.activity.RegisterActivity;
import com.brivivik.weimao.activity.SettingsActivity;
import com.brivivik.weimao.net.UserLogin;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Order;
import stubserver.User;

import static com.brivivik.weimao.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/** A fresh install: the app's static session and WeChat client would outlive each test's Application. */
	Host host = new Host();

	@Test
	public void logInFromTheDrawerHeaderStoresTheSession() {
		// user() reuses the phone's account or creates one with the default password that the
		// login below types.
		User u = user("13900040001");
		Activity main = host.launch(MainActivity.class);
		main.findViewById(R.id.drawer_rela_top).performClick();
		Activity login = next(LoginActivity.class);
		type(login, R.id.login_edit_phonenumber, "13900040001");
		type(login, R.id.login_edit_password, "secret1");
		click(login, R.id.login_btn);
		// toast() reads only the latest toast, so each check must come right after the action that
		// shows it.
		assertEquals(str(R.string.toast_login_success), toast());
		assertTrue(login.isFinishing());
		// Clearing the in-memory token and reloading preferences shows that the session was saved,
		// not just held in memory.
		UserToken.setToken(null);
		UserToken.loadPref();
		assertTrue(UserToken.isAuthed());
		assertEquals(u.token, UserToken.getToken());
		assertEquals(u.promocode, UserToken.getPromocode());
		assertEquals("13900040001", UserToken.getMobilephone());
		// the push client id the main screen got while logged out is sent once logged in
		String cid = SharePreferencesUtils.getInstance(main).getClinetID(main);
		assertFalse(cid.isEmpty());
		assertEquals(cid, u.pushClientId);
	}

	@Test
	public void registerWithTheSmsCodeTheServerSent() {
		Activity login = host.launch(LoginActivity.class);
		login.findViewById(R.id.login_toregist).performClick();
		Activity reg = next(RegisterActivity.class);
		type(reg, R.id.register_edit_phonenumber, "13900040002");
		click(reg, R.id.tv_getSecurityCode);
		assertEquals(str(R.string.verification_code_prompt), toast());
		// After a code request the button shows a countdown that contains (59).
		assertTrue(text(reg, R.id.tv_getSecurityCode).contains("（59）"));
		// SMS codes are keyed by purpose and phone, for example register:13900040002; element 0 is
		// the code the test types back.
		String code = Host.server().store.smsCodes.get("register:13900040002")[0];
		type(reg, R.id.register_edit_password, "secret2");
		type(reg, R.id.register_edit_SecurityCode, code);
		type(reg, R.id.register_edit_email, "amy@mail.cn");
		click(reg, R.id.register_btn);
		assertEquals(str(R.string.toast_register_success), toast());
		User u = Host.server().store.userByPhone("13900040002");
		assertEquals("amy@mail.cn", u.email);
		// A successful registration also leaves the new user logged in with the server's token.
		assertTrue(UserToken.isAuthed());
		assertEquals(u.token, UserToken.getToken());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndTheUserEndsLoggedIn() {
		User u = user("13900040003");
		Activity login = host.launch(LoginActivity.class);
		login.findViewById(R.id.login_toforget).performClick();
		Activity forget = next(ForgetPassActivity.class);
		type(forget, R.id.forget_edit_phonenumber, "13900040003");
		click(forget, R.id.tv_getSecurityCode);
		assertEquals(str(R.string.verification_code_prompt), toast());
		type(forget, R.id.forget_edit_password, "newpass3");
		// Password reset codes use the reset: prefix instead of register:.
		type(forget, R.id.forget_edit_SecurityCode, Host.server().store.smsCodes.get("reset:13900040003")[0]);
		click(forget, R.id.forget_btn);
		assertEquals(str(R.string.getPwd_success), toast());
		assertTrue(forget.isFinishing());
		assertTrue(UserToken.isAuthed());
		assertEquals(u.token, UserToken.getToken());
		// The new password logs in and the old default one no longer does, so the server really
		// replaced it.
		assertTrue(new UserLogin(forget).doLogin("13900040003", "newpass3"));
		assertFalse(new UserLogin(forget).doLogin("13900040003", "secret1"));
	}

	@Test
	public void changePasswordFromMyAccount() {
		User u = Host.login("13900040004");
		Activity my = host.launch(MyActivity.class);
		my.findViewById(R.id.my_editMyPassWord).performClick();
		Activity change = next(ChangePwdActivity.class);
		// A wrong old password must show the server's message and leave the screen open; the retry
		// below changes only the old-password field.
		type(change, R.id.changepwd_edit_old, "wrongpw");
		type(change, R.id.changepwd_edit_new, "secret4");
		type(change, R.id.changepwd_edit_confirm, "secret4");
		click(change, R.id.changepwd_sure);
		assertEquals("密码错误", toast());
		assertFalse(change.isFinishing());
		type(change, R.id.changepwd_edit_old, "secret1");
		click(change, R.id.changepwd_sure);
		assertEquals(str(R.string.core_changepwd_success), toast());
		assertTrue(change.isFinishing());
		assertTrue(Host.server().store.checkPassword(u, "secret4"));
	}

	@Test
	public void profileLoadsAndSavesInMyAccountOpenedByTheDrawerHeaderWhichLogsOut() {
		User u = Host.login("13900040005");
		u.name = "张三";
		u.company = "微贸公司";
		Activity main = host.launch(MainActivity.class);
		assertEquals("13900040005", text(main, R.id.drawer_phonenumber));
		main.findViewById(R.id.drawer_rela_top).performClick();
		Activity my = next(MyActivity.class);
		assertEquals("13900040005", text(my, R.id.titleText));
		my.findViewById(R.id.my_editMyinfo).performClick();
		Activity data = next(PersonalDataActivity.class);
		// Gives the profile request time to finish before its fields are read.
		host.run(1500);
		assertEquals("13900040005", text(data, R.id.personalData_phone));
		assertEquals("张三", text(data, R.id.personalData_edit_NickName));
		assertEquals("微贸公司", text(data, R.id.personalData_edit_companyName));
		// An invalid email is refused with a toast before anything is saved.
		type(data, R.id.personalData_edit_Email, "not-an-email");
		click(data, R.id.homeBtn);
		assertEquals(str(R.string.toast_emailWrong), toast());
		type(data, R.id.personalData_edit_Email, "zhang@weimao.cn");
		type(data, R.id.personalData_edit_companyAddress, "上海");
		click(data, R.id.homeBtn);
		assertEquals(str(R.string.personalData_edit_Success), toast());
		assertTrue(data.isFinishing());
		// Joining the three fields makes one assertion report all of them together.
		assertEquals("zhang@weimao.cn|上海|张三", u.email + "|" + u.address + "|" + u.name);
		click(my, R.id.my_quit);
		// Logging out only happens after the confirmation dialog's OK button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(my.isFinishing());
		assertFalse(UserToken.isLogin());
	}

	@Test
	public void settingsTurnPushOffAndOnAndLogOut() {
		Host.login("13900040006");
		Activity settings = host.launch(SettingsActivity.class);
		CheckBox push = settings.findViewById(R.id.settings_newMessage);
		// Push starts enabled, so each click flips isNoPush in turn.
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(UserToken.isNoPush());
		push.performClick();
		assertFalse(UserToken.isNoPush());
		click(settings, R.id.settings_quitLogin);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(settings.isFinishing());
		// The settings screen returns RESULT_OK so its caller can react to the logout.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		UserToken.loadPref();
		assertFalse(UserToken.isLogin());
		// After reloading preferences, the phone number reads back as an empty string, not null.
		assertEquals("", UserToken.getMobilephone());
	}

	@Test
	public void feedbackIsStoredByTheServerAndEmptyTextIsRefused() {
		User u = Host.login("13900040008");
		Activity settings = host.launch(SettingsActivity.class);
		settings.findViewById(R.id.settings_rela_feedback).performClick();
		Activity fb = next(FeedBackActivity.class);
		// Text made only of spaces counts as empty feedback.
		type(fb, R.id.feedback_edittext, "  ");
		click(fb, R.id.feedback_sure);
		assertEquals(str(R.string.toast_please_feedbacktext), toast());
		type(fb, R.id.feedback_edittext, "查询很快");
		click(fb, R.id.feedback_sure);
		assertEquals(str(R.string.toast_thanks_feedback), toast());
		assertTrue(fb.isFinishing());
		// The server stores each feedback as a map; the first entry's content is the text sent.
		assertEquals("查询很快", u.feedback.get(0).get("content"));
	}

	@Test
	public void inviteSharesTheLinkWithThePromocodeToWeChatSmsAndMail() {
		User u = Host.login("13900040009");
		Activity main = host.launch(MainActivity.class);
		RecyclerView drawer = main.findViewById(R.id.drawer_listview);
		// The RecyclerView needs a measure and layout pass before findViewHolderForAdapterPosition
		// can return a holder; position 3 must open InviteActivity.
		drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 600, 1600);
		drawer.findViewHolderForAdapterPosition(3).itemView.performClick();
		Activity invite = next(InviteActivity.class);
		GridView grid = invite.findViewById(R.id.invite_grid);
		// Grid position 0 sends to WeChat; its answer arrives at WXEntryActivity, which reports
		// the share as failed.
		grid.performItemClick(null, 0, 0);
		Activity wx = host.follow(1000); // the WeChat stand-in answers at the wxapi entry: nothing can be sent here
		assertTrue(wx instanceof WXEntryActivity);
		assertEquals("分享失败", toast());
		// Position 2 starts an SMS intent whose body ends with the user's promocode parameter.
		grid.performItemClick(null, 2, 2);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").endsWith("Promocodes=" + u.promocode));
		// Position 3 starts a mailto intent, read from the invite activity's own shadow.
		grid.performItemClick(null, 3, 3);
		Intent mail = shadowOf(invite).getNextStartedActivity();
		assertEquals("mailto", mail.getData().getScheme());
		assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));
		// the personal centre's share popup hands on the same link
		Activity center = host.launch(PersonalCenterActivity.class);
		center.findViewById(R.id.personal_toInvite).performClick();
		// Clicking the popup's message entry must dismiss it and start the same SMS intent.
		PopupWindow pop = Host.popup();
		pop.getContentView().findViewById(R.id.share_message).performClick();
		assertFalse(pop.isShowing());
		sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").endsWith("Promocodes=" + u.promocode));
	}

	@Test
	public void weChatSignInOfANewIdRegistersALinkedAccountThenLogsItIn() {
		// Built with a controller instead of host.launch, so that it can be paused, stopped and
		// destroyed by hand after it finishes.
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		Activity login = c.get();
		login.findViewById(R.id.login_toweixin).performClick();
		weChatAnswers();
		// Choosing to register means the login screen finishes and starts a register screen
		// retitled for linking.
		chooseLink(login, R.id.link_toregist);
		assertTrue(login.isFinishing());
		c.pause().stop().destroy();
		Activity reg = host.launch(shadowOf(login).getNextStartedActivity());
		assertEquals(str(R.string.register_link), text(reg, R.id.titleText));
		type(reg, R.id.register_edit_phonenumber, "13900040010");
		click(reg, R.id.tv_getSecurityCode);
		type(reg, R.id.register_edit_password, "secret1");
		type(reg, R.id.register_edit_SecurityCode, Host.server().store.smsCodes.get("register:13900040010")[0]);
		click(reg, R.id.register_btn);
		assertEquals(str(R.string.toast_register_success), toast());
		User u = Host.server().store.userByPhone("13900040010");
		// Registering through the link binds the WeChat unionid to the new account.
		assertNotNull(u.unionid);
		// logged out (which forgets the WeChat grant), the same WeChat user signs in again: the bound id logs straight in
		Activity settings = host.launch(SettingsActivity.class);
		click(settings, R.id.settings_quitLogin);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(UserToken.isLogin());
		Activity again = host.launch(LoginActivity.class);
		again.findViewById(R.id.login_toweixin).performClick();
		// With the id now bound, the second sign-in logs straight in without the link prompt.
		weChatAnswers();
		assertEquals(str(R.string.toast_login_success), toast());
		assertTrue(again.isFinishing());
		assertTrue(UserToken.isAuthed());
		assertEquals(u.token, UserToken.getToken());
	}

	@Test
	public void haiguanInfoBoundInMyAccountSignsInAndANewIdIsLinkedByLoggingIn() {
		User a = Host.login("13900040011");
		Activity my = host.launch(MyActivity.class);
		my.findViewById(R.id.my_haiguaninfo).performClick();
		// Binding in My Account must set the haiguan user on the server and switch the status icon
		// to the bound image.
		haiguanAnswers(my, "hgtokenA");
		assertNotNull(a.haiguanUser);
		ImageView mark = my.findViewById(R.id.my_status_haiguaninfo);
		assertEquals(R.mipmap.img_bind, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// signed out, the bound haiguan.info user signs in
		UserToken.setStatus(UserToken.StatusUnAuth);
		Activity login = host.launch(LoginActivity.class);
		login.findViewById(R.id.login_tohaiguaninfo).performClick();
		haiguanAnswers(login, "hgtokenA");
		assertEquals(str(R.string.toast_login_success), toast());
		assertEquals(a.token, UserToken.getToken());
		// another haiguan.info user is not bound: link it by logging in
		User b = user("13900040012");
		UserToken.setStatus(UserToken.StatusUnAuth);
		Activity login2 = host.launch(LoginActivity.class);
		login2.findViewById(R.id.login_tohaiguaninfo).performClick();
		haiguanAnswers(login2, "hgtokenB");
		// Choosing login keeps the same screen, retitled 登录关联, and logging in then binds the new
		// haiguan user to account b.
		chooseLink(login2, R.id.link_tologin);
		assertEquals("登录关联", text(login2, R.id.titleText));
		type(login2, R.id.login_edit_phonenumber, "13900040012");
		type(login2, R.id.login_edit_password, "secret1");
		click(login2, R.id.login_btn);
		assertEquals(str(R.string.toast_login_success), toast());
		assertNotNull(b.haiguanUser);
		assertNotEquals(a.haiguanUser, b.haiguanUser);
		assertEquals(b.token, UserToken.getToken());
	}

	@Test
	public void weChatIsBoundInThePersonalCentre() {
		User u = Host.login("13900040013");
		Activity center = host.launch(PersonalCenterActivity.class);
		click(center, R.id.personal_weixin);
		weChatAnswers();
		assertNotNull(u.unionid);
		ImageView mark = center.findViewById(R.id.personal_status_weixin);
		assertEquals(R.mipmap.img_bind, shadowOf(mark.getDrawable()).getCreatedFromResId());
		Activity again = host.launch(PersonalCenterActivity.class);
		// A fresh personal centre must load the bound state itself after the clock runs.
		host.run(3000);
		mark = again.findViewById(R.id.personal_status_weixin);
		assertEquals(R.mipmap.img_bind, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pushMessagesOpenTheirOrderAndThePersonalCentre() {
		User u = Host.login("13900040014");
		// Action 10002 carries the push client id, which is sent to the server for the logged-in
		// user.
		pushService(new Intent().putExtra("action", 10002).putExtra("clientid", "cid40014"));
		assertEquals("cid40014", u.pushClientId);
		Order order = Host.server().store.newOrder(u, "trade", 5, "push");
		// The result screen rebuilds its query from this string: com:0203 must show as
		// 鲜、冷、冻猪肉(0203), and the order amount 5 as ¥5.00.
		order.extra.put("inquery", "eic:1|date:202411|type:m|com:0203");
		order.extra.put("ranking", "0");
		Activity result = host.launch(push("{\"type\":\"0201\",\"title\":\"查询结果已更新\",\"content\":{\"orderid\":\"" + order.id + "\"}}"));
		assertTrue(result instanceof TradeResultActivity);
		host.run(2000);
		assertTrue(Host.texts(result).contains("鲜、冷、冻猪肉(0203)\n贸易额:  *"));
		assertTrue(Host.texts(result).contains("¥5.00"));
		// Type 0202 is only inspected: the notification's intent targets the ranking hub and
		// carries the order id.
		Intent open = push("{\"type\":\"0202\",\"title\":\"排行已更新\",\"content\":{\"orderid\":\"WM0002\"}}");
		assertEquals(TradeRankingHubActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("WM0002", open.getStringExtra("orderid"));
		Activity center = host.launch(push("{\"type\":\"0203\",\"title\":\"优惠券到账\",\"content\":{}}"));
		assertTrue(center instanceof PersonalCenterActivity);
		assertEquals("13900040014", text(center, R.id.personal_text_name));
	}

	@Test
	public void loginRefusesShortInputUnknownPhoneAndWrongPasswordEachWithItsMessage() {
		user("13900040015");
		Activity login = host.launch(LoginActivity.class);
		// Each row is phone, password and expected toast: a phone too short, a password too short,
		// an unknown phone and a wrong password. The phone/password pair labels a failing case.
		String[][] cases = { { "1390004", "secret1", str(R.string.toast_phoneNumberWrong) },
				{ "13900040015", "abc", str(R.string.toast_passWordWrong) },
				{ "13900049999", "secret1", str(R.string.toast_userregister_usernameishave) },
				{ "13900040015", "wrongpw", str(R.string.toast_login_passworderror) } };
		for (String[] c : cases) {
			type(login, R.id.login_edit_phonenumber, c[0]);
			type(login, R.id.login_edit_password, c[1]);
			click(login, R.id.login_btn);
			assertEquals(c[0] + "/" + c[1], c[2], toast());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void registerRefusesAWrongOrMissingCodeAnExistingPhoneAndABadEmail() {
		user("13900040016");
		Activity reg = host.launch(RegisterActivity.class);
		type(reg, R.id.register_edit_phonenumber, "13900040016");
		click(reg, R.id.tv_getSecurityCode);
		// An already registered phone is refused when the code is requested.
		assertEquals("该手机号已注册，请直接登录", toast());
		type(reg, R.id.register_edit_phonenumber, "13900040017");
		type(reg, R.id.register_edit_password, "secret1");
		click(reg, R.id.register_btn);
		// Submitting with no code typed shows the code-wrong toast.
		assertEquals(str(R.string.toast_SecurityCodeWrong), toast());
		click(reg, R.id.tv_getSecurityCode);
		String code = Host.server().store.smsCodes.get("register:13900040017")[0];
		// Picks a code sure to differ from the real one: 654321 if the real code is 123456,
		// otherwise 123456.
		type(reg, R.id.register_edit_SecurityCode, code.equals("123456") ? "654321" : "123456");
		click(reg, R.id.register_btn);
		assertEquals("验证码错误或已过期", toast());
		type(reg, R.id.register_edit_SecurityCode, code);
		type(reg, R.id.register_edit_email, "amy@");
		click(reg, R.id.register_btn);
		assertEquals(str(R.string.toast_emailWrong), toast());
		// None of the refused attempts may create the account.
		assertNull(Host.server().store.userByPhone("13900040017"));
	}

	@Test
	public void aStaleTokenOpensTheLoginScreenForAResult() {
		Host.login("13900040018");
		// The server does not know the token "stale", so submitting feedback must start
		// LoginActivity for a result with request code 1282.
		UserToken.setToken("stale");
		Activity fb = host.launch(FeedBackActivity.class);
		type(fb, R.id.feedback_edittext, "hello");
		click(fb, R.id.feedback_sure);
		ShadowActivity.IntentForResult req = shadowOf(fb).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(1282, req.requestCode);
	}

	@Test
	public void changedPasswordsGoInThePostBodyNotTheAddress() {
		Host.login("13900040019");
		Activity change = host.launch(ChangePwdActivity.class);
		type(change, R.id.changepwd_edit_old, "secret1");
		type(change, R.id.changepwd_edit_new, "secret9");
		type(change, R.id.changepwd_edit_confirm, "secret9");
		// Captures System.out and restores it in finally even if the click throws. The trailing
		// space after the path in the check below means the logged request has no query string, so
		// the passwords did not go into the address.
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream(); // the stub server logs each request's method and path
		System.setOut(new java.io.PrintStream(log, true));
		try {
			click(change, R.id.changepwd_sure);
		} finally {
			System.setOut(out);
		}
		assertEquals(str(R.string.core_changepwd_success), toast());
		assertTrue(log.toString(), log.toString().contains("POST /user/changepwd "));
	}

	@Test
	public void aWeChatCodeThatCannotBeExchangedLeavesThePersonalCentreUsable() {
		Host.login("13900040020");
		Activity center = host.launch(PersonalCenterActivity.class);
		host.run(3000);
		click(center, R.id.personal_weixin);
		// Host.offline runs the WeChat answer without a network, so the code exchange fails; the
		// error toast must show and the loading view must be hidden.
		Host.offline(() -> weChatAnswers());
		assertEquals(str(R.string.toast_net_error), toast());
		assertEquals(View.GONE, center.findViewById(R.id.common_loading).getVisibility());
	}

	@Test
	public void twoOrderPushesEachOpenTheirOwnOrder() {
		// Clears old notifications so that only these two pushes are counted.
		notifications().cancelAll();
		for (String id : new String[] { "WM0101", "WM0102" })
			pushService(new Intent().putExtra("action", 10001).putExtra("payload",
					("{\"type\":\"0201\",\"title\":\"查询结果已更新\",\"content\":{\"orderid\":\"" + id + "\"}}").getBytes()));
		// The TreeSet sorts the ids, so the check passes whatever order the notifications were
		// posted in; if both carried one id, the set would hold one entry and fail.
		java.util.Set<String> opened = new java.util.TreeSet<>();
		for (Notification n : shadowOf(notifications()).getAllNotifications())
			opened.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("orderid"));
		assertEquals("[WM0101, WM0102]", opened.toString());
	}

	// ---- the host's part: typing, clicking, and playing WeChat, haiguan.info and the push service

	static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

	<T extends Activity> T next(Class<T> cls) {
		Activity a = host.follow(1000);
		// String.valueOf prints the activity, or null when none followed, as the failure message.
		assertTrue(String.valueOf(a), cls.isInstance(a));
		return cls.cast(a);
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Lets replies to the click arrive before the caller asserts.
		host.run(1500);
	}

	static String toast() { return ShadowToast.getTextOfLatestToast(); }
	static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

	static User user(String phone) {
		User u = Host.server().store.userByPhone(phone);
		// Reusing an existing user keeps repeated calls from creating duplicates in the shared
		// store.
		return u != null ? u : Host.server().store.newUser(phone, "secret1");
	}


	/** Leaves the WeChat stand-in's answer to the wxapi entry activity (as the host would launch it). */
	Activity weChatAnswers() {
		// The next activity the application started must be WXEntryActivity; it is launched and
		// the clock is run for the code exchange.
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		Activity entry = host.launch(wx);
		host.run(3000);
		return entry;
	}

	/** Plays the haiguan.info authorisation page: its redirect carries the access token. */
	Intent haiguanAnswers(Activity caller, String token) {
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		// The caller must have opened the authorisation page for a result with request code 4.
		assertEquals(4, req.requestCode);
		Activity page = host.launch(req.intent);
		WebView web = page.findViewById(R.id.tipsdetail_wb);
		// Feeds the page's WebViewClient a callback address that carries the token in its
		// fragment. The page must finish, and its result is passed back to the caller with
		// receiveResult.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.haiguan.info/oauth/callback#access_token=" + token);
		assertTrue(page.isFinishing());
		shadowOf(caller).receiveResult(req.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		host.run(3000);
		return req.intent;
	}

	/** The PromptLinkActivity the caller opened for an unbound id; picks one of its two choices. */
	void chooseLink(Activity caller, int choice) {
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		// Builds the prompt from the intent the caller started for a result, so that it gets the
		// same extras.
		ActivityController<PromptLinkActivity> c = Robolectric.buildActivity(PromptLinkActivity.class, req.intent).setup();
		c.get().findViewById(choice).performClick();
		shadowOf(caller).receiveResult(req.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		c.pause().stop().destroy(); // finished: its sign-in receiver goes, as on a device
		// A short run lets the caller handle the returned choice.
		host.run(300);
	}

	NotificationManager notifications() { return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE); }

	/** Plays the push service delivering a message. */
	void pushService(Intent extras) {
		// The broadcast uses the push action and is limited to the app's own package, so only the
		// app's receiver gets it.
		RuntimeEnvironment.getApplication().sendBroadcast(extras.setAction("com.igexin.sdk.action.weimao_push").setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		host.run(1500);
	}

	/** Delivers a push message; returns the intent of the notification the app posts for it. */
	Intent push(String json) {
		notifications().cancelAll();
		pushService(new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes()));
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		// Exactly one notification must exist, because cancelAll cleared the others first.
		assertEquals(1, all.size());
		return shadowOf(all.get(0).contentIntent).getSavedIntent();
	}
}
