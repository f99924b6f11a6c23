/*
 * Callback result flag and codes, where ERR and PARAM share the value 1.
 */
package com.norvirel.uzAliBC;

public class Status {

    //返回数据状态码
    public static final boolean OK = true;
    public static final int BACK = 2;
    public static final int ERR = 1;
    //参数错误
    public static final int PARAM = 1;

}
