/*
 * Callback pair: one method receives a JSONObject result, the other a VolleyError.
 */
package com.app.advansoft.isinwan.Interface;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyCallBack {
     void onSuccess(JSONObject result);
     void onError(VolleyError error);
}
