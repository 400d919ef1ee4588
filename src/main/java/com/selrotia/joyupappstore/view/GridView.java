/*
 * Grid for D-pad use that restricts programmatic selection and resets item backgrounds.
 * setSelection is honoured only for position 0 and only while the mIsSelect gate is open.
 * onFocusChanged closes the gate on focus with a non-zero selection and reopens it when focus
 * leaves. onKeyDown lets left presses in the first column leave the grid.
 */
package com.selrotia.joyupappstore.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.util.MyLog;

public class GridView extends android.widget.GridView {

	private final String TAG = "MyGridView";
	/**
	 * Any setSelection call closes this gate, whatever the position, and only losing focus reopens
	 * it.
	 */
	private boolean mIsSelect = true;
	private View lastView;
	public boolean isBottom;
	
	
	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView(Context context) {
		super(context);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	@Override
	public void setSelection(int position) {
		MyLog.log(TAG, "setSelection");
		if (mIsSelect) {
			mIsSelect = false;
			if (position == 0) {
				MyLog.log(TAG, "setSelection " + " position : " + position);
				super.setSelection(position);
			}
		}

	}

	private void setSelectable(boolean isSelect) {
		mIsSelect = isSelect;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		MyLog.log(TAG, "onFocusChanged");
		if (gainFocus) {
			int selectID = getSelectedItemPosition();
			lastView = getSelectedView();
			
			if (selectID != 0) {
			
				setSelectable(false);
			}
		} else {
			setSelectable(true);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int selectID = getSelectedItemPosition();
		int colum = getNumColumns();
		int rIndex = selectID + 1;
		boolean bResult = true;
		// rIndex is 1-based. With 4 columns, position 4 gives 5 % 4 = 1, the first column.
		// Returning false leaves the key unhandled so focus can move out. With one column the
		// remainder is always 0, so nothing is blocked.
		if ((rIndex % colum == 1) && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)){
			return false;
		}
		
		bResult = super.onKeyDown(keyCode, event);
		// After a handled move, the previous item gets the unselected background, unless isBottom
		// is set or the key is center.
		if(bResult 
				&& (lastView != null) 
				&& (!isBottom) 
				&& (keyCode != KeyEvent.KEYCODE_DPAD_CENTER)){
			lastView.setBackgroundResource(R.drawable.game_icon_bg_unselected);
		}
		lastView = this.getSelectedView();
		return bResult;

	}

}
