/*
 * Checks the launcher path and the main screen against the stub server's seeded data: splash and
 * home ads, the update dialog, the main tiles' counts, the banner pager, the drawer for logged-out
 * and logged-in users, cached banners offline, and leaving with two back presses. Tests that
 * change seeded server data do so through seeded and put it back in a finally block. The reason is
 * that Host keeps one server in a static field for all tests. Intents the app starts are either
 * launched through Host or only read from the Robolectric shadow, when the test just needs the
 * target and extras.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivik.weimao.activity.AdvertisingActivity;
import com.brivivik.weimao.activity.CommonWebActivity;
import com.brivivik.weimao.activity.LoadingActivity;
import com.brivivik.weimao.activity.LoginActivity;
import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.activity.MyActivity;
import com.brivivik.weimao.util.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.User;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new Host per test reloads the saved session, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	Host host = new Host();

	/** The server's seeded value of one section (first entry when a list), changed by tests and put back. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> seeded(String name) {
		// The server store is shared across tests, so edits to these maps must be undone.
		Object o = Host.server().store.data.get(name);
		// For a list section, the first entry is the one edited and returned.
		return (Map<String, Object>) (o instanceof List ? ((List<?>) o).get(0) : o);
	}

	/** Launcher, then the ad screen if it comes, up to the main screen. */
	MainActivity fromLauncher() {
		// The loading screen decides between the ad screen and the main screen.
		host.launch(LoadingActivity.class);
		Activity next = host.follow(3000);
		// The ad screen waits before moving on, hence the longer wait for main.
		if (next instanceof AdvertisingActivity)
			next = host.follow(5000);
		// Anything else, or nothing at all, fails, with the activity given as the message.
		assertTrue(String.valueOf(next), next instanceof MainActivity);
		host.run(1500);
		return (MainActivity) next;
	}

	/** Everything the app started since the last call, oldest first. */
	static List<Intent> started(Activity a) {
		List<Intent> all = new ArrayList<Intent>();
		// Each intent is put at the front, reversing the order in which the shadow hands them out.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
			all.add(0, i);
		return all;
	}

	/** Draws the window while the clock runs, so that DrawerLayout's slide (driven by drawing) settles. */
	void settle(Activity a) {
		View decor = a.getWindow().getDecorView();
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		// Twenty frames of 50 ms each, so about one second of slide.
		for (int i = 0; i < 20; i++) {
			decor.draw(canvas);
			host.run(50);
		}
	}

	static String root() {
		return System.getProperty("weimao.server");
	}

	static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * The resource id the ImageView's drawable was created from, as Robolectric records it.
	 */
	static int imageRes(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	static String url(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.common_web_webview)).getLastLoadedUrl();
	}

	@Test
	public void hiddenAdLeadsStraightToMainWhereTheHomeAdShowsOncePerId() {
		// Hiding the splash ad makes the launcher go straight to the main screen.
		Map<String, Object> ad = seeded("ads");
		ad.put("is_display", "0");
		try {
			MainActivity main = fromLauncher();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			// Showing the home ad records ad id "1" in the preferences.
			assertTrue(SharePreferencesUtils.getInstance(main).getHomeADS(main, "1"));
			d.findViewById(R.id.dialog_image).performClick();
			Intent web = shadowOf(main).getNextStartedActivity();
			assertEquals(root() + "/page/homead1", web.getStringExtra("url"));
			// The close button dismisses the dialog.
			d.findViewById(R.id.x).performClick();
			assertFalse(d.isShowing());
			// the main screen again (same ad id): no second home-ad dialog
			host.launch(MainActivity.class);
			// The saved id stops a second dialog when the main screen opens again.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
		} finally {
			// Put back so later tests get the splash ad.
			ad.put("is_display", "1");
		}
	}

	@Test
	public void tappingTheSplashAdOpensItsPageOverTheMainScreen() {
		// No edits to seeded data, so the splash ad screen appears.
		host.launch(LoadingActivity.class);
		Activity ad = host.follow(3000);
		assertTrue(ad instanceof AdvertisingActivity);
		ad.findViewById(R.id.advertising_image).performClick();
		List<Intent> next = started(ad);
		// Tapping starts main first and then the web page, so the page lies over main.
		assertEquals(Arrays.asList(MainActivity.class.getName(), CommonWebActivity.class.getName()),
				Arrays.asList(target(next.get(0)), target(next.get(1))));
		// The ad screen finishes itself after starting both.
		assertTrue(ad.isFinishing());
		Activity web = host.launch(next.get(1));
		assertEquals(root() + "/page/ad1", url(web));
		// no title or delete extra: the back arrow
		assertEquals(R.mipmap.common_back, imageRes(web.findViewById(R.id.image_back)));
	}

	@Test
	public void mainScreenShowsTheUsersCountsAndScrollsAndOpensBanners() {
		// The logged-in user gets two trade orders and one ranking order; the other user's trade
		// order must not be counted.
		User u = Host.login("13900000301");
		User other = Host.server().store.newUser("13900000302", "secret1");
		Host.server().store.newOrder(u, "trade", 10, "t1");
		Host.server().store.newOrder(u, "trade", 10, "t2");
		Host.server().store.newOrder(u, "ranking", 10, "r1");
		Host.server().store.newOrder(other, "trade", 10, "t3");
		MainActivity main = host.launch(MainActivity.class);
		host.run(1500);
		// Trade count 2 and ranking count 1, both for this user only.
		assertEquals("已查询2次", ((TextView) main.findViewById(R.id.main_tv_tradeNum)).getText().toString());
		assertEquals("已查询1次", ((TextView) main.findViewById(R.id.main_tv_traderankNum)).getText().toString());

		ViewGroup pager = main.findViewById(R.id.main_ViewPager);
		int first = ((android.support.v4.view.ViewPager) pager).getCurrentItem();
		// After 5.5 s of clock the pager has advanced exactly one page.
		host.run(5500);
		assertEquals(first + 1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
		Set<String> urls = new HashSet<String>();
		// Each page's image opens the common web screen with its banner's url.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.iv_pic).performClick();
			Intent web = shadowOf(main).getNextStartedActivity();
			assertEquals(CommonWebActivity.class.getName(), target(web));
			urls.add(web.getStringExtra("url"));
		}
		// Three distinct banners, whatever order the pager's children are in.
		assertEquals(new HashSet<String>(Arrays.asList(root() + "/page/banner1", root() + "/page/banner2", root() + "/page/banner3")), urls);
	}

	@Test
	public void updateDialogOnlyForANewerServerVersionAndThenNoHomeAd() {
		Map<String, Object> v = seeded("version");
		// Version code 2 is newer than the app's own, so the update dialog appears.
		v.put("versioncode", 2);
		v.put("versionname", "2.0");
		try {
			MainActivity main = fromLauncher();
			// Only one dialog: with the update shown, no home ad comes.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertTrue(((TextView) d.findViewById(R.id.tv_content)).getText().toString().startsWith("2.0版本正式发布"));
			// The home ad id was never recorded, because the ad was not shown.
			assertFalse(SharePreferencesUtils.getInstance(main).getHomeADS(main, "1"));
			d.findViewById(R.id.dialog_button_ok).performClick();
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// OK opens the download url with a view intent and dismisses the dialog.
			assertEquals(root() + "/download/weimao.apk", view.getDataString());
			assertFalse(d.isShowing());
		} finally {
			// Restored so later launches see no update.
			v.put("versioncode", 1);
			v.put("versionname", "1.0");
		}
	}

	@Test
	public void drawerFollowsTheLoginStateAndOpensItsPages() {
		MainActivity main = host.launch(MainActivity.class);
		// The drawer button opens the drawer, and settle lets the slide finish.
		main.findViewById(R.id.drawer_btn).performClick();
		settle(main);
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer)).isDrawerOpen(Gravity.LEFT));
		RecyclerView list = main.findViewById(R.id.drawer_listview);
		// Logged out, the drawer has three entries: help, feedback and about us.
		assertEquals(3, list.getAdapter().getItemCount());
		int[] loggedOut = { R.mipmap.drawer_helper, R.mipmap.drawer_feedback, R.mipmap.drawer_aboutus };
		for (int i = 0; i < 3; i++)
			assertEquals(loggedOut[i], imageRes(list.getChildAt(i).findViewById(R.id.list_drawer_img)));
		// nobody logged in: a tile opens the login screen, no counts
		main.findViewById(R.id.main_rela_trade).performClick();
		// A tile needs a session, so it opens the login screen.
		assertEquals(LoginActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));
		// With nobody logged in, the count text stays empty.
		assertEquals("", ((TextView) main.findViewById(R.id.main_tv_tradeNum)).getText().toString());
		// help page: title and close icon
		list.getChildAt(0).performClick();
		Activity help = host.launch(shadowOf(main).getNextStartedActivity());
		// The help entry opens a fixed url, not one on the stub server.
		assertEquals("https://app.tradeapp.example/Helpcenter", url(help));
		assertEquals(main.getString(R.string.home_gridHelper), ((TextView) help.findViewById(R.id.titleText)).getText().toString());
		// With a title given, the back icon is the close icon and the back text is hidden.
		assertEquals(R.mipmap.common_titlebar_delete, imageRes(help.findViewById(R.id.image_back)));
		assertEquals(View.GONE, help.findViewById(R.id.back_text).getVisibility());
		help.findViewById(R.id.backBtn).performClick();
		assertTrue(help.isFinishing());

		// After a login, the main screen is opened again so it rebuilds the drawer.
		Host.login("13900000303");
		main = host.launch(MainActivity.class);
		host.run(500);
		list = main.findViewById(R.id.drawer_listview);
		// Logged in, the drawer has seven entries, beginning with the wallet.
		assertEquals(7, list.getAdapter().getItemCount());
		assertEquals(main.getString(R.string.drawerlist_mywallet),
				((TextView) list.getChildAt(0).findViewById(R.id.list_drawer_text)).getText().toString());
		int[] loggedIn = { R.mipmap.drawer_mywallet, R.mipmap.drawer_myorder, R.mipmap.drawer_mydingzhi, R.mipmap.drawer_invite };
		for (int i = 0; i < 4; i++)
			assertEquals(loggedIn[i], imageRes(list.getChildAt(i).findViewById(R.id.list_drawer_img)));
		// The drawer's top area opens the user's own screen.
		main.findViewById(R.id.drawer_rela_top).performClick();
		Activity my = host.launch(shadowOf(main).getNextStartedActivity());
		assertTrue(my instanceof MyActivity);
		// BackButtonUtil closes through WMApplication.checkFinish
		my.findViewById(R.id.backBtn).performClick();
		assertTrue(my.isFinishing());
	}

	@Test
	public void offlineMainScreenUsesTheCachedBanners() {
		// Keeps the network info so it can be restored between launches.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network: the main screen does not fetch.
		shadowOf(cm).setActiveNetworkInfo(null);
		// nothing cached yet: the placeholder page, no dots
		MainActivity main = host.launch(MainActivity.class);
		// With no cached banners there is one placeholder page and no dots.
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_points)).getChildCount());
		assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_ViewPager)).getAdapter().getCount());
		// An online launch fetches the banners, and the run lets the response be cached.
		shadowOf(cm).setActiveNetworkInfo(online);
		host.launch(MainActivity.class);
		host.run(1500);
		shadowOf(cm).setActiveNetworkInfo(null);
		main = host.launch(MainActivity.class);
		// Offline again, the cached three banners give three dots.
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_points)).getChildCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws InterruptedException {
		MainActivity main = host.launch(MainActivity.class);
		// The same key event is reused for every back press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		DrawerLayout drawer = main.findViewById(R.id.drawer);
		// the app ends the process with System.exit: trapped here (the JVM's SecurityManager) so the test run goes on
		SecurityManager trap = new SecurityManager() {
			// Allows every permission check, so installing the manager changes nothing except
			// exit.
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkPermission(java.security.Permission p, Object context) {
			}

			// Turns System.exit into an exception whose message holds the status.
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		// Remains null if no exit happened, which the final assert turns into a failure.
		String exit = null;
		try {
			System.setSecurityManager(trap); // JDK 18+: allowed by -Djava.security.manager=allow (pom argLine)
			// an open drawer only closes
			main.findViewById(R.id.drawer_btn).performClick();
			settle(main);
			assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
			// With the drawer open, back only closes it, and no toast appears.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			settle(main);
			assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
			assertNull(ShadowToast.getLatestToast());
			// The first back press on a closed drawer shows the exit hint.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
			// the app measures the 2 s in real time
			Thread.sleep(2100);
			// More than 2 s later, back counts as a new first press: a second hint, with no
			// finish.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(main.isFinishing());
			// Pressed within 2 s of the last one, this finishes the activity and calls exit, which
			// the trap turns into the exception.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException e) {
			// The message is "exit " plus the status passed to System.exit.
			exit = e.getMessage();
		} finally {
			// Removed in finally so later tests run without the trap.
			System.setSecurityManager(null);
		}
		// Status 0, and finish was called before exit.
		assertEquals("exit 0", exit);
		assertTrue(main.isFinishing());
	}
}
