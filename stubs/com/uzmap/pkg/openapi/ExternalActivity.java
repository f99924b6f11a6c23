/*
 * Stand-in for the APICloud engine's ExternalActivity, the engine's own screen of the app.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;

public class ExternalActivity extends Activity {
}
