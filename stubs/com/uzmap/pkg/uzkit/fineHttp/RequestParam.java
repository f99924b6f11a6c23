/*
 * Stand-in for the APICloud engine's RequestParam: what an HTTP request of the engine is to send.
 * Method 1 is a POST of the form values, 0 a GET with them in the query; escape says whether the values are
 * URL-escaped.
 */
package com.uzmap.pkg.uzkit.fineHttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParam {

    public String tag;
    public String url;
    public int method;
    public boolean escape = true;
    public final Map<String, String> values = new LinkedHashMap<>();

    public static RequestParam builder(String tag) {
        RequestParam param = new RequestParam();
        param.tag = tag;
        return param;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setRqValue(String name, String value) {
        values.put(name, value);
    }

    public void setEscape(boolean escape) {
        this.escape = escape;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
