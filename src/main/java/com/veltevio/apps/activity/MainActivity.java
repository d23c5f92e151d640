/*
 * Only inflates activity_main; the two fragments in that layout do all the loading, and the tests
 * find them by fragment_video and fragment_category.
 */
package com.veltevio.apps.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.veltevio.apps.R;

/**
 * The launcher: its layout holds Fragment_Video above Fragment_category.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
