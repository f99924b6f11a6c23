/*
 * An Android screen that shares a product. It reads its settings from the share-dialog context
 * held by the module application: title, rebate text, a comma-separated list of image URLs, a
 * description and editable detail text. The user toggles images in a horizontal list and taps a
 * channel. The activity checks that the target app's package can be resolved, may copy the detail
 * text to the clipboard with its placeholders filled in, and reports the channel, selected images
 * and text to JavaScript through the context's success callback. A text-only path copies the text
 * and opens an overlay where a channel is then picked. init must run before setListener, because
 * listeners and the image selection depend on the context and listData that init fills.
 */
package com.norvirel.uzAliBC;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.norvirel.uzAliBC.util.HorizontalListView;
import com.norvirel.uzAliBC.util.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlibcShareGet extends Activity implements View.OnClickListener {

    private ImageView titleBack;
    private TextView title;
    private ImageView titleClose;
    private TextView fanli;
    private TextView checkedNumTx;
    private HorizontalListView imgList;
    private TextView description;
    private EditText good_details;
    private TextView qq;
    private TextView qqZ;
    private TextView wx;
    private TextView wxF;
    private TextView xl;
    private TextView onlyText;
    private FrameLayout onlyDialog;
    private ImageView onlyDialogClose;
    private TextView onlyDialogBg;
    private TextView onlyGoodDetail;
    private LinearLayout goOnlyWx;
    private LinearLayout goOnlyQQ;
    private LinearLayout goOnlyQt;

    /**
     * Shared by both share paths and by onDestroy. It is assigned in init before the context
     * check, so it is set even when the screen closes at once.
     */
    ClipboardManager cm;
    /**
     * Source of every share parameter and the callback target. When it is null, init finishes the
     * activity and no listener is attached.
     */
    private UZModuleContext shareDialogContext;
    /**
     * Image URLs from img_url split on commas. Index positions match the adapter rows and the
     * positions passed to the item click listener.
     */
    private String[] listData;
    /**
     * URLs currently selected, in the order they were picked. They are joined into the imgUrls
     * field of the callback.
     */
    private ArrayList<String> imgUrls;
    /**
     * Set from the needClip parameter, default true. When false, image shares skip the clipboard
     * and the callback sends the raw detail text.
     */
    boolean needClip = true;//是否可以剪切

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("alibc_share_win_activity"));
        // init assigns shareDialogContext, so the null check below must come after it.
        init();
        // 未获取到分享信息时界面已关闭,不再设置监听
        if (shareDialogContext != null) {
            setListener();
        }
    }

    @Override
    protected void onDestroy() {
        // Overwrites the clipboard with empty plain text, so the copied share text does not
        // outlive the screen.
        cm.setPrimaryClip(ClipData.newPlainText(null, ""));
        super.onDestroy();
    }

    private void init() {
        titleBack = findViewById(UZResourcesIDFinder.getResIdID("iv_back"));
        title = findViewById(UZResourcesIDFinder.getResIdID("title"));
        titleClose = findViewById(UZResourcesIDFinder.getResIdID("iv_close"));
        fanli = findViewById(UZResourcesIDFinder.getResIdID("shareget_fanli"));
        checkedNumTx = findViewById(UZResourcesIDFinder.getResIdID("shareget_checked_num"));
        imgList = findViewById(UZResourcesIDFinder.getResIdID("shareget_imglist"));
        description = findViewById(UZResourcesIDFinder.getResIdID("shareget_description"));
        good_details = findViewById(UZResourcesIDFinder.getResIdID("shareget_good_details"));
        qq = findViewById(UZResourcesIDFinder.getResIdID("shareget_shareto_qq"));
        qqZ = findViewById(UZResourcesIDFinder.getResIdID("shareget_shareto_qqz"));
        wx = findViewById(UZResourcesIDFinder.getResIdID("shareget_shareto_wx"));
        wxF = findViewById(UZResourcesIDFinder.getResIdID("shareget_shareto_wxf"));
        xl = findViewById(UZResourcesIDFinder.getResIdID("shareget_shareto_xl"));
        onlyText = findViewById(UZResourcesIDFinder.getResIdID("shareget_share_onlytext"));
        onlyDialog = findViewById(UZResourcesIDFinder.getResIdID("shareget_only_dialog"));
        onlyDialogClose = findViewById(UZResourcesIDFinder.getResIdID("shareget_only_dialog_close"));
        onlyDialogBg = findViewById(UZResourcesIDFinder.getResIdID("shareget_only_dialog_bg"));
        onlyGoodDetail = findViewById(UZResourcesIDFinder.getResIdID("shareget_only_good_detail"));
        goOnlyWx = findViewById(UZResourcesIDFinder.getResIdID("shareget_only_clipto_wx"));
        goOnlyQQ = findViewById(UZResourcesIDFinder.getResIdID("shareget_only_clipto_qq"));
        goOnlyQt = findViewById(UZResourcesIDFinder.getResIdID("shareget_only_clipto_qt"));

        // The close icon is hidden, which leaves the back icon and system back as the ways out.
        titleClose.setVisibility(View.GONE);

        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        shareDialogContext = APIModuleAliBC.aliBCApplication.getShareDialogContext();
        if (shareDialogContext != null) {
            title.setText(shareDialogContext.optString("title", "分享赚"));
            fanli.setText(shareDialogContext.optString("fanli"));
            // split always returns at least one element. An empty img_url gives [""], and "a,b"
            // gives two entries, so listData[0] is safe in setListener.
            listData = shareDialogContext.optString("img_url").split(",");
            description.setText(shareDialogContext.optString("goods_description"));
            good_details.setText(shareDialogContext.optString("good_details"));
            needClip = shareDialogContext.optBoolean("needClip", true);
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Each thumbnail gets a quarter of the screen width, e.g. a 1080 px wide screen gives
            // 270 px per image.
            int width = metric.widthPixels / 4;
            HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(this, listData, width);
            imgList.setAdapter(adapter);

        } else {
            Toast.makeText(this, "未获取到分享赚信息！", Toast.LENGTH_LONG).show();
            // finish only schedules closing, so onCreate still returns here. Its null check then
            // skips setListener.
            finish();
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        qq.setOnClickListener(this);
        qqZ.setOnClickListener(this);
        wx.setOnClickListener(this);
        wxF.setOnClickListener(this);
        xl.setOnClickListener(this);
        onlyText.setOnClickListener(this);
        onlyDialogClose.setOnClickListener(this);
        onlyDialogBg.setOnClickListener(this);
        goOnlyQt.setOnClickListener(this);
        goOnlyQQ.setOnClickListener(this);
        goOnlyWx.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        imgUrls = new ArrayList<>();
        // The first image is preselected, so the selection holds one URL and image sharing works
        // without any tap.
        imgUrls.add(listData[0]);
        imgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                ImageView imgCheck = view.findViewById(UZResourcesIDFinder.getResIdID("shareget_img_checked"));
                // The check icon's visibility is the selection state. A hidden icon means the tap
                // selects and a visible icon means it deselects.
                if (imgCheck.getVisibility() == View.GONE || imgCheck.getVisibility() == View.INVISIBLE) {
                    imgCheck.setVisibility(View.VISIBLE);
                    imgUrls.add(listData[position]);
                } else {
                    imgCheck.setVisibility(View.INVISIBLE);
                    // remove(Object) drops the first entry equal to this URL string.
                    imgUrls.remove(listData[position]);
                }
                // Shows the new count after each toggle, e.g. 1 becomes 2 after selecting a second
                // image.
                checkedNumTx.setText(imgUrls.size() + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at run time, so they are compared in an if-chain
        // rather than a switch on constants.
        int id = v.getId();
        if (id == UZResourcesIDFinder.getResIdID("iv_back")) {
            finish();
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_shareto_qq")) {// 发送图片到qq好友
            // Tags 1 to 5 become the status field of the callback, and the string becomes its
            // type.
            shareImgTo(1, "qqFriend");
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_shareto_qqz")) {// 发送图片到qq空间
            shareImgTo(2, "qqZone");
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_shareto_wx")) {//发送图片到微信好友
            shareImgTo(3, "wxFriend");
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_shareto_wxf")) {//发送图片到微信朋友圈
            shareImgTo(4, "wxCircle");
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_shareto_xl")) {// 发送图片到微博
            shareImgTo(5, "xinLang");
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_share_onlytext")) {//只分享文字不分享图片
            // Copies the detail text with the replaceTkl placeholder (a default is given) swapped
            // for tkl and the replaceUrl placeholder swapped for orderUrl. This path copies
            // whatever needClip is.
            cm.setPrimaryClip(ClipData.newPlainText(null, good_details.getText().toString()
                    .replace(shareDialogContext.optString("replaceTkl","{\u00a5选择分享渠道后自动生成淘口令\u00a5}"),shareDialogContext.optString("tkl"))
                    .replace(shareDialogContext.optString("replaceUrl","{选择分享渠道后自动生成链接}"),shareDialogContext.optString("orderUrl"))));
            onlyDialog.setVisibility(View.VISIBLE);
            // The overlay shows the text as edited, with its placeholders not replaced.
            onlyGoodDetail.setText(good_details.getText().toString());
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_only_dialog_close")) {//关闭分享到指定页面浮窗
            onlyDialog.setVisibility(View.GONE);
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_only_dialog_bg")) {//关闭分享到指定页面浮窗
            onlyDialog.setVisibility(View.GONE);
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_only_clipto_wx")) {
            shareTextTo(3, "wxFriend");
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_only_clipto_qq")) {
            shareTextTo(1, "qqFriend");
        } else if (id == UZResourcesIDFinder.getResIdID("shareget_only_clipto_qt")) {
            // Tag 0 and "others" mean no specific app, so the installation check is bypassed in
            // shareTextTo.
            shareTextTo(0, "others");
        }
    }
    //只分享文字
    public void shareTextTo(int tag, String shareType) {
        // Stays empty for "others", which has no case in the switch.
        String packageName = "";
        switch (shareType) {
            case "qqFriend":
                packageName = "com.tencent.mobileqq";
                break;
            case "wxFriend":
                packageName = "com.tencent.mm";
                break;
        }
        // The shareType test lets "others" through whatever the package lookup returns. Other
        // channels need their package to resolve.
        if (!isInstalled(this, packageName, null) && !TextUtils.equals(shareType, "others")) {
            Toast.makeText(this, "未安装该应用！", Toast.LENGTH_LONG).show();
        } else {
            // Default true hides the overlay after a channel is chosen.
            boolean sharedCloseDialog = shareDialogContext.optBoolean("sharedCloseDialog", true);//分享后是否关闭浮窗,默认为true
            if (sharedCloseDialog) {
                onlyDialog.setVisibility(View.GONE);
            }
            // A null image string makes callBackJs leave out imgUrls, which marks a text-only
            // share.
            callBackJs(tag, shareType, null, shareDialogContext);
        }
    }

    /**
     * 分享图片
     *
     * @param tag       分享类型
     * @param shareType 分享方式
     */
    public void shareImgTo(int tag, String shareType) {
        // An empty selection (every image deselected) blocks image sharing with a toast.
        if (imgUrls.size() < 1) {
            Toast.makeText(this, "您还没有选择图片哦", Toast.LENGTH_SHORT).show();
        } else {
            String packageName = "";
            switch (shareType) {
                case "qqFriend":
                    packageName = "com.tencent.mobileqq";
                    break;
                case "qqZone":
                    packageName = "com.qzone";
                    break;
                case "wxFriend":
                    packageName = "com.tencent.mm";
                    break;
                case "wxCircle":
                    // Shares the package with wxFriend, so only the tag and type tell the two
                    // channels apart in the callback.
                    packageName = "com.tencent.mm";
                    break;
                case "xinLang":
                    packageName = "com.sina.weibo";
                    break;
            }
            if (!isInstalled(this, packageName, null)) {
                Toast.makeText(this, "未安装该应用！", Toast.LENGTH_LONG).show();
            } else {
                // The clipboard text is the same placeholder-filled text that callBackJs sends as
                // clipText when needClip is true.
                if (needClip) {
                    cm.setPrimaryClip(ClipData.newPlainText(null, good_details.getText().toString()
                            .replace(shareDialogContext.optString("replaceTkl","{\u00a5选择分享渠道后自动生成淘口令\u00a5}"),shareDialogContext.optString("tkl"))
                            .replace(shareDialogContext.optString("replaceUrl","{选择分享渠道后自动生成链接}"),shareDialogContext.optString("orderUrl"))));
                }
                callBackJs(tag, shareType, getImgUrlStr(imgUrls), shareDialogContext);
            }
        }
    }

    /**
     * listurl字符串拼接
     */
    public String getImgUrlStr(ArrayList<String> listUrls) {
        // Joins with commas and no trailing separator, e.g. ["a","b"] gives "a,b". An empty list
        // gives "".
        String imgUrls = "";
        for (int i = 0; i < listUrls.size(); i++) {
            if (i == 0) {
                imgUrls = listUrls.get(0);
            } else {
                imgUrls += "," + listUrls.get(i);
            }
        }
        return imgUrls;
    }

    /**
     * 判断是否安装了某应用
     */
    public boolean isInstalled(Context context, String packageName, @Nullable String className) {
        Intent intent = new Intent();
        // With no class name the intent matches any activity in the package. With one, it targets
        // that single component.
        if (TextUtils.isEmpty(className)) {
            intent.setPackage(packageName);
        } else {
            intent.setClassName(packageName, className);
        }
        // The app counts as installed when at least one activity resolves for the intent.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * js回调
     *
     * @param tag      分享类型
     * @param type     分享方式
     * @param imgs     分享图片
     * @param callback jsCallBack参数对象
     */
    private void callBackJs(int tag, String type, @Nullable String imgs, UZModuleContext callback) {
        JSONObject ret = new JSONObject();
        // With a null context nothing is sent to JavaScript.
        if (callback != null) {
            try {
                ret.put("status", tag);
                ret.put("type", type);
                if (imgs != null) {
                    ret.put("imgUrls", imgs);
                }
                if (needClip) {
                    // Same placeholder replacement as the clipboard copy, read from the callback
                    // argument's parameters.
                    ret.put("clipText", good_details.getText().toString()
                            .replace(callback.optString("replaceTkl","{\u00a5选择分享渠道后自动生成淘口令\u00a5}"),callback.optString("tkl"))
                            .replace(callback.optString("replaceUrl","{选择分享渠道后自动生成链接}"),callback.optString("orderUrl")));
                } else {
                    // Without needClip the text goes back unchanged, placeholders included.
                    ret.put("clipText", good_details.getText().toString());
                }
                callback.success(ret, false);
            } catch (JSONException e) {
                // A JSON failure is only logged, and no callback is sent.
                e.printStackTrace();
            }
        }
    }

}
