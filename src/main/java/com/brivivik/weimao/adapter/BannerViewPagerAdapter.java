/*
 * Supplies banner pages to a pager through RecyclingPagerAdapter. Each page is an ImageView whose
 * picture Universal Image Loader loads from the data source's image URL, with one placeholder for
 * stub, empty and failed loads. Every data lookup (image, type, site URL) goes through
 * getPosition, so turning on infinite looping changes only getCount and the position mapping. A
 * tap on a banner of type "1" notifies the optional listener, records an analytics event with the
 * data position and opens CommonWebActivity on the banner's site URL.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.activity.CommonWebActivity;
import com.brivivik.weimao.datasource.GetBannerDatasource;
import com.brivivik.weimao.viewpager.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BannerViewPagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private GetBannerDatasource viewPagerData;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private boolean isInfiniteLoop;
    OnAdapterClickListener onAdapterClickListener;

    public interface OnAdapterClickListener {
        public void onclick(String string);
    }

    public BannerViewPagerAdapter(Context context, GetBannerDatasource viewPagerData) {
        this.context = context;
        // The ImageLoader singleton must be configured before displayImage runs, so the
        // application helper initialises it here if nothing has done so yet.
        if (!imageLoader.isInited()) {
            WMApplication.initImageLoader(context);
        }
        this.viewPagerData = viewPagerData;
        // Built once and shared by every page; loaded images are also cached on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(
                        R.mipmap.hgzs1)
                .showImageForEmptyUri(
                        R.mipmap.hgzs1)
                .showImageOnFail(
                        R.mipmap.hgzs1)
                .cacheOnDisc().build();
        // Looping starts off; setInfiniteLoop switches it on after construction.
        isInfiniteLoop = false;
    }

    /**
     * With looping on, the pager reports Integer.MAX_VALUE pages even for 3 banners, and
     * getPosition maps each one back into the data.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : viewPagerData.getCount();
    }

    /**
     * Maps a pager position to the position in the banner data.
     */
    private int getPosition(int position) {
        // Folds a large pager position back into the data range. For example, with 3 banners,
        // position 7 maps to 7 % 3 = 1. Without looping the position is used as is.
        return isInfiniteLoop ? position % viewPagerData.getCount() : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; the holder kept in the tag
        // saves a findViewById on later binds.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_banner_viewpager, null);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind, since a recycled view keeps whatever state its previous page left.
        holder.imageView.setBackgroundResource(R.mipmap.hgzs1);
        // A fresh listener per bind captures this page's position, so a recycled view never opens
        // the previous page's URL.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only type "1" banners react to taps; other types are shown but do nothing when
                // clicked.
                if (viewPagerData.getType(getPosition(position)).equals("1")) {
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onclick("广告");
                    HashMap<String, String> eventmap = new HashMap<String, String>();
                    eventmap.put("position", String.valueOf(getPosition(position)));
                    MobclickAgent.onEvent(context, "Home_ItemClicked", eventmap);
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    // The web screen receives the banner's site URL under the "url" extra.
                    intent.putExtra("url", viewPagerData.getSiteUrl(getPosition(position)));
                    context.startActivity(intent);

                }
            }
        });

        // Runs on every bind, recycled or new, so the view always loads the image for the current
        // data position.
        ImageLoader.getInstance().displayImage(
                viewPagerData.getImageUrl(getPosition(position)), holder.imageView,
                options);
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;

    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public BannerViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }
}
