/*
 * Feeds a list view with category rows built from AppInfo records. Each row shows a name, a
 * five-star editorial score, a download count, a version string and a logo loaded through
 * Universal Image Loader. The row count comes from setCount, separately from the list passed to
 * setAppInfoList. setAppInfoList also builds the image options and arms a one-shot refresh flag.
 * notifyDataSetChanged reaches the base adapter only while that flag is set, and setFlush can arm
 * or clear it.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CategoryAdapter extends BaseAdapter{
	
	private final String TAG = "SearchAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/** 被选中的item */
	private int selectItem = -1;
	// 用户评分的星数
	private final int SCORE_NUM = 5;
	private List<AppInfo> m_appInfos;
	private boolean m_mark = false;
	/**
	 * One-shot gate for notifyDataSetChanged: set by setAppInfoList or setFlush and cleared by the
	 * first refresh that gets through.
	 */
	private boolean m_bIsFlush = false;
	/**
	 * Row count reported to the list view; it is set only through setCount and is not tied to the
	 * size of m_appInfos.
	 */
	private int m_count;
	
	public CategoryAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return m_count;
	}

	@Override
	public Object getItem(int position) {
		
		return m_appInfos.get(position);
	}
	
	public void setCount(int count){
		m_count = count;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// 首次加载convertView为null
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.category_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.star_layout);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}
		
		// 从convertView中取出holder
		holder = (Holder) convertView.getTag();
		// Positions at or past the end of the list, or any position while no list is set, are
		// returned without binding. A recycled row then keeps whatever it showed before.
		if (m_appInfos != null && m_appInfos.size() > position) {
			
			holder.name.setText(m_appInfos.get(position).getGame_name());
			addStar(holder.layout, Integer.valueOf(m_appInfos.get(position)
					.getEditorial_score()));
			holder.num.setText(m_appInfos.get(position).getAll_down_count()
					+ mContext.getString(R.string.people));
			holder.size.setText(m_appInfos.get(position).getGame_Version());
			
			// options is built in the same setAppInfoList call that sets m_appInfos, so it exists
			// whenever this branch runs.
			ImageLoader.getInstance().displayImage(
					m_appInfos.get(position).getGame_logo(),
					(ImageView) convertView
							.findViewById(R.id.icon),
					options, new ImageLoadingListener() {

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
							// Because of the flag gate, only the first completion after the flag
							// is armed redraws the list; later completions do nothing until
							// setFlush(true) is called.
							notifyDataSetChanged();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}
		return convertView;
	}
		
		
	public void setAppInfoList(List<AppInfo> datas) {
		this.m_appInfos = datas;
		setImageOption();
		// Arms one refresh, so the next notifyDataSetChanged call is passed on to the base
		// adapter.
		m_bIsFlush = true;
	}
	public void setSelectMark(boolean mark){
		this.m_mark = mark;
	}

	private DisplayImageOptions options;
	private void setImageOption(){
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.nopic)
				.showImageOnLoading(R.drawable.downloading)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20)).build();
	}
	
	/**
	 * 添加评分星数
	 * 
	 * @param viewGroup
	 * @param num
	 */
	private void addStar(ViewGroup viewGroup, int num) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Recycled rows already hold stars from their previous binding; without clearing, each
		// bind would append five more.
		viewGroup.removeAllViews();
		for (int i = 1; i <= SCORE_NUM; i++) {
			ImageView star = new ImageView(mContext);
			star.setLayoutParams(lp);
			viewGroup.addView(star);
			// With num = 3, stars 1 to 3 are on and stars 4 and 5 are off. Any num of 0 or less
			// gives five off stars, and 5 or more gives five on stars.
			if (i > num) {
				star.setImageResource(R.drawable.star_off);
			} else {
				star.setImageResource(R.drawable.star_on);
			}
		}
	}
	
	private static class Holder {
		TextView name;
		TextView num;
		TextView size;
		ImageView image;
		LinearLayout layout;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Calls made while the flag is clear are dropped, not queued.
		if (m_bIsFlush) {
			super.notifyDataSetChanged();
			m_bIsFlush = false;
		}
		
		
	}
	
	public void setFlush(boolean status){
		m_bIsFlush = status;
	}
}
