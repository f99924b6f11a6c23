/*
 * Builds a fresh module for each test by first resetting the static state that earlier tests in
 * the same JVM leave behind, then starting the app, a window and the page. Its helpers call module
 * methods by reflection, drain the main looper, take and start the activities the module asked
 * for, register installed packages and end the pending trade with a chosen result. The helpers
 * that can post work call idle() before returning, so answers, events and screens already exist
 * when a test looks at them.
 */
package com.norvirel.uzAliBC;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the APICloud engine for the tests: the app's start, a window with the page's UZWebView, the module loaded with it. */
class Engine {

    final Activity window;
    final RelativeLayout frame;
    final APIModuleAliBC module;
    final List<JSONObject> events = new ArrayList<>();

    /**
     * The SDK, the login account, the shared AliBCApplication and mShareShow are static, so they
     * are reset before the app start; without this a session or init from an earlier test would
     * carry over.
     */
    Engine() throws Exception {
        AlibcTradeSDK.destory();
        AlibcLogin.getInstance().setAccount(null);
        APIModuleAliBC.aliBCApplication = new AliBCApplication();
        APIModuleAliBC.mShareShow = null;
        new AliBCApplication().onApplicationCreate(RuntimeEnvironment.getApplication(), new AppInfo());
        window = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new RelativeLayout(window);
        UZWebView page = new UZWebView(window);
        frame.addView(page);
        window.setContentView(frame);
        // Login events are added in arrival order; tests check the size of this list to tell
        // whether a sign-in reached the page.
        page.addEventListener("TBLoginEvent", (name, extra) -> events.add(extra));
        module = new APIModuleAliBC(page);
        // Logging out here makes every test start signed out; this answer is dropped.
        call("logout", "{}");
    }

    /** Calls jsmethod_<method> as the page's uzAliBC.method(json, callback) does; the list gets each answer, now and later. */
    List<JSONObject> call(String method, String json) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        UZModuleContext context = new UZModuleContext(new JSONObject(json), (ret, err) -> answers.add(ret));
        // getMethod finds only a public method named jsmethod_ plus the given name that takes one
        // UZModuleContext; an unknown name throws NoSuchMethodException, and an exception inside
        // the method arrives wrapped in InvocationTargetException.
        APIModuleAliBC.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        // Runs the work the method posted to the main looper, so answers given on that looper are
        // already in the list on return.
        idle();
        return answers;
    }

    /** The next screen that was asked for. */
    static Intent started() {
        // Each call takes one pending start, oldest first, and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next screen that was asked for, as Android does. */
    static <T extends Activity> T open(Class<T> screen) {
        Intent intent = started();
        // A missing start or an intent without a component throws NullPointerException here
        // instead of failing the assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends View> T view(Activity screen, String name) {
        // The id is looked up by resource name, so name must match an id in the module's layouts;
        // the result is cast to whatever type the caller assigns it to.
        return screen.findViewById(UZResourcesIDFinder.getResIdID(name));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void install(String packageName) {
        // A resolve entry for an intent that carries only the package is what makes the package
        // manager report the package as installed; the activity name is the package plus .Main.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent().setPackage(packageName), info);
    }

    /** The payment stand-in's trade on the page shown last ends in this result. */
    static void trade(AlibcResultType type, String... paidOrders) {
        // With no order ids the paid list is empty; idle delivers the callbacks the finished trade
        // posts.
        AlibcTradeResult result = new AlibcTradeResult();
        result.resultType = type;
        result.payResult = new AlibcTradeResult.AlibcPayResult();
        result.payResult.paySuccessOrders = Arrays.asList(paidOrders);
        AlibcTrade.finishTrade(result);
        idle();
    }

    /**
     * A missing field throws JSONException rather than failing an assertion.
     */
    static void assertAnswer(JSONObject ret, boolean status, int code, String message) throws Exception {
        assertEquals(status, ret.getBoolean("status"));
        assertEquals(code, ret.getInt("code"));
        assertEquals(message, ret.getString("message"));
    }
}
