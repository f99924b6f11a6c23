/*
 * Connects an HTML5 page to the Alibaba Baichuan trade and login SDKs: each jsmethod_ method reads
 * its arguments from a UZModuleContext and answers through that context's success callback as a
 * JSON object. After initALSDK succeeds, a broadcast receiver turns login-success broadcasts into
 * a TBLoginEvent sent to the page with the session fields. showItem embeds one reusable WebView at
 * a given rectangle, and its WebViewClient reports page start, finish and URL-loading to listener
 * contexts stored by addEventListener; on finished pages it can also load a configured script
 * after a delay. Listener contexts are kept both in instance fields and in the static
 * aliBCApplication holder, so they are shared with other code through that holder. onClean
 * destroys the WebView, unregisters the receiver and clears every stored context and flag.
 */
package com.norvirel.uzAliBC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ali.auth.third.core.broadcast.LoginAction;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.uzmap.pkg.openapi.ExternalActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module whose public jsmethod_ methods are the calls the page can make; each one's behaviour
 * depends on the listener fields and the shared aliBCApplication holder below.
 */
public class APIModuleAliBC extends UZModule {
    public String isvcode;
    /**
     * Share-page listener shared by all instances; addEventListener("shareDialog") and
     * jsmethod_closeActivity call it only when set, and closeItemPage with removeAllLis and
     * onClean reset it to null.
     */
    protected static IShareShow mShareShow;
    /**
     * Set when a shareDialog listener is added, so setShareShowListener, if called afterwards, can
     * apply the stored dialog context at once; several paths reset it to false, including the
     * constructor.
     */
    public static boolean isShow_shareGet = false;
    /**
     * Static, so contexts and flags stored here are shared by every instance of this module and
     * stay until some instance sets them back to null.
     */
    public static AliBCApplication aliBCApplication = new AliBCApplication();

    /**
     * Converts each broadcast action to a LoginAction. The filter built in addTBLoginState admits
     * only the enum's own names, so valueOf always finds a match. Only NOTIFY_LOGIN_SUCCESS
     * produces an event; other actions are ignored.
     */
    private BroadcastReceiver tbLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            LoginAction loginAction = LoginAction.valueOf(action);
            switch (loginAction) {
                case NOTIFY_LOGIN_SUCCESS:
                    Session session = AlibcLogin.getInstance().getSession();
                    JSONObject info = new JSONObject();
                    try {
                        // When openId is empty, the fields are skipped and TBLoginEvent is still
                        // sent, carrying an empty JSON object.
                        if (!TextUtils.isEmpty(session.openId)) {
                            info.put("buyerId", "" + session.openId);
                            info.put("userid", session.userid);
                            info.put("openSid", session.openSid);
                            info.put("nick", "" + session.nick);
                            info.put("avatarUrl", "" + session.avatarUrl);
                        }
                        sendEventToHtml5("TBLoginEvent", info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:break;

            }
        }
    };
    /**
     * Per-instance flag, separate from the shared flag in aliBCApplication. addTBLoginState checks
     * the shared flag first, so across all instances only one registers. Unregistering checks only
     * this flag, so only the instance that registered does it.
     */
    private boolean hasRegist = false;
    private WebView webView = null;
    private UZModuleContext startContext = null;
    private UZModuleContext finishContext = null;
    private UZModuleContext loadingContext = null;
    private UZModuleContext backDetailsContext = null;
    /**
     * URL of the first page that finished loading after the latest showItem call; showItem resets
     * isFirst so this is captured again for each show.
     */
    private String homeUrl = "";
    private boolean isFirst = true;
    /**
     * Together with backAll these choose which finished pages receive javaScript. With backAll,
     * every page does. Otherwise, with justHome, only pages whose URL equals homeUrl do, and
     * without it only pages whose URL differs. addEventListener("backDetails") sets them.
     */
    private boolean justHome = true;
    private boolean backAll = false;
    /**
     * "withBaseURL" makes delayWeb load the script text as an HTML document; any other value sends
     * it to loadUrl.
     */
    private String loadType = "url";

    public APIModuleAliBC(UZWebView webView) {
        super(webView);
        // Each new instance starts with the shared flag cleared, so setShareShowListener does not
        // apply a dialog context until a shareDialog listener is added again.
        isShow_shareGet = false;
    }

