/*
 * Stand-in for the APICloud engine's HttpParams: turns a RequestParam into a Request for the HTTP client.
 */
package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpParams {

    public static Request toRequest(RequestParam param, APICloudHttpClient client) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> value : param.values.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(value.getKey()).append('=')
                    .append(param.escape ? URLEncoder.encode(value.getValue(), StandardCharsets.UTF_8) : value.getValue());
        }
        if (param.method == 1) {
            return new Request(param.url, "POST", form.toString());
        }
        return new Request(form.length() == 0 ? param.url : param.url + "?" + form, "GET", null);
    }
}
