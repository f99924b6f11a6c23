/*
 * Stand-in for the APICloud engine's UZWebView, the web view of an app page that a module is created with.
 * A plain stand-in: it delivers the events that a module sends to the page to the listeners that the page
 * added, as the engine does for api.addEventListener({name}).
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UZWebView extends WebView {

    public interface EventListener {
        void onEvent(String name, JSONObject extra);
    }

    private final Map<String, EventListener> listeners = new HashMap<>();

    public UZWebView(Context context) {
        super(context);
        UZResourcesIDFinder.init(context);
    }

    public void addEventListener(String name, EventListener listener) {
        listeners.put(name, listener);
    }

    public void sendEvent(String name, JSONObject extra) {
        EventListener listener = listeners.get(name);
        if (listener != null) {
            listener.onEvent(name, extra);
        }
    }
}