    /**
     * Starts asynchronous SDK init. On success it first registers the login receiver and then
     * answers status true, code 1. On failure it answers status false with the SDK's code and its
     * message appended to a fixed prefix. Both replies pass true as success's second argument.
     */
    public void jsmethod_initALSDK(final UZModuleContext uzModuleContext) {
        AlibcTradeSDK.asyncInit(activity().getApplication(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                addTBLoginState();
                okBack(true, 1, "淘宝初始化成功", uzModuleContext, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                okBack(false, code, "淘宝初始化失败:" + msg, uzModuleContext, true);
            }
        });
    }

    /**
     * getTaokeParam always returns an object, even when none of pid, adzoneId or taokeAppkey is
     * given, so the SDK then receives default, unfilled params.
     */
    public void jsmethod_setTaokeParams(UZModuleContext uzModuleContext) {
        AlibcTaokeParams taokeParams = getTaokeParam(uzModuleContext);
        if (taokeParams != null) {
            AlibcTradeSDK.setTaokeParams(taokeParams);
        }
        uzModuleContext.interrupt();
    }

    /**
     * Registers the login receiver at most once across all instances. The shared holder flag
     * blocks other instances, and hasRegist blocks repeat calls on this one.
     */
    private void addTBLoginState() {
        if (!aliBCApplication.isHasLoginRegist()) {
            if (!hasRegist) {
                IntentFilter mfilter = null;
                try {
                    mfilter = new IntentFilter();
                    // Adds every LoginAction name as an action, which is what lets onReceive map
                    // each received action back through LoginAction.valueOf.
                    for (LoginAction action : LoginAction.values()) {
                        mfilter.addAction(action.name());
                    }
                    mfilter.setPriority(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                context().registerReceiver(tbLoginReceiver, mfilter);
                // Both flags are set together so that unregistering, here or in onClean, can clear
                // them together.
                aliBCApplication.setHasLoginRegist(true);
                hasRegist = true;
            }

        }
    }

    /**
     * Shuts the trade SDK down; the login receiver, listener contexts and WebView are left as they
     * are.
     */
    public void jsmethod_destoryAli(UZModuleContext uzModuleContext) {
        AlibcTradeSDK.destory();
        uzModuleContext.interrupt();

    }

    /**
     * Does nothing when this instance did not register the receiver. Any exception from
     * unregisterReceiver is swallowed, so the call always reaches interrupt.
     */
    public void jsmethod_unregisterTbBrodcast(UZModuleContext uzModuleContext) {
        try {
            if (hasRegist) {
                context().unregisterReceiver(tbLoginReceiver);
                aliBCApplication.setHasLoginRegist(false);
                hasRegist = false;
            }
        } catch (Exception e) {

        }
        uzModuleContext.interrupt();
    }

    /**
     * Opens the SDK login UI. On success it reads the new session and answers with status, code
     * and message plus a data object. In that object both userId and Id carry openId, while userid
     * carries session.userid. Failure passes the SDK's code and message.
     */
    public void jsmethod_showLogin(final UZModuleContext uzModuleContext) {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onFailure(int code, String msg) {
                okBack(false, code, msg, uzModuleContext, true);
            }

            @Override
            public void onSuccess(int code) {
                Session session = AlibcLogin.getInstance().getSession();
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("code", Status.BACK);
                    ret.put("message", "获取用户信息");
                    JSONObject data = new JSONObject();
                    data.put("userNick", session.nick);
                    data.put("avatarUrl", session.avatarUrl);
                    data.put("Id", session.openId);
                    data.put("openSid", session.openSid);
                    data.put("userId", session.openId);
                    data.put("userid", session.userid);
                    data.put("isLogin", AlibcLogin.getInstance().isLogin());
                    ret.put("data", data);
                    uzModuleContext.success(ret, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs out through the SDK and answers once with either Status.BACK on success or the SDK's
     * failure code and message.
     */
    public void jsmethod_logout(final UZModuleContext uzModuleContext) {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
                okBack(true, Status.BACK, "登出成功", uzModuleContext, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                okBack(false, code, msg, uzModuleContext, true);

            }
        });

    }

    /**
     * Answers synchronously from the current session without opening any UI. A null session gives
     * status false and no data. Otherwise it gives the same data fields as showLogin. Both replies
     * pass false as success's second argument.
     */
    public void jsmethod_getUserInfor(final UZModuleContext uzModuleContext) {
        Session session = AlibcLogin.getInstance().getSession();
        JSONObject ret = new JSONObject();
        try {
            if (session == null) {
                ret.put("status", false);
                ret.put("code", Status.BACK);
                ret.put("message", "获取淘宝信息失败");
                uzModuleContext.success(ret, false);
            } else {
                ret.put("status", true);
                ret.put("code", Status.BACK);
                ret.put("message", "获取用户信息");
                JSONObject data = new JSONObject();
                data.put("openSid", session.openSid);
                data.put("userId", session.openId);
                data.put("userid", session.userid);
                data.put("isLogin", AlibcLogin.getInstance().isLogin());
                data.put("userNick", session.nick);
                data.put("avatarUrl", session.avatarUrl);
                data.put("Id", session.openId);

                ret.put("data", data);
                uzModuleContext.success(ret, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Script loaded into the embedded page after navigation. backGoodsDetails writes it on the
     * thread WebView uses for JavaScript-interface calls, while UI-thread code reads it, which is
     * why it is volatile. An empty value turns injection off.
     */
    private volatile String javaScript = "";
    /**
     * Taken from the backDetails "once" option. When true, the first backGoodsDetails call passes
     * true to success and empties javaScript, so no further pages get the script.
     */
    private boolean deleteJsFunction = false;

    /**
     * Posts the load on the view's own queue. The delay is read now, but loadType is read only
     * when the runnable runs, so a loadType change in between takes effect. A delayEvaluating of 0
     * still runs asynchronously, after the current callback returns.
     */
    private void delayWeb(final WebView view, final String js) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("withBaseURL", loadType)) {
                    // A null base URL and the script text as "text/html" data replace the whole
                    // page with that text rendered as HTML.
                    view.loadDataWithBaseURL(null, js, "text/html", "utf-8", null);
                } else {
                    view.loadUrl(js);
                }

            }
        }, (long) delayEvaluating);

    }

    /**
     * Client passed to AlibcTrade.show for the embedded WebView; each callback checks its listener
     * context for null first, so with no listeners it only does the base behaviour.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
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
        public void onPageFinished(WebView view, String url) {
            // The first finished URL after showItem becomes homeUrl, which the justHome check
            // compares against. Example: with justHome true, home "h" and a later page "p", only
            // "h" triggers injection.
            if (isFirst) {
                homeUrl = url;
                isFirst = false;
            }
            // Injection needs both a live backDetails listener and a non-empty script. Removing
            // the listener stops injection even though javaScript may keep its value.
            if (backDetailsContext != null && !TextUtils.isEmpty(javaScript)) {
                if (backAll) {
                    delayWeb(view, javaScript);
                } else {
                    if (justHome) {
                        if (TextUtils.equals(url, homeUrl)) {
                            delayWeb(view, javaScript);
                        }
                    } else {
                        if (!TextUtils.equals(url, homeUrl)) {
                            delayWeb(view, javaScript);
                        }
                    }
                }

            }
            // The finish event is sent after any injection is scheduled. Because injection is
            // posted with a delay, it has not run yet when the page receives this event.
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
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Stores the context by event name in its instance field and in the shared holder. Only
     * backDetails answers at once, with status and added. The other names answer later from
     * callbacks, and unknown names are ignored without a reply.
     */
    public void jsmethod_addEventListener(UZModuleContext uzModuleContext) {
        String name = uzModuleContext.optString("name");
        if (TextUtils.equals("startLoad", name)) {
            startContext = uzModuleContext;
            aliBCApplication.setStartContext(startContext);
        } else if (TextUtils.equals("finishLoad", name)) {
            finishContext = uzModuleContext;
            aliBCApplication.setFinishContext(finishContext);
        } else if (TextUtils.equals("loading", name)) {
            loadingContext = uzModuleContext;
            aliBCApplication.setLoadingContext(loadingContext);
        } else if (TextUtils.equals("backDetails", name)) {
            backDetailsContext = uzModuleContext;
            // The backDetails options are read once here. Adding the listener again replaces the
            // script and all its injection settings.
            javaScript = backDetailsContext.optString("javaScript");
            deleteJsFunction = backDetailsContext.optBoolean("once");
            backAll = backDetailsContext.optBoolean("backAll");
            justHome = backDetailsContext.optBoolean("justHome", true);
            // Converts seconds to milliseconds. Example: 1.5 gives 1500.0, which delayWeb casts to
            // 1500 ms. Omitted gives 0, and 0.0004 gives 0.4, which the cast turns into 0.
            delayEvaluating = uzModuleContext.optDouble("delayEvaluating", 0.0) * 1000;
            loadType = uzModuleContext.optString("loadType", "url");
            aliBCApplication.setBackDetailsContext(uzModuleContext);
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", true);
                ret.put("added", true);
                uzModuleContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals("shareRight", name)) {
            aliBCApplication.setShareContext(uzModuleContext);
        } else if (TextUtils.equals("shareDialog", name)) {
            aliBCApplication.setShareDialogContext(uzModuleContext);
            isShow_shareGet = true;
            if (mShareShow != null) {
                mShareShow.setShareTitleVisibility(uzModuleContext);
            }
        }
    }


    /**
     * Sends no reply, and does nothing when no share listener is set.
     */
    public void jsmethod_closeActivity(UZModuleContext uzModuleContext) {
        if (mShareShow != null) {
            mShareShow.closeActivity();
        }
    }

    /**
     * Clears one listener by name. Any other name, including an empty one, clears all of them plus
     * javaScript and the share flag. Removing only backDetails keeps javaScript, but injection
     * still stops because onPageFinished requires backDetailsContext.
     */
    public void jsmethod_removeEventListener(UZModuleContext uzModuleContext) {
        String name = uzModuleContext.optString("name");
        if (TextUtils.equals("startLoad", name)) {
            startContext = null;
            aliBCApplication.setStartContext(null);
        } else if (TextUtils.equals("finishLoad", name)) {
            finishContext = null;
            aliBCApplication.setFinishContext(null);
        } else if (TextUtils.equals("loading", name)) {
            loadingContext = null;
            aliBCApplication.setLoadingContext(null);
        } else if (TextUtils.equals("backDetails", name)) {
            backDetailsContext = null;
            aliBCApplication.setBackDetailsContext(null);
        } else if (TextUtils.equals("shareDialog", name)) {
            aliBCApplication.setShareDialogContext(null);
            isShow_shareGet = false;
        } else if (TextUtils.equals("shareRight", name)) {
            aliBCApplication.setShareContext(null);
        } else {
            loadingContext = null;
            backDetailsContext = null;
            finishContext = null;
            startContext = null;
            javaScript = "";
            aliBCApplication.setStartContext(null);
            aliBCApplication.setFinishContext(null);
            aliBCApplication.setLoadingContext(null);
            aliBCApplication.setBackDetailsContext(null);
            aliBCApplication.setShareContext(null);
            aliBCApplication.setShareDialogContext(null);
            isShow_shareGet = false;
        }

        uzModuleContext.interrupt();
    }

    /**
     * Replies only when there is nothing to go back to, meaning no WebView yet or no history. A
     * successful goBack sends no reply; the page learns of it through the load events.
     */
    public void jsmethod_goBack(UZModuleContext uzModuleContext) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            okBack(true, Status.BACK, "最后一个页面了", uzModuleContext, true);
        }
    }

