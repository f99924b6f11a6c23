/*
 * Hosts an item, cart, order or add-to-cart page from the AlibcTrade SDK in an Android activity
 * and reports page events back to script callers through UZModuleContext objects. onCreate calls
 * initData, which binds the views, registers the content JavaScript bridge and pulls the detail,
 * start, loading, finish and back-details contexts from APIModuleAliBC.aliBCApplication. It then
 * opens the page either inside the local WebView (showItemPage) or through the SDK alone
 * (showItemFull). In the embedded case the WebViewClient reports start, navigation and finish
 * events, records the first two finished URLs, toggles the share title, and decides per page
 * whether to inject javaScript or homeJs. Page script calls back into Content to return item ids
 * or close the screen, and onDestroy resets the shared state on aliBCApplication and
 * APIModuleAliBC.
 */
package com.norvirel.uzAliBC;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements APIModuleAliBC.IShareShow so the module can close this screen or switch the title bar
 * to the share view; initData registers the instance through setShareShowListener.
 */
public class AliGoodsDetail extends Activity implements APIModuleAliBC.IShareShow{


    private WebView webView;

    private ImageView back;
    private ImageView close;
    private ImageView right_share;
    private TextView title;
    private LinearLayout title_share;
    private RelativeLayout titleBar;
    /**
     * Cleared in turn by onPageFinished, so homeUrl holds the first finished URL and secondUrl the
     * second. With loads A, B and C finishing in that order, homeUrl is A, secondUrl is B, and C
     * changes neither.
     */
    private boolean isFirst = true;
    private boolean isSecond = true;
    private String homeUrl = "";
    private String secondUrl = "";
    /**
     * Script callbacks read once in initData; each may be null when the caller did not register
     * it, and every use below checks for null first.
     */
    private UZModuleContext detailContext;
    private UZModuleContext startContext;
    private UZModuleContext loadingContext;
    private UZModuleContext finishContext;
    private boolean isFull;
    /**
     * Re-read from aliBCApplication on every page finish, unlike the four contexts above.
     */
    private UZModuleContext backDetailsContext;
    private boolean canShareGet = false;//判断当前商品是否可以分享
    private boolean hideTitleBar = false;
    private String pageTitle = "";//自定义标题

    private boolean onBackPress = false;

    /**
     * Volatile because backGoodsDetails runs on the WebView's JavaScript bridge thread while the
     * UI thread also reads and writes it. It is emptied after a callback when once is set, and
     * updateBackDetailsContext reloads it from the context on the next page finish.
     */
    private volatile String javaScript = "";
    private String judgeUrl = "";
    private String judgeTitle = "";
    private String homeJs = "";
    private boolean deleteJsFunction = false;//是否清除javascript方法
    private boolean justHome = true;
    private boolean backAll = false;
    /**
     * Milliseconds, converted from seconds in updateBackDetailsContext: 1.5 becomes 1500.0. Only
     * exactly 0.0 means inject at once; 0.0004 s gives 0.4, which takes the delayed path and casts
     * to a 0 ms delay.
     */
    private double delayEvaluating = 0.0;

