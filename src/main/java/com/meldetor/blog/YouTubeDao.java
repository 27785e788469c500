/*
 * Carries one video's background image, title, date and id as four plain strings; the setters
 * store what they are given unchecked, and a field never set reads null.
 */
package com.meldetor.blog;

/**
 * One channel video of the videos list.
 */
public class YouTubeDao {

    private String bg_image, title, y_date, vid;

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getY_date() {
        return y_date;
    }

    public void setY_date(String y_date) {
        this.y_date = y_date;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
