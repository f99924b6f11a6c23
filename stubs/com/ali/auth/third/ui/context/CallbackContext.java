/*
 * Stand-in for Taobao's login SDK CallbackContext, to which the app hands the results of the SDK's screens.
 * The stand-in signs in without screens of its own, so it only keeps the last result it was handed.
 */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static int requestCode;
    public static int resultCode;
    public static Intent data;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackContext.requestCode = requestCode;
        CallbackContext.resultCode = resultCode;
        CallbackContext.data = data;
    }
}
