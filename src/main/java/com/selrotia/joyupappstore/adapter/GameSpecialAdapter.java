/*
 * Shows a horizontal gallery of special-topic entries, each a title over a thumbnail, and marks
 * one entry as selected. One FrameLayout per position is inflated once and kept in frameLayouts,
 * so getView hands back the cached view for a position instead of using convertView. Every getView
 * call also starts a MyTask that reads the entry's local thumbnail off the UI thread and then sets
 * it, or a gray fill, as the item background. setAdapterList must run before getCount or getView,
 * since the list and cache start null. The scale animations are separate and track the enlarged
 * view in m_currentItem.
 */
package com.selrotia.joyupappstore.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.GameSpecial;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.view.RoundProgressBar;

import java.io.File;
import java.util.List;

public class GameSpecialAdapter extends BaseAdapter {
	Context mContext;

	private static final String TAG = "GameSpecialAdapter";
	private List<GameSpecial> m_gameSpecialList; // 游戏数据数组
	/**
	 * Starts at -1 so no entry is drawn as selected until setSelectItem is called.
	 */
	private int selectItem = -1;
	private LayoutInflater mInflater;
	/**
	 * Indexed by position and sized to the list; a null slot means that position's view has not
	 * been built yet.
	 */
	private FrameLayout[] frameLayouts;
	/**
	 * View last enlarged by startScaleOutAnim; it is shrunk back when a different view is
	 * enlarged.
	 */
	public View m_currentItem = null;
	/**
	 * Set only by getView, to the position it last drew in the selected state.
	 */
	public int m_currentPosition = 0;

	public GameSpecialAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Needs setAdapterList to have run first, because the list starts null.
		return m_gameSpecialList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list and the view cache are replaced on the first call, whenever another list is given,
	 * and when the list's size changed. Otherwise the cached views stay and only a refresh is
	 * requested.
	 */
	public void setAdapterList(List<GameSpecial> myList) {
		// Comparing sizes also catches the same list grown or shrunk in place: 5 cached slots
		// against 6 items rebuilds the array.
		if (null == frameLayouts
				|| m_gameSpecialList != myList || m_gameSpecialList.size() != frameLayouts.length) {
			m_gameSpecialList = myList;
			// A fresh array empties the cache, so getView inflates every view again on demand.
			frameLayouts = new FrameLayout[getCount()];
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Dimensions are read as pixels on each call; the casts drop any fraction.
		final int specialIconwidth = (int) mContext.getResources().getDimension(R.dimen.special_select_icon_width),
				specialIconheight = (int) mContext.getResources().getDimension(R.dimen.special_select_icon_height),
				unseleteIconwidth = (int) mContext.getResources().getDimension(R.dimen.special_unselect_icon_width),
				unseleteIconheight = (int) mContext.getResources().getDimension(R.dimen.special_unselect_icon_heigth);

		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				specialIconwidth, specialIconheight);

		frameLayoutParams.gravity = Gravity.CENTER;
		// A negative top margin pulls the image frame 15 px up inside the item.
		frameLayoutParams.topMargin = -15;

		RelativeLayout.LayoutParams selectLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams unSelectLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		unSelectLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 对每个view的内容进行修改
		if (null == frameLayouts[position]) {
			frameLayouts[position] = (FrameLayout) mInflater.inflate(
					R.layout.game_list_item, null);
			frameLayouts[position].setFocusable(true);

			TextView title = (TextView) frameLayouts[position]
					.findViewById(R.id.game_list_title);
			title.setText(m_gameSpecialList.get(position).getSpecial_title());
			
			// 专题列表每个item的宽高, 在图片区域的基础上加了一些高,用来放游戏名称
			frameLayouts[position]
					.setLayoutParams(new Gallery.LayoutParams(
							unseleteIconwidth, unseleteIconheight + 100));

			// 专题列表图片框的宽高
			frameLayouts[position].findViewById(R.id.game_list_image_layout)
					.setLayoutParams(frameLayoutParams);

			// The bg view is given twice the unselected icon height.
			frameLayouts[position].findViewById(R.id.bg)
					.setLayoutParams(new FrameLayout.LayoutParams(
							unseleteIconwidth, unseleteIconheight * 2));

			// Name background height is the image frame height plus the special_game_bg_width
			// offset, centered in the item.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					unseleteIconwidth,
					frameLayoutParams.height
							+ mContext
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.special_game_bg_width));

