/*
 * Stand-in for Taobao's login SDK LoginAction: the actions of the login SDK's broadcasts, by name.
 */
package com.ali.auth.third.core.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGOUT
}
