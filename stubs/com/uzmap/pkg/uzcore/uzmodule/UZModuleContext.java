/*
 * Stand-in for the APICloud engine's UZModuleContext: the JSON arguments of one JavaScript call to a module
 * and that call's callback. An answer with delete true, or interrupt(), ends the callback, as in the engine.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    public interface Callback {
        void onAnswer(JSONObject ret, JSONObject err);
    }

    private final JSONObject args;
    private Callback callback;

    public UZModuleContext(JSONObject args, Callback callback) {
        this.args = args;
        this.callback = callback;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public String optString(String name, String fallback) {
        return args.optString(name, fallback);
    }

    public boolean optBoolean(String name) {
        return args.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return args.optBoolean(name, fallback);
    }

    public int optInt(String name) {
        return args.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return args.optInt(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return args.optDouble(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return args.optJSONObject(name);
    }

    public void success(JSONObject ret, boolean delete) {
        answer(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        answer(ret, err, delete);
    }

    public void interrupt() {
        callback = null;
    }

    private void answer(JSONObject ret, JSONObject err, boolean delete) {
        Callback current = callback;
        if (delete) {
            callback = null;
        }
        if (current != null) {
            current.onAnswer(ret, err);
        }
    }
}
