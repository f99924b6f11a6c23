/*
 * Stand-in for Taobao Baichuan's AlibcBasePage: a trade page, with the address it stands for and whether
 * it has what that address needs.
 */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    private final String url;
    private final boolean valid;

    protected AlibcBasePage(String url, boolean valid) {
        this.url = url;
        this.valid = valid;
    }

    public String getUrl() {
        return url;
    }

    public boolean checkParams() {
        return valid;
    }
}