    /**
     * Message 1 loads javaScript and message 2 loads homeJs. Both re-check the WebView and the
     * script at delivery time, since either may have been emptied during the delay.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==1&&webView!=null&&!TextUtils.isEmpty(javaScript)){
                webView.loadUrl(javaScript);
            }else if(msg.what==2&&webView!=null&&!TextUtils.isEmpty(homeJs)){
                webView.loadUrl(homeJs);
            }
        }
    };

    /**
     * Posted with a delay by onPageFinished; it defers to message 1 so javaScript is read when the
     * delay ends, not when the post was made.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Exposed to page script under the name content by initData; its methods are called on the
     * WebView's bridge thread, not the UI thread.
     */
    class Content {
        /**
         * Joins item ids with commas and titles with double underscores, so ids ["1","2"] give
         * "1,2". goodsTitle is left out when title is null. The once flag is passed as the second
         * argument of success.
         */
        @JavascriptInterface
        public void backGoodsDetails(String[] itemId, String [] title) {
            if(backDetailsContext != null){
                JSONObject ret = new JSONObject();

                try {
                    ret.put("status", true);
                    ret.put("itemId",TextUtils.join(",", itemId));
                    if (title != null) {
                        ret.put("goodsTitle",TextUtils.join("__", title));
                    }
                    if(deleteJsFunction){
                        javaScript = "";
                    }

                    backDetailsContext.success(ret, deleteJsFunction);//仅调用一次
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Lets page script end the screen; onDestroy then releases the WebView and the shared
         * state.
         */
        @JavascriptInterface
        public void closeDetails() {
            finish();
        }
    }
    /**
     * initData must run before isFull is read, since it fetches detailContext. Without a detail
     * context the WebView only receives a script that writes a fixed message into the page body.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("ali_goods_detail_self"));
        initData();
        APIModuleAliBC.aliBCApplication.setNowAliContext(this);
        if(detailContext == null){
            webView.loadUrl("javascript:{document.body.style.textAlign = 'center';" +
                    "document.body.innerHTML = '获取详情失败！';}");
        }else {
            isFull = detailContext.optBoolean("isFull");
            if(isFull){
                showItemFull();
            }else {
                showItemPage();
            }
        }
    }

    /**
     * Must run after setContentView because every lookup uses the layout's resource ids. The
     * bridge is added before any page loads so page script can reach content from the first load.
     */
    private void initData() {

        webView = findViewById(UZResourcesIDFinder.getResIdID("ali_goods_webview"));
        back = findViewById(UZResourcesIDFinder.getResIdID("title_bar_back_button"));
        close = findViewById(UZResourcesIDFinder.getResIdID("title_bar_close_button"));
        right_share = findViewById(UZResourcesIDFinder.getResIdID("title_bar_right_share_button"));
        title = findViewById(UZResourcesIDFinder.getResIdID("title_bar_title"));
        title_share = findViewById(UZResourcesIDFinder.getResIdID("title_bar_title_shareget"));
        titleBar = findViewById(UZResourcesIDFinder.getResIdID("ali_goods_title_bar"));

        webView.getSettings().setJavaScriptEnabled(true);  //设置运行JS


        webView.addJavascriptInterface(new Content(), "content");
        detailContext = APIModuleAliBC.aliBCApplication.getDetailContext();
        startContext = APIModuleAliBC.aliBCApplication.getStartContext();
        loadingContext = APIModuleAliBC.aliBCApplication.getLoadingContext();
        finishContext = APIModuleAliBC.aliBCApplication.getFinishContext();

        // Reads the script settings and sets up the share button before the first page;
        // onPageFinished calls it again so later changes to the contexts apply.
        updateBackDetailsContext();


        // Registers this instance so the module's calls to closeActivity and
        // setShareTitleVisibility reach it.
        APIModuleAliBC.setShareShowListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through the WebView history first and closes the screen only when
                // there is no earlier page.
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }


    @Override
    protected void onStop() {
        // In full mode showItemFull hides both the title bar and the WebView, so the activity
        // finishes whenever it stops.
        if(isFull){
            finish();
        }
        super.onStop();
    }

    protected void onDestroy() {
        // Pending messages and runnables go first so a delayed injection cannot reach a destroyed
        // WebView. The bridge is removed before destroy, and the shared contexts and
        // isShow_shareGet flag are reset so the next screen starts without this one's callbacks.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.removeJavascriptInterface("content");
            webView.removeAllViews();
            webView.destroy();
        }
        APIModuleAliBC.aliBCApplication.setDetailContext(null);
        APIModuleAliBC.aliBCApplication.setNowAliContext(null);
        APIModuleAliBC.aliBCApplication.setShareDialogContext(null);
        APIModuleAliBC.isShow_shareGet = false;
        APIModuleAliBC.aliBCApplication.setShareContext(null);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With onBackPress set by the caller the system back runs directly and skips WebView
        // history; otherwise this matches the title bar back button.
        if(onBackPress){
            super.onBackPressed();
        }else if(webView.canGoBack()&&!onBackPress) {
            webView.goBack();
        }else {
            finish();
        }
    }

    /**
     * Passed to AlibcTrade.show only by showItemPage, so none of these callbacks run in full mode.
     */
    private WebViewClient client = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(startContext != null){
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status",true);
                    ret.put("title",view.getTitle());
                    ret.put("url",url);
                    startContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Updates the title and notifies loadingContext on each navigation request. The super call
        // keeps the default decision, so loading is not blocked. getTitle still returns the title
        // of the page being left here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(TextUtils.isEmpty(pageTitle)&&!hideTitleBar){
                title.setText(view.getTitle());
            }
            if(loadingContext != null){
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status",true);
                    ret.put("title",view.getTitle());
                    ret.put("url",url);
                    loadingContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            if(isFirst){
                homeUrl = url;
                isFirst = false;
            }else if(isSecond){
                isSecond = false;
                secondUrl = url;
            }
            // With a share title and judgeShareGet, the share title shows only on homeUrl or
            // secondUrl and the plain title elsewhere; the visibility checks make each switch
            // happen once per change. Otherwise the title text is set on every page, even while it
            // is hidden.
            if(TextUtils.isEmpty(pageTitle)&&!hideTitleBar){
                if(canShareGet&&detailContext!= null&&detailContext.optBoolean("judgeShareGet",false)) {
                    if (canShareGet&&title_share.getVisibility() == View.VISIBLE&&!TextUtils.equals(url,homeUrl)&&!TextUtils.equals(url,secondUrl)) {
                        title_share.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        title.setText(view.getTitle());
                    } else if (canShareGet&&title_share.getVisibility() != View.VISIBLE&&(TextUtils.equals(url,homeUrl)||TextUtils.equals(url,secondUrl))) {
                        title_share.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                    }
                }else {
                    title.setText(view.getTitle());
                }
            }

            if(finishContext != null){
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status",true);
                    ret.put("title",view.getTitle());
                    ret.put("url",url);
                    finishContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Re-read so a back-details context registered or changed after the screen opened
            // applies to this page.
            updateBackDetailsContext();
            // Chooses where javaScript runs. backAll means every page; otherwise justHome (default
            // true) limits it to homeUrl. With justHome false and neither judgeUrl nor judgeTitle
            // set, it runs on every page except homeUrl; otherwise only on pages matching
            // judgeUrl, judgeTitle, or either one when both are set.
            if(backDetailsContext != null&&(!TextUtils.isEmpty(javaScript)||!TextUtils.isEmpty(homeJs))){
                if(backAll){
                    if(delayEvaluating != 0.0){
                        handler.postDelayed(runnable, (long)(delayEvaluating));
                    }else {
                        view.loadUrl(javaScript);
                    }
                }else {
                    if(justHome){
                        if(TextUtils.equals(url,homeUrl)){
                            if(delayEvaluating != 0.0){
                                handler.postDelayed(runnable,(long)(delayEvaluating));
                            }else{
                                view.loadUrl(javaScript);
                            }
                        }
                    }else {
                        // Both judge values empty: every page but the first finished one receives
                        // the script.
                        if(TextUtils.isEmpty(judgeUrl)&&TextUtils.isEmpty(judgeTitle)){
                            if(!TextUtils.equals(url,homeUrl)){
                                if(delayEvaluating != 0.0){
                                    handler.postDelayed(runnable,(long)(delayEvaluating));
                                }else{
                                    view.loadUrl(javaScript);
                                }
                            }
                        }else {
                            // Example: judgeUrl set, judgeTitle empty, delayEvaluating 2000.0. A
                            // finished URL equal to judgeUrl posts runnable for 2 s, and any other
                            // URL does nothing.
                            if(!TextUtils.isEmpty(judgeUrl)&&TextUtils.isEmpty(judgeTitle)){
                                if(TextUtils.equals(url,judgeUrl)&&delayEvaluating != 0.0){
                                    handler.postDelayed(runnable,(long)(delayEvaluating));
                                }else if(TextUtils.equals(url,judgeUrl)){
                                    view.loadUrl(javaScript);
                                }
                            }else if(!TextUtils.isEmpty(judgeTitle)&&TextUtils.isEmpty(judgeUrl)){
                                if(TextUtils.equals(view.getTitle(),judgeTitle)&&delayEvaluating != 0.0){
                                    handler.postDelayed(runnable,(long)(delayEvaluating));
                                }else if(TextUtils.equals(view.getTitle(),judgeTitle)){
                                    view.loadUrl(javaScript);
                                }
                            }else {
                                // Both set: a URL match is tested first, so a page matching both
                                // injects once, not twice.
                                if(TextUtils.equals(url,judgeUrl)&&delayEvaluating != 0.0){
                                    handler.postDelayed(runnable,(long)(delayEvaluating));
                                }else if(TextUtils.equals(url,judgeUrl)){
                                    view.loadUrl(javaScript);
                                }else if(TextUtils.equals(view.getTitle(),judgeTitle)&&delayEvaluating != 0.0){
                                    handler.postDelayed(runnable,(long)(delayEvaluating));
                                }else if(TextUtils.equals(view.getTitle(),judgeTitle)){
                                    view.loadUrl(javaScript);
                                }
                            }
                            // homeJs is used only in this judge branch and runs on homeUrl in
                            // addition to the rules above. Its delay goes through message 2, so it
                            // loads homeJs rather than javaScript.
                            if(!TextUtils.isEmpty(homeJs)&&(TextUtils.equals(url,homeUrl))){
                                if(delayEvaluating != 0.0){
                                    handler.sendEmptyMessageDelayed(2,(long)(delayEvaluating));
                                }else{
                                    view.loadUrl(homeJs);
                                }
                            }
                        }

                    }

                }
            }
            super.onPageFinished(view, url);
        }
    };
    /**
     * Copies the script settings from the back-details context into fields and decides whether the
     * share button shows. When no back-details context exists, the script fields keep their
     * previous values.
     */
    private void updateBackDetailsContext() {
        backDetailsContext = APIModuleAliBC.aliBCApplication.getBackDetailsContext();
        boolean isShowRightShare = false;
        boolean zhijieOpenShareActivity = false;
        if(backDetailsContext != null){
            javaScript = backDetailsContext.optString("javaScript");
            deleteJsFunction = backDetailsContext.optBoolean("once");
            justHome = backDetailsContext.optBoolean("justHome",true);
            backAll = backDetailsContext.optBoolean("backAll");
            delayEvaluating = backDetailsContext.optDouble("delayEvaluating",0.0)*1000;
            judgeUrl = backDetailsContext.optString("judgeUrl");
            judgeTitle = backDetailsContext.optString("judgeTitle");
            homeJs = backDetailsContext.optString("homeJs");
            isShowRightShare = backDetailsContext.optBoolean("isShowRightShare",false);
            zhijieOpenShareActivity = backDetailsContext.optBoolean("zhijieOpenShareActivity",false);
        }
        if(detailContext != null){
            // detailContext wins for both share flags, with the back-details value as its default.
            isShowRightShare = detailContext.optBoolean("isShowRightShare",isShowRightShare);
            zhijieOpenShareActivity = detailContext.optBoolean("zhijieOpenShareActivity",zhijieOpenShareActivity);
            // Both good_details and top_good_details must be non-empty to switch to the share
            // title. This method only ever sets canShareGet to true.
            if(!TextUtils.isEmpty(detailContext.optString("good_details"))&&!TextUtils.isEmpty(detailContext.optString("top_good_details"))){
                title.setVisibility(View.GONE);
                title_share.setVisibility(View.VISIBLE);
                canShareGet = true;
            }
        }
        // Runs on every call, replacing the previous listener; nothing here hides the button
        // again.
        if(isShowRightShare){
            right_share.setVisibility(View.VISIBLE);
            final boolean finalZhijieOpenShareActivity = zhijieOpenShareActivity;
            right_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-read from the current back-details context at click time, falling back to
                    // the value captured when the listener was set.
                    boolean openShareActivity = backDetailsContext != null
                            ? backDetailsContext.optBoolean("zhijieOpenShareActivity",finalZhijieOpenShareActivity)
                            : finalZhijieOpenShareActivity;
                    // Without the flag, the click is reported as itemId and goodsTitle both equal
                    // to share, with the same once handling as backGoodsDetails. With it,
                    // AlibcShareActivity opens, and the share context is seeded from detailContext
                    // if none is set.
                    if(!openShareActivity){
                        if(backDetailsContext != null){
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("status", true);
                                ret.put("itemId","share");
                                ret.put("goodsTitle","share");
                                if(deleteJsFunction){
                                    javaScript = "";
                                }
                                backDetailsContext.success(ret,deleteJsFunction);//仅调用一次
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        UZModuleContext shareContext = APIModuleAliBC.aliBCApplication.getShareContext();
                        if(shareContext == null){
                            APIModuleAliBC.aliBCApplication.setShareContext(detailContext);
                        }
                        Intent intent = new Intent(AliGoodsDetail.this,AlibcShareActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Applies the display options, maps name to an SDK page and opens it inside this activity's
     * WebView with client attached. A name other than item, cart, order or addCart leaves page
     * null.
     */
    public void showItemPage(){
        if(detailContext != null){
            String name = detailContext.optString("name");
            hideTitleBar = detailContext.optBoolean("hideTitleBar",false);
            pageTitle = detailContext.optString("pageTitle");
            onBackPress = detailContext.optBoolean("onBackPress");
            if(hideTitleBar){
                titleBar.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(pageTitle)){
                title.setText(pageTitle);
            }
            AlibcBasePage page = null ;
            if(TextUtils.equals("item", name)){
                String itemId = detailContext.optString("itemId");
                // An itemId starting with http opens as a plain URL page; any other value opens as
                // an item detail page.
                if (itemId.startsWith("http")) {
                    page = new AlibcPage(itemId);
                } else {
					 page = new AlibcDetailPage(itemId);
                }
            }else if(TextUtils.equals("cart",name)){
                page = new AlibcMyCartsPage();
            }else if(TextUtils.equals("order",name)){
                int status = detailContext.optInt("orderType");
                boolean allOrder = detailContext.optBoolean("isAllOrder",false);
                page = new AlibcMyOrdersPage(status, allOrder);
	        }else if(TextUtils.equals("addCart",name)){
		        String itemId = detailContext.optString("itemId");
		        page = new AlibcAddCartPage(itemId);
	        }
            AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
            // Taoke and tracking parameters are both built from detailContext by HsMoudleUtil.
            AlibcTaokeParams taokeParams = HsMoudleUtil.getTaokeParam(detailContext);
            Map<String, String> exParams = HsMoudleUtil.getTrackParams(detailContext);
            AlibcTrade.show(this, webView, client, null, page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                    HsMoudleUtil.payOrAddCartBack(tradeResult,detailContext);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    HsMoudleUtil.okBack(false,errorCode,errorMessage,detailContext,false);
                }
            });
        }
    }

    /**
     * Uses the same page mapping as showItemPage, but hides the title bar and WebView and calls
     * the show overload without a WebView or client. Page callbacks, script injection and title
     * handling in this class therefore never apply.
     */
    public void showItemFull(){
        if(detailContext != null){
            String name = detailContext.optString("name");
            titleBar.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            AlibcBasePage page = null ;
            if(TextUtils.equals("item", name)){
                String itemId = detailContext.optString("itemId");
                if (itemId.startsWith("http")) {
                    page = new AlibcPage(itemId);
                } else {
                    page = new AlibcDetailPage(itemId);
                }
            }else if(TextUtils.equals("cart",name)){
                page = new AlibcMyCartsPage();
            }else if(TextUtils.equals("order",name)){
                int status = detailContext.optInt("orderType");
                boolean allOrder = detailContext.optBoolean("isAllOrder",false);
                page = new AlibcMyOrdersPage(status, allOrder);
            }else if(TextUtils.equals("addCart",name)){
                String itemId = detailContext.optString("itemId");
                page = new AlibcAddCartPage(itemId);
            }
            AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
            AlibcTaokeParams taokeParams = HsMoudleUtil.getTaokeParam(detailContext);
            Map<String, String> exParams = HsMoudleUtil.getTrackParams(detailContext);
            AlibcTrade.show(this, page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult aliTradeResult) {
                    HsMoudleUtil.payOrAddCartBack(aliTradeResult,detailContext);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    HsMoudleUtil.okBack(false,errorCode,errorMessage,detailContext,false);
                }
            });
        }
    }



    /**
     * Called by the module through IShareShow.
     */
    @Override
    public void closeActivity() {
            finish();
    }

    @Override
    public void setShareTitleVisibility(final UZModuleContext uzModuleContext) {
        if(uzModuleContext != null){
            if(!TextUtils.isEmpty(uzModuleContext.optString("good_details"))&&!TextUtils.isEmpty(uzModuleContext.optString("img_url"))){
                title.setVisibility(View.GONE);
                title_share.setVisibility(View.VISIBLE);
                canShareGet = true;
                title_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Checked on each click; isWin defaults to true, which opens
                        // AlibcShareGet, and false opens AlibcShareDialog.
                        if(uzModuleContext.optBoolean("isWin",true)){
                            intent = new Intent(AliGoodsDetail.this,AlibcShareGet.class);
                        }else {
                            intent = new Intent(AliGoodsDetail.this,AlibcShareDialog.class);
                        }

                        startActivity(intent);
                    }
                });
            }else {
                title.setVisibility(View.VISIBLE);
                title_share.setVisibility(View.GONE);
            }
        }
    }
}
