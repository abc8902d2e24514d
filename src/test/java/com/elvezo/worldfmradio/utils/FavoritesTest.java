/*
 * Checks that favorite stations survive a restart: after each change the in-memory
 * AppState.favorites list is altered and Application.onCreate runs again, so the test passes only
 * if onCreate reloads favorites from storage and addStationToFavorites and
 * removeStationToFavorites write to it.
 */
package com.elvezo.worldfmradio.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favoritesAreKeptAcrossRestarts() {
        RadioStation station = new RadioStation();
        station.setStationTitle("Dhadkan FM");
        station.setStreamUrl("http://streams.stationhub.example/dhadkan-fm");
        RadioUtils.addStationToFavorites(station);
        assertTrue(RadioUtils.isFavorite("Dhadkan FM"));

        AppState.favorites.clear();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(RadioUtils.isFavorite("Dhadkan FM"));

        RadioUtils.removeStationToFavorites(station);
        AppState.favorites.add(station);
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(RadioUtils.isFavorite("Dhadkan FM"));
    }
}
