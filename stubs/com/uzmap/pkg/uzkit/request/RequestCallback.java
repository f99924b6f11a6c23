/*
 * Stand-in for the APICloud engine's RequestCallback: hears the result of a Request.
 */
package com.uzmap.pkg.uzkit.request;

public interface RequestCallback {
    void onFinish(HttpResult result);
}
