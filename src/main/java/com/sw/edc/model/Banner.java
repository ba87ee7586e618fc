/*
 * Turns a reply holding a banners array into Banner objects with public fields, one per element
 * and in the same order. Empty text, a missing or null banners entry, and JSON that fails to parse
 * all give an empty list.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banner {
    private final String TAG = Banner.class.getSimpleName();

    private static final String KEY_BANNERS   = "banners";
    private static final String KEY_NAME      = "name";
    private static final String KEY_THUMBNAIL = "thumbnail";
    private static final String KEY_TYPE      = "type";
    private static final String KEY_CONTENT   = "content";
    private static final String KEY_WIDTH     = "width";
    private static final String KEY_HEIGHT    = "height";
    private static final String KEY_RATIO     = "ratio";
    private static final String KEY_INDEX     = "index";

    public String               name;
    public String               thumbnail;
    public String               type;
    public String               content;
    public int                  width;
    public int                  height;
    /**
     * Read with optDouble, so it is NaN, not 0, when the element has no ratio. Check it with
     * Double.isNaN before dividing or scaling by it.
     */
    public double               ratio;
    public int                  index;

    public static List<Banner> parseBanners(String response) {
        List<Banner> banners = new ArrayList<Banner>();
        // TextUtils.isEmpty covers both null and empty strings, so neither reaches the JSONObject
        // constructor.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                // isNull is true both when banners is absent and when it is JSON null, and either
                // case returns the empty list.
                if (!root.isNull(KEY_BANNERS)) {
                    JSONArray jbanners = root.getJSONArray(KEY_BANNERS);

                    for (int i = 0; i < jbanners.length(); i++) {
                        JSONObject jbanner = jbanners.optJSONObject(i);
                        Banner banner = new Banner();
                        banner.name = jbanner.optString(KEY_NAME);
                        banner.thumbnail = jbanner.optString(KEY_THUMBNAIL);
                        banner.type = jbanner.optString(KEY_TYPE);
                        banner.content = jbanner.optString(KEY_CONTENT);
                        // optInt gives 0 for a missing width, height or index.
                        banner.width = jbanner.optInt(KEY_WIDTH);
                        banner.height = jbanner.optInt(KEY_HEIGHT);
                        banner.ratio = jbanner.optDouble(KEY_RATIO);
                        banner.index = jbanner.optInt(KEY_INDEX);
                        banners.add(banner);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return banners;
    }
}
