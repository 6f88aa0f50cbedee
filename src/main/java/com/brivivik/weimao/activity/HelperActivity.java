/*
 * Shows the static helper layout on top of LoginBaseActivity, adding nothing beyond setting the
 * content view.
 */
package com.brivivik.weimao.activity;

import android.os.Bundle;

import com.brivivik.weimao.R;

public class HelperActivity extends LoginBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
    }
}
