/*
 * Supplies the setting entries of a gallery, each an icon over a name, and draws the selected one
 * larger. The selected row gets the larger item and icon sizes, its selected icon, the big text
 * size and its own color; other rows get the unselected versions. setSettingList only stores the
 * list, and redraws come from setSelectItem, so the list must be set before the gallery asks for
 * rows.
 */
package com.selrotia.joyupappstore.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.Setting;
import com.selrotia.joyupappstore.util.MyLog;

import java.util.List;

public class SettingAdapter extends BaseAdapter {
	private String TAG = "SettingAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Setting> settings;
	/**
	 * Starts at -1 so no entry is selected until setSelectItem is called.
	 */
	private int selectItem = -1;

	public SettingAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {

		// Requires setSettingList to have been called, because the list starts null.
		return settings.size();
	}

	@Override
	public Object getItem(int position) {

		return settings.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every entry reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyLog.log(TAG, "position" + position);
		Holder holder;
		
		Resources res = mContext.getResources();
		// Width and height read the same dimension, so items and icons are square in both states.
		final int IconBgwidth = (int) res.getDimension(R.dimen.setting_item_size_unselected),
				IconBgHeight = (int) res.getDimension(R.dimen.setting_item_size_unselected),
				Iconwidth = (int) res.getDimension(R.dimen.setting_icon_size_unselected),
				IconHeight = (int) res.getDimension(R.dimen.setting_icon_size_unselected),
				IconwidthSelected = (int) res.getDimension(R.dimen.setting_icon_size_selected),
				IconHeightSelected = (int) res.getDimension(R.dimen.setting_icon_size_selected),
				IconBgwidthSelected = (int) res.getDimension(R.dimen.setting_item_size_selected), 
				IconBgHeightSelected = (int) res.getDimension(R.dimen.setting_item_size_selected);

		final Gallery.LayoutParams unselectedBgLp = new Gallery.LayoutParams(IconBgwidth,IconBgHeight);
		final Gallery.LayoutParams selectedBgLp = new Gallery.LayoutParams(IconBgwidthSelected, IconBgHeightSelected);

		final LinearLayout.LayoutParams unselectedLp = new LinearLayout.LayoutParams(Iconwidth,IconHeight);
		final LinearLayout.LayoutParams selectedLp = new LinearLayout.LayoutParams(IconwidthSelected, IconHeightSelected);

		if (convertView == null) {
			holder = new Holder();
			// The inflater is created when the first new row is needed, not in the constructor.
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.setting_item, null);
			convertView.setLayoutParams(unselectedBgLp);
			holder.text = (TextView) convertView.findViewById(R.id.setting_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.setting_icon);
			convertView.setTag(holder);
		}

		// The holder was attached when the view was inflated, so recycled views from this adapter
		// always carry one.
		holder = (Holder) convertView.getTag();
		// Layout params, icons and text sizes are set in both branches because convertView may come
		// from a row in the other state.
		if (selectItem == position) {
		
			convertView.setLayoutParams(selectedBgLp);
			holder.icon.setLayoutParams(selectedLp);
			// getIcon and getUnSelectIcon are drawable resource ids, giving each state its own
			// picture.
			holder.icon.setBackgroundDrawable(mContext.getResources().getDrawable(settings.get(position).getIcon()));
			// getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
			// avoid scaling it twice.
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)res.getDimension(R.dimen.big_textsize));
			holder.text.setTextColor(mContext.getResources().getColor(R.color.about_us_textcolor));

		} else {
			holder.icon.setLayoutParams(unselectedLp);
			holder.icon.setBackgroundDrawable(mContext.getResources().getDrawable(settings.get(position).getUnSelectIcon()));
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)res.getDimension(R.dimen.middle_textsize));
			holder.text.setTextColor(mContext.getResources().getColor(R.color.setting_textcolor_unselect));
			convertView.setLayoutParams(unselectedBgLp);
		}
		holder.text.setText(settings.get(position).getName());
		return convertView;
	}

	public void setSettingList(List<Setting> settings) {

		this.settings = settings;
	}

	public void setSelectItem(int position) {
		// Selecting the current position again does nothing; only a change triggers a redraw.
		if (this.selectItem != position) {
			this.selectItem = position;
			notifyDataSetChanged();
		}
	}
	
	private static class Holder {

		ImageView icon;
		TextView text;

	}

}
