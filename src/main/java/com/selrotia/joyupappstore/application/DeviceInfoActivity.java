/*
 * Shows the device's model, Android version, CPU ABI, RAM, available and total storage, root
 * status and GPU in text fields, above a grid of recommended games taken from the shared
 * AppInfoList. onCreate fills the text fields through checkDevice first, then binds the grid. Grid
 * selection and focus changes both go through selectCategoryitem, which keeps the highlighted cell
 * in lastView so the next call can undo that cell's look before marking the new one. Clicking a
 * cell opens GameInfoActivity2 for that game with a slide transition, and back plays the reverse
 * slide.
 */
package com.selrotia.joyupappstore.application;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selrotia.joyupappstore.adapter.SearchAdapter;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.util.DeviceUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Transform;

import java.util.List;

public class DeviceInfoActivity extends Activity {
	private GridView m_gamesGridView;
	private SearchAdapter adapter;
	/**
	 * The cell currently drawn as selected, with the selected background, a scale of 1.10 and
	 * black text; null until the first selection.
	 */
	private View lastView;
	private String TAG = "DeviceInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_activity);
		/**
		 * init view
		 */
		initView();
		/**
		 * init gridview
		 */
		initGridView();
	}

	/**
	 * initialize the view
	 */
	private void initView() {
		checkDevice();
		m_gamesGridView = (GridView) findViewById(R.id.recommend_games_gv);
	}

	private void initGridView() {
		adapter = new SearchAdapter(this);
		adapter.setSelectMark(true);
		List<AppInfo> appinfos = AppInfoList.getAppInfoList()
				.getM_searchRecmmentionGame();
		adapter.setAppInfoList(appinfos);
		m_gamesGridView.setAdapter(adapter);
		m_gamesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DeviceInfoActivity.this,
						GameInfoActivity2.class);
				// The game id is put as an Integer extra, so the opened screen must read it with
				// getIntExtra; the false flag travels with it under m_bIsRecentGameList.
				intent.putExtra("gameid", Integer.valueOf(((AppInfo) adapter.getItem(position))
						.getGame_id()));
				intent.putExtra("m_bIsRecentGameList", false);
				DeviceInfoActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		m_gamesGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each D-pad move inside the grid resets the previous cell and highlights this one
				// over 100 ms.
				selectCategoryitem(view, 100);
				lastView = view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		m_gamesGridView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On focus gain or loss, the first visible child is highlighted, whichever
						// cell was selected before. On a TV the grid takes the focus on the first
						// traversal, before its layout: it has no children yet, nothing to mark.
						if (m_gamesGridView.getChildAt(0) == null)
							return;
						selectCategoryitem(m_gamesGridView.getChildAt(0), 100);
						lastView = m_gamesGridView.getChildAt(0);
					}
				});
	}

	/**
	 * Fills each info TextView, prefixing every value with two spaces. Build.USER is lowercased
	 * before it is compared, so the fixed name matches in any case; otherwise the model is shown.
	 * Storage reads as "available/ total", each part formatted by Transform.formatSize.
	 */
	private void checkDevice() {
		// set device
		if ("letv".equals(Build.USER.toLowerCase())) {
			((TextView) findViewById(R.id.your_device)).setText("letv");
		} else {
			((TextView) findViewById(R.id.your_device))
					.setText("  " + Build.MODEL);
		}
		// set android version
		((TextView) findViewById(R.id.system_version)).setText("  "
				+ Build.VERSION.RELEASE);
		// set CPU
		((TextView) findViewById(R.id.CPU)).setText("  " + Build.CPU_ABI);
		// set RAM
		((TextView) findViewById(R.id.ram)).setText("  "
				+ DeviceUtil.getTotalRamMemory());
		// set ROM
		MyLog.log(TAG, "Available  "
				+ Transform.formatSize(DeviceUtil.getRomSizeAvailable()));
		MyLog.log(TAG,
				"Total" + Transform.formatSize(DeviceUtil.getRomSizeTotal()));
		((TextView) findViewById(R.id.rom)).setText("  "
				+ Transform.formatSize(DeviceUtil.getRomSizeAvailable())
				+ "/ "
				+ Transform.formatSize(DeviceUtil.getRomSizeTotal()));
		// set root
		((TextView) findViewById(R.id.root)).setText("  "
				+ DeviceUtil.getRoot(DeviceInfoActivity.this));
		/**
		 * 设置GPU
		 */
		((TextView) findViewById(R.id.gpu)).setText("  " + DeviceUtil.GPU);
	}

	/**
	 * 选中焦点动画
	 * 
	 * @param view
	 */
	private void selectCategoryitem(View view, long duration) {
		// On the first call there is no earlier cell to reset, so only the new view is styled.
		if (lastView == null) {
			lastView = view;
		} else {
			// Undoes the previous highlight: unselected background, shrink from 1.10 back to 1.0,
			// and whitesmoke text. Both views must contain TextViews with the ids name, num and
			// size, or findViewById returns null here.
			lastView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.game_icon_bg_unselected));
			startScaleAnim(lastView, 1.10f, 1.0f, duration);
			((TextView) lastView.findViewById(R.id.name)).setTextColor(
					getResources().getColor(R.color.whitesmoke));
			((TextView) lastView.findViewById(R.id.num)).setTextColor(
					getResources().getColor(R.color.whitesmoke));
			((TextView) lastView.findViewById(R.id.size)).setTextColor(
					getResources().getColor(R.color.whitesmoke));
		}
		view.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.game_icon_bg_selected));
		((TextView) view.findViewById(R.id.name)).setTextColor(getResources()
				.getColor(R.color.black));
		((TextView) view.findViewById(R.id.num)).setTextColor(getResources()
				.getColor(R.color.black));
		((TextView) view.findViewById(R.id.size)).setTextColor(getResources()
				.getColor(R.color.black));
		// Grows to the same 1.10 that the reset above shrinks from, so a deselected cell returns
		// to exactly 1.0.
		startScaleAnim(view, 1.0f, 1.10f, duration);
		lastView = view;
	}

	/**
	 * Scales X and Y together from start to end over duration milliseconds, e.g. 1.0 to 1.10 grows the
	 * view by 10%.
	 */
	private void startScaleAnim(View view, float start, float end, long duration) {
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX",
				start, end);
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY",
				start, end);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
		animSetXY.setDuration(duration);
		animSetXY.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides out the opposite way to the right_in/left_out transition used when a game is
		// opened.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
