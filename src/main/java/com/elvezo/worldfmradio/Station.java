/*
 * Plain holder for one station's name, current track, genre, id and logo URL; the fields are
 * public and each getter returns its field unchanged.
 */
package com.elvezo.worldfmradio;

public class Station {
    public String name;
    public String currentTrack;
    public String genre;
    public String id;
    public String logo;

    public String getName() {
        return name;
    }

    public String getCurrentTrack() {
        return currentTrack;
    }

    public String getGenre() {
        return genre;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }
}
