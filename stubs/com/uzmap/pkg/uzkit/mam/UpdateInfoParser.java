/*
 * Stand-in for the APICloud engine's UpdateInfoParser: reads the smart updates out of the app-management
 * server's answer, {"status":1,"result":[{"incNo":..,"version":..,"source":..,"tip":..}]}, adding them to
 * the given list (a new one when null).
 */
package com.uzmap.pkg.uzkit.mam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateInfoParser {

    public static List<UpdateInfo> parse(JSONObject data, List<UpdateInfo> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        JSONArray result = data.optJSONArray("result");
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject item = result.optJSONObject(i);
            UpdateInfo info = new UpdateInfo();
            info.incNo = item.optInt("incNo");
            info.version = item.optString("version");
            info.source = item.optString("source");
            info.tip = item.optString("tip");
            list.add(info);
        }
        return list;
    }
}
