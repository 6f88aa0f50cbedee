/*
 * Checks the start path: the launcher activity the manifest declares, then the loading screen, the
 * ad screen and the main screen, whose banner pager is filled from the stub server.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.brivivik.weimao.activity.LoadingActivity;
import com.brivivik.weimao.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Host host = new Host();

	@Test
	public void launcherLeadsThroughTheAdToTheMainScreenWithServedBanners() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Asks the package manager which activity the package's launcher intent resolves to.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		assertEquals(LoadingActivity.class.getName(), launcher);
		host.launch(LoadingActivity.class);
		Activity next = host.follow(3000);
		// The ad screen is matched by its simple class name only.
		assertEquals("AdvertisingActivity", next.getClass().getSimpleName());
		Activity home = host.follow(5000);
		assertTrue(home instanceof MainActivity);
		// Gives the banner request time to return before the pager and dots are checked.
		host.run(1500);
		ViewPager pager = home.findViewById(R.id.main_ViewPager);
		assertNotNull(pager.getAdapter());
		// one dot per banner that the stub server served
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_points)).getChildCount());
	}
}
