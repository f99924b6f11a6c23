/*
 * Stand-in for Taobao Baichuan's AlibcDetailPage: an item's detail page.
 */
package com.alibaba.baichuan.android.trade.page;

import android.text.TextUtils;

public class AlibcDetailPage extends AlibcBasePage {

    public AlibcDetailPage(String itemId) {
        super("https://item.taobao.com/item.htm?id=" + itemId, !TextUtils.isEmpty(itemId));
    }
}
