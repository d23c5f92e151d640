/*
 * Mutable holder for one video's id, title and image URL, filled through setters; Adapter_Video
 * shows the title and image, and the id is what the details test expects to see.
 */
package com.veltevio.apps.models;

public class Item_Video {

    private String videoId;
    private String videoTitle;
    private String videoImage;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }
}