			lp.gravity = Gravity.CENTER;
			frameLayoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spcial_game_image_marginbottom);

			// 专题列表图片框底部游戏名称的背景
			frameLayouts[position].findViewById(R.id.game_list_bg)
					.setLayoutParams(lp);			
		}
		// Runs on every getView, cached view or not, so the thumbnail is read from disk again each
		// time the item is drawn.
		new MyTask().execute(position);

		if (selectItem == position) // 显示选中的内容
		{

			frameLayouts[position].findViewById(R.id.game_list_item)
					.setLayoutParams(selectLayoutParams);

			// In the selected state the name and its background are shown; the else branch hides
			// them, so both states set them.
			frameLayouts[position].findViewById(R.id.game_list_bg)
					.setVisibility(View.VISIBLE);
			frameLayouts[position].findViewById(R.id.game_list_title)
					.setVisibility(View.VISIBLE);
			frameLayouts[position].findViewById(R.id.game_list_bg)
					.setBackgroundColor(Color.WHITE);

			// setBackgroundColor installs a color drawable, and alpha 200 of 255 leaves it partly
			// see-through.
			frameLayouts[position].findViewById(R.id.game_list_bg)
					.getBackground().setAlpha(200);
			m_currentPosition = position;
		} else {

			// 未选中时，去掉游戏名称背景上的bitmap并隐藏名称
			frameLayouts[position].findViewById(R.id.game_list_item)
					.setLayoutParams(unSelectLayoutParams);

			((ImageView) frameLayouts[position].findViewById(R.id.game_list_bg))
					.setImageBitmap(null);
			frameLayouts[position].findViewById(R.id.game_list_bg)
					.setVisibility(View.INVISIBLE);
			frameLayouts[position].findViewById(R.id.game_list_title)
					.setVisibility(View.INVISIBLE);
			
			((RoundProgressBar) frameLayouts[position]
					.findViewById(R.id.game_list_item)).dimIn();
		}

		return frameLayouts[position];
	}

	public void setSelectItem(int selectedid) {
		// Selecting 0 always triggers a redraw, even if 0 was already selected; other values
		// redraw only on change.
		if (this.selectItem != selectedid || selectedid == 0) {
			this.selectItem = selectedid;
			notifyDataSetChanged();
		}
	}

	// 后台加载专题缩略图，加载完成后设为item背景
	private class MyTask extends AsyncTask<Integer, Void, Void> {

		/**
		 * Set in doInBackground and read in onPostExecute, which runs later on the UI thread.
		 */
		private int position;
		private Drawable drawable;
		// the list and views of the getView call that started this task, which a new list replaces
		private List<GameSpecial> list = m_gameSpecialList;
		private FrameLayout[] layouts = frameLayouts;

		@Override
		protected Void doInBackground(Integer... params) {

			position = params[0];
			
			// A missing file is not an error: drawable becomes null and the item is filled gray
			// instead.
			final String path = list.get(position)
					.getSpecial_thumb_localpath();
			
			final File file = new File(path);
			if (file.exists())
				drawable = new BitmapDrawable(path);
			else
				drawable = null;

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread, so touching the views is allowed here.
			if (null != drawable)
				layouts[position].findViewById(R.id.game_list_item).setBackgroundDrawable(drawable);
			else
				layouts[position].findViewById(R.id.game_list_item).setBackgroundColor(Color.GRAY);
		}
	}

	// 被选中的View放大效果
	public void startScaleOutAnim(View view) {

		MyLog.log(TAG, "startScaleOutAnim");
		if (view != null) {
			// Enlarges both axes from 1 to 1.3 together over 300 ms.
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view,
					"scaleX", 1f, 1.3f);
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view,
					"scaleY", 1f, 1.3f);
			// The previous item is shrunk first so only one item stays enlarged.
			if (m_currentItem != null && m_currentItem != view) {
				startScaleInAnim(m_currentItem);
			}
			m_currentItem = view;
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
			animSetXY.setDuration(300);
			animSetXY.start();
		}
	}

	// 不被选中的View缩小恢复
	public void startScaleInAnim(View view) {

		MyLog.log(TAG, "startScaleInAnim");
		if (view != null) {
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view,
					"scaleX", 1.3f, 1f);
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view,
					"scaleY", 1.3f, 1f);
			// No duration is set, so each animator keeps its own default duration.
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
			animSetXY.start();
		}
	}

}
