/*
 * Checks that SplashScreen, once its station directory is fetched, hands off to MainActivity with
 * the incoming category extra, and that when the directory URL cannot be reached it shows an error
 * and starts nothing. Each test polls the main looper while the fetch runs off the main thread.
 */
package com.elvezo.worldfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvezo.standin.StandInServer;
import com.elvezo.worldfmradio.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void loadsTheDirectoryAndOpensMainActivity() throws Exception {
        StandInServer.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent().putExtra("showmorecategory", "Hindi")).setup().get();
        // Polls for up to about five seconds (200 passes of 25 ms), draining the main looper each
        // pass so the fetch result posted back to it can run; stops as soon as the splash begins
        // finishing.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Hindi", next.getStringExtra("showmorecategory"));
        assertTrue(AppState.categories.contains("Hindi"));
        assertTrue(AppState.defaultList.size() > 3);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void saysSoAndStaysWhenTheApiCannotBeReached() throws Exception {
        String apiUrl = MainActivity.apiUrl;
        // MainActivity.apiUrl is static, so the finally block puts the old value back for the
        // tests that follow.
        MainActivity.apiUrl = "http://unreachable.stationhub.example/";
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            for (int i = 0; i < 200 && splash.progressBar.isShown(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(splash.getString(R.string.splash_error), ((TextView) splash.findViewById(R.id.splash_status)).getText().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            MainActivity.apiUrl = apiUrl;
        }
    }
}
