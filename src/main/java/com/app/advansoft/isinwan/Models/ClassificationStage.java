/*
 * Parses the FIELD_CLASSIFICATION_STAGE array of a web-service reply into ClassificationStage
 * objects, each linking classification and stage ids with an image URL. Each object is handed to
 * DatabaseHelper.createUpdateClassification as it is parsed. Failures are logged through
 * DiagnosticHelper rather than thrown.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationStage {
    public int ClassificationID;
    public int ClassificationStageID;
    public int StageID;
    public String ImageURL;


    /**
     * Returns the last entry started, or null for a null reply, an empty array or a missing array
     * key, since the exception is swallowed. If entry 2 of 4 fails, entries 0 and 1 are saved and
     * the partly filled entry 2 is returned.
     */
    public static ClassificationStage parseFromWs(Context context, JSONObject jsonResponse) {
        ClassificationStage item = null;
        if (jsonResponse != null) {
            try {
                JSONArray arrayCurrency = jsonResponse.getJSONArray(RestKeys.FIELD_CLASSIFICATION_STAGE);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayCurrency.length() > 0) {
                    for (int i = 0; i < arrayCurrency.length(); i++) {
                        item = new ClassificationStage();
                        JSONObject obj = arrayCurrency.getJSONObject(i);

                        if (!obj.isNull(RestKeys.CLASSIFICATION_ID))
                            item.ClassificationID = obj.getInt(RestKeys.CLASSIFICATION_ID);

                        if (!obj.isNull(RestKeys.CLASIFICATION_STAGE_ID))
                            item.ClassificationStageID = obj.getInt(RestKeys.CLASIFICATION_STAGE_ID);

                        if (!obj.isNull(RestKeys.IMAGE_URL))
                            item.ImageURL = obj.getString(RestKeys.IMAGE_URL);

                        if (!obj.isNull(RestKeys.STAGE_ID))
                            item.StageID = obj.getInt(RestKeys.STAGE_ID);

                        dh.createUpdateClassification(item);
                    }

                }
            } catch (Exception e) {
                DiagnosticHelper.writeException(e);
            }
        }
        return item;
    }


}
