/*
 * Network helpers: a static connectivity check, a static blocking GET that returns the response
 * body as UTF-8 text, and an instance method for the screen width in pixels. getJSONString blocks
 * while it reads, so Android requires it to run off the main thread.
 */
package com.veltevio.apps.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {

    private final Context context;

    public JsonUtils(Context context) {
        this.context = context;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Returns the body of a GET request to url, or null when the request fails.
     */
    public static String getJSONString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws IOException for HTTP error statuses such as 500, so those also
            // end in null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                // Runs on every path, after try-with-resources has closed the stream.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
