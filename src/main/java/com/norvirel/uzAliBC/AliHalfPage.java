/*
 * Shows a half-height web page for an item, cart, order list or add-to-cart flow. It does this by
 * reading options from module contexts held on APIModuleAliBC.aliBCApplication and handing its
 * WebView to AlibcTrade.show. onCreate runs initData before showItemPage, because the page choice
 * and the WebViewClient depend on the contexts and flags that initData fills. Page start, URL
 * loading and page finish are each reported to their own context. On page finish, the configured
 * javaScript string may be loaded back into the WebView, chosen by backAll, justHome and the first
 * URL seen. A bridge named content lets page script return item ids and titles or close the
 * activity, and trade results go back through the detail context.
 */
package com.norvirel.uzAliBC;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliHalfPage extends Activity {

    private FrameLayout webFrame;
    private WebView webView;
    private ImageView close;
    private RelativeLayout blank;
    /**
     * Layout weight for the web frame; 0 means none was given, and the frame keeps its layout
     * params.
     */
    private int weight = 0;
    /**
     * Background alpha for the blank area, which Drawable.setAlpha takes in the range 0 to 255; it
     * is applied only when nonzero.
     */
    private int alpha = 0;
    /**
     * Returned from shouldOverrideUrlLoading for every URL, so true stops the WebView from
     * following navigations itself.
     */
    private boolean intercept = false;
    /**
     * Lets only the first finished page set homeUrl, which the justHome rule compares against.
     */
    private boolean isFirst = true;
    private String homeUrl = "";
    private UZModuleContext detailContext, startContext, loadingContext, finishContext, backDetailsContext;
    /**
     * Read on the main thread and cleared from bridge calls, which the WebView runs on its own
     * thread; volatile makes that write visible.
     */
    private volatile String javaScript = "";
    /**
     * "withBaseURL" loads javaScript as HTML data; any other value, including the default "url",
     * loads it as a URL.
     */
    private String loadType = "";
    private boolean deleteJsFunction = false, justHome = true,backAll = false;
    /**
     * Milliseconds, converted in initData from the seconds the context gives.
     */
    private double delayEvaluating = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("ali_half_win_page"));
        // Must run before showItemPage, which reads detailContext and passes the client that uses
        // the flags set here.
        initData();
        showItemPage();
    }


    private void initData() {
        webView = findViewById(UZResourcesIDFinder.getResIdID("half_webview"));
        blank = findViewById(UZResourcesIDFinder.getResIdID("page_blank"));
        close = findViewById(UZResourcesIDFinder.getResIdID("buy_close"));
        webFrame = findViewById(UZResourcesIDFinder.getResIdID("half_web_frame"));
        detailContext = APIModuleAliBC.aliBCApplication.getDetailContext();
        startContext = APIModuleAliBC.aliBCApplication.getStartContext();
        loadingContext = APIModuleAliBC.aliBCApplication.getLoadingContext();
        finishContext = APIModuleAliBC.aliBCApplication.getFinishContext();
        backDetailsContext = APIModuleAliBC.aliBCApplication.getBackDetailsContext();
        if (backDetailsContext != null) {
            javaScript = backDetailsContext.optString("javaScript");
            deleteJsFunction = backDetailsContext.optBoolean("once");
            justHome = backDetailsContext.optBoolean("justHome", true);
            backAll = backDetailsContext.optBoolean("backAll");
            // optDouble gives seconds, so a value of 0.5 becomes 500 ms for the later postDelayed
            // calls.
            delayEvaluating = backDetailsContext.optDouble("delayEvaluating", 0) * 1000;
            loadType = backDetailsContext.optString("loadType", "url");
        }
        if (detailContext != null) {
            weight = detailContext.optInt("weight");
            alpha = detailContext.optInt("alpha");
            intercept = detailContext.optBoolean("intercept");
        }
        // JavaScript and the content bridge are enabled only when there is a script to load back;
        // without backDetailsContext the script stays empty.
        if (!TextUtils.isEmpty(javaScript)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new Content(), "content");//添加js交互接口类，并起别名 content
        }

        // Height 0 plus a weight lets the frame take its share of the parent's height; these
        // params only apply to a LinearLayout parent.
        if (weight != 0) {
            webFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight));
        }
        if (alpha != 0) {
            blank.getBackground().setAlpha(alpha);
        }
        // Both the close icon and the blank area outside the page end the activity.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Bridge object exposed to page script as content; the WebView calls its methods on its own
     * thread, not the main thread.
     */
    class Content {
        /**
         * Joins ids with commas and titles with double underscores, so ids {"1","2"} give "1,2";
         * goodsTitle is omitted when title is null. With once set, the script is cleared before
         * replying, so later page finishes skip it, and the same flag is passed to success.
         */
        @JavascriptInterface
        public void backGoodsDetails(String[] itemId, String[] title) {
            if (backDetailsContext != null) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("itemId", TextUtils.join(",", itemId));
                    if (title != null) {
                        ret.put("goodsTitle", TextUtils.join("__", title));
                    }
                    if (deleteJsFunction) javaScript = "";
                    backDetailsContext.success(ret, deleteJsFunction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void closeDetails() {
            finish();
        }
    }

    /**
     * Pending handler messages are dropped first so no queued load reaches the WebView, then the
     * bridge is removed and the view destroyed; the shared detail context is also cleared.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.removeJavascriptInterface("content");
            webView.removeAllViews();
            webView.destroy();
        }
        APIModuleAliBC.aliBCApplication.setDetailContext(null);
        super.onDestroy();
    }

    /**
     * Posts the load through the view's queue after delayEvaluating ms. Even a delay of 0 runs it
     * after the current callback returns, using the js string captured at call time.
     */
    private void delayWeb(final WebView v, final String js) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("withBaseURL", loadType))
                    v.loadDataWithBaseURL(null, js, "text/html", "utf-8", null);
                else v.loadUrl(js);
            }
        }, (long) delayEvaluating);
    }


    /**
     * Message 1 reads javaScript when it is handled, not when it was posted, so a script cleared
     * by a once bridge call during the delay is not loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (webView != null) {
                    if (!TextUtils.isEmpty(javaScript)) {
                        if (TextUtils.equals("withBaseURL", loadType))
                            webView.loadDataWithBaseURL(null, javaScript, "text/html", "utf-8", null);
                        else webView.loadUrl(javaScript);
                    }
                }

            }
        }
    };
    /**
     * Posted with a delay in the backAll case; it only forwards message 1 to the handler.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    private WebViewClient client = new WebViewClient() {
        // Reports the title and URL to startContext as each load begins.
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (startContext != null) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("title", view.getTitle());
                    ret.put("url", url);
                    startContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // The first finished URL becomes homeUrl for the rest of this activity's life.
            if (isFirst) {
                homeUrl = url;
                isFirst = false;
            }
            // backAll loads the script after every finish, justHome only when the finished URL
            // equals homeUrl, and otherwise only when it differs. For example, with justHome false
            // and home A, finishing A does nothing and finishing B loads the script.
            if (backDetailsContext != null && !TextUtils.isEmpty(javaScript))
                if (backAll) {
                    // A nonzero delay goes through the handler, which rereads javaScript when it
                    // fires; a zero delay uses delayWeb with the current string.
                    if (delayEvaluating != 0) {
                        handler.postDelayed(runnable, (long) delayEvaluating);
                    } else {
                        delayWeb(view, javaScript);
                    }
                } else if (justHome) {
                    if (TextUtils.equals(url, homeUrl)) {
                        delayWeb(view, javaScript);
                    }
                } else {
                    if (!TextUtils.equals(url, homeUrl)) {
                        delayWeb(view, javaScript);
                    }
                }
            // Reports the finished page to finishContext after any script scheduling.
            if (finishContext != null) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("title", view.getTitle());
                    ret.put("url", url);
                    finishContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPageFinished(view, url);
        }

        // Reports each URL the page tries to open to loadingContext, then returns intercept
        // whether or not a context is set.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (loadingContext != null) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("title", view.getTitle());
                    ret.put("url", url);
                    loadingContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return intercept;
        }
    };


    /**
     * Does nothing without detailContext. name chooses the page: item, cart, order (orderType and
     * isAllOrder), or addCart; any other name leaves the page null. The page opens in H5 mode
     * inside this activity's WebView with the client above, and trade results are mapped back to
     * detailContext.
     */
    public void showItemPage() {
        if (detailContext != null) {
            String name = detailContext.optString("name");
            AlibcBasePage alibcBasePage = null;
            if (TextUtils.equals("item", name)) {
                String itemId = detailContext.optString("itemId");
                // An itemId such as "http..." opens as a plain URL page, while "12345" opens as an
                // item detail page.
                if (itemId.startsWith("http"))
                    alibcBasePage = new AlibcPage(itemId);
                else
                    alibcBasePage = new AlibcDetailPage(itemId);
            } else if (TextUtils.equals("cart", name)) {
                alibcBasePage = new AlibcMyCartsPage();
            } else if (TextUtils.equals("order", name)) {
                int status = detailContext.optInt("orderType");
                boolean allOrder = detailContext.optBoolean("isAllOrder", false);
                alibcBasePage = new AlibcMyOrdersPage(status, allOrder);
            } else if (TextUtils.equals("addCart", name)) {
                String itemId = detailContext.optString("itemId");
                alibcBasePage = new AlibcAddCartPage(itemId);
            }

            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
            AlibcTaokeParams alibcTaokeParams = HsMoudleUtil.getTaokeParam(detailContext);
            Map<String, String> trackParams = HsMoudleUtil.getTrackParams(detailContext);
            AlibcTrade.show(this, webView, client, null, alibcBasePage, alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    // A cart result reports success, a pay result reports the paid order ids
                    // joined by commas, and any other type reports failure, all with Status.BACK.
                    switch (alibcTradeResult.resultType) {
                        case TYPECART:
                            HsMoudleUtil.okBack(true, Status.BACK, "加购成功", detailContext, false);
                            break;
                        case TYPEPAY:
                            List<String> paySuccessOrders = alibcTradeResult.payResult.paySuccessOrders;
                            final String orderid = TextUtils.join(",", paySuccessOrders);
                            HsMoudleUtil.retBack(true, Status.BACK, "支付成功",orderid,  detailContext, false);
                            break;
                        default:
                            HsMoudleUtil.okBack(false, Status.BACK, "未知操作", detailContext, false);
                            break;
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failures pass the SDK's code and message straight through as the status and
                    // message.
                    HsMoudleUtil.okBack(false, code, msg, detailContext, false);
                }
            });

        }

    }

}
