/*
 * Builds EdcDetail objects, each an image with introduction, size, position index and product
 * list. They come from one of two sources: a JSON array from the server or SecTopic rows from the
 * sec_topic table. Both methods keep the input order and return a new list.
 */
package com.sw.edc.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sw.edc.db.SecTopic;
import com.sw.edc.utils.Logger;

public class EdcDetail {
    private static final String TAG           = EdcDetail.class.getSimpleName();

    public static final String  KEY_INDEX        = "index";
    public static final String  KEY_THUMBNAIL    = "thumbnail";
    public static final String  KEY_INTRODUCTION = "introduction";
    public static final String  KEY_WIDTH        = "width";
    public static final String  KEY_HEIGHT       = "height";
    public static final String  KEY_GOODS        = "goods";

    public int                  index;
    public String               thumbnail;
    public String               introduction;
    public int                  width;
    public int                  height;
    public List<Product>        goods;

    /**
     * Each element is parsed in its own try block. An element that is not an object, or whose
     * goods is not an array, is printed and skipped while the rest still load.
     */
    public static List<EdcDetail> parseEdcDetails(JSONArray jedcdetails) {
        List<EdcDetail> details = new ArrayList<EdcDetail>();
        for (int i = 0; i < jedcdetails.length(); i++) {
            EdcDetail detail = new EdcDetail();
            try {
                JSONObject jdetail = jedcdetails.getJSONObject(i);
                // goods stays null when the key is missing or holds JSON null.
                if (!jdetail.isNull(KEY_GOODS)) {
                    detail.goods = Product.parseList(jdetail.getJSONArray(KEY_GOODS));
                }
                detail.height = jdetail.optInt(KEY_HEIGHT);
                detail.width = jdetail.optInt(KEY_WIDTH);
                detail.introduction = jdetail.optString(KEY_INTRODUCTION);
                detail.thumbnail = jdetail.optString(KEY_THUMBNAIL);
                Logger.d(TAG, "   edcdetail.thumb = " + detail.thumbnail + "     i = " + i);
                detail.index = jdetail.optInt(KEY_INDEX);
                details.add(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return details;
    }

    public static List<EdcDetail> fromSecTopics(List<SecTopic> topics){
        List<EdcDetail> details = new ArrayList<EdcDetail>();
         for(int i = 0; i < topics.size(); i++){
             SecTopic secTopic = topics.get(i);
             EdcDetail detail = new EdcDetail();
             detail.goods = Product.parseListFromString(secTopic.getGoods());
             detail.introduction = secTopic.getIntroduction();
             // The local image URI wins when present and the web URI is used otherwise. If both
             // are null, the thumbnail is null.
             detail.thumbnail = secTopic.getImageLocalUri() == null ? secTopic.getImageWebUri() : secTopic.getImageLocalUri();
             Logger.d(TAG, "   edcdetail.thumb = " + detail.thumbnail + "     i = " + i);
             // A null index in the row leaves detail.index at 0. Width and height are not read
             // from the row and also stay 0.
             if (secTopic.getIndex() != null){
                 detail.index = secTopic.getIndex();
             }
             details.add(detail);
         }
         
         return details;
    }
}
