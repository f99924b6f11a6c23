/*
 * Stand-in for Taobao Baichuan's AlibcTrade, which shows trade pages and reports carts and payments.
 * A plain stand-in for a payment service: it loads the page's address, with the taoke and track parameters
 * as query parameters, into the given web view, or opens it outside the app (in the Taobao or Tmall app
 * where the open type asks for it and one is installed). Nothing is ever paid or added to a cart here: a
 * trade answers only when a test's own call to finishTrade says how it ended.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    public static final int ERROR_NOT_INIT = 1001;
    public static final int ERROR_PARAMS = 1002;
    public static final int ERROR_NO_APP = 1003;

    private static AlibcTradeCallback pending;

    public static int show(Activity activity, WebView webView, WebViewClient client, WebChromeClient chromeClient,
                           AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> trackParams, AlibcTradeCallback callback) {
        String url = address(page, taokeParams, trackParams, callback);
        if (url == null) {
            return -1;
        }
        webView.setWebViewClient(client);
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        pending = callback;
        webView.loadUrl(url);
        return 0;
    }

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        String url = address(page, taokeParams, trackParams, callback);
        if (url == null) {
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String app = "tmall".equals(showParams.getClientType()) ? "com.tmall.wireless" : "com.taobao.taobao";
        boolean installed = !activity.getPackageManager().queryIntentActivities(new Intent().setPackage(app), 0).isEmpty();
        if (showParams.getOpenType() == OpenType.Native && !installed) {
            callback.onFailure(ERROR_NO_APP, "未安装" + app);
            return -1;
        }
        if (showParams.getOpenType() != OpenType.H5 && installed) {
            intent.setPackage(app);
        }
        pending = callback;
        activity.startActivity(intent);
        return 0;
    }

    /** For tests only: the last page shown ends its trade with this result. */
    public static void finishTrade(AlibcTradeResult result) {
        if (pending != null) {
            pending.onTradeSuccess(result);
        }
    }

    private static String address(AlibcBasePage page, AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                                  AlibcTradeCallback callback) {
        if (AlibcTradeSDK.application() == null) {
            callback.onFailure(ERROR_NOT_INIT, "百川SDK未初始化");
            return null;
        }
        if (page == null || !page.checkParams()) {
            callback.onFailure(ERROR_PARAMS, "参数错误");
            return null;
        }
        Uri.Builder url = Uri.parse(page.getUrl()).buildUpon();
        AlibcTaokeParams taoke = taokeParams != null && !TextUtils.isEmpty(taokeParams.pid)
                ? taokeParams : AlibcTradeSDK.taokeParams;
        if (taoke != null) {
            append(url, "pid", taoke.pid);
            append(url, "subPid", taoke.subPid);
            append(url, "unionId", taoke.unionId);
            append(url, "adzoneid", taoke.adzoneid);
            if (taoke.extraParams != null) {
                for (Map.Entry<String, String> param : taoke.extraParams.entrySet()) {
                    append(url, param.getKey(), param.getValue());
                }
            }
        }
        if (trackParams != null) {
            for (Map.Entry<String, String> param : trackParams.entrySet()) {
                append(url, param.getKey(), param.getValue());
            }
        } else {
            append(url, "isv_code", AlibcTradeSDK.isvCode);
        }
        return url.build().toString();
    }

    private static void append(Uri.Builder url, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            url.appendQueryParameter(name, value);
        }
    }
}
