/*
 * Stand-in for Taobao Baichuan's AlibcLoginCallback: hears how a sign-in or sign-out ended.
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code);

    void onFailure(int code, String msg);
}
