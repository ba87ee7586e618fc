/*
 * Reads the favorite flag from a JSON reply into a Favorite object.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorite {
    private final String TAG = Favorite.class.getSimpleName();

    // {"isFavorite":true}

    public static final String KEY_IS_FAVORITE = "isFavorite";
    
    public boolean favorite;

    public static Favorite parseFavorite(String response) {
        Favorite data = new Favorite();
        // Null or empty text, text that is not JSON, and a reply without isFavorite all leave
        // favorite false.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jresp = new JSONObject(response);
                data.favorite = jresp.optBoolean(KEY_IS_FAVORITE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
