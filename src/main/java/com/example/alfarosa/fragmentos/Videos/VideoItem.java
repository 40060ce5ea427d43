/*
 * Holds one video card's URL, title and description strings; in paging replies, the description
 * field carries the server id used to request the next page.
 */
package com.example.alfarosa.fragmentos.Videos;

public class VideoItem {
    /**
     * VideoAdapter reads these public fields directly rather than through the getters.
     */
    public String videoUrl, videoTitle,VideoDescripcion;
    public VideoItem(String videoUrl, String videoTitle, String videoDescripcion) {
        this.videoUrl = videoUrl;
        this.videoTitle = videoTitle;
        VideoDescripcion = videoDescripcion;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDescripcion() {
        return VideoDescripcion;
    }

    public void setVideoDescripcion(String videoDescripcion) {
        VideoDescripcion = videoDescripcion;
    }

    @Override
    public String toString() {
        return "VideoItem{" +
                "videoUrl='" + videoUrl + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", VideoDescripcion='" + VideoDescripcion + '\'' +
                '}';
    }
}
