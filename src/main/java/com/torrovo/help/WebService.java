/*
 * Each call builds a new OkHttpClient and runs synchronously, so it must run off the main thread.
 * Any failure yields null, which the callers' JSON parsing then rejects.
 */
package com.torrovo.help;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * One call to the school's web service: the reply's body, or null when the call fails.
 */
public class WebService {

    public static String post(String url, FormEncodingBuilder form) {
        return call(new Request.Builder().url(url).post(form.build()).build());
    }

    public static String get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    private static String call(Request request) {
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (Exception e) {
            return null;
        }
    }
}
