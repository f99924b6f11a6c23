/*
 * Stand-in for Taobao Baichuan's AlibcTradeSDK, the trade SDK's set-up, which no registry serves.
 * A plain stand-in: init always succeeds and keeps the app; the global taoke parameters and ISV code go into
 * every trade page that brings none of its own (see AlibcTrade); destory forgets all of it.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

public class AlibcTradeSDK {

    private static Application application;
    static AlibcTaokeParams taokeParams;
    static String isvCode;

    public static void asyncInit(Application app, AlibcTradeInitCallback callback) {
        application = app;
        callback.onSuccess();
    }

    /** The app the SDK was initialised with, or null before init and after destory. */
    public static Application application() {
        return application;
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
        taokeParams = params;
    }

    public static void setISVCode(String code) {
        isvCode = code;
    }

    public static void destory() {
        application = null;
        taokeParams = null;
        isvCode = null;
    }
}
