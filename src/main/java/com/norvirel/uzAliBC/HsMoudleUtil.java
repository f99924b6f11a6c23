/*
 * Static helpers turn module call parameters into Baichuan trade SDK objects and report results to
 * JavaScript. getTaokeParam builds affiliate parameters, and getTrackParams builds the tracking
 * map and also sets the SDK's global ISV code. payOrAddCartBack turns a trade result into a
 * success callback through okBack or retBack, and errBack reports failures. Flag and code values
 * come from Status.
 */
package com.norvirel.uzAliBC;

import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HsMoudleUtil {
    public static AlibcTaokeParams getTaokeParam(UZModuleContext moduleContext) {
        String pid = moduleContext.optString("pid");
        String unionId = moduleContext.optString("unionId",null);
        String subPid = moduleContext.optString("subPid",null);
        // The "difference" option (default true) chooses between calling setters for pid, subPid
        // and unionId and assigning the pid field directly.
        boolean useTaokeParams = moduleContext.optBoolean("difference", true);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        // An empty pid leaves pid, subPid and unionId unset.
        if (!TextUtils.isEmpty(pid)) {
            if (useTaokeParams) {
                taokeParams.setPid(pid);
                taokeParams.setSubPid(subPid);
                taokeParams.setUnionId(unionId);
            } else {
                // In this branch subPid and unionId are ignored.
                taokeParams.pid = pid;
            }
        }

        //是否有adzoneid
        String adzoneid = moduleContext.optString("adzoneId", null);
        String taokeAppkey = moduleContext.optString("taokeAppkey", null);
        if (!TextUtils.isEmpty(adzoneid)) {
            taokeParams.setAdzoneid(adzoneid);
        }
        if (!TextUtils.isEmpty(taokeAppkey)) {
            // Replaces any existing extraParams with a new map holding only taokeAppkey.
            taokeParams.extraParams = new HashMap<>();
            taokeParams.extraParams.put("taokeAppkey", taokeAppkey);
        }
        return taokeParams;
    }
    public static Map<String, String> getTrackParams(UZModuleContext moduleContext){
        // Stays null unless isvcode is non-empty, so callers can receive null.
        Map<String, String> exParams = null;
        //设置站外参数
        String appIsvCode = moduleContext.optString("isvcode");
        String scm = moduleContext.optString("scm");
        String pvId = moduleContext.optString("pvId");
        String isvParam = moduleContext.optString("isvParam");

        if (!TextUtils.isEmpty(appIsvCode)) {
            // Changes SDK-wide state, so it affects later trade calls as well as this map.
            AlibcTradeSDK.setISVCode(appIsvCode);
            exParams = new HashMap<>();
            exParams.put("isv_code", appIsvCode);
            // Each key starts with its own name as its value and is overwritten only when the
            // matching parameter is non-empty, e.g. a missing scm leaves "scm" mapped to "scm".
            exParams.put("scm", "scm");
            exParams.put("pvid", "pvid");
            exParams.put("isvParam", "isvParam");
            if (!TextUtils.isEmpty(scm)) {
                exParams.put("scm", scm);
            }
            if (!TextUtils.isEmpty(pvId)) {
                exParams.put("pvid", pvId);
            }
            if (!TextUtils.isEmpty(isvParam)) {
                exParams.put("isvParam", isvParam);
            }
        }
        return exParams;
    }
    public static void payOrAddCartBack(AlibcTradeResult aliTradeResult, UZModuleContext moduleContext) {
        switch (aliTradeResult.resultType) {
            case TYPECART:
                okBack(Status.OK, Status.BACK, "加购成功", moduleContext,false);
                break;
            case TYPEPAY:
                List<String> paySuccessOrders = aliTradeResult.payResult.paySuccessOrders;//已经支付成功的子订单
                // Joins the paid sub-order ids with commas, e.g. ["11","12"] gives "11,12".
                String orderid = TextUtils.join(",", paySuccessOrders);
                retBack(Status.OK, Status.BACK, "支付成功", orderid, moduleContext,false);
                break;
            default:
                // Any other result type reports status false, with code BACK.
                okBack(!Status.OK, Status.BACK, "未知操作", moduleContext,false);
                break;
        }
    }

    //结果回调入口
    public static void okBack(boolean status, int code, String oMsg, UZModuleContext moduleContext,boolean isKeepCallback) {

        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("code", code);
            ret.put("message", oMsg);
            // The keep flag is passed through unchanged. Every call in this file passes false.
            moduleContext.success(ret,isKeepCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //带data方法
    public static void retBack(boolean status, int code, String oMsg, String data, UZModuleContext moduleContext,boolean isKeepCallback){
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("code", code);
            ret.put("message", oMsg);
            // The joined order ids go out under the orderid key.
            ret.put("orderid", data);
            moduleContext.success(ret, isKeepCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //错误处理回调入口
    public static void errBack(int ng, String eMsg, UZModuleContext moduleContext) {
        JSONObject err = new JSONObject();
        try {
            err.put("code", ng);
            err.put("message", eMsg);
            // Sends the code and message as the error object with a null result and true as the
            // third argument.
            moduleContext.error(null, err, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
