package com.brivivik.weimao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts the stub back-end and points the app at it
 * (weimao.server), launches activities, runs the clock and real time so AsyncTasks finish, and launches
 * whatever activity the app starts next.
 */
public class Host {
	public static StubServer server;
	public Activity top;

	/** Each test starts as a new process would: the saved session is read again (statics outlive a test here). */
	public Host() {
		RuntimeEnvironment.getApplication();
		com.brivivik.weimao.util.UserToken.loadPref();
		com.brivivik.weimao.wxapi.WxUtil.util = null;
	}

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("weimao.server", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/** A user of the stub server (made with password "secret1" when new), logged in through the app's own UserLogin. */
	public static stubserver.User login(String phone) {
		server();
		stubserver.User u = server.store.userByPhone(phone);
		if (u == null) u = server.store.newUser(phone, "secret1");
		if (!new com.brivivik.weimao.net.UserLogin(RuntimeEnvironment.getApplication()).doLogin(phone, "secret1"))
			throw new AssertionError("login failed for " + phone);
		return u;
	}

	/** Launches an activity as the system would (create, start, resume, visible). */
	public <T extends Activity> T launch(Intent intent) {
		server();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
		top = c.setup().get();
		run(300);
		return (T) top;
	}

	public <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Lets the main looper's clock and real time run for ms milliseconds, in small steps. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
		ShadowLooper.idleMainLooper();
	}

	/** Runs the clock up to ms milliseconds until the app starts another activity; launches it (null if none). */
	public Activity follow(long ms) {
		for (long t = 0; t <= ms; t += 100) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null && top != null) next = shadowOf(top).getNextStartedActivity();
			if (next != null) return launch(next);
			run(100);
		}
		return null;
	}

	static Class<? extends Activity> activityClass(Intent intent) {
		ComponentName cn = intent.getComponent();
		try {
			return Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(cn.getClassName(), e);
		}
	}

	/** The texts of the visible views of an activity's window, one per line. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Draws the activity's window into a PNG file; false where Robolectric draws nothing. */
	public static boolean png(Activity a, String file) {
		try {
			View d = a.getWindow().getDecorView();
			int w = d.getWidth() > 0 ? d.getWidth() : 480, h = d.getHeight() > 0 ? d.getHeight() : 800;
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(file)) {
				return b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs body with the back-end unreachable (weimao.server at a port just closed), then points the app back at the stub server. */
	public static <T> T offline(java.util.function.Supplier<T> body) {
		server();
		String root = System.getProperty("weimao.server");
		int dead;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			dead = s.getLocalPort();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		System.setProperty("weimao.server", root.replaceFirst(":\\d+$", ":" + dead));
		try {
			return body.get();
		} finally {
			System.setProperty("weimao.server", root);
		}
	}

	/** Plays a payment provider: a form POST to the notify url the server handed out; "status body". */
	public static String post(String url, String form) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			int code = c.getResponseCode();
			try (java.io.InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
				return code + " " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The popup window the app showed last. */
	public static android.widget.PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

	/** The text of a TextView under a window or view. */
	public static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	public static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
}
