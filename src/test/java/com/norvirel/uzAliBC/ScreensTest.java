/*
 * Exercises the screens the module starts, namely the item page, half page, share panel, share
 * dialog and share-earn window. Each is built from its started intent with Engine.open and then
 * driven by clicks, taps and web view callbacks. Every test instance runs initALSDK first, and the
 * outputs checked are listener and trade answers, toasts, the clipboard, loaded URLs and view
 * visibility. A helper with its own Engine checks, page by page, when the backDetails script is
 * injected under each rule.
 */
package com.norvirel.uzAliBC;

import static com.norvirel.uzAliBC.Engine.idle;
import static com.norvirel.uzAliBC.Engine.install;
import static com.norvirel.uzAliBC.Engine.open;
import static com.norvirel.uzAliBC.Engine.started;
import static com.norvirel.uzAliBC.Engine.trade;
import static com.norvirel.uzAliBC.Engine.view;
import static com.norvirel.uzAliBC.ModuleTest.CART;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.norvirel.uzAliBC.util.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Pages with their own URLs for the backDetails rules that match by URL or title.
     */
    static final String DETAIL = "https://h5.m.taobao.com/detail.html";
    static final String SHOP = "https://h5.m.taobao.com/shop.html";
    /**
     * The share text has two braced parts: the one marked with ¥ signs is replaced by tkl and the
     * other by orderUrl, so share-earn copies the prefix, the tkl and the orderUrl separated by
     * spaces; img_url lists three images, comma-separated.
     */
    static final String SHARE = "{name:'shareDialog', good_details:'好物 {\u00a5选择分享渠道后自动生成淘口令\u00a5} {选择分享渠道后自动生成链接}',"
            + " img_url:'file:///a.jpg,file:///b.jpg,file:///c.jpg', tkl:'\u00a5ABC\u00a5', orderUrl:'https://s.click.taobao.com/x'}";

    private final Engine engine = new Engine();

    public ScreensTest() throws Exception {
        // Every test in this class starts with the SDK initialised on a fresh Engine.
        engine.call("initALSDK", "{}");
    }

    private AliGoodsDetail itemPage(String json) throws Exception {
        engine.call("showItemPage", json);
        return open(AliGoodsDetail.class);
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; this throws if nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void tap(View view) {
        // Down and up go to the parent at the child's horizontal centre and y 10, 50 ms apart, so
        // the list picks the child from its position: a child at left 100 with width 200 is tapped
        // at x 200.
        float x = view.getLeft() + view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** What the item page loads after each page of the list finishes, with the backDetails listener of those arguments: "-" for nothing. */
    private static List<String> injected(String backDetails, String... pages) throws Exception {
        // A separate Engine is used, so each rule set starts without listeners from earlier calls.
        Engine engine = new Engine();
        engine.call("initALSDK", "{}");
        // The extra options follow javaScript; an empty string keeps the listener's defaults.
        engine.call("addEventListener", "{name:'backDetails', javaScript:'javascript:pick()'" + (backDetails.isEmpty() ? "" : ", " + backDetails) + "}");
        engine.call("showItemPage", "{name:'cart'}");
        WebView web = view(open(AliGoodsDetail.class), "ali_goods_webview");
        List<String> loads = new ArrayList<>();
        for (String url : pages) {
            web.loadUrl(url);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            idle();
            // If the last loaded URL is still the page itself, nothing was injected, and the entry
            // is -.
            loads.add(url.equals(shadowOf(web).getLastLoadedUrl()) ? "-" : shadowOf(web).getLastLoadedUrl());
        }
        return loads;
    }

    @Test
    public void itemPageShowsTheTradePageUnderItsTitle() throws Exception {
        // The pay answer arrives on the list showItemPage returned, after the item page opens.
        List<JSONObject> answers = engine.call("showItemPage", "{name:'item', itemId:'42', pageTitle:'商品详情'}");
        AliGoodsDetail page = open(AliGoodsDetail.class);
        assertEquals("商品详情", ((TextView) view(page, "title_bar_title")).getText().toString());
        WebView web = view(page, "ali_goods_webview");
        assertEquals(ModuleTest.ITEM, shadowOf(web).getLastLoadedUrl());
        trade(AlibcResultType.TYPEPAY, "o1");
        assertEquals("o1", answers.get(0).getString("orderid"));
        // The title bar's back button finishes the item page.
        view(page, "title_bar_back_button").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void itemPageHidesItsTitleBarOrOpensFull() throws Exception {
        // hideTitleBar:true hides the whole title bar.
        assertEquals(View.GONE, view(itemPage("{name:'cart', hideTitleBar:true}"), "ali_goods_title_bar").getVisibility());
        engine.call("showItemPage", "{name:'cart', isFull:true}");
        ActivityController<AliGoodsDetail> full = Robolectric.buildActivity(AliGoodsDetail.class, started()).setup();
        // With isFull:true the item page hides its own web view and starts the trade page itself,
        // which started() then reads.
        assertEquals(View.GONE, view(full.get(), "ali_goods_webview").getVisibility());
        assertEquals(CART, started().getDataString());
        full.stop(); // the trade page opened over it: it closes, not left as an empty screen
        assertTrue(full.get().isFinishing());
    }

    @Test
    public void backDetailsInjection() throws Exception {
        String js = "javascript:pick()";
        // Without options the script runs after the first page only; justHome:false moves it to
        // later pages; backAll:true runs it on every page; judgeUrl limits it to the page with
        // that URL; judgeTitle limits it by title.
        assertEquals(List.of(js, "-"), injected("", CART, DETAIL));
        assertEquals(List.of("-", js), injected("justHome:false", CART, DETAIL));
        assertEquals(List.of(js, js), injected("backAll:true", CART, DETAIL));
        assertEquals(List.of("-", "-", js), injected("justHome:false, judgeUrl:'" + SHOP + "'", CART, DETAIL, SHOP));
        // the web view's title stands for the page here
        assertEquals(List.of("-", js), injected("justHome:false, judgeTitle:'" + DETAIL + "'", CART, DETAIL));
        // With homeJs and a judgeUrl that the first page doesn't match, homeJs is loaded on the
        // first page instead.
        assertEquals(List.of("javascript:home()"), injected("justHome:false, judgeUrl:'" + SHOP + "', homeJs:'javascript:home()'", CART));
    }

    @Test
    public void backDetailsWaitsItsDelayAndAnswersOnce() throws Exception {
        List<JSONObject> back = engine.call("addEventListener", "{name:'backDetails', javaScript:'javascript:pick()', delayEvaluating:2, once:true}");
        WebView web = view(itemPage("{name:'cart'}"), "ali_goods_webview");
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, CART);
        idle();
        // With delayEvaluating:2 nothing is loaded right after the finish; the script comes only
        // after two seconds of main-looper time.
        assertEquals(CART, shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("javascript:pick()", shadowOf(web).getLastLoadedUrl());

        AliGoodsDetail.Content content = (AliGoodsDetail.Content) shadowOf(web).getJavascriptInterface("content");
        content.backGoodsDetails(new String[]{"9"}, null);
        content.backGoodsDetails(new String[]{"10"}, null);
        // once:true keeps only the first backGoodsDetails answer after the added answer; null
        // titles are accepted.
        assertEquals(2, back.size());
        assertEquals("9", back.get(1).getString("itemId"));
    }

    @Test
    public void rightShareButtonAnswersBackDetailsOrOpensTheSharePanel() throws Exception {
        List<JSONObject> back = engine.call("addEventListener", "{name:'backDetails'}");
        View share = view(itemPage("{name:'cart', isShowRightShare:true}"), "title_bar_right_share_button");
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // With isShowRightShare the button shows, and a click answers the backDetails listener
        // with itemId share.
        assertEquals("share", back.get(1).getString("itemId"));

        // With zhijieOpenShareActivity:true the click starts AlibcShareActivity instead, and open
        // checks that class.
        view(itemPage("{name:'cart', isShowRightShare:true, zhijieOpenShareActivity:true}"), "title_bar_right_share_button").performClick();
        open(AlibcShareActivity.class);
    }

    @Test
    public void shareTitleFollowsTheShareDialogListener() throws Exception {
        AliGoodsDetail page = itemPage("{name:'cart'}");
        engine.call("addEventListener", "{name:'shareDialog', good_details:'文案', img_url:'file:///a.jpg', isWin:false}");
        // A shareDialog listener with img_url and isWin false hides the title and shows the share
        // title, which opens AlibcShareDialog.
        assertEquals(View.GONE, view(page, "title_bar_title").getVisibility());
        view(page, "title_bar_title_shareget").performClick();
        open(AlibcShareDialog.class);
        engine.call("addEventListener", "{name:'shareDialog', good_details:'文案'}");
        // Adding the listener again with text only brings the plain title back and hides the share
        // title.
        assertEquals(View.VISIBLE, view(page, "title_bar_title").getVisibility());
        assertEquals(View.GONE, view(page, "title_bar_title_shareget").getVisibility());
    }

    @Test
    public void halfPageShowsTheTradePageAndClosesOnItsBlankPart() throws Exception {
        List<JSONObject> answers = engine.call("showHalfPage", "{name:'cart', weight:3, alpha:100}");
        AliHalfPage page = open(AliHalfPage.class);
        // weight 3 becomes the web frame's layout weight, and alpha 100 scales the 0x80 alpha: 128
        // * 100 / 255 = 50 in integer division.
        assertEquals(3f, ((LinearLayout.LayoutParams) view(page, "half_web_frame").getLayoutParams()).weight, 0);
        assertEquals(0x80 * 100 / 255, view(page, "page_blank").getBackground().getAlpha()); // of its half-dark colour
        assertEquals(CART, shadowOf((WebView) view(page, "half_webview")).getLastLoadedUrl());
        trade(AlibcResultType.TYPECART);
        Engine.assertAnswer(answers.get(0), true, 2, "加购成功");
        // A click on the blank part above the web view finishes the half page.
        view(page, "page_blank").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void halfPageInterceptsLinksWhenAsked() throws Exception {
        engine.call("showHalfPage", "{name:'cart', intercept:true}");
        WebView web = view(open(AliHalfPage.class), "half_webview");
        // intercept:true makes the half page's web view client claim link loads; without it links
        // load in the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DETAIL));
        engine.call("showHalfPage", "{name:'cart'}");
        web = view(open(AliHalfPage.class), "half_webview");
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DETAIL));
    }

    @Test
    public void sharePanelAnswersTheChosenChannel() throws Exception {
        List<JSONObject> answers = engine.call("showSharePage", "{}");
        view(open(AlibcShareActivity.class), "share_wechat").performClick();
        // The chosen channel is answered with status 3 and its type.
        assertEquals(3, answers.get(0).getInt("status"));
        assertEquals("wechat", answers.get(0).getString("type"));
    }

    @Test
    public void shareDialogCopiesTheTextAndShowsThePasteWindow() throws Exception {
        List<JSONObject> answers = engine.call("showSharePage", "{share_type:1, good_details:'好物推荐', img_url:'file:///a.jpg'}");
        AlibcShareDialog dialog = open(AlibcShareDialog.class);
        // share_type 1 opens the dialog; a channel click copies good_details, shows the top window
        // and hides the bottom.
        view(dialog, "share_dialog_share_qq").performClick();
        assertEquals("好物推荐", clip());
        assertEquals(View.VISIBLE, view(dialog, "share_dialog_top_win").getVisibility());
        assertEquals(View.GONE, view(dialog, "share_dialog_bottom").getVisibility());
        // Going to paste answers with the channel and img_url and finishes the dialog.
        view(dialog, "share_dialog_top_go_paste").performClick();
        assertEquals("qq", answers.get(0).getString("type"));
        assertEquals("file:///a.jpg", answers.get(0).getString("img_url"));
        assertTrue(dialog.isFinishing());
    }

    private AlibcShareGet shareEarn(AliGoodsDetail page) {
        view(page, "title_bar_title_shareget").performClick();
        return open(AlibcShareGet.class);
    }

    @Test
    public void shareEarnSharesTheChosenImagesWithTheTaokoulingInTheText() throws Exception {
        List<JSONObject> answers = engine.call("addEventListener", SHARE);
        AlibcShareGet window = shareEarn(itemPage("{name:'item', itemId:'42'}"));
        HorizontalListView images = view(window, "shareget_imglist");
        // One list child per image URL; the first is selected by default, so tapping the second
        // makes two.
        assertEquals(3, images.getChildCount());
        tap(images.getChildAt(1));
        assertEquals("2", ((TextView) view(window, "shareget_checked_num")).getText().toString());
        // Only after the package is registered does the share go through, answering with the two
        // chosen images comma-joined and the replaced text, which is also on the clipboard.
        install("com.tencent.mm");
        view(window, "shareget_shareto_wx").performClick();
        JSONObject ret = answers.get(0);
        assertEquals("wxFriend", ret.getString("type"));
        assertEquals("file:///a.jpg,file:///b.jpg", ret.getString("imgUrls"));
        assertEquals("好物 \u00a5ABC\u00a5 https://s.click.taobao.com/x", ret.getString("clipText"));
        assertEquals(ret.getString("clipText"), clip());
    }

    @Test
    public void shareEarnWarnings() throws Exception {
        List<JSONObject> answers = engine.call("addEventListener", SHARE);
        AliGoodsDetail page = itemPage("{name:'cart'}");
        AlibcShareGet window = shareEarn(page);
        view(window, "shareget_shareto_qq").performClick();
        // The first warning is shown because no app for that channel is installed.
        assertEquals("未安装该应用！", ShadowToast.getTextOfLatestToast());
        // Tapping the default-selected first image unselects it, so the next share click warns
        // that no image is chosen.
        tap(((HorizontalListView) view(window, "shareget_imglist")).getChildAt(0));
        view(window, "shareget_shareto_qq").performClick();
        assertEquals("您还没有选择图片哦", ShadowToast.getTextOfLatestToast());
        // Neither warning answers the listener.
        assertTrue(answers.isEmpty());

        engine.call("removeEventListener", "{name:'shareDialog'}");
        // Without the shareDialog listener the share-earn window shows its warning and finishes at
        // once.
        AlibcShareGet empty = shareEarn(page);
        assertEquals("未获取到分享赚信息！", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void shareEarnTextOnlyCopiesTheReplacedText() throws Exception {
        List<JSONObject> answers = engine.call("addEventListener", SHARE);
        AlibcShareGet window = shareEarn(itemPage("{name:'cart'}"));
        view(window, "shareget_share_onlytext").performClick();
        // The text-only share copies the replaced text and shows the text-only dialog.
        assertEquals("好物 \u00a5ABC\u00a5 https://s.click.taobao.com/x", clip());
        View dialog = view(window, "shareget_only_dialog");
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Its button answers with type others and hides the dialog again.
        view(window, "shareget_only_clipto_qt").performClick();
        assertEquals("others", answers.get(0).getString("type"));
        assertEquals(View.GONE, dialog.getVisibility());
    }
}
