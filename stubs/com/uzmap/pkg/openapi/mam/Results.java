/*
 * Stand-in for the APICloud engine's Results: the answer of the app-management server to an update check.
 */
package com.uzmap.pkg.openapi.mam;

import java.util.Map;

public class Results {

    public final int statusCode;
    public String data;
    public Map<String, String> headers;
    private int errorType;

    public Results(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
