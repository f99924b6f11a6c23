/*
 * Stand-in for Taobao Baichuan's AlibcShopPage: a shop's page.
 */
package com.alibaba.baichuan.android.trade.page;

import android.text.TextUtils;

public class AlibcShopPage extends AlibcBasePage {

    public AlibcShopPage(String shopId) {
        super("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId, !TextUtils.isEmpty(shopId));
    }
}
