/*
 * Turns a JSON string into an Attitude whose single flag comes from the "attitude" key. Empty
 * input, malformed JSON and a missing or non-boolean value all leave the flag false; none of them
 * throws.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Attitude {

  public static final String attitudeKey="attitude";

  private final String TAG = Attitude.class.getSimpleName();
  
  public boolean attitude;
  
  public static Attitude parse(String data){
    Attitude response = new Attitude();
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);

        response.attitude=jsonObject.optBoolean(attitudeKey);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return response;
  }

  
}
