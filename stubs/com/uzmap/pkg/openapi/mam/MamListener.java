/*
 * Stand-in for the APICloud engine's MamListener: hears how an update check with the app-management server ended.
 */
package com.uzmap.pkg.openapi.mam;

public interface MamListener {
    void onFinish(Results results);
}
