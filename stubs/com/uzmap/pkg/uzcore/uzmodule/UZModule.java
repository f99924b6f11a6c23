/*
 * Stand-in for the APICloud engine's UZModule, the base of a module that an app page loads with api.require.
 * A plain stand-in: the page's window is the view that holds its UZWebView, and a view inserted with
 * insertViewToCurWindow goes there at the given params whatever fixedOn and fixed say.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Activity activity() {
        return (Activity) webView.getContext();
    }

    public Context context() {
        return webView.getContext();
    }

    public void startActivity(Intent intent) {
        activity().startActivity(intent);
    }

    public void sendEventToHtml5(String name, JSONObject extra) {
        webView.sendEvent(name, extra);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        ((ViewGroup) webView.getParent()).addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onClean() {
    }
}
