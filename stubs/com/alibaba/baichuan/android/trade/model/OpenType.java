/*
 * Stand-in for Taobao Baichuan's OpenType: where a trade page opens (see AlibcTrade).
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5, Auto, Native
}
