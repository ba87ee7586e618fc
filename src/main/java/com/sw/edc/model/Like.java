/*
 * Reads like records made of an id and a type from JSON objects. parseList maps each array element
 * through parse and, unlike the other parsers here, lets a JSONException reach the caller when an
 * element is not an object.
 */
package com.sw.edc.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Like {

  private final String TAG = Like.class.getSimpleName();

  public final static String idKey = "id";

  public final static String typeKey = "type";

  public final static String likeKey = "like";

  public final static String likesKey = "likes";


  public final static String cancelKey = "cancel";

  public String id;

  public String type;


  /**
   * Missing id or type values become empty strings; this method itself never throws.
   */
  public static Like parse(JSONObject jsonObject){
    Like like=new Like();
    like.id=jsonObject.optString(idKey);
    like.type=jsonObject.optString(typeKey);
    return like;
  }
  /**
   * The element order is kept, and the first non-object element aborts the whole list by throwing.
   */
  public static List<Like> parseList(JSONArray jsonArray) throws JSONException{
    List<Like> likes=new ArrayList<Like>();
    for(int i=0;i<jsonArray.length();i++){
      likes.add(parse(jsonArray.getJSONObject(i)));
    }
    return likes;
  }
}
