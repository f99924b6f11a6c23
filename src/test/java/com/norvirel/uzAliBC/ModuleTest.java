/*
 * Drives the module's page methods through Engine and checks the answers, login events, started
 * intents and views they produce. It covers SDK start and teardown, taoke and tracking parameters
 * in trade URLs, sign-in, sign-out and user info, listeners on the embedded trade web view, the
 * open types of full-screen trades, item-page closing and cleanup. Trade answers come only after
 * Engine.trade ends the pending trade, so tests keep the list a call returns and read it
 * afterwards. ITEM and CART are shared with ScreensTest.
 */
package com.norvirel.uzAliBC;

import static com.norvirel.uzAliBC.Engine.assertAnswer;
import static com.norvirel.uzAliBC.Engine.install;
import static com.norvirel.uzAliBC.Engine.started;
import static com.norvirel.uzAliBC.Engine.trade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uzmap.pkg.openapi.ExternalActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a new application and main looper, while static fields are reset by
 * Engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    /**
     * The URLs a trade is expected to open for name 'cart' and for name 'item' with itemId 42.
     */
    static final String CART = "https://h5.m.taobao.com/mlapp/cart.html";
    static final String ITEM = "https://item.taobao.com/item.htm?id=42";

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Engine and starts
     * signed out with static state reset.
     */
    private final Engine engine = new Engine();

    /**
     * Declared so the field initializer's checked exception can propagate; Java requires the
     * constructor to declare it.
     */
    public ModuleTest() throws Exception {
    }

    private WebView showItem(String json) throws Exception {
        engine.call("showItem", json);
        // Child 0 is the page's UZWebView added by Engine, so the trade web view showItem adds is
        // read at index 1; if none was added this returns null.
        return (WebView) engine.frame.getChildAt(1);
    }

    private void signIn() throws Exception {
        // Putting the session straight on the login singleton is what lets showLogin succeed at
        // once; without it showLogin answers with the login failure code.
        Session user = new Session();
        user.openId = "open1";
        user.userid = "user1";
        user.openSid = "sid1";
        user.nick = "小明";
        user.avatarUrl = "file:///avatar.png";
        AlibcLogin.getInstance().setAccount(user);
    }

    @Test
    public void appStartSetsUpTheImageLoaderAndFinishDestroysTheSdk() throws Exception {
        // Destroying the loader first makes isInited prove that the app start itself initialised
        // it.
        ImageLoader.getInstance().destroy();
        new AliBCApplication().onApplicationCreate(RuntimeEnvironment.getApplication(), new AppInfo());
        assertTrue(ImageLoader.getInstance().isInited());

        engine.call("initALSDK", "{}");
        // After onActivityFinish the SDK counts as not initialised, so a later trade call answers
        // with ERROR_NOT_INIT.
        new AliBCApplication().onActivityFinish(engine.window, new AppInfo());
        assertEquals(AlibcTrade.ERROR_NOT_INIT, engine.call("showItemFull", "{name:'cart'}").get(0).getInt("code"));
    }

    @Test
    public void initAnswersSuccessAndRegistersTheLoginReceiver() throws Exception {
        assertAnswer(engine.call("initALSDK", "{}").get(0), true, 1, "淘宝初始化成功");
        // Init registers the login receiver on the shared application object, which is what later
        // lets login events reach the page.
        assertTrue(APIModuleAliBC.aliBCApplication.isHasLoginRegist());
    }

    @Test
    public void globalTaokeParamsGoIntoTradesWithoutTheirOwn() throws Exception {
        engine.call("initALSDK", "{}");
        // setTaokeParams gives no answer; a trade without its own parameters then gets them
        // appended in the order pid, subPid, unionId, adzoneid (lower-case id) and taokeAppkey.
        assertTrue(engine.call("setTaokeParams", "{pid:'mm_1', subPid:'s1', unionId:'u1', adzoneId:'9', taokeAppkey:'k1'}").isEmpty());
        engine.call("showItemFull", "{name:'item', itemId:'42'}");
        assertEquals(ITEM + "&pid=mm_1&subPid=s1&unionId=u1&adzoneid=9&taokeAppkey=k1", started().getDataString());
    }

    @Test
    public void taokeAndTrackParameters() throws Exception {
        engine.call("initALSDK", "{}");
        // With difference:false the given subPid and unionId stay out of the URL while pid goes
        // in, isvcode is sent as isv_code, and scm, pvid and isvParam, not given, each carry its
        // own name as its value.
        engine.call("showItemFull", "{name:'cart', pid:'mm_2', subPid:'s2', unionId:'u2', difference:false, isvcode:'isv1'}");
        Uri page = started().getData();
        assertEquals("mm_2", page.getQueryParameter("pid"));
        assertNull(page.getQueryParameter("subPid"));
        assertNull(page.getQueryParameter("unionId"));
        assertEquals("isv1", page.getQueryParameter("isv_code"));
        assertEquals("scm", page.getQueryParameter("scm"));
        assertEquals("pvid", page.getQueryParameter("pvid"));
        assertEquals("isvParam", page.getQueryParameter("isvParam"));

        // The given scm, pvId and isvParam replace those defaults, with pvId sent as pvid, and the
        // pid of the earlier call does not carry over.
        engine.call("showItemFull", "{name:'cart', isvcode:'isv1', scm:'sc', pvId:'pv', isvParam:'ip'}");
        page = started().getData();
        assertEquals("sc", page.getQueryParameter("scm"));
        assertEquals("pv", page.getQueryParameter("pvid"));
        assertEquals("ip", page.getQueryParameter("isvParam"));
        assertNull(page.getQueryParameter("pid"));
    }

    @Test
    public void signInAnswersTheUserAndSendsTheLoginEvent() throws Exception {
        signIn();
        engine.call("initALSDK", "{}");
        // With a session set, showLogin answers at once with the user; the session's openId comes
        // back under the key Id.
        JSONObject ret = engine.call("showLogin", "{}").get(0);
        assertTrue(ret.getBoolean("status"));
        JSONObject user = ret.getJSONObject("data");
        assertEquals("小明", user.getString("userNick"));
        assertEquals("open1", user.getString("Id"));
        assertEquals("user1", user.getString("userid"));
        assertTrue(user.getBoolean("isLogin"));

        // The same sign-in also fires one TBLoginEvent, whose extra carries the openId as buyerId.
        assertEquals(1, engine.events.size());
        assertEquals("open1", engine.events.get(0).getString("buyerId"));
        assertEquals("小明", engine.events.get(0).getString("nick"));
    }

    @Test
    public void signInTurnedDownAnswersTheFailure() throws Exception {
        engine.call("initALSDK", "{}");
        // No session on the account: the answer is false with AlibcLogin.ERROR_LOGIN and no event
        // fires.
        assertAnswer(engine.call("showLogin", "{}").get(0), false, AlibcLogin.ERROR_LOGIN, "登录失败");
        assertTrue(engine.events.isEmpty());
    }

    @Test
    public void userInfoNeedsASession() throws Exception {
        // getUserInfor answers false with code 2 until showLogin has run with a session; the later
        // answer includes the session's openSid.
        assertAnswer(engine.call("getUserInfor", "{}").get(0), false, 2, "获取淘宝信息失败");
        signIn();
        engine.call("showLogin", "{}");
        JSONObject ret = engine.call("getUserInfor", "{}").get(0);
        assertEquals("sid1", ret.getJSONObject("data").getString("openSid"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signIn();
        engine.call("showLogin", "{}");
        // After logout, user info fails again just as before sign-in.
        assertAnswer(engine.call("logout", "{}").get(0), true, 2, "登出成功");
        assertFalse(engine.call("getUserInfor", "{}").get(0).getBoolean("status"));
    }

    @Test
    public void tearDownStopsLoginEventsAndTheSdk() throws Exception {
        engine.call("initALSDK", "{}");
        // unregisterTbBrodcast gives no answer, and a later sign-in fires no TBLoginEvent even
        // though init registered the receiver.
        assertTrue(engine.call("unregisterTbBrodcast", "{}").isEmpty());
        signIn();
        engine.call("showLogin", "{}");
        assertTrue(engine.events.isEmpty());

        // After destoryAli the SDK counts as not initialised, so trade calls answer with
        // ERROR_NOT_INIT.
        engine.call("destoryAli", "{}");
        assertEquals(AlibcTrade.ERROR_NOT_INIT, engine.call("showShopPage", "{shopId:'7'}").get(0).getInt("code"));
    }

    @Test
    public void pageEventListenersAnswerUntilRemoved() throws Exception {
        engine.call("initALSDK", "{}");
        // Each listener's list keeps receiving events: onPageStarted answers startLoad,
        // shouldOverrideUrlLoading answers loading and onPageFinished answers finishLoad, each
        // with the URL it was given.
        List<JSONObject> start = engine.call("addEventListener", "{name:'startLoad'}");
        List<JSONObject> finish = engine.call("addEventListener", "{name:'finishLoad'}");
        List<JSONObject> loading = engine.call("addEventListener", "{name:'loading'}");
        WebView web = showItem("{rect:{x:0, y:0, w:300, h:400}, name:'cart'}");
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, CART, null);
        client.shouldOverrideUrlLoading(web, ITEM);
        client.onPageFinished(web, CART);
        assertEquals(CART, start.get(0).getString("url"));
        assertEquals(ITEM, loading.get(0).getString("url"));
        assertEquals(CART, finish.get(0).getString("url"));

        // Without a name, removeEventListener drops these listeners, so the second start and
        // finish add nothing to their lists.
        engine.call("removeEventListener", "{}");
        client.onPageStarted(web, CART, null);
        client.onPageFinished(web, CART);
        assertEquals(1, start.size());
        assertEquals(1, finish.size());
    }

    @Test
    public void backDetailsInjectsItsScriptAndAnswersTheChosenItems() throws Exception {
        engine.call("initALSDK", "{}");
        List<JSONObject> back = engine.call("addEventListener", "{name:'backDetails', javaScript:'javascript:pick()'}");
        // The backDetails listener answers at once with added true, so event answers start at
        // index 1.
        assertTrue(back.get(0).getBoolean("added"));
        WebView web = showItem("{rect:{x:0, y:0, w:300, h:400}, name:'cart'}");
        // On page finish the listener's javaScript is loaded into the web view; idle runs the
        // posted load before the check.
        shadowOf(web).getWebViewClient().onPageFinished(web, CART);
        Engine.idle();
        assertEquals("javascript:pick()", shadowOf(web).getLastLoadedUrl());

        ((APIModuleAliBC.WebContent) shadowOf(web).getJavascriptInterface("content"))
                .backGoodsDetails(new String[]{"1", "2"}, new String[]{"鞋", "包"});
        // The interface joins ids with commas and titles with two underscores: {1, 2} gives 1,2
        // and two titles give first__second.
        assertEquals("1,2", back.get(1).getString("itemId"));
        assertEquals("鞋__包", back.get(1).getString("goodsTitle"));
    }

    @Test
    public void showItemPutsTheTradePageInTheWindowAndAnswersTheTrade() throws Exception {
        engine.call("initALSDK", "{}");
        // The rect becomes the web view's RelativeLayout params: x 10 the left margin, y 20 the
        // top margin, w 300 and h 400 the size.
        List<JSONObject> answers = engine.call("showItem", "{rect:{x:10, y:20, w:300, h:400}, name:'item', itemId:'42', reload:true}");
        WebView web = (WebView) engine.frame.getChildAt(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals(ITEM, shadowOf(web).getLastLoadedUrl());

        // A cart result answers true with code 2 and also starts ExternalActivity.
        trade(AlibcResultType.TYPECART);
        assertAnswer(answers.get(0), true, 2, "加购成功");
        assertEquals(ExternalActivity.class.getName(), started().getComponent().getClassName());
        // A pay result sends a second answer through the same context, with the paid ids joined:
        // o1 and o2 give o1,o2.
        trade(AlibcResultType.TYPEPAY, "o1", "o2");
        assertEquals("o1,o2", answers.get(1).getString("orderid"));
    }

    @Test
    public void goBackGoesBackOrAnswersTheLastPage() throws Exception {
        // With no trade web view shown, goBack answers true with code 2 and its last-page message.
        assertAnswer(engine.call("goBack", "{}").get(0), true, 2, "最后一个页面了");
        engine.call("initALSDK", "{}");
        WebView web = showItem("{rect:{x:0, y:0, w:300, h:400}, name:'cart'}");
        shadowOf(web).setCanGoBack(true);
        // When the trade web view can go back, goBack calls its goBack once and sends no answer.
        assertTrue(engine.call("goBack", "{}").isEmpty());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void showItemFullOpensByItsOpenType() throws Exception {
        engine.call("initALSDK", "{}");
        // The default open type starts the page as a URL intent with no package.
        engine.call("showItemFull", "{name:'item', itemId:'42'}");
        Intent h5 = started();
        assertEquals(ITEM, h5.getDataString());
        assertNull(h5.getPackage());

        // openType native with no app installed answers ERROR_NO_APP at once.
        assertEquals(AlibcTrade.ERROR_NO_APP, engine.call("showItemFull", "{name:'cart', openType:'native'}").get(0).getInt("code"));
        // Once the package is registered, auto with a linkKey starts the intent in that package;
        // name order with orderType 1 gives the order-list page with status=1 and allOrder=false.
        install("com.tmall.wireless");
        engine.call("showItemFull", "{name:'order', orderType:1, openType:'auto', linkKey:'tmall'}");
        Intent app = started();
        assertEquals("com.tmall.wireless", app.getPackage());
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html?status=1&allOrder=false", app.getDataString());
    }

    @Test
    public void showShopPageAnswersThePayment() throws Exception {
        engine.call("initALSDK", "{}");
        // shopId 7 becomes shop_id=7 in the shop URL, and the pay result answers with the paid
        // order id.
        List<JSONObject> answers = engine.call("showShopPage", "{shopId:'7'}");
        assertEquals("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=7", started().getDataString());
        trade(AlibcResultType.TYPEPAY, "o3");
        assertEquals("o3", answers.get(0).getString("orderid"));
    }

    @Test
    public void addToCartAnswersTheCart() throws Exception {
        engine.call("initALSDK", "{}");
        // addTaoKeItem2Cart opens the add-to-cart page with itemId=42, and an empty itemId answers
        // ERROR_PARAMS without opening a page.
        List<JSONObject> answers = engine.call("addTaoKeItem2Cart", "{itemId:'42'}");
        assertEquals("https://h5.m.taobao.com/cart/addCart.html?itemId=42", started().getDataString());
        trade(AlibcResultType.TYPECART);
        assertAnswer(answers.get(0), true, 2, "加购成功");
        assertEquals(AlibcTrade.ERROR_PARAMS, engine.call("addTaoKeItem2Cart", "{itemId:''}").get(0).getInt("code"));
    }

    @Test
    public void closeItemPageClosesWithItsMessageAndCanRemoveAllListeners() throws Exception {
        engine.call("initALSDK", "{}");
        engine.call("addEventListener", "{name:'startLoad'}");
        // showItemPage starts AliGoodsDetail, which Engine.open builds so closeItemPage has a page
        // to close.
        engine.call("showItemPage", "{name:'cart'}");
        Activity page = Engine.open(AliGoodsDetail.class);
        // The given message is shown as a toast and the page finishes; without removeAllLis the
        // start listener context is kept.
        assertAnswer(engine.call("closeItemPage", "{message:'已关闭'}").get(0), true, 2, "页面已关闭");
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertNotNull(APIModuleAliBC.aliBCApplication.getStartContext());

        // removeAllLis:true clears the start and current contexts on the shared application.
        engine.call("closeItemPage", "{removeAllLis:true}");
        assertNull(APIModuleAliBC.aliBCApplication.getStartContext());
        assertNull(APIModuleAliBC.aliBCApplication.getNowAliContext());
    }

    @Test
    public void closeActivityClosesTheItemPage() throws Exception {
        engine.call("initALSDK", "{}");
        engine.call("showItemPage", "{name:'cart'}");
        Activity page = Engine.open(AliGoodsDetail.class);
        // closeActivity finishes the item page too.
        engine.call("closeActivity", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void activityResultsGoToTheLoginSdk() {
        Intent data = new Intent();
        // The request code and the same Intent instance are passed on to the static fields of the
        // login SDK's CallbackContext.
        engine.module.onActivityResult(7, Activity.RESULT_OK, data);
        assertEquals(7, CallbackContext.requestCode);
        assertSame(data, CallbackContext.data);
    }

    @Test
    public void cleanRemovesTheTradePageAndTheListeners() throws Exception {
        engine.call("initALSDK", "{}");
        engine.call("addEventListener", "{name:'finishLoad'}");
        WebView web = showItem("{rect:{x:0, y:0, w:300, h:400}, name:'cart'}");
        // onClean removes the trade web view, leaving only the page in the frame, destroys it and
        // clears the finishLoad listener.
        engine.module.onClean();
        assertEquals(1, engine.frame.getChildCount());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(APIModuleAliBC.aliBCApplication.getFinishContext());

        signIn();
        engine.call("showLogin", "{}");
        // After onClean, sign-ins no longer reach the page.
        assertTrue(engine.events.isEmpty());
        // the module the page loads next gets the login events
        new APIModuleAliBC((UZWebView) engine.frame.getChildAt(0)).jsmethod_initALSDK(new UZModuleContext(new JSONObject(), null));
        engine.call("showLogin", "{}");
        // One event, not two: only the new module's receiver delivers the sign-in.
        assertEquals(1, engine.events.size());
    }
}
