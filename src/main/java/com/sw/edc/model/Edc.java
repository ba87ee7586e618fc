/*
 * Builds an Edc either from a server JSON object or from database rows. parse reads the user, the
 * content details and the labels, and copies every content good that has a non-empty url into
 * images. It then reads three counters strictly. fromDb fills only content from SecTopic rows and
 * leaves every other field at its default.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sw.edc.db.SecTopic;

public class Edc {

  public final static String userIdKey = "userId";
  public final static String userKey = "user";
  public final static String contentKey = "content";
  public final static String labelKey = "label";
  public final static String viewpointCountKey = "viewpointCount";
  public final static String hotKey = "hot";
  public final static String likeCountKey = "likeCount";
  public final static String edcKey = "edc";
  public final static String isFavoriteKey = "isFavorite";
  public final static String viewpointsKey = "viewpoints";

  private final static String TAG = Edc.class.getSimpleName();

  public String userId;

  public User user;

  public List<EdcDetail> content;

  public List<Label> label;

  public int viewpointCount;

  public int hot;

  public int likeCount;

  public boolean favorite;

  public List<Viewpoint> viewpoints;

  // products with a url collected from all content entries
  public List<Product> images;

  public static Edc parse(JSONObject data) {
    Edc edc = new Edc();
    List<Product> products = new ArrayList<Product>();
    try {
      edc.userId = data.optString(userIdKey);
      // isNull is true both for a missing key and for an explicit JSON null, so in either case
      // user stays null and no exception is raised.
      if (!data.isNull(userKey)) {
        edc.user = User.fromJson(data.getJSONObject(userKey));
      }
      if (!data.isNull(contentKey)) {
        edc.content = EdcDetail.parseEdcDetails(data.getJSONArray(contentKey));
        // Goods are scanned detail by detail in order, and a detail with null or empty goods adds
        // nothing. images stays null when the content key is absent, but becomes an empty list
        // when content exists and no good has a url.
        for(int i=0;i<edc.content.size();i++){
          EdcDetail detail=edc.content.get(i);
            if(detail.goods!=null&&detail.goods.size()>0){
              for(int j=0;j<detail.goods.size();j++){
              if(!TextUtils.isEmpty(detail.goods.get(j).getUrl()))
                products.add(detail.goods.get(j));
            }
          }
        }
        edc.images=products;
      }
      if (!data.isNull(labelKey)) {
        edc.label = Label.parseList(data.getJSONArray(labelKey));
      }
      // Unlike the opt reads above, getInt throws when a counter is missing or non-numeric.
      // Because the three counters are read in order, a missing viewpointCount also leaves hot and
      // likeCount at 0.
      edc.viewpointCount = data.getInt(viewpointCountKey);
      edc.hot = data.getInt(hotKey);
      edc.likeCount = data.getInt(likeCountKey);
    } catch (JSONException e) {
      // The Edc is returned with whatever was read before the failure, and the caller gets no
      // error signal.
      e.printStackTrace();
    }
    return edc;
  }

  /**
   * Only content is set, so user, label, images, viewpoints and the counters keep their defaults
   * (null, or 0 for the ints).
   */
  public static Edc fromDb(List<SecTopic> topics){
    Edc edc=new Edc();
    edc.content= EdcDetail.fromSecTopics(topics);
    return edc;
  }

}
