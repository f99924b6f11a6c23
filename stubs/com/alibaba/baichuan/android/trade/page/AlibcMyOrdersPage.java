/*
 * Stand-in for Taobao Baichuan's AlibcMyOrdersPage: the signed-in user's orders of one status
 * (0 all, 1 to pay, 2 to send, 3 to receive, 4 to rate), of all apps or of this one.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {

    public AlibcMyOrdersPage(int status, boolean allOrder) {
        super("https://h5.m.taobao.com/mlapp/olist.html?status=" + status + "&allOrder=" + allOrder,
                status >= 0 && status <= 4);
    }
}
