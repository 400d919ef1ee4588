/*
 * Shows one game's detail screen and runs that game's download, pause, resume, cancel, unpack and
 * install cycle. Each resume reads the game id from the launching intent and starts a
 * DownloadItemDetailInfo fetch behind a modal loading dialog. The fetcher reports back through the
 * shared handler, whose DOWNLOAD_ITEM_INFO_OK case calls initGameInfo to fill the text fields,
 * score stars, info pager, preview gallery and controller icons. The install button's label is the
 * download state: its click listener branches on the current text, and handler messages from
 * DownloadApk, the unpack thread and the thumbnail fetch rewrite that text and the round progress
 * bar. Progress and list status are also written through DatabaseManager, so they are kept outside
 * this activity.
 */
package com.selrotia.joyupappstore.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.joyupappstore.adapter.PreviewAdapter;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.download.DownloadApk;
import com.selrotia.joyupappstore.download.DownloadItemDetailInfo;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Transform;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.util.ZipUtil;
import com.selrotia.joyupappstore.view.GameinfoDialog;
import com.selrotia.joyupappstore.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameInfoActivity2 extends Activity {
	private String TAG = "GameInfoActivity2";
	private ProgressDialog pd = null;
	private int m_gameId;
	private TextView m_gameName;
	private RoundProgressBar m_gameIconBar;
	private TextView m_gamePublishers;
	private TextView m_gameType;
	private TextView m_version;
	private TextView m_apkSize;
	private TextView m_downloads;
	private Button m_installButton;
	private Button m_cancelButton;
	private Gallery m_previewGallery;
	private PreviewAdapter m_priviewAdapter;
	private String gameInfoString;
	private String updateInfoString;
	private String editString; 
	private ItemDetailInfo itemDetailInfo;
	/**
	 * Number of star slots setScoreStars draws; a score at or above it turns every slot on.
	 */
	private int SCORE_NUM = 5;
	/**
	 * Last gallery position selected while the gallery had focus; it is highlighted again when
	 * focus comes back.
	 */
	private int m_currentPriviewPosition = 0;
	private String localPathString;
	private DownloadItemDetailInfo m_downloadItemDetailInfo;
	private DownloadApk m_downloadApk;
	private boolean m_bIsDownloading = false;
	/**
	 * True only while the preview gallery holds focus; onItemSelected ignores selection changes
	 * made while it is false.
	 */
	private boolean m_bIsPreviewFoucs = false;
	private ImageView m_arrowOnRight;
	private ImageView m_arrowOnLeft;
	/**
	 * The prefix of m_gameInfoTextViews that holds non-empty text, handed to the pager as its
	 * pages.
	 */
	private List<View> m_listViews;
	private LinearLayout m_scoreLayout;
	/**
	 * Three reusable page views; setGameInfoViewPaper fills them front to back with whichever
	 * texts are non-empty.
	 */
	private TextView[] m_gameInfoTextViews;
	private ViewPager m_gameInfoViewPager;
	
	/**
	 * Private what codes handled alongside the Util download codes; SET_INSTALL and
	 * NOT_APK_INSTALL are posted from this class.
	 */
	private final int PROGRESS_SUB = 100;
	private final int SET_INSTALL = 101;
	private final int SET_DECOMPRESSION = 102;
	private final int NOT_APK_INSTALL = 103;
	/**
	 * Gallery index to restore after returning from a preview screen; -100 means nothing to
	 * restore, and onActivityResult replaces it before the gallery is rebuilt.
	 */
	private int m_currentPosion = -100;
	/**
	 * Keeps the left and right arrows in step with the pager, showing an arrow only where a
	 * neighbouring page exists.
	 */
	private OnPageChangeListener gameinfoViewPaperChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		
			// Recounts the non-empty texts with the same tests setGameInfoViewPaper uses, so len
			// equals the pager's page count.
			int len = 0;
			
			if (editString != null && !(editString.equals(""))) {
				len ++;
			}
			if (gameInfoString != null && !(gameInfoString.equals(""))) {
				len ++;
			}
			if (updateInfoString != null && !(updateInfoString.equals(""))) {
				len ++;
			}
			
			
			if (len == 0 || len == 1) {
				m_arrowOnLeft.setVisibility(View.INVISIBLE);
				m_arrowOnRight.setVisibility(View.INVISIBLE);
			} 
			
			if (len == 2) {
				if (position == 0) {
					m_arrowOnLeft.setVisibility(View.INVISIBLE);
					m_arrowOnRight.setVisibility(View.VISIBLE);
					m_arrowOnRight.setBackgroundResource(R.drawable.arrow_on_right);
				}
				else {
					m_arrowOnLeft.setVisibility(View.VISIBLE);
					m_arrowOnLeft.setBackgroundResource(R.drawable.arrow_on_left);
					m_arrowOnRight.setVisibility(View.INVISIBLE);
				}
			}
			
			// With three pages, position 0 shows only the right arrow, position 1 shows both, and
			// position 2 shows only the left arrow.
			if (len == 3) {
				if (position == 0) {
					m_arrowOnLeft.setVisibility(View.INVISIBLE);
					m_arrowOnRight.setVisibility(View.VISIBLE);
					m_arrowOnRight.setBackgroundResource(R.drawable.arrow_on_right);
				}
			
				else if (position == 1) {
					m_arrowOnLeft.setVisibility(View.VISIBLE);
					m_arrowOnLeft.setBackgroundResource(R.drawable.arrow_on_left);
					m_arrowOnRight.setVisibility(View.VISIBLE);
					m_arrowOnRight.setBackgroundResource(R.drawable.arrow_on_right);
				}
				else {
					m_arrowOnLeft.setVisibility(View.VISIBLE);
					m_arrowOnLeft.setBackgroundResource(R.drawable.arrow_on_left);
					m_arrowOnRight.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {		
		}
	};
	
	/**
	 * Focused page text turns white and the arrows take their lit images; unfocused text turns
	 * gray and the arrows take their dim images. Only the backgrounds change, and visibility stays
	 * as the page listener set it.
	 */
	private OnFocusChangeListener gameinfoFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				((TextView) v).setTextColor(Color.WHITE);
				m_arrowOnLeft.setBackgroundResource(R.drawable.arrow_on_left);
				m_arrowOnRight.setBackgroundResource(R.drawable.arrow_on_right);
			}
			else {
				((TextView) v).setTextColor(Color.GRAY);
				m_arrowOnLeft.setBackgroundResource(R.drawable.arrow_off_left);
				m_arrowOnRight.setBackgroundResource(R.drawable.arrow_off_right);
			}
		}
	};
	
	/**
	 * A click on any info page opens the dialog holding all three texts, not just the page shown.
	 */
	private OnClickListener gameinfoOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showGameInfo();
		}
	};
	
	/**
	 * Picks an action by comparing the button label with string resources, so every setText on
	 * m_installButton also decides what the next click does.
	 */
	private OnClickListener installButtonOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String buttonText = m_installButton.getText().toString();
			MyLog.log(TAG, "onClick " + buttonText);
			// Download: resets the bar, starts the transfer, then records the game as downloading
			// with both paths, version, size, logo, package and real URL.
			if (buttonText.equals(getString(R.string.download))) {
				/*************************************
				 * download gameApk
				 */
				m_gameIconBar.setProgress(0);
				doDownLoadApk();
				DatabaseManager dbm = new DatabaseManager(getApplicationContext());
				dbm.saveAppDownloading(itemDetailInfo.getGame_id(), itemDetailInfo.getGame_localpath(), itemDetailInfo.getDownloadPath(),
						itemDetailInfo.getGame_name(), itemDetailInfo.getVersion_list().get("game_version"),
						itemDetailInfo.getVersion_list().get("version_size"),itemDetailInfo.getGame_logo(),
						itemDetailInfo.getPkgname(), itemDetailInfo.getReal_url());
				dbm.close();
			}
			else if (buttonText.equals(getString(R.string.start))) {
					// Start: the launch intent is null for a package with no launcher entry, and
					// the click then does nothing; NEW_TASK is added before the launch.
					if (null != itemDetailInfo) {
						String pkg = itemDetailInfo.getPkgname();
						Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
						if (intent == null) return;
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
			}
			else if (buttonText.equals(getString(R.string.install))) {
				if (ZipUtil.getExtensionName(localPathString).equals("apk")) {
					installApk();
				}
				else {
					unZipAndInstall(ZipUtil.getExtensionName(localPathString));
				}
			}
			else if (buttonText.equals(getString(R.string.downloading))) {
				/**
				 * pause download apk
				 */
				m_downloadApk.setDownloadFlag(itemDetailInfo.getGame_id(), DownloadApk.PAUSE);
				// Pause: the bar's current percent is saved so that Continue can show it again
				// straight away.
				m_installButton.setText(getString(R.string.continu));
				m_gameIconBar.pause();	
				DatabaseManager dbm = new DatabaseManager(getApplicationContext());
				dbm.saveAppDownloadingPercent(itemDetailInfo.getGame_id(), m_gameIconBar.getProgress());
				dbm.close();
			}
			else if (buttonText.equals(getString(R.string.continu))) {
				/******
				 * 	download Game 
				 */
				m_bIsDownloading = true;
				m_downloadApk.Continue(itemDetailInfo);
				m_installButton.setText(getString(R.string.downloading));
				DatabaseManager dbm = new DatabaseManager(getApplicationContext());
				// Continue: the stored percent is shown at once, before any new percent message
				// arrives from DownloadApk.
				int percent = dbm.getAppDownloadPercent(itemDetailInfo.getGame_id());
				m_gameIconBar.setProgress(percent);
				dbm.close();
			}
		}		
	};
	
	private OnClickListener cancelButtonOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// flag 2 cancels the download
			m_downloadApk.setDownloadFlag(itemDetailInfo.getGame_id(), DownloadApk.FINISH);
			// The label goes back to Download so the next click starts a fresh transfer, and focus
			// moves to the install button because the cancel button is about to disappear.
			m_installButton.setText(getString(R.string.download));
			m_gameIconBar.cancal();
			m_cancelButton.setVisibility(View.GONE);
			m_installButton.requestFocus();
		}
	};
	
	
	/************************************************************************
     * handle messages
     */
    private Handler handler = new Handler() {
        // Runs on the main thread that built the activity; the detail fetcher, DownloadApk,
        // ZipUtil and the unpack thread post here, so all widget updates for those events happen
        // in this method.
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case SET_INSTALL:
				{
					m_installButton.setText(getString(R.string.install));
					break;
				}
			case SET_DECOMPRESSION:
				{
					m_gameIconBar.setProgress(msg.arg1);
					break;
				}
			case NOT_APK_INSTALL:
				{
					Toast.makeText(getApplicationContext(), getString(R.string.not_apkinstall), Toast.LENGTH_SHORT).show();
					break;
				}
			// arg2 from 1 to 99 moves the bar, 0 clears it, and 100 or more is ignored; for
			// example 42 sets 42 percent.
			case PROGRESS_SUB:
	            {
	            	if ((msg.arg2<100) && (msg.arg2 != 0))
	            	{
	            		m_gameIconBar.setProgress(msg.arg2);
	            	}
	            	else if (msg.arg2 == 0) {
						m_gameIconBar.cancal();
					}
	            }
	            break;
			case Util.DOWNLOAD_APK_WATTING:
				{
					/*****
					 * button words set waiting
					 */
					m_installButton.setText(getString(R.string.waiting));
					break;	
				}
			// Thumbnails have been saved, so the adapter is handed the same detail object again to
			// pick them up.
			case Util.DOWNLOAD_THUMB_OK:
				{
					MyLog.log(TAG, "DOWNLOAD_THUMB_OK");
					updatePriview();
					break;
				}
            // Detail data is ready: the loading dialog closes and the whole screen is filled.
            case Util.DOWNLOAD_ITEM_INFO_OK:
            	{
					/**
					 * get ItemDetailInfo From jsonData ok
					 * start ui deal
					 */
					MyLog.log(TAG, "DOWNLOAD_ITEM_INFO_OK");
					pd.dismiss();
					initGameInfo();
            		break;
            	}
            // The logo file has arrived; Util.parseUrl turns the logo URL into the local file path
            // it was saved under.
            case Util.DOWNLOAD_GAME_ICON_OK:
            	{
					/**
					 * get GameIcon from internet ok
					 * set game icon
					 */
					MyLog.log(TAG, "DOWNLOAD_GAME_ICON_OK");
					m_gameIconBar.setBackgroundDrawable(BitmapDrawable.createFromPath(Util.parseUrl(itemDetailInfo.getGame_logo())));
            		break;
            	}
			// Removes the file at the current local path, if it exists.
			case Util.DOWNLOAD_APK_DELETE:
				{
					File file = new File(localPathString);
					if (file.exists()) {
						file.delete();
					}
					break;
				}
			// arg1 carries a game id and arg2 a percent; DownloadApk is a shared singleton, so
			// percents for other games are dropped here.
			case Util.DOWNLOAD_APK_PRECENT:
				{
					MyLog.log(TAG, "PRECENT" + msg.arg2);
					if(itemDetailInfo == null || msg.arg1 != itemDetailInfo.getGame_id()){
						break;
					}
					m_installButton.setText(getString(R.string.downloading));
					m_cancelButton.setVisibility(View.VISIBLE);
					m_gameIconBar.setProgress(msg.arg2);
					break;
				}
			// The database moves game arg1 from downloading to uninstalled whatever game it is,
			// but the automatic install runs only when this activity is in front and showing that
			// same game.
			case Util.DOWNLOAD_APK_OK:
				{
					MyLog.log(TAG, GameInfoActivity.class.getName());
					MyLog.log(TAG, Util.getCurActivityName(getApplicationContext()));
					m_cancelButton.setVisibility(View.GONE);
					m_gameIconBar.setProgress(100);
					DatabaseManager dbm = new DatabaseManager(GameInfoActivity2.this);
					dbm.saveFromDownloadToUninstalled(msg.arg1);
					dbm.removeAppDownloading(msg.arg1);
					dbm.close();
					m_bIsDownloading = false;
					// Util.getCurActivityName is compared with this class name, so a finished
					// download does not open the installer over another screen.
					if (Util.getCurActivityName(getApplicationContext()).equals(GameInfoActivity2.class.getName())
							&& itemDetailInfo != null && msg.arg1 == itemDetailInfo.getGame_id()) {
						/*******
						 * apk
						 */
						String extension = ZipUtil.getExtensionName(itemDetailInfo.getGame_localpath());
						MyLog.log(TAG, "extension = " + extension);
						if (extension.equals("apk")) {
							try {
								m_gameIconBar.cancal();
								installApk();
							} catch (Exception e) {
								this.sendEmptyMessage(Util.DOWNLOAD_ERROR);
							}
						}
						else {
							unZipAndInstall(extension);
						}
						
						// Resets the button background after the automatic install or unpack has
						// been started.
						m_installButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gameinfo_button_bg));
					}			
					break;
				}
            }
        }
    };
    
    /**
     * Only the views are built here; the game data is loaded in onResume.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_info2);
		initView();
	}
    /**
     * Reloading on every resume means a return from the video or HD preview screen fetches the
     * detail again and rebuilds the gallery, which then applies m_currentPosion.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	getGameId();
    }
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
	/**
	 * Looks up the fixed widgets and attaches listeners. The three info page views are built in
	 * code, each focusable and sharing the same focus and click listeners.
	 */
	private void initView() {
    	m_gameIconBar = (RoundProgressBar) findViewById(R.id.downlod_bar);
    	m_gameName = (TextView) findViewById(R.id.game_name);
    	m_gamePublishers = (TextView) findViewById(R.id.publishers);
    	m_gameType = (TextView) findViewById(R.id.type);
    	m_version = (TextView) findViewById(R.id.version);
    	m_apkSize = (TextView) findViewById(R.id.apk_size);
    	m_downloads = (TextView) findViewById(R.id.download_num);
    	m_installButton = (Button) findViewById(R.id.downloadButton);
    	m_cancelButton = (Button) findViewById(R.id.cancel);
    	m_previewGallery = (Gallery) findViewById(R.id.game_preview_pictrue);
    	m_priviewAdapter = new PreviewAdapter(getApplicationContext(), false);
    	m_arrowOnLeft = (ImageView) findViewById(R.id.arrow_on_left);
    	m_arrowOnRight = (ImageView) findViewById(R.id.arrow_on_right);
    	m_scoreLayout = (LinearLayout) findViewById(R.id.score_star_layout);
    	m_gameInfoViewPager = (ViewPager)findViewById(R.id.game_info);
    	m_gameInfoViewPager.setOnPageChangeListener(gameinfoViewPaperChangeListener);
    	
    	m_gameInfoTextViews = new TextView[3];
    	m_gameInfoTextViews[0] = new TextView(getApplicationContext());
    	m_gameInfoTextViews[1] = new TextView(getApplicationContext());
    	m_gameInfoTextViews[2] = new TextView(getApplicationContext());    	
    	m_gameInfoTextViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_textsize));
    	m_gameInfoTextViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_textsize));
    	m_gameInfoTextViews[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_textsize));
    	m_gameInfoTextViews[0].setMaxEms(135);
    	m_gameInfoTextViews[1].setMaxEms(135);
    	m_gameInfoTextViews[2].setMaxEms(135);
    	m_gameInfoTextViews[0].setFocusable(true);
    	m_gameInfoTextViews[1].setFocusable(true);
    	m_gameInfoTextViews[2].setFocusable(true);
    	m_gameInfoTextViews[0].setOnFocusChangeListener(gameinfoFocusChangeListener);
    	m_gameInfoTextViews[1].setOnFocusChangeListener(gameinfoFocusChangeListener);
    	m_gameInfoTextViews[2].setOnFocusChangeListener(gameinfoFocusChangeListener);
    	m_gameInfoTextViews[0].setOnClickListener(gameinfoOnClickListener);
    	m_gameInfoTextViews[1].setOnClickListener(gameinfoOnClickListener);
    	m_gameInfoTextViews[2].setOnClickListener(gameinfoOnClickListener);
    	m_installButton.setOnClickListener(installButtonOnClickListener);
    	// Focus starts on the install button.
    	m_installButton.requestFocus();
    	m_cancelButton.setOnClickListener(cancelButtonOnClickListener);
    }
    
    private void getGameId() {
    	Intent intent = getIntent();
    	if (intent != null) {
    		m_gameId = intent.getIntExtra("gameid", 0);
    		MyLog.log(TAG, "m_gameId" + m_gameId);
    		// A missing or zero "gameid" extra closes the screen with the reverse slide animation.
    		if (m_gameId == 0) {
    			finish();
            	overridePendingTransition(R.anim.left_in, R.anim.right_out);
            			
			}
    		/**
    		 * get item detail info
    		 */
    		startDownloadInfo(m_gameId);
        	// The dialog is made only once, so later resumes do not stack dialogs; after it is
        	// dismissed the field stays set and no loading dialog shows again.
        	if (pd == null) {
    			pd = ProgressDialog.show(GameInfoActivity2.this,
    					"", getResources().getString(R.string.loading), true, false);
    			// The dialog is created with cancelable false, so this listener gives the only way
    			// out: any key closes it and the activity.
    			pd.setOnKeyListener(new OnKeyListener() {
    				@Override
    				public boolean onKey(DialogInterface dialog, int keyCode,
    						KeyEvent event) {
    					pd.dismiss();
    					finish();
    					overridePendingTransition(R.anim.left_in, R.anim.right_out);
    					return false;
    				}
    			});
    			pd.show();
    		}
		}
    	else {
    		finish();
		}
    }
    
	/******
	 * get itemDeatilInfo from server
	 */
	private void startDownloadInfo(int gameid) {
		// A new fetcher replaces the last one on each call; it is kept because
		// startDownloadPreviewPictrue later asks the same object for thumbnails.
		MyLog.log(TAG, "startDownloadInfo gameid = " + gameid);
		m_downloadItemDetailInfo = new DownloadItemDetailInfo(gameid, handler);
		m_downloadItemDetailInfo.downloadJson();
	}
	
	/*******
	 * get itemDetailInfo to init UI
	 */
    private void initGameInfo() {
    		// Reads the detail for m_gameId from the AppInfoList singleton rather than from the
    		// message, then takes the DownloadApk singleton and points its messages at this
    		// handler.
    		itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(m_gameId);
    		m_downloadApk = DownloadApk.getInstance();
    		m_downloadApk.setHandle(handler);
    		ApkUtil apkUtil = new ApkUtil(getApplicationContext());
			String pkgName = itemDetailInfo.getPkgname();
			
			// The label first shows only installed or not; the local file check below may change
			// it to Install or Continue.
			if (apkUtil.getApkState(pkgName) == ApkUtil.INSTALLED) {
				MyLog.log(TAG, "m_gameId is install");
				m_installButton.setText(getString(R.string.start));
			}
			else {
				MyLog.log(TAG, "m_gameId not install");
				m_installButton.setText(getString(R.string.download));
			}
    		
    	if (itemDetailInfo != null) {
	    	m_gameName.setText(itemDetailInfo.getGame_name());
	    	
	    /**
	     * init download path check if the apk has exist
	     */
	    	localPathString = itemDetailInfo.getGame_localpath();
	    	
	    	// The local file check is skipped when the package is already installed.
	    	if (localPathString != null && !(m_installButton.getText().equals(getString(R.string.start)))) {
	    			
		    		File file = new File(localPathString);
					long filesize = 0;
					// version_size is expected in bytes; when it is null or empty, filesize stays
					// 0.
					if(itemDetailInfo.getVersion_list().get("version_size") != null && 
							!itemDetailInfo.getVersion_list().get("version_size").equals("")
							) {
						
						try {
							filesize = Long.valueOf(itemDetailInfo.getVersion_list()
									.get("version_size"));
						} 
						catch (NumberFormatException e) {
							// When the size is not a plain number, the first run of digits is used
							// instead; for example "1234 KB" becomes 1234, and text with no digits
							// gives 0.
							filesize = Long.valueOf(isPatternNum(itemDetailInfo.getVersion_list()
									.get("version_size")));
						}
					}
		    		// A file whose length equals the listed size counts as complete: the label
		    		// becomes Install and the game is recorded as not installed.
		    		if (m_installButton.getText().equals(getString(R.string.download))
		    				&& file.exists() && (file.length() == filesize)) {
		    				m_installButton.setText(getString(R.string.install));
		    				DatabaseManager dbm = new DatabaseManager(GameInfoActivity2.this);
		    				dbm.saveAppUninstalled(
		    						itemDetailInfo.getGame_id(), 
		    						itemDetailInfo.getGame_localpath(), 
		    						itemDetailInfo.getGame_name(), 
		    						itemDetailInfo.getVersion_list().get("game_version"), 
		    						itemDetailInfo.getVersion_list().get("version_size"), 
		    						itemDetailInfo.getGame_logo(), 
		    						itemDetailInfo.getPkgname());
		    				dbm.close();
		    		}
		    		else if(file.exists() && (file.length() != filesize)){
		    				DatabaseManager dbm = new DatabaseManager(GameInfoActivity2.this);
		    				m_installButton.setText(getString(R.string.continu));
		    				dbm.saveAppDownloading(itemDetailInfo.getGame_id(), itemDetailInfo.getGame_localpath(), itemDetailInfo.getDownloadPath(),
		    						itemDetailInfo.getGame_name(), itemDetailInfo.getVersion_list().get("game_version"),
		    						itemDetailInfo.getVersion_list().get("version_size"),itemDetailInfo.getGame_logo(),
		    						itemDetailInfo.getPkgname(), itemDetailInfo.getReal_url());
		    				dbm.close();
		    		}
	    	}
	    	
	    /*****
	     * game developers
	     */
	    if (itemDetailInfo.getDevelopers() != null) {
			 m_gamePublishers.setText("  " + itemDetailInfo.getDevelopers().get("name"));
		}
	    /*****
	     * game type
	     */
	    if (itemDetailInfo.getGame_type() != null) {
	    	 // Only the first tag in the game type list is shown.
	    	 m_gameType.setText("  " + itemDetailInfo.getGame_type().get(0).get("tag_name"));
		}
	    /*****
	     * game version
	     */
	    if (itemDetailInfo.getVersion_list() != null) {
	    	 m_version.setText("  " + itemDetailInfo.getVersion_list().get("game_version"));
	    	 if (itemDetailInfo.getVersion_list().get("version_size") != null
	    			 && !itemDetailInfo.getVersion_list().get("version_size").equals("")) {
	    		 m_apkSize.setText("  " + Transform.sizeTransform(
	    			itemDetailInfo.getVersion_list().get("version_size")));
	    	}
		}
	    /*****
	     * game stat info
	     */
	   if (itemDetailInfo.getStat_info() != null) {
		   // A missing download count is shown as 0.
		   if (itemDetailInfo.getStat_info().get("all_down_count") == null) {
			   m_downloads.setText("  0" + getResources().getString(R.string.time));
		   }
		   else {
			m_downloads.setText("  " +  itemDetailInfo.getStat_info().get("all_down_count") + 
					   getResources().getString(R.string.time));
		   }
	}
	    /********
	     * game score
	     */
	    if (itemDetailInfo.getEditorial_score() != null) {
		   	// The editorial score is parsed as an integer and drawn as stars.
		   	setScoreStars(Integer.valueOf(itemDetailInfo.getEditorial_score()));
	   }
	    editString = itemDetailInfo.getEditor_evaluating();
	    gameInfoString = itemDetailInfo.getGame_summary();
	    updateInfoString = itemDetailInfo.getUpdateInfo();
	    // The three texts are also kept in fields, because the page listener and the info dialog
	    // read them again later.
	    setGameInfoViewPaper(editString, gameInfoString, updateInfoString);
	    
	    /*******
	     * game icon
	     */
	    if (itemDetailInfo.getGame_logo() != null) {
	    	m_gameIconBar.setBackgroundDrawable(BitmapDrawable.createFromPath(Util.parseUrl(itemDetailInfo.getGame_logo())));
	   }
	   setPriviewGallery();     /****preview picture****/
	   
	    /*****
	     * supported controllers
	     */
	    List<HashMap<String, String>> controlKind = itemDetailInfo.getControl_kind();
	    // Each controller tag is matched against entries 1 to 5 of support_title; a match shows
	    // that icon and its label, and tags matching none of them are ignored.
	    String[] controlKindStrings = getResources().getStringArray(R.array.support_title);
	    if (controlKind != null) {
			for (HashMap<String, String> map : controlKind) {
				MyLog.log(TAG, map.get("tag_name"));
				if (map.get("tag_name").equals(controlKindStrings[4])) {
					findViewById(R.id.game_control_kind_mouse).setVisibility(View.VISIBLE);
					findViewById(R.id.game_control_kind_mouse_text).setVisibility(View.VISIBLE);
				}
				else if (map.get("tag_name").equals(controlKindStrings[1])) {
					findViewById(R.id.game_control_kind_remote).setVisibility(View.VISIBLE);
					findViewById(R.id.game_control_kind_remote_text).setVisibility(View.VISIBLE);
				}
				else if (map.get("tag_name").equals(controlKindStrings[2])) {
					findViewById(R.id.game_control_kind_joystick).setVisibility(View.VISIBLE);
					findViewById(R.id.game_control_kind_joystick_text).setVisibility(View.VISIBLE);
				}
				else if (map.get("tag_name").equals(controlKindStrings[3])) {
					findViewById(R.id.game_control_kind_wii).setVisibility(View.VISIBLE);
					findViewById(R.id.game_control_kind_wii_text).setVisibility(View.VISIBLE);
				}
				else if (map.get("tag_name").equals(controlKindStrings[5])) {
					findViewById(R.id.game_control_kind_multiple).setVisibility(View.VISIBLE);
					findViewById(R.id.game_control_kind_multiple_text).setVisibility(View.VISIBLE);
				}
			}
		}
	}  
    	// Checked last so that a game queued in DownloadApk shows Waiting whatever label was
    	// chosen above.
    	if (DownloadApk.WATTING == m_downloadApk.getThreadState(itemDetailInfo.getGame_id())) {
			m_installButton.setText(getString(R.string.waiting));
		}
 }

    /**
     * Rebuilds the row on every call with SCORE_NUM fixed-size images; for example a score of 3
     * gives stars 1 to 3 on and stars 4 and 5 off, and 0 or below gives every star off.
     */
    private void setScoreStars(int score) {
  	  LinearLayout.LayoutParams params;
		
		params = new LinearLayout.LayoutParams(
				(int)getResources().getDimension(R.dimen.game_info_star_size),
				(int)getResources().getDimension(R.dimen.game_info_star_size));
		
		m_scoreLayout.removeAllViews();
		
  	  for (int i = 1; i <= SCORE_NUM; i++) {
        		ImageView star = new ImageView(this);
        		star.setLayoutParams(params);
        		m_scoreLayout.addView(star);
        		if(i > score){
        			star.setImageResource(R.drawable.star_off);
        		}else{
        			star.setImageResource(R.drawable.star_on);
        		}
        }

    }
    
    /**
     * Packs the non-empty texts into the first slots in the order editor text, summary, update
     * notes. For example, with only a summary and update notes, page 0 is the summary and page 1
     * is the update notes. Update notes are rendered as HTML.
     */
    private void setGameInfoViewPaper(String editString, String info, String updateInfo) {
    	
    	int len = 0;
    	
    	if (editString != null && !(editString.equals(""))) {
    		m_gameInfoTextViews[len].setText(editString);
    		len ++;
		}
		if (info != null && !(info.equals(""))) {
			m_gameInfoTextViews[len].setText(info);
			len ++;
		}
		
		if (updateInfo != null && !(updateInfo.equals(""))) {
			 m_gameInfoTextViews[len].setText(Html.fromHtml(updateInfo));
			 len ++;
		}
		

		m_listViews = new ArrayList<View>();
		for (int i = 0; i < len; i ++) {
			m_listViews.add(m_gameInfoTextViews[i]);
		}
		
		m_gameInfoViewPager.setAdapter(new MyPagerAdapter(m_listViews));
		m_gameInfoViewPager.setCurrentItem(0, true); 
		// The pager opens on page 0, so the left arrow is hidden; the right arrow starts with its
		// dim image until a page gains focus.
		if (len == 0 || len == 1) {
			m_arrowOnLeft.setVisibility(View.INVISIBLE);
			m_arrowOnRight.setVisibility(View.INVISIBLE);
		} 
		else {
			m_arrowOnLeft.setVisibility(View.INVISIBLE);
			m_arrowOnRight.setBackgroundResource(R.drawable.arrow_off_right);
		}
		
		// The info block is made visible only after the pages are filled.
		findViewById(R.id.game_info_layout).setVisibility(View.VISIBLE);
    }
    
    /***
	 * 
	 * MyPageAdapter
	 *
	 */
	public class MyPagerAdapter extends PagerAdapter {
		
		/**
		 * Serves prebuilt views: instantiateItem adds the view and returns it as its own key, so
		 * isViewFromObject can compare by identity.
		 */
		public List<View> mListViews;
		
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		
		/**
		 * Removes only the view at that position; the view is kept in the list and added again if
		 * the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}
		
		@Override
		public void finishUpdate(View container) {
		
		}
		
		@Override
		public int getCount() {
			return mListViews.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		/**
		 * Returns no state, so the pager does not restore anything across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}
	}
	
    
    /**
     * When getFurl is non-null, gallery item 0 is the video, and HD preview indices are one lower
     * than gallery positions.
     */
    private void setPriviewGallery() {
    	m_priviewAdapter.setAdapterList(itemDetailInfo);
    	m_previewGallery.setAdapter(m_priviewAdapter);
    	
    	// Gaining focus highlights the remembered position again; losing focus passes -1 to clear
    	// the highlight.
    	m_previewGallery.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				MyLog.log(TAG, "setOnFocusChangeListener");
				if (hasFocus) {
					m_bIsPreviewFoucs = true;
					m_priviewAdapter.setCanSelect(true);
					m_priviewAdapter.setSelectItem(m_currentPriviewPosition);
				}
				else {
					m_bIsPreviewFoucs = false;
					m_priviewAdapter.setSelectItem(-1);
				}
			}
		});
    	
    	m_previewGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyLog.log(TAG, "onItemSelected " + position + " " + m_bIsPreviewFoucs);
				if (m_bIsPreviewFoucs) {
					m_currentPriviewPosition = position;
					m_priviewAdapter.setSelectItem(position);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    	
    	m_previewGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_currentPosion = position;
				// Request code 2 opens the video, and request code 1 opens HDpreview. For example,
				// with a video present, clicking gallery item 3 opens HDpreview at curPosition 2.
				if (position == 0 && itemDetailInfo.getFurl() != null) {
					Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
					intent.putExtra("furl", itemDetailInfo.getFurl());
					startActivityForResult(intent, 2);
        	    	overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				else 
				{
					Intent intent = new Intent(getApplicationContext(), HDpreview.class);
					intent.putExtra("gameid", itemDetailInfo.getGame_id());
					if (itemDetailInfo.getFurl() != null) {
						intent.putExtra("curPosition", position - 1);
					}
					else
					{
						intent.putExtra("curPosition", position);
					}
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
    	
    	MyLog.log(TAG, "m_currentPosion = " + m_currentPosion);
    	// Applies the index set by onActivityResult. With a video present it is shifted up by one;
    	// for example, HD result 2 selects gallery item 3, and a return from the video (-1)
    	// selects item 0.
    	if (m_currentPosion != -100) {
    		if (itemDetailInfo.getFurl() != null) {
				m_currentPosion ++;
				m_previewGallery.setSelection(m_currentPosion);
				MyLog.log(TAG, "m_currentPosion = " + m_currentPosion);
			}
    		else {
				m_previewGallery.setSelection(m_currentPosion);
			}
		}
    	

    	/*****
    	 * start download from server
    	 */
    	startDownloadPreviewPictrue();
    }
    
    private void updatePriview() {
    	// Hands the adapter the same detail object again so it picks up thumbnails saved since the
    	// gallery was built.
    	m_priviewAdapter.setAdapterList(itemDetailInfo);
    }
    
    
    /********
     * download preview picture from server
     */
    private void startDownloadPreviewPictrue() {
    	MyLog.log(TAG, "startDownloadPreviewPictrue");
    	m_downloadItemDetailInfo.downloadThumb();
    }
    
    /*****
     * show the game infomation
     */
    private void showGameInfo() {
    		// All three texts are passed, including empty or null ones.
    		Dialog dialog = new GameinfoDialog(this, R.style.GameInfoDialog, editString, gameInfoString, updateInfoString);
    		dialog.show();
    }
    
	/******************************************************************************
     * 
     * install apk funtion as follow
     * 
     */
    
    private void doDownLoadApk() {
    	// m_downloadApk is assigned in initGameInfo, so this needs the detail load to have
    	// finished; progress then arrives as DOWNLOAD_APK_PRECENT and DOWNLOAD_APK_OK messages.
    	m_bIsDownloading = true;
    	m_downloadApk.downloadApk(itemDetailInfo);
    	m_installButton.setText(getString(R.string.downloading));
    	m_cancelButton.setVisibility(View.VISIBLE);
    }
    
    /** Unpacks the game's bundle, saves its package as not installed and hands it to the installer. */
    private void unZipAndInstall(final String extension) {
		// The label reads Decompression until the worker thread reports success or failure.
		m_installButton.setText(getString(R.string.decompression));
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ZipUtil zipUtil = new ZipUtil(getApplicationContext(), handler);
				// A result of -1 means the unpack failed; any other value leads to recording and
				// installing the extracted package.
				int flag = zipUtil.FileDecompression(itemDetailInfo.getGame_localpath(), "/SelroTiaAppStrore/" + extension);
				if (flag != -1) {
					DatabaseManager dbm = new DatabaseManager(GameInfoActivity2.this);
					dbm.saveAppUninstalled(itemDetailInfo.getGame_id(), zipUtil.getApk_path(), itemDetailInfo.getGame_name(),
							itemDetailInfo.getVersion_list().get("game_version"), itemDetailInfo.getVersion_list().get("version_size"),
							itemDetailInfo.getGame_logo(), itemDetailInfo.getPkgname());
					dbm.close();
					// The local path now points to the extracted package, so a later Install click
					// uses that path.
					localPathString = zipUtil.getApk_path();
					m_installButton.setClickable(true);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(zipUtil.getApk_path())), "application/vnd.android.package-archive");
					try {
						// SET_INSTALL is posted before the installer starts, so the label reads
						// Install even if no installer is found, in which case a toast follows.
						handler.sendEmptyMessage(SET_INSTALL);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						handler.sendEmptyMessage(NOT_APK_INSTALL);
					}
				}
				else {
					handler.sendEmptyMessage(NOT_APK_INSTALL);
				}
			}
		});
		thread.start();
	}
    
    //*********************************       install apk      *****************************************/
    public void installApk() {
    	// The label is set to Install first, so a cancelled install can be retried from the same
    	// button.
    	m_installButton.setClickable(true);
    	m_installButton.setText(getString(R.string.install));
	    Intent intent = new Intent(Intent.ACTION_VIEW); 
	    // Opens the file at localPathString with the Android package archive MIME type; a missing
	    // installer is reported through the handler as a toast.
	    intent.setDataAndType(Uri.fromFile(new File(localPathString)), "application/vnd.android.package-archive"); 
        try {
			 startActivity(intent); 
		} catch (ActivityNotFoundException e) {
			handler.sendEmptyMessage(NOT_APK_INSTALL);
		} 
	}
    
    /**
     * Returns the first run of decimal digits in value, or "0" if there is none; for example
     * "v12b34" gives "12". The loop returns on its first match.
     */
    public String isPatternNum(String value) {
    	String regexNum = "\\d+";
		Pattern p = Pattern.compile(regexNum);
		Matcher m = p.matcher(value);
		while (m.find()) 
			return(m.group());
		return "0";	
	}
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Plays the reverse of the right_in/left_out slide used when opening preview screens.
    	overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
    
    /**
     * The platform delivers this before onResume, so the value set here is in place when the
     * gallery is rebuilt. Request 1 (HD preview) uses the result code as the position, and any
     * other request stores -1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	MyLog.log(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode );
    	if (requestCode == 1) {
    		m_currentPosion = resultCode;
		}
    	else {
    		m_currentPosion = -1;
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
