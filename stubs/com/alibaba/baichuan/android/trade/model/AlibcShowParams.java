/*
 * Stand-in for Taobao Baichuan's AlibcShowParams: how a trade page opens, and in which client app
 * (taobao or tmall). The stand-in has no push and no page of its own to close after a trade.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private final OpenType openType;
    private String clientType = "taobao";

    public AlibcShowParams(OpenType openType, boolean isNeedPush) {
        this.openType = openType;
    }

    public OpenType getOpenType() {
        return openType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setPageClose(boolean pageClose) {
    }
}
