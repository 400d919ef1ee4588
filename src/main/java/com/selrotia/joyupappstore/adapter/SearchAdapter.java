/*
 * Binds search results to rows inflated from category_item, caching the row's views in a Holder.
 * Each row shows the game name, the download count followed by the people string, a five-star
 * rating row and the game logo, which the Universal Image Loader fetches with rounded corners.
 * setAppInfoList stores the list and builds the display options, so it must run before rows are
 * drawn. When a logo finishes loading the adapter asks for a redraw, and getView then runs again
 * for the visible rows.
 */
package com.selrotia.joyupappstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.util.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private final String TAG = "SearchAdapter";

	private int selectItem = -1;
	/**
	 * Total stars per row; addStar always draws exactly this many.
	 */
	private final int SCORE_NUM = 5;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AppInfo> m_appInfos;
	private DisplayImageOptions options;
	private boolean m_mark = false;
	private boolean m_bIsSeach = true;

	public SearchAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before any results arrive.
		return m_appInfos == null ? 0 : m_appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return m_appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.category_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.star_layout);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		// Every field is set each time, because a recycled row still shows the previous result.
		holder.name.setText(m_appInfos.get(position).getGame_name());

		holder.num.setText(m_appInfos.get(position).getAll_down_count() + mContext.getString(R.string.people));
		addStar(holder.layout, Integer.valueOf(m_appInfos.get(position).getEditorial_score()));

		// The icon is looked up again here rather than taken from holder.image, and the options
		// come from the last setAppInfoList call.
		ImageLoader.getInstance().displayImage(
				m_appInfos.get(position).getGame_logo(),
				((ImageView) convertView.findViewById(R.id.icon)), options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Each finished load redraws the whole list, and getView then asks for the
						// logo again for each visible row.
						notifyDataSetChanged();

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		return convertView;
	}

	public void setAppInfoList(List<AppInfo> appinfos) {

		m_appInfos = appinfos;
		// Options are rebuilt with each new list, using RGB_565 rather than ARGB_8888.
		setImageOption();
	}

	public void setSelectItem(int select) {
		MyLog.log(TAG, "notifyDataSetChanged");
		// Only a changed selection triggers a redraw, though the log line is written on every
		// call.
		if (this.selectItem != select) {
			this.selectItem = select;
			notifyDataSetChanged();
		}

	}

	public void setSelectMark(boolean mark) {

		m_mark = mark;
	}

	private void setImageOption() {
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.nopic)
				.showImageOnLoading(R.drawable.downloading).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	// 按评分显示点亮和未点亮的星星
	private void addStar(ViewGroup viewGroup, int num) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Old stars are removed first, because a recycled row's layout still holds the previous
		// result's stars.
		viewGroup.removeAllViews();

		for (int i = 1; i <= SCORE_NUM; i++) {
			ImageView image = new ImageView(mContext);
			image.setLayoutParams(params);
			viewGroup.addView(image);
			// A score of 3 lights stars 1 to 3 and leaves 4 and 5 off; 0 or less leaves all off, 5
			// or more lights all.
			if (i > num) {
				image.setImageResource(R.drawable.star_off);
			} else {
				image.setImageResource(R.drawable.star_on);
			}
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class Holder {
		ImageView image;
		TextView name;
		TextView num;
		ImageView iconBg;
		LinearLayout layout;
	}
}
