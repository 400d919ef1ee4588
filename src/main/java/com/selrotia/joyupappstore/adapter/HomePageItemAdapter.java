/*
 * Holds one shared instance whose first creation also builds rounded-corner display options for
 * the image loader. setImageView hands an array of ImageViews and their URLs to a new DownloadIcon
 * that reports through the caller's Handler.
 */
package com.selrotia.joyupappstore.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.download.DownloadIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class HomePageItemAdapter {
    private static HomePageItemAdapter m_instance = null;
    private static DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    public static HomePageItemAdapter getInstance() {
        // The first call creates the instance and the options; every later call returns that same
        // instance.
        if (m_instance == null) {
            m_instance = new HomePageItemAdapter();
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.nopic)
                    .showImageOnLoading(R.drawable.downloading)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .displayer(
                            new RoundedBitmapDisplayer(20))
                    .build();
        }
        return m_instance;
    }

    public void setImageView(final ImageView[] imageViews, String[] urls,
            Handler myHandler) {

        new DownloadIcon(myHandler).downloadIcons(imageViews, urls);

    }

}
