/*
 * Parses the "jobs" array of a JSON string into Job entries and marks the first one selected.
 * Because Job is Serializable, any field added to it must also be serializable.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Job implements Serializable{

  private final static String jobsKey = "jobs";
  private final static String jobIdKey = "jobId";
  private final static String nameKey = "name";
  private final static String thumbnailKey = "thumbnail";
  private final static String imageKey = "image";

  private final static String TAG = Job.class.getSimpleName();

  /**
   * The -1 holds only for Job built with new. parseList uses optInt, so a missing jobId becomes 0,
   * not -1.
   */
  public int jobId = -1;

  public String name;

  public String thumbnail;

  public String image;

  /**
   * Selection state kept on the instance, not sent by the server.
   */
  public boolean selected = false;

  public static List<Job> parseList(String data) {
    List<Job> list = new ArrayList<Job>();
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        // A missing or null jobs key returns an empty list, in which nothing is selected.
        if (!jsonObject.isNull(jobsKey)) {
          JSONArray jsonArray = jsonObject.getJSONArray(jobsKey);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            Job job = new Job();
            job.jobId = itemJson.optInt(jobIdKey);
            job.name = itemJson.optString(nameKey);
            job.thumbnail = itemJson.optString(thumbnailKey);
            job.image = itemJson.optString(imageKey);
            // the first job starts out selected
            if (i == 0) {
              job.selected = true;
            }
            list.add(job);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }
}
