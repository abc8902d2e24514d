/*
 * A plain bean with eight string fields whose meaning depends on the source. For a device song,
 * RadioUtils stores the artist in listeners, the album in bitrate, the folder name in description
 * and the file path in streamUrl, and sets an empty image URL. All fields start null, and none is
 * required.
 */
package com.elvezo.worldfmradio.utils;

import java.io.Serializable;

/**
 * One radio station of the directory, or one song stored on the device. Serializable, as lists of
 * them travel in intents.
 */
public class RadioStation implements Serializable {
    private String stationTitle;
    private String streamUrl;
    private String imageUrl;
    private String category;
    private String listeners;
    private String bitrate;
    private String description;
    /**
     * Directory stations get the same imageURL here as in imageUrl, while device songs leave it
     * null.
     */
    private String thumbnail;

    /**
     * Gson builds the reloaded favorites through this no-argument constructor.
     */
    public RadioStation() {
    }

    public String getStationTitle() {
        return stationTitle;
    }

    public void setStationTitle(String stationTitle) {
        this.stationTitle = stationTitle;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getListeners() {
        return listeners;
    }

    public void setListeners(String listeners) {
        this.listeners = listeners;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
