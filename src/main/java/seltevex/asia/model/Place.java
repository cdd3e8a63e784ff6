package seltevex.asia.model;

import java.io.Serializable;

/**
 * A point of interest of a city, read by Jackson from the server's JSON array.
 */
public class Place implements Serializable {
    private String title;
    private String content;
    private String[] images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
