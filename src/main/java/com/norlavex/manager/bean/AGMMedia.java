package com.norlavex.manager.bean;

/**
 * An image of the device's media store.
 */
public class AGMMedia {
    private final String data;

    public AGMMedia(String data) {
        this.data = data;
    }

    /**
     * The image's file path.
     */
    public String getData() {
        return data;
    }
}
