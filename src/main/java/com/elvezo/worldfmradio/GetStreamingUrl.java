/*
 * Fetches a playlist over HTTP with 15 s connect and read timeouts, and collects the stream
 * addresses from its FileN= lines in file order. It performs blocking network I/O, so it cannot
 * run on Android's main thread.
 */
package com.elvezo.worldfmradio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class GetStreamingUrl {
    private Context mContext;

    public GetStreamingUrl(Context context) {
        mContext = context;
    }

    // Reads a .pls playlist and returns its FileN= entries in order, or null when it cannot be read.
    public LinkedList<String> getStreamingUrl(String plsUrl) {
        LinkedList<String> urls = new LinkedList<String>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(plsUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The prefix "File" is matched case-insensitively, and the "=" must come after the
                // fifth character. For example, "File1= stream-a" yields "stream-a", while "File="
                // or "NumberOfEntries=2" are skipped.
                if (line.regionMatches(true, 0, "File", 0, 4) && line.indexOf('=') > 4) {
                    urls.add(line.substring(line.indexOf('=') + 1).trim());
                }
            }
            reader.close();
            conn.disconnect();
        } catch (Exception e) {
            // Any failure, such as a timeout or a malformed URL, gives null rather than a partial
            // list. An empty list means the playlist had no File entries.
            return null;
        }
        return urls;
    }
}
