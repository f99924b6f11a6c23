/*
 * Feeds a horizontal list with one image view per URL in imageUrls, sizing each newly inflated
 * item to itemWidth pixels and marking position 0 with the checked overlay.
 */
package com.norvirel.uzAliBC.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * 分享赚图片列表：每个图片地址一项，宽度为 itemWidth，默认选中第一张
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private Context context;
    private String[] imageUrls;
    private int itemWidth;

    /**
     * The array is kept by reference, so getCount and getView read it as it stands at each call,
     * and a null array fails on the first getCount.
     */
    public HorizontalListViewAdapter(Context context, String[] imageUrls, int itemWidth) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The width is set only when a view is inflated, so recycled views keep it; the image and
        // check overlay are rebound on every call because a recycled view may have shown another
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(UZResourcesIDFinder.getResLayoutID("alibc_share_win_imglist"), parent, false);
            convertView.getLayoutParams().width = itemWidth;
        }
        ImageView img = convertView.findViewById(UZResourcesIDFinder.getResIdID("shareget_img"));
        ImageView imgChecked = convertView.findViewById(UZResourcesIDFinder.getResIdID("shareget_img_checked"));
        ImageLoader.getInstance().displayImage(imageUrls[position], img);
        // The overlay depends on the position alone: this method shows position 0 checked and
        // hides the mark on every other position.
        imgChecked.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
