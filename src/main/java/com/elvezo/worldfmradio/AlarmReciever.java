/*
 * Stops playback when its broadcast arrives, stopping the shared media service from PlayerManager
 * only while it is playing.
 */
package com.elvezo.worldfmradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radioManager.PlayerManager;

public class AlarmReciever extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null service or any thrown error lands in the empty catch, so the receiver returns
        // without reporting anything.
        try {
            MediaPlayerService mediaPlayerService = PlayerManager.getService();
            if (mediaPlayerService.isPlaying()){

                mediaPlayerService.stop();
            }

        } catch (Exception e) {

        }
    }
}
