/*
 * Stand-in for Taobao Baichuan's AlibcTradeResult: how a trade ended, with the orders paid.
 */
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

public class AlibcTradeResult {

    public AlibcResultType resultType;
    public AlibcPayResult payResult;

    public static class AlibcPayResult {
        public List<String> paySuccessOrders;
    }
}
