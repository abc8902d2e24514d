// Stand-in for Ion (com.koushikdutta.ion): real HTTP with HttpURLConnection, Gson parsing, callback on the main thread.
package com.koushikdutta.ion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * load returns a Request, setJsonObjectBody turns it into a JSON POST, and asJsonObject,
 * asJsonArray or asString wrap it in a Call with a matching parser. Nothing is fetched until
 * setCallback runs. It then fetches on a new thread and posts either the parsed result or the
 * error to the main looper.
 */
public class Ion {

    public static Ion with(Context context) {
        return new Ion();
    }

    public Builders.Any.B load(String url) {
        return new Request(url);
    }

    interface Parser<T> {
        T parse(String text);
    }

    static class Request implements Builders.Any.B {
        private final String url;
        private JsonObject body;

        Request(String url) {
            this.url = url;
        }

        @Override
        public Builders.Any.F setJsonObjectBody(JsonObject body) {
            this.body = body;
            return this;
        }

        @Override
        public ResponseFuture<JsonObject> asJsonObject() {
            return new Call<>(this, text -> JsonParser.parseString(text).getAsJsonObject());
        }

        @Override
        public ResponseFuture<JsonArray> asJsonArray() {
            return new Call<>(this, text -> JsonParser.parseString(text).getAsJsonArray());
        }

        @Override
        public ResponseFuture<String> asString() {
            return new Call<>(this, text -> text);
        }

        String fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                }
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    throw new IOException("HTTP " + status + " from " + url);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                return bytes.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }
    }

    static class Call<T> implements ResponseFuture<T> {
        private final Request request;
        private final Parser<T> parser;

        Call(Request request, Parser<T> parser) {
            this.request = request;
            this.parser = parser;
        }

        @Override
        public ResponseFuture<T> setCallback(final FutureCallback<T> callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    T result = null;
                    Throwable error = null;
                    try {
                        result = parser.parse(request.fetch());
                    } catch (Throwable e) {
                        error = e;
                    }
                    final T finalResult = result;
                    final Exception finalError = error == null || error instanceof Exception ? (Exception) error : new Exception(error);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompleted(finalError, finalResult);
                        }
                    });
                }
            }, "ion-standin").start();
            return this;
        }
    }
}
