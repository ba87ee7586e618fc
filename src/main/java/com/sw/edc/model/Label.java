/*
 * Turns JSON into Label objects: parseLabels takes a response body, pulls out its tags array and
 * hands it to parseList, which builds one Label per array element from its id and name fields.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Label implements Serializable {

  private final static String tagsKey = "tags";
  private final static String idKey = "id";
  private final static String nameKey = "name";

  public String id;

  public String name;

  /**
   * Each element has to be a JSON object or getJSONObject throws; a missing id or name becomes an
   * empty string through optString rather than null.
   */
  public static List<Label> parseList(JSONArray jsonArray) throws JSONException {
    List<Label> list = new ArrayList<Label>();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject itemJson = jsonArray.getJSONObject(i);
      Label label = new Label();
      label.id = itemJson.optString(idKey);
      label.name = itemJson.optString(nameKey);
      list.add(label);
    }
    return list;
  }

  /**
   * Reads the "tags" array of /api/edc/tags; an empty or unreadable body gives an empty list.
   */
  public static List<Label> parseLabels(String data) {
    List<Label> list = new ArrayList<Label>();
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        // isNull is true both for a missing key and for a JSON null, so either case leaves the
        // empty list in place.
        if (!jsonObject.isNull(tagsKey)) {
          list = parseList(jsonObject.getJSONArray(tagsKey));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }
}
