/*
 * Shows one game room: its name, logo and an install, download or start button, plus a gallery of
 * its games whose details fill a side panel as the selection moves. onCreate starts a thread that
 * uses the room's game list from the AppInfoList singleton if it is there, or downloads and parses
 * it first. Either way it posts message 0 to the handler, which then builds the download dialog
 * and the screen. The button's text doubles as its state, and onClick branches on it. Download
 * progress, completion, errors and cancels arrive as handler messages from the shared DownloadApk
 * instance, and arg1 carries the room id, which filters them to this room.
 */
package com.selrotia.joyupappstore.application;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.joyupappstore.adapter.galleryAdapter;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.SkittleAlley;
import com.selrotia.joyupappstore.bean.SkittleAlleyInfo;
import com.selrotia.joyupappstore.download.DownloadApk;
import com.selrotia.joyupappstore.download.DownloadBase;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Transform;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.view.RoundProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SkittleAlleyInfoActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener {

	private String TAG = "SkittleAlleyInfoActivity";
	private int menuSelectFocusTextColor, menuSelectUnfocusTextColor, menuUnselectTextColor;
	private ImageView m_alleyLogo;
	private TextView m_alleyName, m_gameName,m_gameInfo, m_gameType, m_gameUdTime;
	private Button	m_startAlley;
	private LinearLayout 	m_starlayout;
	private ProgressBar 	m_AlleyDownloadBar;
	/**
	 * Message code for each countdown step after a cancel. It shares the handler's switch with the
	 * Util message codes, so its value has to differ from theirs or the switch will not compile.
	 */
	private final int PROGRESS_SUB = 100;
	private FrameLayout waitting;
	private Gallery m_gameGallery;
	private List<SkittleAlleyInfo> m_gameList;
	private galleryAdapter m_gameAdapter;
	/**
	 * Last gallery position selected; restored when the gallery regains focus.
	 */
	private int curposition = 0;
	private SkittleAlley m_skittleAlley = null;
	/**
	 * Room id from the launching intent, matched against getId() in both AppInfoList lists.
	 */
	private int m_skittleIndex;
	private DownloadApk m_downloadApk;
	/**
	 * Full button labels built in initSkittleInfo; onClick compares the button text against these
	 * to decide what a press does.
	 */
	private String startStr, downloadStr, installStr;
	private AlertDialog m_dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skittle_gridview_layout);
		// 初始化变量声明
		initView();
		// Falls back to 0 when the intent carries no "skittleAlleyIndex" extra.
		m_skittleIndex = getIntent().getIntExtra("skittleAlleyIndex",0);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MyLog.log(TAG, "Start download game room = "+m_skittleIndex);
				//check if the data exist, otherwise download it
				for (int i = 0; i < AppInfoList.getAppInfoList().getSkittleAlleyLists().size(); ++i) {
					if(m_skittleIndex == AppInfoList.getAppInfoList().getSkittleAlleyLists().get(i).getId()){
						handler.sendEmptyMessage(0);
						return;
					}
				}
				//download game room list
				DownloadBase http = new DownloadBase(handler);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", ""+m_skittleIndex);
				String url = DownloadBase.urlSplicing(Util.ACTION_SKITTLEALLEYLIST, map);
				String path = Util.parseJsonUrl(url, "skittlelist"+m_skittleIndex);
				http.download(url,path);
				JsonParse.SkittleAlleyListParse(path,m_skittleIndex);
				handler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	
	@Override
	protected void onResume() {
		MyLog.log(TAG, "onResume");
		super.onResume();
		// m_downloadApk is set only in initSkittleInfo, which runs only after m_skittleAlley was
		// found, so m_skittleAlley is non-null here.
		if (m_downloadApk != null) {
			// Registers this activity's handler again on every resume, so messages from the shared
			// DownloadApk instance reach this screen.
			m_downloadApk.setHandle(handler);
			// If the game was installed while the user was away, for example in the installer, the
			// label switches to start.
			if (ApkUtil.INSTALLED == new ApkUtil(getApplicationContext()).getApkState(m_skittleAlley.getPkg_name())) {
				m_startAlley.setText(startStr);
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The room itself comes from getSkittleAlleys(), a list separate from the game
				// lists. If no room matches, the handler returns and the waiting view stays
				// visible.
				for (int i = 0; i < AppInfoList.getAppInfoList().getSkittleAlleys().size(); ++i) {
					if(m_skittleIndex == AppInfoList.getAppInfoList().getSkittleAlleys().get(i).getId()){
						m_skittleAlley = AppInfoList.getAppInfoList().getSkittleAlleys().get(i);
						break;
					}
				}
				if(null == m_skittleAlley){
					return;
				}
				for (int i = 0; i < AppInfoList.getAppInfoList().getSkittleAlleyLists().size(); ++i) {
					if(m_skittleIndex == AppInfoList.getAppInfoList().getSkittleAlleyLists().get(i).getId()){
						m_gameList = AppInfoList.getAppInfoList().getSkittleAlleyLists().get(i).getSkittleAlleyInfo();
						break;
					}
				}
				// With no game list for this id, neither the dialog nor the screen is built.
				if(null != m_gameList){
					MyLog.log(TAG, "m_gameList.size() = "+m_gameList.size());
					createDialog();
					initSkittleInfo();
				}
				break;
			case Util.DOWNLOAD_APK_OK:
				// Completion is handled only when Util.getCurActivityName reports this class, and
				// only for this room's id in arg1.
				if(Util.getCurActivityName(getApplicationContext()).equals(SkittleAlleyInfoActivity.class.getName())){
					if(m_skittleAlley!= null && msg.arg1 == m_skittleAlley.getId()){
						try {
							installApk();
							m_AlleyDownloadBar.setProgress(0);
						}catch (Exception e) {
							// A failure to launch the installer is turned into a download error,
							// which resets the label and the bar.
							sendEmptyMessage(Util.DOWNLOAD_ERROR);
						}
					}
				}
				break;
			case Util.DOWNLOAD_ERROR://下载出错
				MyLog.log(TAG, "DOWNLOAD_ERROR");
				m_startAlley.setText(downloadStr);
				Toast.makeText(getApplicationContext(), getString(R.string.download_error),Toast.LENGTH_LONG).show();
				m_AlleyDownloadBar.setProgress(0);
				break;
			// arg2 is the progress value given straight to the bar; each update also sets the
			// label to "downloading".
			case Util.DOWNLOAD_APK_PRECENT:// 更新进度条
				if(m_skittleAlley!= null && msg.arg1 == m_skittleAlley.getId()){
					m_AlleyDownloadBar.setProgress(msg.arg2);
					m_startAlley.setText(getResources().getString(R.string.downloading));
					MyLog.log(TAG, "m_skittleAlley id "+m_skittleAlley.getId()+" download "+msg.arg2);
				}
				break;
			case Util.DOWNLOAD_APK_CANCLE:// 更新进度条
					if(msg.arg1 == m_skittleAlley.getId()){
						// Removes the partly downloaded file at the same path installApk would
						// open.
						File file = new File(Util.parseUrl(m_skittleAlley.getDown_url_path()));
						if (file.exists()) {
							file.delete();
						}
						//线程停止自动下降
						new Thread(){
							@Override
							public void run() {
								int curProgress = m_AlleyDownloadBar.getProgress();
								while(curProgress >=0){
									try {
										sleep(5);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message msg = handler.obtainMessage();
									msg.arg2 = curProgress--;
									msg.what = PROGRESS_SUB;
									handler.sendMessage(msg);
								}
							}
					
						}.start();
				}
				break;
			case PROGRESS_SUB:
				// Applies each countdown value on the UI thread.
				m_AlleyDownloadBar.setProgress(msg.arg2);
				break;
			}
		};
	};

	private void initView() {
		menuSelectFocusTextColor = getApplicationContext().getResources().getColor(R.color.menu_select_focus_text_color);
		menuSelectUnfocusTextColor = getApplicationContext().getResources().getColor(R.color.menu_select_unfocus_text_color);
		menuUnselectTextColor = getApplicationContext().getResources().getColor(R.color.menu_unselect_text_color);
		
		m_alleyName = (TextView) findViewById(R.id.alley_name);	
		m_alleyLogo = (ImageView) findViewById(R.id.alley_icon);
		m_gameName  = (TextView) findViewById(R.id.skittle_game_name);
		
		m_gameInfo = (TextView)findViewById(R.id.game_info);
		m_gameType = (TextView)findViewById(R.id.game_type);

		m_gameUdTime = (TextView) findViewById(R.id.game_update_time);
		
		m_starlayout = (LinearLayout)findViewById(R.id.star_layout);

		m_startAlley = (Button) findViewById(R.id.start_alley);
		
		m_gameGallery = (Gallery)findViewById(R.id.game_gallery);
		
		m_AlleyDownloadBar = (ProgressBar)findViewById(R.id.downlod_bar);
		waitting = (FrameLayout) findViewById(R.id.watting);
		
		// Listeners are attached here, but the gallery gets its adapter and item listeners only
		// later, in initSkittleInfo.
		m_startAlley.setOnClickListener(this);
		m_startAlley.setOnFocusChangeListener(this);
		m_gameGallery.setOnFocusChangeListener(this);
	}
	
	private void initSkittleInfo() {
		MyLog.log(TAG, "initSkittleInfo");
		ApkUtil apkUtil = new ApkUtil(getApplicationContext());
		// Each label is a localized verb followed by the room name.
		startStr=getString(R.string.start)+m_skittleAlley.getSkittle_alley_name();
		downloadStr=getString(R.string.download)+m_skittleAlley.getSkittle_alley_name();
		installStr=getString(R.string.install)+m_skittleAlley.getSkittle_alley_name();
		m_alleyName.setText(m_skittleAlley.getSkittle_alley_name()+getString(R.string.tuijian));
		int logoID = Util.getGameRoomLogo(this, m_skittleAlley.getSkittle_alley_name());
		if(logoID != 0){
			m_alleyLogo.setBackgroundDrawable(getResources().getDrawable(logoID));
		}
		if( ApkUtil.INSTALLED==apkUtil.getApkState(m_skittleAlley.getPkg_name()) )
		{
			m_startAlley.setText(startStr);
		}
		else
		{
			m_startAlley.setText(downloadStr);
		}
		// Hides the loading overlay only once the room and its games are known.
		waitting.setVisibility(View.GONE);
		// Attaches to the shared downloader now, so progress messages for a download already
		// running are shown.
		m_downloadApk = DownloadApk.getInstance();
		m_downloadApk.setHandle(handler);
		
		if(null != m_gameList && !m_gameList.isEmpty()){
			
		}
		m_gameAdapter = new galleryAdapter(this);
		// The count and the list come from the same m_gameList, so the adapter's positions map
		// straight to m_gameList indexes in itemSelect and onItemClick.
		m_gameAdapter.setCount(m_gameList.size());
		m_gameAdapter.setAdapterSkittleAlleyList(m_gameList);
		m_gameGallery.setAdapter(m_gameAdapter);
		m_gameGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Remembers the previously selected item view so it can be shrunk back and dimmed when
			// the selection moves.
			int lastposition;
			View lastview;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				curposition = position;
				view.findViewById(R.id.game_name).setVisibility(View.INVISIBLE);
				if(lastview != null){
	            	startScaleAnim(lastview,1.1f,1.0f);
	            	TextView tvLastText = (TextView)lastview.findViewById(R.id.game_name);
	            	tvLastText.setVisibility(View.VISIBLE);
	            	RoundProgressBar canvasLast = (RoundProgressBar)lastview.findViewById(R.id.game_icon);
	            	canvasLast.dimOut();
				}
				if(view != null){
					// The newly selected item grows from 1.0 to 1.2 and hides its caption, since
					// its name is shown in the detail panel.
					startScaleAnim(view,1.0f,1.2f);
					TextView tvText = (TextView)view.findViewById(R.id.game_name);
					tvText.setVisibility(View.INVISIBLE);
					RoundProgressBar canvas = (RoundProgressBar)view.findViewById(R.id.game_icon);
					canvas.dimIn();
					
				}
				lastposition = position;
				lastview = view;
				// Tells the adapter which item is current, then fills the detail panel for it.
				m_gameAdapter.setSelectItem(position);
				itemSelect(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		m_gameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SkittleAlleyInfoActivity.this, GameInfoActivity2.class);
				// game_id is a String parsed with Integer.valueOf; a non-numeric id throws
				// NumberFormatException here.
				intent.putExtra("gameid", Integer.valueOf(m_gameList.get(position).getGame_id()));
				intent.putExtra("m_bIsRecentGameList", false);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
		});
		
		// Starting with focus on the gallery triggers onFocusChange's gallery branch, which
		// selects curposition (0 at first).
		m_gameGallery.requestFocus();
	}
	
	/**
	 * Scales X and Y together over 100 ms with accelerate-decelerate easing.
	 */
	private void startScaleAnim(View view,float start,float end){
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", start, end);  
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", start, end);  
          
        AnimatorSet animSetXY = new AnimatorSet();  
        animSetXY.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));  
        animSetXY.playTogether(objectAnimatorX, objectAnimatorY);  
        animSetXY.setDuration(100);  
        animSetXY.start();  
	}
	
	private void itemSelect(int position){
		m_gameName.setText(m_gameList.get(position).getGame_name());
		
		// Joins the mapped type names with ", ". Types {a, b} give "A, B", where A and B are what
		// Util.getGameType returns; an empty array leaves the field blank.
		String typeString[] = m_gameList.get(position).getGame_type();
		StringBuilder sbtype = new StringBuilder();
		for(int i=0; i<typeString.length;++i){
			if(i==0){
				sbtype.append(Util.getGameType(typeString[i],this));
			}else{
				sbtype.append(", "+Util.getGameType(typeString[i],this));
				
			}
		}
		m_gameType.setText(sbtype.toString());
		
		m_gameUdTime.setText(Transform.dateDotTransform(m_gameList.get(position).getModify_time()));
		// The editorial score is a String parsed to int, so a non-numeric value throws here.
		addStar(m_starlayout,Integer.valueOf(m_gameList.get(position).getEditorial_score()));
		m_gameInfo.setText(m_gameList.get(position).getGame_summary());
	}
	
	private final int SCORE_NUM = 5;
	/**
	 * Draws SCORE_NUM stars, the first score of them on. A score of 3 gives on, on, on, off, off;
	 * 0 or less gives all off, and 5 or more gives all on.
	 */
	private void addStar(ViewGroup viewGroup,int score) {
		LinearLayout.LayoutParams params;
		ImageView image;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Clears the previous item's stars so each selection shows exactly five.
		viewGroup.removeAllViews();
		for (int i = 1; i <= SCORE_NUM; ++i) {
			image = new ImageView(SkittleAlleyInfoActivity.this);
			image.setLayoutParams(params);
			viewGroup.addView(image);
			if (i > score) {
				image.setImageResource(R.drawable.star_off);
			} else {
				image.setImageResource(R.drawable.star_on);
			}
		}
	}
	
	
	/**
	 * Sets the plain "install" label, the string onClick's install branch checks for, so a later
	 * press opens the installer again.
	 */
	public void installApk(){
		m_startAlley.setText(getString(R.string.install));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the downloaded file with the package-archive MIME type; the path comes from
		// Util.parseUrl of the download URL.
		intent.setDataAndType(Uri.fromFile(new File(Util.parseUrl(m_skittleAlley.getDown_url_path()))), "application/vnd.android.package-archive");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.not_apkinstall), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		MyLog.log(TAG, "onFocusChange");
		MyLog.log(TAG, "hasFocus" + hasFocus);
		
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.start_alley:
				MyLog.log(TAG, "downloadButton");
				if(m_gameAdapter != null && m_startAlley != null && m_startAlley != null){
					m_AlleyDownloadBar.setBackgroundColor(getResources().getColor(R.color.gameinfo_button_select));
					m_startAlley.setTextColor(menuSelectUnfocusTextColor);
				}
				break;
			case R.id.game_gallery:
				if(m_gameAdapter != null && m_AlleyDownloadBar != null && m_startAlley != null){
					// Selecting curposition again brings focus back to the item the user last
					// left.
					m_gameGallery.setSelection(curposition);
					//item 需要聚焦，否则系统自动判断到哪个item聚焦
					m_AlleyDownloadBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.items_bg));
					m_startAlley.setTextColor(menuSelectUnfocusTextColor);
				}
				break;
			}
		} else {
			switch (v.getId()) {
			
			case R.id.start_alley:
				break;
			case R.id.game_gallery:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.start_alley:
			{
				//下载游戏
				if(((Button)v).getText().equals(startStr))
				{
					//start game
					
					String pkgname=this.m_skittleAlley.getPkg_name();
					Intent intent = this.getPackageManager().getLaunchIntentForPackage(pkgname);
					// A package with no launch intent is silently ignored.
					if (intent == null) return;
					// NEW_TASK starts the game in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
				}
				else if(((Button)v).getText().equals(downloadStr))
				{
					//download the games;
					m_dialog.show();
				}
				else if(((Button)v).getText().equals(getString(R.string.install)))
				{
					installApk();
				}
				else if(((Button)v).getText().equals(getResources().getString(R.string.downloading)))
				{
					// Clears the downloader's flag and restores the download label;
					// DOWNLOAD_APK_CANCLE, not this method, handles the file and the bar.
					m_downloadApk.setDownloadFlag(false);
					m_startAlley.setText(downloadStr);
				}
			}
			break;
		}
	}
	
	private void createDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Looks up the logo by the trimmed room name for the dialog icon; no icon is set if the
		// lookup returns 0.
		int logoID = Util.getGameRoomLogo(this, m_skittleAlley.getSkittle_alley_name().trim());
		if(logoID != 0){
			builder.setIcon(logoID);
		}
		builder.setTitle(getResources().getString(R.string.download) + m_skittleAlley.getSkittle_alley_name());
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Starts a download only for a non-empty URL, tagging it with the room id that the
				// handler matches against arg1.
				if (m_skittleAlley.getDown_url_path()!=null && m_skittleAlley.getDown_url_path().length()>0) {
					m_downloadApk.setDownloadFlag(true);
					m_downloadApk.downloadApk(m_skittleAlley.getDown_url_path(), m_skittleAlley.getId());
					m_startAlley.setText(getResources().getString(R.string.downloading));
				} else {
					Toast.makeText(SkittleAlleyInfoActivity.this, "sorry , worry url", 500).show();
				}
				builder.create().cancel();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				builder.create().cancel();
			}
		});
		// Kept for onClick, which shows it when the button carries downloadStr.
		m_dialog = builder.create();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slide animation in the reverse direction of the one used when opening a game's details.
		overridePendingTransition(R.anim.left_in,R.anim.right_out);
	}
}
