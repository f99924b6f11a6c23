/*
 * Runs a two-step share dialog. The bottom panel shows text from the share dialog context, and
 * choosing a target copies the details text to the clipboard and swaps the bottom panel for a top
 * window. The chosen index and type wait in fields until the top window's paste button reports
 * them, with img_url, to the same context and closes the activity. Either cancel button closes it
 * without a report.
 */
package com.norvirel.uzAliBC;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AlibcShareDialog extends Activity implements View.OnClickListener {

    private LinearLayout dialog_bottom;
    private TextView description, good_details, qq, qZone, weChat, friend, cancel_btn;
    private LinearLayout top_win;
    private TextView top_good_details;
    private Button top_cancel_btn, top_go_paste;
    private UZModuleContext shareDialogContext;
    /**
     * Starts at -1 and an empty type; setClipContentToShare sets both when a target is chosen and
     * shows the top window that holds the paste button.
     */
    private int share_to = -1;
    private String share_toStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("alibc_share_dialog_activity"));
        init();
        setListener();
    }

    private void init() {
        dialog_bottom = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_bottom"));
        description = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_description"));
        good_details = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_good_details"));
        qq = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_qq"));
        qZone = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_qqz"));
        weChat = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_wx"));
        friend = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_wxf"));
        cancel_btn = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_cancel_btn"));

        top_win = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_win"));
        top_good_details = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_good_details"));
        top_cancel_btn = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_cancel_btn"));
        top_go_paste = findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_go_paste"));
        shareDialogContext = APIModuleAliBC.aliBCApplication.getShareDialogContext();
        // Without a context, the three text views keep the text given by the layout.
        if (shareDialogContext != null) {
            description.setText(shareDialogContext.optString("goods_description"));
            good_details.setText(shareDialogContext.optString("good_details"));
            top_good_details.setText(shareDialogContext.optString("top_good_details"));
        }
    }

    private void setListener() {
        qq.setOnClickListener(this);
        qZone.setOnClickListener(this);
        weChat.setOnClickListener(this);
        friend.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        top_cancel_btn.setOnClickListener(this);
        top_go_paste.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two cancel ids share one branch; each of the four target ids only records a choice,
        // and the paste id is the only one that reports.
        int viewId = v.getId();
        if (viewId == UZResourcesIDFinder.getResIdID("share_dialog_cancel_btn")
                || viewId == UZResourcesIDFinder.getResIdID("share_dialog_top_cancel_btn")) {
            finish();
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_dialog_share_qq")) {
            setClipContentToShare(1, "qq");
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_dialog_share_qqz")) {
            setClipContentToShare(2, "qzone");
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_dialog_share_wx")) {
            setClipContentToShare(3, "wechat");
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_dialog_share_wxf")) {
            setClipContentToShare(4, "friend");
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_dialog_top_go_paste")) {
            // Reports the index and type stored by the last target choice, then closes.
            callBackJs(share_to, share_toStr,shareDialogContext);
            finish();
        }
    }

    /**
     * 复制内容，显示提示框
     *
     * @param index
     * @param type
     */
    public void setClipContentToShare(int index, String type) {
        // Replaces the clipboard with the details text as plain text with no label. It then
        // records the choice and switches panels; the context is not called here.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //把得到的内容放置在剪切板
        cm.setPrimaryClip(ClipData.newPlainText(null, good_details.getText()));

        this.share_to = index;
        this.share_toStr = type;
        dialog_bottom.setVisibility(View.GONE);
        top_win.setVisibility(View.VISIBLE);
    }

    /**
     * Besides status and type, adds img_url read from shareDialogContext, the same field that
     * onClick passes in. Choosing the third target and then paste gives status 3 with type
     * "wechat".
     */
    private void callBackJs(int status, String type, @Nullable UZModuleContext moduleContext) {
        JSONObject retJo = new JSONObject();
        if (moduleContext != null) {
            try {
                retJo.put("status", status);
                retJo.put("type", type);
                retJo.put("img_url", shareDialogContext.optString("img_url"));
                moduleContext.success(retJo, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
