/*
 * Stand-in for Taobao Baichuan's AlibcMyCartsPage: the signed-in user's cart.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {

    public AlibcMyCartsPage() {
        super("https://h5.m.taobao.com/mlapp/cart.html", true);
    }
}
