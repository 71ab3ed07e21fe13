package com.zentenia.doodle.movie.effect.photo.editor;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a JSON document over HTTP for the download tasks.
 */
public class JSONfunctions {

    /**
     * GETs the url and parses its body as a JSONObject; logs and returns null when either fails.
     */
    public static JSONObject getJSONfromURL(String url) {
        try {
            InputStream is = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MainActivity.copyStream(is, out);
            is.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("log_tag", "Error fetching " + url + ": " + e);
            return null;
        }
    }
}
