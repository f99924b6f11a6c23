/*
 * Stand-in for Taobao Baichuan's AlibcPage: any page, by its address.
 */
package com.alibaba.baichuan.android.trade.page;

import android.text.TextUtils;

public class AlibcPage extends AlibcBasePage {

    public AlibcPage(String url) {
        super(url, !TextUtils.isEmpty(url));
    }
}
