/*
 * Download manager screen with three tabs: downloading, uninstalled and installed. Each tab is a
 * button over its own ScrollView of rows. Every row list is read from DatabaseManager, handed to a
 * DlManagerAdapter and inflated row by row into that tab's LinearLayout; onCreate loads all three.
 * When a tab button gains focus, onFocusChange shows that tab's ScrollView, or the empty
 * placeholder, and hides the others. While the screen is started, a broadcast receiver listens for
 * Util.Changed, then reloads and focuses the tab it names. setSelection scrolls the current tab by
 * one row each time the selected row moves.
 */
package com.selrotia.joyupappstore.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selrotia.joyupappstore.adapter.DlManagerAdapter;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.util.HashMap;
import java.util.List;

public class DownLoadManagerActivity extends Activity implements
		View.OnFocusChangeListener {
	private final String TAG = "DownLoadManagerActivity";
	private Button btn;

	/**
	 * One adapter per tab, created on the first load and reused on later reloads with a fresh
	 * list.
	 */
	private DlManagerAdapter m_DownloadingAdapter;
	private DlManagerAdapter m_UninstalledAdapter;
	private DlManagerAdapter m_InstalledAdapter;

	private List<HashMap<String, Object>> m_DownloadingList;
	private List<HashMap<String, Object>> m_UninstalledList;
	private List<HashMap<String, Object>> m_InstalledList;

	private LinearLayout m_DownloadingLayout;
	private LinearLayout m_UninstalledLayout;
	private LinearLayout m_InstalledLayout;

	private Button m_DownloadingBtn;
	private Button m_UninstalledBtn;
	private Button m_InstalledBtn;
	private FrameLayout m_nothingLayout;

	private int m_curPosition;
	private ScrollView m_DownloadingSV;
	private ScrollView m_InstalledSV;
	private ScrollView m_UninstalledSV;
	/**
	 * Row index last passed to setSelection. A tab switch resets it to -1, so the first selection
	 * in a tab does not scroll.
	 */
	private int m_lastPosition = -1;
	/**
	 * Set by onFocusChange to the DlManagerAdapter constant of the focused tab, and read by
	 * setSelection to pick which ScrollView to scroll.
	 */
	private int category;// 0 downloading, 1 uninstalled, 2 installed
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		setContentView(R.layout.download_manager);
		initView();
		initInstalled();
		initDownloading();
		initUninstalled();
	}

	/**
	 * The receiver is registered in onStart and unregistered in onStop, so change broadcasts are
	 * received only between those calls.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Util.Changed);
		registerReceiver(m_receiver, intentfilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(m_receiver);
	}

	private void initView() {
		m_DownloadingBtn = (Button) findViewById(R.id.app_downloading);
		m_UninstalledBtn = (Button) findViewById(R.id.app_uninstalled);
		m_InstalledBtn = (Button) findViewById(R.id.app_installed);

		m_DownloadingBtn.setOnFocusChangeListener(this);
		m_UninstalledBtn.setOnFocusChangeListener(this);
		m_InstalledBtn.setOnFocusChangeListener(this);

		m_nothingLayout = (FrameLayout) findViewById(R.id.nothing_item);

		m_DownloadingLayout = (LinearLayout) findViewById(R.id.downloading_layout);
		m_UninstalledLayout = (LinearLayout) findViewById(R.id.uninstalled_layout);
		m_InstalledLayout = (LinearLayout) findViewById(R.id.installed_layout);
		m_InstalledSV = (ScrollView) findViewById(R.id.installed_scroll);
		m_DownloadingSV = (ScrollView) findViewById(R.id.downloading_scroll);
		m_UninstalledSV = (ScrollView) findViewById(R.id.uninstalled_scroll);
	}

	/**
	 * Called with the index of the row that took the selection. An unmatched category scrolls
	 * nothing, but the position is still recorded.
	 */
	public void setSelection(int position) {
		switch (category) {
		case DlManagerAdapter.DOWNLOADING:
			scrollSV(m_DownloadingSV, position);
			break;
		case DlManagerAdapter.UNINSTALLED:
			scrollSV(m_UninstalledSV, position);
			break;
		case DlManagerAdapter.INSTALLED:
			scrollSV(m_InstalledSV, position);
			break;
		}
		m_lastPosition = position;
		MyLog.log(TAG, "position " + position);
	}

	private void scrollSV(ScrollView sv, int position) {
		MyLog.log(TAG, "position: " + position);
		MyLog.log(TAG, "m_lastPosition: " + m_lastPosition);
		// On every call, before any scroll, sets a right padding and a bottom padding of two row
		// heights.
		sv.setPadding(0, 0, (int) getResources().getDimension(
				R.dimen.list_gridview_paddingright),
				(int) getResources()
						.getDimension(R.dimen.manager_list_item_height) * 2);
		// Scrolls one row height per call in the direction of the move. From 3 to 4 it scrolls
		// down by manager_list_item_height, from 4 to 3 it scrolls up, and an equal index or the
		// first call after a reset (-1) does not scroll.
		if (m_lastPosition != -1) {
			if (position > m_lastPosition) {
				sv.smoothScrollBy(
						0,
						(int) getResources().getDimension(
								R.dimen.manager_list_item_height));
			} else if (position < m_lastPosition) {
				sv.smoothScrollBy(
						0,
						-(int) getResources().getDimension(
								R.dimen.manager_list_item_height));
			}
		}
	}

	@Override
	protected void onResume() {
		MyLog.log(TAG, "onResume");
		super.onResume();
	}

	/**
	 * Rebuilds the downloading rows from the database. Old rows are removed first, so repeated
	 * calls do not append duplicates. Each row is built with a null convertView, so no row view is
	 * reused.
	 */
	private void initDownloading() {
		MyLog.log(TAG, "initDownloading");
		m_DownloadingLayout.removeAllViews();
		DatabaseManager databaseManager = new DatabaseManager(this);
		m_DownloadingList = databaseManager.getAppDownloadingAll();
		// The manager is closed right after the read; the list stays in the field for the empty
		// check in onFocusChange.
		databaseManager.close();
		if (m_DownloadingAdapter == null) {
			m_DownloadingAdapter = new DlManagerAdapter(this);
		}
		m_DownloadingAdapter.setList(m_DownloadingList, DlManagerAdapter.DOWNLOADING);
		for (int i = 0; i < m_DownloadingAdapter.getCount(); i++) {
			m_DownloadingLayout.addView(m_DownloadingAdapter.getView(i, null,
					m_DownloadingLayout));
		}

	}

	/**
	 * Same steps as initDownloading, for the list from getMyGameAll; onFocusChange runs it again
	 * each time the installed tab gains focus.
	 */
	private void initInstalled() {
		MyLog.log(TAG, "initInstalled");
		m_InstalledLayout.removeAllViews();
		DatabaseManager databaseManager = new DatabaseManager(this);
		m_InstalledList = databaseManager.getMyGameAll();
		databaseManager.close();
		if (m_InstalledAdapter == null) {
			m_InstalledAdapter = new DlManagerAdapter(this);
		}
		m_InstalledAdapter.setList(m_InstalledList, DlManagerAdapter.INSTALLED);
		for (int i = 0; i < m_InstalledAdapter.getCount(); i++) {
			m_InstalledLayout.addView(m_InstalledAdapter.getView(i, null,
					m_InstalledLayout));
		}

	}

	/**
	 * Same steps for the uninstalled list; onFocusChange runs it again each time the uninstalled
	 * tab gains focus.
	 */
	private void initUninstalled() {
		MyLog.log(TAG, "initUninstalled");
		m_UninstalledLayout.removeAllViews();
		DatabaseManager databaseManager = new DatabaseManager(this);
		m_UninstalledList = databaseManager.getAppUninstalledAll();
		databaseManager.close();
		if (m_UninstalledAdapter == null) {
			m_UninstalledAdapter = new DlManagerAdapter(this);
		}
		m_UninstalledAdapter.setList(m_UninstalledList, DlManagerAdapter.UNINSTALLED);
		for (int i = 0; i < m_UninstalledAdapter.getCount(); i++) {
			m_UninstalledLayout.addView(m_UninstalledAdapter.getView(i, null,
					m_UninstalledLayout));
		}

	}

	/**
	 * Only focus gain is handled. The installed and uninstalled cases reload their lists here,
	 * while downloading shows what initDownloading last loaded. Each case hides the other two
	 * ScrollViews, shows the placeholder when its own list is null or empty, and resets
	 * m_lastPosition.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		MyLog.log(TAG, "onFocusChange hasFocus:" + hasFocus);
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.app_installed:
				focusButton(m_InstalledBtn);
				m_InstalledBtn.setTextColor(getResources().getColor(
						R.color.about_us_textcolor));
				initInstalled();
				category = DlManagerAdapter.INSTALLED;
				m_DownloadingSV.setVisibility(View.GONE);
				m_UninstalledSV.setVisibility(View.GONE);
				if (m_InstalledList == null || m_InstalledList.size() <= 0) {
					m_nothingLayout.setVisibility(View.VISIBLE);
				} else {
					m_nothingLayout.setVisibility(View.GONE);
					m_InstalledSV.setVisibility(View.VISIBLE);
				}
				m_lastPosition = -1;
				break;
			case R.id.app_uninstalled:
				focusButton(m_UninstalledBtn);
				m_UninstalledBtn.setTextColor(getResources().getColor(
						R.color.about_us_textcolor));
				initUninstalled();
				category = DlManagerAdapter.UNINSTALLED;
				m_DownloadingSV.setVisibility(View.GONE);
				m_InstalledSV.setVisibility(View.GONE);

				if (m_UninstalledList == null || m_UninstalledList.size() <= 0) {
					m_nothingLayout.setVisibility(View.VISIBLE);
				} else {
					m_nothingLayout.setVisibility(View.GONE);
					m_UninstalledSV.setVisibility(View.VISIBLE);
				}
				m_lastPosition = -1;
				break;
			case R.id.app_downloading:
				focusButton(m_DownloadingBtn);
				m_DownloadingBtn.setTextColor(getResources().getColor(
						R.color.about_us_textcolor));
				category = DlManagerAdapter.DOWNLOADING;
				m_InstalledSV.setVisibility(View.GONE);
				m_UninstalledSV.setVisibility(View.GONE);
				if (m_DownloadingList == null || m_DownloadingList.size() <= 0) {
					m_nothingLayout.setVisibility(View.VISIBLE);
				} else {
					m_nothingLayout.setVisibility(View.GONE);
					m_DownloadingSV.setVisibility(View.VISIBLE);
				}
				m_lastPosition = -1;
				break;
			}
		}
	}

	private void isButton(View v) {

	}

	private void isList(View v) {

	}

	private BroadcastReceiver m_receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The extra stored under the key Util.Changed names the list that changed; other
			// values are ignored.
			if (Util.InstalledChanaged.equals(intent
					.getStringExtra(Util.Changed))) {
				notifyInstalled();
			} else if (Util.UninstalledChanaged.equals(intent
					.getStringExtra(Util.Changed))) {
				notifyUninstalled();
			} else if (Util.DownloadingChanaged.equals(intent
					.getStringExtra(Util.Changed))) {
				notifyDownloading();
			}
		}
	};

	/**
	 * Moving focus to the tab triggers onFocusChange, which reloads the installed list; the tab may
	 * hold the focus already, so it is called here too.
	 */
	public void notifyInstalled() {
		m_InstalledBtn.requestFocus();
		onFocusChange(m_InstalledBtn, true);
	}

	public void notifyDownloading() {
		// The reload must come first because the downloading tab does not reload on focus. The tab
		// may hold the focus already (it takes it back when the focused row goes), so the panel is
		// set from the reloaded list here too.
		initDownloading();
		m_DownloadingBtn.requestFocus();
		onFocusChange(m_DownloadingBtn, true);
	}

	/**
	 * Reloads the rows, then moves focus to the tab; when the tab gains focus, onFocusChange
	 * switches the panel to it and reloads the list again.
	 */
	public void notifyUninstalled() {
		initUninstalled();
		m_UninstalledBtn.requestFocus();
	}

	/**
	 * Resets all three tab labels to the unselected color, then colors the given one, so exactly
	 * one label is highlighted.
	 */
	private void focusButton(Button btn) {
		m_UninstalledBtn.setTextColor(getResources().getColor(
				R.color.setting_textcolor_unselect));
		m_DownloadingBtn.setTextColor(getResources().getColor(
				R.color.setting_textcolor_unselect));
		m_InstalledBtn.setTextColor(getResources().getColor(
				R.color.setting_textcolor_unselect));
		btn.setTextColor(getResources().getColor(R.color.about_us_textcolor));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same reverse slide as the other screens' back handling.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
