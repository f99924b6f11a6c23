/*
 * Stand-in for Taobao Baichuan's AlibcAddCartPage: the page that adds an item to the cart.
 */
package com.alibaba.baichuan.android.trade.page;

import android.text.TextUtils;

public class AlibcAddCartPage extends AlibcBasePage {

    public AlibcAddCartPage(String itemId) {
        super("https://h5.m.taobao.com/cart/addCart.html?itemId=" + itemId, !TextUtils.isEmpty(itemId));
    }
}
