/*
 * Stand-in for the APICloud engine's ApplicationDelegate: a module's hooks that the engine calls when the app
 * starts and when its activity finishes.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo info) {
    }

    public void onActivityFinish(Activity activity, AppInfo info) {
    }
}
