/*
 * Stand-in for the APICloud engine's Request: one HTTP request and the callback that hears its result.
 */
package com.uzmap.pkg.uzkit.request;

public class Request {

    final String url;
    final String method;
    final String form;
    RequestCallback callback;

    Request(String url, String method, String form) {
        this.url = url;
        this.method = method;
        this.form = form;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
