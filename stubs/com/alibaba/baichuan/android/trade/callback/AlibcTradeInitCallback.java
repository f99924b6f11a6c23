/*
 * Stand-in for Taobao Baichuan's AlibcTradeInitCallback: hears how the trade SDK's init ended.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
