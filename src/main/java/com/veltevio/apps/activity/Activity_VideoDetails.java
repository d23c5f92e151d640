/*
 * Puts a single TextView holding the static Constant.VIDEO_ID on screen; the starting intent is
 * never read, so it shows whatever value was stored there before it started.
 */
package com.veltevio.apps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veltevio.apps.Constant;

/**
 * Shows the video that Fragment_Video handed over in Constant.VIDEO_ID.
 */
public class Activity_VideoDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView videoId = new TextView(this);
        videoId.setText(Constant.VIDEO_ID);
        setContentView(videoId);
    }
}
