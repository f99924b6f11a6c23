/*
 * Stand-in for Taobao Baichuan's AlibcLogin, the Taobao sign-in, a service that can't be had here.
 * A plain stand-in: no one is signed in, and every sign-in is turned down, unless a test's own call to
 * setAccount names the account that the sign-in screen would accept. Then showLogin signs it in, answers
 * onSuccess and broadcasts NOTIFY_LOGIN_SUCCESS to the app; logout ends the session and broadcasts NOTIFY_LOGOUT.
 */
package com.alibaba.baichuan.trade.biz.login;

import android.app.Application;
import android.content.Intent;

import com.ali.auth.third.core.broadcast.LoginAction;
import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

public class AlibcLogin {

    public static final int ERROR_LOGIN = 10003;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session account;
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** For tests only: the account that the sign-in accepts; null turns every sign-in down. */
    public void setAccount(Session account) {
        this.account = account;
    }

    public Session getSession() {
        return session;
    }

    public boolean isLogin() {
        return session != null;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (account == null) {
            callback.onFailure(ERROR_LOGIN, "登录失败");
            return;
        }
        session = account;
        callback.onSuccess(0);
        broadcast(LoginAction.NOTIFY_LOGIN_SUCCESS);
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0);
        broadcast(LoginAction.NOTIFY_LOGOUT);
    }

    private void broadcast(LoginAction action) {
        Application app = AlibcTradeSDK.application();
        if (app != null) {
            app.sendBroadcast(new Intent(action.name()));
        }
    }
}
