/*
 * Stand-in for the APICloud engine's HTTP client: makes the real request on a thread of its own and hands the
 * result to the request's callback there.
 */
package com.uzmap.pkg.uzkit.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class APICloudHttpClient {

    private static APICloudHttpClient instance;

    public static synchronized APICloudHttpClient instance() {
        if (instance == null) {
            instance = new APICloudHttpClient();
        }
        return instance;
    }

    public void request(final Request request) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResult result = execute(request);
                if (request.callback != null) {
                    request.callback.onFinish(result);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private HttpResult execute(Request request) {
        HttpResult result = new HttpResult();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod(request.method);
            if (request.form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.form.getBytes(StandardCharsets.UTF_8));
                }
            }
            result.statusCode = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    result.headers.put(header.getKey(), String.join(",", header.getValue()));
                }
            }
            InputStream in = result.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (InputStream body = in) {
                    result.data = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            result.errorType = result.statusCode / 100 == 2 ? HttpResult.ERROR_NONE : HttpResult.ERROR_SERVER;
        } catch (IOException e) {
            result.errorType = HttpResult.ERROR_CONNECT;
            result.data = e.toString();
        }
        return result;
    }
}
