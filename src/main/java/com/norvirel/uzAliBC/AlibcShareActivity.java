/*
 * Shows a share picker. Each share button reports a number from 1 to 4 and a type string to the
 * share context taken from APIModuleAliBC.aliBCApplication. Tapping the content area or the close
 * icon finishes the activity. The share context is cleared on the application object when the
 * activity is destroyed.
 */
package com.norvirel.uzAliBC;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AlibcShareActivity extends Activity implements View.OnClickListener {

    private RelativeLayout content;
    private LinearLayout qq;
    private LinearLayout qZone;
    private LinearLayout weChat;
    private LinearLayout friend;
    private ImageView shareClose;
    private UZModuleContext shareContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("alibc_share_activity"));
        init();
        // Listeners need the views bound by init, so init runs first.
        setListener();
    }

    private void init() {
        content = findViewById(UZResourcesIDFinder.getResIdID("share_content"));
        qq = findViewById(UZResourcesIDFinder.getResIdID("share_qq"));
        qZone = findViewById(UZResourcesIDFinder.getResIdID("share_qzone"));
        weChat = findViewById(UZResourcesIDFinder.getResIdID("share_wechat"));
        friend = findViewById(UZResourcesIDFinder.getResIdID("share_friend"));
        shareClose = findViewById(UZResourcesIDFinder.getResIdID("share_close"));
        shareContext = APIModuleAliBC.aliBCApplication.getShareContext();
    }

    private void setListener() {
        content.setOnClickListener(this);
        qq.setOnClickListener(this);
        qZone.setOnClickListener(this);
        weChat.setOnClickListener(this);
        friend.setOnClickListener(this);
        shareClose.setOnClickListener(this);
    }

    /**
     * Compares the clicked id with resource ids looked up by name. A share choice reports and
     * leaves the picker open; only the content area and the close icon call finish.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == UZResourcesIDFinder.getResIdID("share_content")) {
            finish();
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_qq")) {
            callBackJs(1, "qq", shareContext);
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_qzone")) {
            callBackJs(2, "qzone", shareContext);
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_wechat")) {
            callBackJs(3, "wechat", shareContext);
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_friend")) {
            callBackJs(4, "friend", shareContext);
        } else if (viewId == UZResourcesIDFinder.getResIdID("share_close")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared context so it is not left on the application object after this picker
        // is gone.
        APIModuleAliBC.aliBCApplication.setShareContext(null);
        super.onDestroy();
    }

    /**
     * Does nothing when the context is null. The number is sent under status, so the second button
     * gives status 2 with type "qzone"; false is passed as the second argument of success.
     */
    private void callBackJs(int status, String type, @Nullable UZModuleContext moduleContext) {
        JSONObject retJo = new JSONObject();
        if (moduleContext != null) {
            try {
                retJo.put("status", status);
                retJo.put("type", type);
                moduleContext.success(retJo, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
