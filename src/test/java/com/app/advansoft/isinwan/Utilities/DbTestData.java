/*
 * Turns test rows into the JSON that the Models' parseFromWs methods read, and turns
 * DatabaseHelper results back into id lists. reply wraps rows, built by tree, by treeTask or
 * written inline, under the container key the parser reads, such as "Tree", "TreeTask" or
 * "Classification". treeIds, taskIds and classIds reduce the returned objects to integers for
 * assertEquals.
 */
package com.app.advansoft.isinwan.Utilities;

import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Builds server-shaped JSON for the Models' parsers and reads ids out of DatabaseHelper results. */
final class DbTestData {
    private DbTestData() {
    }

    /** {"<container>": [ {k1: v1, k2: v2, ...}, ... ]} from rows of alternating keys and values. */
    static JSONObject reply(String container, Object[]... rows) throws Exception {
        JSONArray array = new JSONArray();
        for (Object[] row : rows) {
            JSONObject item = new JSONObject();
            // Steps by two, reading row[i] as the key and row[i + 1] as its value. An odd-length
            // row throws ArrayIndexOutOfBoundsException, and a non-String key throws
            // ClassCastException.
            for (int i = 0; i < row.length; i += 2) {
                item.put((String) row[i], row[i + 1]);
            }
            array.put(item);
        }
        return new JSONObject().put(container, array);
    }

    static Object[] tree(int treeID, int farmID, int classID, String className, String gender,
                         boolean productive, int age, boolean deleted) {
        // Both name fields get the same text. Latitude varies per tree, e.g. tree 3 sits at
        // 24.503, so no two trees share a point.
        return new Object[]{"TreeID", treeID, "FarmID", farmID, "ClassificationID", classID,
                "ClassificationNameEN", className, "ClassificationNameAR", className, "Gender", gender,
                "IsProductive", productive, "TreeAge", age, "IsDeleted", deleted,
                "Latitude", 24.5 + treeID / 1000.0, "Longitude", 46.5, "UserID", 1};
    }

    /** A tree task row; dates are "yyyy-MM-dd" and get the server's " 00:00:00". */
    static Object[] treeTask(int treeTaskID, int farmID, int taskID, int statusID, String due, String critical) {
        // TreeID is set to the TreeTaskID, so each task points at its own tree id. AssignDate and
        // position are the same for every task.
        return new Object[]{"TreeTaskID", treeTaskID, "TreeID", treeTaskID, "FarmID", farmID,
                "TaskID", taskID, "StatusID", statusID, "DueDate", due + " 00:00:00",
                "CriticalDate", critical + " 00:00:00", "AssignDate", "2020-01-01 00:00:00",
                "Latitude", 24.5, "Longitude", 46.5};
    }

    static List<Integer> treeIds(List<Trees> trees) {
        List<Integer> ids = new ArrayList<>();
        for (Trees t : trees) {
            ids.add(t.TreeID);
        }
        // Sorting lets tests compare with ascending ids whatever order the query returns.
        Collections.sort(ids);
        return ids;
    }

    static List<Integer> classIds(List<Trees> trees) {
        List<Integer> ids = new ArrayList<>();
        for (Trees t : trees) {
            ids.add(t.ClassificationID);
        }
        // Not sorted, because the top-three tests check the order.
        return ids;
    }

    static List<Integer> taskIds(List<TreeTask> tasks) {
        List<Integer> ids = new ArrayList<>();
        for (TreeTask t : tasks) {
            ids.add(t.TreeTaskID);
        }
        Collections.sort(ids);
        return ids;
    }
}
