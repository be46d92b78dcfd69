// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.Tracker): keeps the fields
// that are set and every hit that is sent (the hit's parameters over the tracker's fields); no
// network. getSentHits() reads them back.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(String trackingId) {
        mFields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public String get(String key) {
        return mFields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        mSentHits.add(hit);
    }

    public List<Map<String, String>> getSentHits() {
        return new ArrayList<>(mSentHits);
    }
}
