/*
 * Stand-in for the APICloud engine's HttpResult: the result of a Request. Its error type tells a request that
 * reached no server (ERROR_CONNECT) from one that the server answered with an error status (ERROR_SERVER).
 */
package com.uzmap.pkg.uzkit.request;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_SERVER = 2;

    public int statusCode = -1;
    public String data;
    public Map<String, String> headers = new HashMap<>();
    int errorType = ERROR_CONNECT;

    public boolean success() {
        return errorType == ERROR_NONE;
    }

    public int getErrorType() {
        return errorType;
    }
}