    /**
     * Finishes the activity held in the shared holder after an optional long toast with the given
     * message, and answers only in that case. With removeAllLis it also clears every listener, the
     * detail and current-activity contexts, the share flag and the share listener, whether or not
     * an activity was open.
     */
    public void jsmethod_closeItemPage(UZModuleContext uzModuleContext) {
        boolean isRemove = uzModuleContext.optBoolean("removeAllLis");
        String message = uzModuleContext.optString("message");
        if (aliBCApplication.getNowAliContext() != null) {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(aliBCApplication.getNowAliContext(), message, Toast.LENGTH_LONG).show();
            }
            aliBCApplication.getNowAliContext().finish();
            okBack(true, Status.BACK, "页面已关闭", uzModuleContext, true);

        }
        if (isRemove) {
            loadingContext = null;
            backDetailsContext = null;
            finishContext = null;
            startContext = null;
            javaScript = "";
            aliBCApplication.setStartContext(null);
            aliBCApplication.setFinishContext(null);
            aliBCApplication.setLoadingContext(null);
            aliBCApplication.setBackDetailsContext(null);
            aliBCApplication.setDetailContext(null);
            aliBCApplication.setNowAliContext(null);
            aliBCApplication.setShareContext(null);
            aliBCApplication.setShareDialogContext(null);
            isShow_shareGet = false;
            mShareShow = null;
        }
    }

    /**
     * share_type 1 with non-empty good_details opens AlibcShareDialog; any other input opens
     * AlibcShareActivity. The context goes into the matching holder slot before the activity
     * starts, and no reply is sent here.
     */
    public void jsmethod_showSharePage(final UZModuleContext uzModuleContext) {
        Intent intent;
        if (uzModuleContext.optInt("share_type", 0) == 1 && !TextUtils.isEmpty(uzModuleContext.optString("good_details"))) {
            aliBCApplication.setShareDialogContext(uzModuleContext);
            intent = new Intent(context(), AlibcShareDialog.class);
        } else {
            aliBCApplication.setShareContext(uzModuleContext);
            intent = new Intent(context(), AlibcShareActivity.class);
        }
        startActivity(intent);
    }


    /**
     * Stores the call's context in the shared holder as the detail context and starts
     * AliGoodsDetail; this method sends no reply.
     */
    public void jsmethod_showItemPage(final UZModuleContext uzModuleContext) {
        aliBCApplication.setDetailContext(uzModuleContext);
        Intent intent = new Intent(context(), AliGoodsDetail.class);
        startActivity(intent);

    }

    /**
     * Same hand-off as showItemPage, but it starts AliHalfPage.
     */
    public void jsmethod_showHalfPage(final UZModuleContext uzModuleContext) {
        aliBCApplication.setDetailContext(uzModuleContext);
        Intent intent = new Intent(context(), AliHalfPage.class);
        startActivity(intent);

    }


    /**
     * Shows a trade page inside the module's own WebView, placed at rect x, y with size w by h,
     * and answers from the trade callback. The WebView is created once, with JavaScript on and
     * WebContent exposed as "content". On later calls it is detached from its old parent before
     * being inserted again.
     */
    public void jsmethod_showItem(final UZModuleContext uzModuleContext) {
        JSONObject rect = uzModuleContext.optJSONObject("rect");
        int x = rect.optInt("x");
        int y = rect.optInt("y");
        int w = rect.optInt("w");
        int h = rect.optInt("h");
        final boolean reload = uzModuleContext.optBoolean("reload", false);
        boolean fixed = uzModuleContext.optBoolean("fixed", true);
        String fixedOn = uzModuleContext.optString("fixedOn");
        if (webView == null) {
            webView = new WebView(context());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new WebContent(), "content");
        } else if (webView.getParent() != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        String name = uzModuleContext.optString("name");
        AlibcBasePage page = null;
        // An itemId starting with "http" is opened as a plain URL page, and any other itemId as a
        // detail page. A name outside item, cart, order and addCart leaves page null.
        if (TextUtils.equals("item", name)) {
            String itemId = uzModuleContext.optString("itemId");
            if (itemId.startsWith("http")) {
                page = new AlibcPage(itemId);
            } else {
                page = new AlibcDetailPage(itemId);
            }
        } else if (TextUtils.equals("cart", name)) {
            page = new AlibcMyCartsPage();
        } else if (TextUtils.equals("order", name)) {
            int status = uzModuleContext.optInt("orderType");
            boolean allOrder = uzModuleContext.optBoolean("isAllOrder", false);
            page = new AlibcMyOrdersPage(status, allOrder);
        } else if (TextUtils.equals("addCart", name)) {
            String itemId = uzModuleContext.optString("itemId");
            page = new AlibcAddCartPage(itemId);
        }
        final AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        String linkKey = uzModuleContext.optString("linkKey");
        if (!TextUtils.isEmpty(linkKey)) {
            // A linkKey containing "tmall" selects the "tmall" client type and any other non-empty
            // linkKey selects "taobao"; an empty linkKey leaves the SDK default.
            showParams.setClientType(linkKey.contains("tmall") ? "tmall" : "taobao");
        }
        // Defaults to false here, whereas showItemFull defaults closePage to true.
        showParams.setPageClose(uzModuleContext.optBoolean("closePage", false));
        final AlibcTaokeParams taokeParams = getTaokeParam(uzModuleContext);
        final Map<String, String> exParams = getTrackParams(uzModuleContext);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        insertViewToCurWindow(webView, params, fixedOn, fixed);
        // Makes the first page finished in this show the new homeUrl for the justHome check.
        isFirst = true;
        AlibcTrade.show(activity(), webView, client, null, page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                // With reload set, message 0 makes the handler start ExternalActivity before the
                // trade result is reported.
                if (reload) {
                    handler.sendEmptyMessage(0);
                }
                switch (tradeResult.resultType) {
                    case TYPECART:
                        okBack(true, Status.BACK, "加购成功", uzModuleContext, false);
                        break;
                    case TYPEPAY:
                        // Paid order ids are joined with commas. Example: ["11","22"] becomes
                        // "11,22" in the orderid field.
                        List<String> list = tradeResult.payResult.paySuccessOrders;
                        String orderid = TextUtils.join(",", list);
                        retBack(true, Status.BACK, "支付成功", orderid, uzModuleContext, false);
                        break;

                    default:
                        // Any result type other than cart or pay is answered with status false but
                        // the normal Status.BACK code.
                        okBack(false, Status.BACK, "未知操作", uzModuleContext, false);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                okBack(false, code, msg, uzModuleContext, false);
            }
        });
    }

    /**
     * Opens the trade page in the SDK's own UI instead of the embedded WebView. It builds the page
     * the same way showItem does and maps openType "auto" and "native" to their OpenType. Any
     * other value, including the default "h5", gives H5, and isNeedPush is passed in each case.
     */
    public void jsmethod_showItemFull(final UZModuleContext uzModuleContext) {
        String name = uzModuleContext.optString("name");
        AlibcBasePage page = null;
        if (TextUtils.equals("item", name)) {
            String itemId = uzModuleContext.optString("itemId");
            if (itemId.startsWith("http")) {
                page = new AlibcPage(itemId);
            } else {
                page = new AlibcDetailPage(itemId);
            }
        } else if (TextUtils.equals("cart", name)) {
            page = new AlibcMyCartsPage();
        } else if (TextUtils.equals("order", name)) {
            int status = uzModuleContext.optInt("orderType");
            boolean allOrder = uzModuleContext.optBoolean("isAllOrder", false);
            page = new AlibcMyOrdersPage(status, allOrder);
        } else if (TextUtils.equals("addCart", name)) {
            String itemId = uzModuleContext.optString("itemId");
            page = new AlibcAddCartPage(itemId);
        }
        String openType = uzModuleContext.optString("openType", "h5");
        AlibcShowParams showParams;
        switch (openType) {
            case "auto":
                showParams = new AlibcShowParams(OpenType.Auto, uzModuleContext.optBoolean("isNeedPush", false));
                break;

            case "native":
                showParams = new AlibcShowParams(OpenType.Native, uzModuleContext.optBoolean("isNeedPush", false));
                break;
            default:
                showParams = new AlibcShowParams(OpenType.H5, uzModuleContext.optBoolean("isNeedPush", false));

                break;
        }
        showParams.setPageClose(uzModuleContext.optBoolean("closePage", true));
        String linkKey = uzModuleContext.optString("linkKey");
        if (!TextUtils.isEmpty(linkKey)) {
            showParams.setClientType(linkKey.contains("tmall") ? "tmall" : "taobao");
        }
        final AlibcTaokeParams taokeParams = getTaokeParam(uzModuleContext);
        final Map<String, String> exParams = getTrackParams(uzModuleContext);
        AlibcTrade.show(activity(), page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult aliTradeResult) {
                switch (aliTradeResult.resultType) {
                    case TYPECART:
                        okBack(true, Status.BACK, "加购成功", uzModuleContext, false);
                        break;
                    case TYPEPAY:
                        List<String> list = aliTradeResult.payResult.paySuccessOrders;
                        String orderid = TextUtils.join(",", list);
                        retBack(true, Status.BACK, "支付成功", orderid, uzModuleContext, false);
                        break;
                    default:
                        okBack(false, Status.BACK, "未知操作", uzModuleContext, false);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                okBack(false, code, msg, uzModuleContext, false);

            }
        });
    }


    /**
     * Opens a shop page by shopId in H5 and reports pay, cart or other results just as the item
     * methods do, using an if chain on resultType.
     */
    public void jsmethod_showShopPage(final UZModuleContext uzModuleContext) {
        String shopId = uzModuleContext.optString("shopId");
        AlibcShopPage page = new AlibcShopPage(shopId);
        final AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        String linkKey = uzModuleContext.optString("linkKey");
        if (!TextUtils.isEmpty(linkKey)) {
            showParams.setClientType(linkKey.contains("tmall") ? "tmall" : "taobao");
        }
        final AlibcTaokeParams taokeParams = getTaokeParam(uzModuleContext);
        final Map<String, String> exParams = getTrackParams(uzModuleContext);
        AlibcTrade.show(activity(), page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult aliTradeResult) {
                if (aliTradeResult.resultType == AlibcResultType.TYPEPAY) {
                    List<String> list = aliTradeResult.payResult.paySuccessOrders;
                    String orderid = TextUtils.join(",", list);
                    retBack(true, Status.BACK, "支付成功", orderid, uzModuleContext, false);
                } else if (aliTradeResult.resultType == AlibcResultType.TYPECART) {
                    okBack(true, Status.BACK, "加购成功", uzModuleContext, false);
                } else {
                    okBack(false, Status.BACK, "未知操作", uzModuleContext, false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                okBack(false, code, msg, uzModuleContext, false);
            }
        });
    }

    /**
     * Opens the add-to-cart page for itemId in H5, with the same link, taoke and tracking handling
     * and the same result answers as showShopPage.
     */
    public void jsmethod_addTaoKeItem2Cart(final UZModuleContext uzModuleContext) {
        String itemId = uzModuleContext.optString("itemId");
        AlibcAddCartPage page = new AlibcAddCartPage(itemId);
        final AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        String linkKey = uzModuleContext.optString("linkKey");
        if (!TextUtils.isEmpty(linkKey)) {
            showParams.setClientType(linkKey.contains("tmall") ? "tmall" : "taobao");
        }
        final AlibcTaokeParams taokeParams = getTaokeParam(uzModuleContext);
        final Map<String, String> exParams = getTrackParams(uzModuleContext);
        AlibcTrade.show(activity(), page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult aliTradeResult) {
                switch (aliTradeResult.resultType) {
                    case TYPECART:
                        okBack(true, Status.BACK, "加购成功", uzModuleContext, false);
                        break;
                    case TYPEPAY:
                        List<String> list = aliTradeResult.payResult.paySuccessOrders;
                        String orderid = TextUtils.join(",", list);
                        retBack(true, Status.BACK, "支付成功", orderid, uzModuleContext, false);
                        break;
                    default:
                        okBack(false, Status.BACK, "未知操作", uzModuleContext, false);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                okBack(false, code, msg, uzModuleContext, false);

            }
        });

    }

    /**
     * Common reply shape: status, code and message. deleteJs goes straight to success. Callers
     * pass true for one-time SDK callbacks such as init, login and logout, and false for trade
     * results and goBack.
     */
    private void okBack(boolean ok, int code, String oMsg, UZModuleContext context, boolean deleteJs) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", ok);
            ret.put("code", code);
            ret.put("message", oMsg);
            context.success(ret, deleteJs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as okBack plus an orderid field holding the comma-joined paid order ids.
     */
    private void retBack(boolean ok, int code, String oMsg, String data, UZModuleContext context, boolean deleteJs) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", ok);
            ret.put("code", code);
            ret.put("message", oMsg);
            ret.put("orderid", data);
            context.success(ret, deleteJs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void errBack(int ng, String eMsg, UZModuleContext context) {
        JSONObject err = new JSONObject();
        try {
            err.put("code", ng);
            err.put("message", eMsg);
            context.error(null, err, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds taoke params from the call. Without a pid, no pid fields are set. With difference
     * true (the default), pid, subPid and unionId go through setters. With false, only the pid
     * field is assigned. adzoneId and taokeAppkey apply independently of pid. Example: pid "p",
     * difference false, taokeAppkey "k" gives pid "p" and extraParams {taokeAppkey: "k"}.
     */
    private AlibcTaokeParams getTaokeParam(UZModuleContext uzModuleContext) {
        String pid = uzModuleContext.optString("pid");
        String unionId = uzModuleContext.optString("unionId", null);
        String subPid = uzModuleContext.optString("subPid", null);
        boolean difference = uzModuleContext.optBoolean("difference", true);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        if (!TextUtils.isEmpty(pid)) {
            if (difference) {
                taokeParams.setPid(pid);
                taokeParams.setSubPid(subPid);
                taokeParams.setUnionId(unionId);
            } else {
                taokeParams.pid = pid;
            }
        }
        String adzoneid = uzModuleContext.optString("adzoneId", null);
        String taokeAppkey = uzModuleContext.optString("taokeAppkey", null);
        if (!TextUtils.isEmpty(adzoneid)) {
            taokeParams.setAdzoneid(adzoneid);
        }
        if (!TextUtils.isEmpty(taokeAppkey)) {
            // A new map replaces any existing extraParams, so it holds only this one key.
            taokeParams.extraParams = new HashMap<>();
            taokeParams.extraParams.put("taokeAppkey", taokeAppkey);
        }
        return taokeParams;
    }

    /**
     * Returns null when isvcode is empty, so the trade call gets no extra params. Otherwise it
     * also sets the SDK-wide ISV code as a side effect. Each of scm, pvid and isvParam first holds
     * its own key name and is replaced only by a non-empty input. Example: isvcode "X", scm "s"
     * gives {isv_code: X, scm: s, pvid: "pvid", isvParam: "isvParam"}.
     */
    private Map<String, String> getTrackParams(UZModuleContext uzModuleContext) {
        String appIsvCode = uzModuleContext.optString("isvcode");
        String scm = uzModuleContext.optString("scm");
        String pvId = uzModuleContext.optString("pvId");
        String isvParam = uzModuleContext.optString("isvParam");
        Map<String, String> exParams = new HashMap<>();
        if (!TextUtils.isEmpty(appIsvCode)) {
            AlibcTradeSDK.setISVCode(appIsvCode);
            exParams.put("isv_code", appIsvCode);
            exParams.put("scm", "scm");
            exParams.put("pvid", "pvid");
            exParams.put("isvParam", "isvParam");
            if (!TextUtils.isEmpty(scm)) {
                exParams.put("scm", scm);
            }
            if (!TextUtils.isEmpty(pvId)) {
                exParams.put("pvid", pvId);
            }
            if (!TextUtils.isEmpty(isvParam)) {
                exParams.put("isvParam", isvParam);
            }
        } else {
            exParams = null;
        }
        return exParams;

    }

    public void toast(String msg) {
        Toast.makeText(activity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onClean() {
        if (webView != null) {
            webView.removeJavascriptInterface("content");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            if (webView.getParent() != null) {
                removeViewFromCurWindow(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (hasRegist) {
            context().unregisterReceiver(tbLoginReceiver);
            aliBCApplication.setHasLoginRegist(false);
            hasRegist = false;
        }
        loadingContext = null;
        backDetailsContext = null;
        finishContext = null;
        startContext = null;
        javaScript = "";
        aliBCApplication.setStartContext(null);
        aliBCApplication.setFinishContext(null);
        aliBCApplication.setLoadingContext(null);
        aliBCApplication.setBackDetailsContext(null);
        aliBCApplication.setShareContext(null);
        aliBCApplication.setNowAliContext(null);
        aliBCApplication.setShareDialogContext(null);
        isShow_shareGet = false;
        mShareShow = null;

        super.onClean();
    }

    /**
     * Object exposed to page JavaScript as "content". Its method runs on the thread WebView uses
     * for interface calls, not the UI thread.
     */
    class WebContent {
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
                    backDetailsContext.success(ret, deleteJsFunction);
                    // With the once option, the script is emptied after its first result, which
                    // stops onPageFinished from injecting it again.
                    if (deleteJsFunction) {
                        javaScript = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null listener is ignored, so any current listener stays. When a shareDialog listener was
     * added earlier, the new listener gets the stored dialog context at once.
     */
    public static void setShareShowListener(IShareShow shareShowListener) {
        if (shareShowListener != null) {
            mShareShow = shareShowListener;
            if (isShow_shareGet) {
                shareShowListener.setShareTitleVisibility(aliBCApplication.getShareDialogContext());
            }
        }

    }

    /**
     * Callback for the share page: setShareTitleVisibility receives the shareDialog context, and
     * closeActivity is triggered by jsmethod_closeActivity.
     */
    public interface IShareShow {
        void setShareTitleVisibility(UZModuleContext uzModuleContext);

        void closeActivity();
    }

    /**
     * Handler built without a Looper, so it runs on the thread that created this module. Message
     * 0, sent by showItem's reload path, starts ExternalActivity. Message 1 schedules the current
     * javaScript into the embedded WebView, but only when both are present.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent intent = new Intent();
                intent.setClass(context(), ExternalActivity.class);
                startActivity(intent);
            } else if (msg.what == 1) {
                if (webView != null && !TextUtils.isEmpty(javaScript)) {
                    delayWeb(webView, javaScript);
                }

            }
        }
    };
    /**
     * Sending message 1 from here goes through the handler, so the injection runs on the handler's
     * thread whatever thread runs this runnable.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Injection delay in milliseconds, set from the backDetails delayEvaluating option in seconds.
     * delayWeb reads it when the load is posted, not when it runs.
     */
    private double delayEvaluating = 0.0;

}
