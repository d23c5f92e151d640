package com.veltevio.apps;

public class Constant {

    // The backend's address: the stand-in server (stubs/server.py) on this machine.
    public static String SERVER_URL = "http://localhost:8080/";

    /**
     * Built once at class load; changing SERVER_URL afterwards leaves these unchanged, so tests
     * assign them directly.
     */
    public static String VIDEO_API = SERVER_URL + "api.php?videos";
    // The category id and "&latest=N" are appended by the caller.
    public static String CATEGORY_ITEM_URL = SERVER_URL + "api.php?cat_id=";
    public static String app_category_ID = "1";
    public static boolean Use_shuffle = false;

    // The id of the video tapped last, read by Activity_VideoDetails.
    public static String VIDEO_ID;
}
