package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as Android would: the stub back-end, then the manifest's launcher activity
 * (or the activity class named in the first argument) through the real WMApplication; runs the clock
 * until the next screen is up and prints what it shows (a PNG of the window goes to target/screen.png).
 */
public class AppHost {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (args.length > 0 && !args[0].isEmpty()) System.setProperty("apphost.activity", args[0]);
		Result r = new JUnitCore().run(Screen.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen {
		@Test
		public void show() throws Exception {
			Host host = new Host();
			Host.server();
			Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			String name = System.getProperty("apphost.activity");
			if (name == null) name = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(i, 0).activityInfo.name;
			i.setClassName(RuntimeEnvironment.getApplication(), name);
			Activity a = host.launch(i);
			System.out.println("== " + a.getClass().getSimpleName() + "\n" + Host.texts(a));
			for (Activity next; (next = host.follow(4000)) != null; a = next)
				System.out.println("== " + next.getClass().getSimpleName() + "\n" + Host.texts(next));
			host.run(1500);
			System.out.println("== shown: " + a.getClass().getSimpleName() + "\n" + Host.texts(a));
			if (Host.png(a, "target/screen.png")) System.out.println("(window drawn to target/screen.png)");
			Host.server.stop();
		}
	}
}
