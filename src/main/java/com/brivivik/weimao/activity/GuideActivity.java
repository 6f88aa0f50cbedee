/*
 * Declares an activity with no behaviour beyond the platform Activity.
 */
package com.brivivik.weimao.activity;

import android.app.Activity;

public class GuideActivity extends Activity
{
}
