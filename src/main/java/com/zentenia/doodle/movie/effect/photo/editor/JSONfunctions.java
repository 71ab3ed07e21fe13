package com.zentenia.doodle.movie.effect.photo.editor;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches a JSON document over HTTP for the download tasks.
 */
public class JSONfunctions {

    /**
     * GETs the url and parses its body as a JSONObject; logs and returns null when either fails.
     */
    public static JSONObject getJSONfromURL(String url) {
        try (InputStream is = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MainActivity.copyStream(is, out);
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("log_tag", "Error fetching " + url + ": " + e);
            return null;
        }
    }

    /**
     * The url's "data" entries as rows: each fields[i] of an entry under keys[i]. Empty when the
     * download fails; the rows read so far when an entry lacks a field.
     */
    static ArrayList<HashMap<String, String>> getRows(String url, String[] keys, String[] fields) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        JSONObject jsonobject = getJSONfromURL(url);
        try {
            JSONArray jsonarray = jsonobject == null ? new JSONArray() : jsonobject.getJSONArray("data");
            for (int i = 0; i < jsonarray.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int k = 0; k < keys.length; k++) {
                    map.put(keys[k], jsonarray.getJSONObject(i).getString(fields[k]));
                }
                rows.add(map);
            }
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
        return rows;
    }
}
