/*
 * Shows the detail page for one game, picked by the "gameid" extra, and drives its download,
 * install, launch and uninstall. Each onResume asks DownloadItemDetailInfo for the game's JSON,
 * and every result comes back as a message to handler on the main thread. DOWNLOAD_ITEM_INFO_OK
 * calls initGameInfo, which reads the parsed ItemDetailInfo from AppInfoList, fills the views,
 * sets the main button and then requests preview thumbnails. The main button's current text acts
 * as the download state: onClick, initGameInfo and handler all read or rewrite it. DownloadApk
 * progress, errors and completion also arrive through handler, while DatabaseManager records
 * downloading and downloaded entries.
 */
package com.selrotia.joyupappstore.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selrotia.joyupappstore.adapter.PreviewAdapter;
import com.selrotia.joyupappstore.adapter.PreviewAdapter.CallBackInterface;
import com.selrotia.joyupappstore.adapter.galleryAdapter;
import com.selrotia.joyupappstore.bean.AppInfo;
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
import com.selrotia.joyupappstore.view.RoundProgressBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameInfoActivity extends Activity implements OnClickListener, OnFocusChangeListener,
		CallBackInterface, OnItemSelectedListener, OnItemClickListener {
	private static final String TAG = "GameInfoActivity";

	/**
	 * 发行商
	 */
	private TextView m_gamePublishers;
	/**
	 * 游戏类型
	 */
	private TextView m_gameType;
	/**
	 * 游戏简介
	 */
	private TextView m_gameSummary;
	/**
	 * 更新时间
	 */
	private TextView m_updateTime;
	/**
	 * 版本
	 */
	private TextView m_version;
	/**
	 * 软件大小
	 */
	private TextView m_apkSize;
	/**
	 * 下载次数
	 */
	private TextView m_downloads;
	/**
	 * 有游戏更新的提示
	 */
	private TextView m_updateRemind;
	/**
	 * 上次游戏时间
	 */
	private TextView m_lastGameTime;
	/**
	 * 总游戏时间
	 */
	private TextView m_totalGameTime;
	/**
	 * GamePreviewPictrue
	 */
	private Gallery m_previewGallery;

	/**
	 * Shows the game logo as its background and download or decompression progress in front of it;
	 * paused, cancelled and reset by the download messages.
	 */
	private RoundProgressBar m_gameIconBar;

	private TextView m_gameName;
	/**
	 * 游戏id
	 */
	private int m_gameId;
	/**
	 * Shared instance from DownloadApk.getInstance(); initGameInfo points its handler at this
	 * activity so progress messages reach this page.
	 */
	private DownloadApk m_downloadApk;
	/**
	 * Its text is the state machine for the page: onClick branches on it, and initGameInfo and
	 * handler set it to download, start, install, downloading, continue, waiting or decompression.
	 */
	private Button m_downloadButton;
	private Button m_uninstallButton;
	/**
	 * Feeds m_previewGallery from itemDetailInfo and calls back into startPreview; its selected
	 * item follows the gallery only while m_bIsPreviewFoucs is true.
	 */
	private PreviewAdapter priviewAdapter;
	/**
	 * Fetcher for this game's JSON, thumbnails and similar-game icons; it reports each finished
	 * step by posting to handler.
	 */
	private DownloadItemDetailInfo m_downloadItemDetailInfo;
	/**
	 * Parsed details for m_gameId; stays null until the first DOWNLOAD_ITEM_INFO_OK, so code that
	 * may run earlier checks it first.
	 */
	private ItemDetailInfo itemDetailInfo;
	/**
	 * 游戏本地路径
	 */
	private String localPathString;
	/**
	 * 游戏简介的富文本
	 */
	private Spanned m_gameInfo;
	/**
	 * Menu colours and pixel sizes are read once in initView and reused by onFocusChange, so a
	 * focus change never reloads resources.
	 */
	private int menuSelectFocusTextColor;
	private int menuSelectUnfocusTextColor;
	private int menuUnselectTextColor;
	private int menuTextSize;
	private int menuTextSelectSize;
	/**
	 * 游戏下载地址
	 */
	private String downlodUrlString;
	/**
	 * Set from the "m_bIsRecentGameList" extra; when true and the game is installed, initGameInfo
	 * shows play-time fields instead of checking the local file. initGameInfo forces it false if
	 * the package is not installed.
	 */
	private boolean m_bIsRecentGameList = false;
	private List<AppInfo> m_similaryList;
	/**
	 * Set when Start launches the game; the next DOWNLOAD_ITEM_INFO_OK, which follows the next
	 * onResume, consumes it and schedules APK_START to refresh the total play time.
	 */
	private boolean m_bIsApkStart = false;
	/**
	 * Created only once, in the first onResume, so later resumes reload the data without showing
	 * the loading dialog again.
	 */
	private ProgressDialog pd = null;
	private Gallery m_similarGallery;
	private galleryAdapter similarAdapter;
	/**
	 * Which menu panel is open, overview or similar games; onFocusChange compares against it so a
	 * panel is only shown, and icons only requested, on a real change.
	 */
	private int m_menuState = Util.MENU_OVERVIEW_STATE;
	/**
	 * Holds whether the last focused view was one of the menu buttons.
	 */
	private boolean m_bIsMenuState = true;
	/**
	 * Written by onKeyDown for each key press and read in onFocusChange: a menu button that loses
	 * focus because of a right press keeps its large size.
	 */
	private boolean m_bIsKEYCODE_DPAD_RIGHT = false;
	/**
	 * True while the preview gallery has focus; gates its item-selected callback and is cleared by
	 * a DPAD_UP press.
	 */
	private boolean m_bIsPreviewFoucs;
	/**
	 * 标示是否正在下载
	 */
	private boolean m_bIsDownloading = false;
	/**
	 * 为true时隐藏更新提示
	 */
	private boolean m_bIsShowUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, because every findViewById there looks inside
		// it.
		setContentView(R.layout.game_info);

		initView();
	}

	/**
	 * Binds views, listeners and adapters only; no game data exists yet, so the adapters stay
	 * empty until initGameInfo and the handler fill them.
	 */
	private void initView() {
		m_updateRemind = (TextView) this.findViewById(R.id.update_remind);
		m_gameIconBar = (RoundProgressBar) this
				.findViewById(R.id.downlod_bar);
		m_gamePublishers = (TextView) this.findViewById(R.id.publishers);
		m_gameType = (TextView) this.findViewById(R.id.type);
		m_gameSummary = (TextView) this.findViewById(R.id.game_summary);
		m_updateTime = (TextView) this.findViewById(R.id.update_time);
		m_version = (TextView) this.findViewById(R.id.version);
		m_apkSize = (TextView) this.findViewById(R.id.apk_size);
		m_downloads = (TextView) this.findViewById(R.id.download_num);
		m_lastGameTime = (TextView) this.findViewById(R.id.last_game_time);
		m_totalGameTime = (TextView) this.findViewById(R.id.total_game_time);
		m_gameName = (TextView) this.findViewById(R.id.game_name);
		m_downloadButton = (Button) this.findViewById(R.id.downloadButton);
		m_uninstallButton = (Button) this.findViewById(R.id.uninstallButton);
		m_gameSummary.setOnFocusChangeListener(this);
		menuSelectFocusTextColor = this.getApplicationContext().getResources()
				.getColor(R.color.menu_select_focus_text_color);
		menuSelectUnfocusTextColor = this.getApplicationContext()
				.getResources().getColor(R.color.menu_select_unfocus_text_color);
		menuUnselectTextColor = this.getApplicationContext().getResources()
				.getColor(R.color.menu_unselect_text_color);
		menuTextSize = this.getApplicationContext().getResources()
				.getDimensionPixelSize(R.dimen.middle_textsize);
		menuTextSelectSize = this.getApplicationContext().getResources()
				.getDimensionPixelSize(R.dimen.big_textsize);

		// The download button takes focus first so the remote starts on the main action.
		m_downloadButton.requestFocus();
		m_downloadButton.setOnClickListener(this);
		m_gameSummary.setOnClickListener(this);
		m_uninstallButton.setOnClickListener(this);

		m_previewGallery = (Gallery) this.findViewById(R.id.game_preview_pictrue);
		// The second argument is passed as false.
		priviewAdapter = new PreviewAdapter(this.getApplicationContext(), false);

		m_similarGallery = (Gallery) this.findViewById(R.id.similar_games_gallery);
		m_similarGallery.setOnItemSelectedListener(this);
		m_similarGallery.setOnItemClickListener(this);
		similarAdapter = new galleryAdapter(this);

		// Pressing down from the summary moves focus straight to the download button.
		m_gameSummary.setNextFocusDownId(R.id.downloadButton);
	}

	/**
	 * Runs on every resume, including returning from a launched game or installer, so the game
	 * details and button state are fetched again each time.
	 */
	@Override
	protected void onResume() {
		MyLog.log(TAG, "onResume");
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra defaults to 0, which is treated as no game.
			m_gameId = intent.getIntExtra("gameid", 0);
			m_bIsShowUpdate = intent.getBooleanExtra("update", false);
			m_bIsRecentGameList = intent.getBooleanExtra("m_bIsRecentGameList", false);
			MyLog.log(TAG, "m_gameId" + m_gameId);
			if (m_gameId == 0)
				finish();
			startDownloadInfo(m_gameId);

			// The dialog is modal and not cancelable by touch; onBackPressed cancels it and
			// DOWNLOAD_ITEM_INFO_OK dismisses it.
			if (pd == null) {
				pd = ProgressDialog.show(GameInfoActivity.this, "",
						getResources().getString(R.string.loading), true, false);
				pd.show();
			}
		} else
			finish();
		// The Baidu StatService page timing is paired with onPause.
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.log(TAG, "onKeyDown");
		// Only the most recent key counts: any other key resets the flag, so onFocusChange sees
		// right only for the press that moved the focus.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			m_bIsKEYCODE_DPAD_RIGHT = true;
		else
			m_bIsKEYCODE_DPAD_RIGHT = false;
		// Moving up out of the preview gallery clears the flag before the focus-change callback
		// arrives, so late item-selected events no longer move the highlight.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && m_bIsPreviewFoucs)
			m_bIsPreviewFoucs = false;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The fetcher reports back only through handler; a new fetcher replaces the previous one on
	 * each call.
	 */
	private void startDownloadInfo(int gameid) {
		MyLog.log(TAG, "startDownloadInfo gameid = " + gameid);
		m_downloadItemDetailInfo = new DownloadItemDetailInfo(gameid, handler);
		m_downloadItemDetailInfo.downloadJson();
	}

	/**
	 * Returns the first run of digits in the text, or "0" when there is none; for example "10MB"
	 * gives "10" and "1.5MB" gives "1". Only used to salvage a numeric size when Long.valueOf
	 * fails.
	 */
	public String isPatternNum(String retString) {
		String regEx = "\\d+"; // 表示匹配连续数字
		Pattern p = Pattern.compile(regEx); // 指定规则
		Matcher m = p.matcher(retString); // 指定要匹配的字符序列(就是要查找的内容)
		return m.find() ? m.group() : "0";
	}

	/**
	 * Called from handler after the JSON arrives. It fills the page from itemDetailInfo and works
	 * out the main button text, from installed state first, then local file length, then the
	 * download queue. It finishes by asking for preview thumbnails, whose arrival calls
	 * updatePriview.
	 */
	private void initGameInfo() {
		if (m_bIsShowUpdate)
			m_updateRemind.setVisibility(View.INVISIBLE);
		// AppInfoList is read rather than the fetcher, so the fetcher must already have stored the
		// parsed item for m_gameId there.
		itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(
				m_gameId);
		m_downloadApk = DownloadApk.getInstance();
		m_downloadApk.setHandle(handler);
		m_gameIconBar
				.setBackgroundDrawable(BitmapDrawable.createFromPath(Util
						.parseUrl(itemDetailInfo.getGame_logo())));
		m_gameName.setText(itemDetailInfo.getGame_name());
		
		String pkgName = itemDetailInfo.getPkgname();
		
		ApkUtil apkUtil = new ApkUtil(this.getApplicationContext());
		// An installed package always wins: the button becomes start and the local-file checks
		// below are skipped by the text test.
		if (apkUtil.getApkState(pkgName) == ApkUtil.INSTALLED) {
			MyLog.log(TAG,"m_gameId is install");
			m_downloadButton.setText(getString(R.string.start));
			m_uninstallButton.setVisibility(View.VISIBLE);
			
		} else{
			MyLog.log(TAG,"m_gameId not install");
			m_downloadButton.setText(getString(R.string.download));
			m_uninstallButton.setVisibility(View.GONE);
			// A game that is not installed has no play-time history to show, so the page falls
			// back to the download layout.
			m_bIsRecentGameList = false;
		}
		if (!m_bIsRecentGameList) {
			MyLog.log("yzk","pkgName = " + pkgName);
			downlodUrlString = itemDetailInfo.getGame_url();
			localPathString = itemDetailInfo.getGame_localpath();

			MyLog.log(TAG, "localPathString = " + localPathString + " m_downloadButton = " + m_downloadButton.getText());
			// The file check only runs when a local path is known and the game is not installed.
			if (localPathString != null && !m_downloadButton.getText().equals(getString(R.string.start))) {
				File file = new File(localPathString);
				long length = 0;
				// version_size is the expected file length in bytes; missing or empty leaves
				// length at 0.
				if (itemDetailInfo.getVersion_list().get("version_size") != null &&
						!itemDetailInfo.getVersion_list().get("version_size").equals("")) {
					try {
						// A plain number parses directly; text such as "10MB" throws and falls
						// back to isPatternNum, giving 10.
						length = Long.valueOf(itemDetailInfo
								.getVersion_list().get("version_size"));
					} catch (NumberFormatException e) {
						length = Long.valueOf(isPatternNum(itemDetailInfo
								.getVersion_list().get("version_size")));
					}
				}

				MyLog.log(TAG, "localPathString = " + localPathString
						+ " length = " + length);
				// Equal lengths mean the download finished: for example a file of 1048576 bytes
				// with version_size "1048576" shows install, and the game is recorded as
				// downloaded but not installed.
				if (m_downloadButton.getText().equals(getString(R.string.download)) && 
						file.exists() &&
						file.length() == length) {
					m_downloadButton.setText(getString(R.string.install));
					DatabaseManager dbm = new DatabaseManager(this);
					dbm.saveAppUninstalled(itemDetailInfo.getGame_id(),
							itemDetailInfo.getGame_localpath(),
							itemDetailInfo.getGame_name(),
							itemDetailInfo.getVersion_list().get(
									"game_version"),
							itemDetailInfo.getVersion_list().get(
									"version_size"),
							itemDetailInfo.getGame_logo(),
							itemDetailInfo.getPkgname());
					dbm.close();
				} else if (file.exists() && file.length() != length) {
					DatabaseManager dbm = new DatabaseManager(this);
					m_downloadButton.setText(getString(R.string.continu));
					dbm.saveAppDownloading(itemDetailInfo.getGame_id(),
							itemDetailInfo.getGame_localpath(),
							itemDetailInfo.getDownloadPath(),
							itemDetailInfo.getGame_name(),
							itemDetailInfo.getVersion_list().get(
									"game_version"),
							itemDetailInfo.getVersion_list().get(
									"version_size"),
							itemDetailInfo.getGame_logo(),
							itemDetailInfo.getPkgname(),
							itemDetailInfo.getReal_url());
					dbm.close();
				}
			}

			// The play-time rows and their titles are hidden on the download layout.
			m_lastGameTime.setVisibility(View.GONE);
			m_totalGameTime.setVisibility(View.GONE);
			findViewById(R.id.last_game_time_title).setVisibility(View.GONE);
			findViewById(R.id.total_game_time_title).setVisibility(View.GONE);
		} else {
			DatabaseManager db = new DatabaseManager(getApplicationContext());

			String lastTime = db.getMyGameLastOpenTime(itemDetailInfo
					.getGame_id());
			String totalTime = db
					.getMyGameTotalTime(itemDetailInfo.getGame_id());
			db.close();
			// The stored last-open time uses the pattern yyyy_MM_dd_HH_mm and is shown as
			// yyyy-MM-dd HH:mm. A value that does not parse shows the app-not-open text instead.
			if (lastTime != null && lastTime.length() > 1) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
				Date time = null;
				try {
					time = sdf.parse(lastTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				if (time != null) {
					m_lastGameTime.setText("  " + sdf1.format(time));
				} else {
					String appNotOpenString = getString(R.string.app_not_open);
					m_lastGameTime.setText("  " + appNotOpenString);
				}
				m_lastGameTime.setVisibility(View.VISIBLE);
				findViewById(R.id.last_game_time_title)
						.setVisibility(View.VISIBLE);
			}

			// The total is divided by 60 into hour and minute units: 125 shows "2", the hour
			// string, "5", then the minute string, while 45 shows only "45" and the minute string.
			// A total of 0 leaves the row hidden.
			if (totalTime != null && totalTime.length() > 0) {
				long totalTimeLong = Long.valueOf(totalTime);
				StringBuffer sb = new StringBuffer();
				if (totalTimeLong != 0) {
					if ((totalTimeLong/60) != 0) {
						sb.append((totalTimeLong / 60)
								+ getResources().getString(R.string.hour)
								+ totalTimeLong % 60
								+ getResources().getString(R.string.minute));
					} else {
						sb.append((totalTimeLong % 60)
								+ getResources().getString(R.string.minute));
					}

					m_totalGameTime.setText("  " + sb.toString());
					m_totalGameTime.setVisibility(View.VISIBLE);
					findViewById(R.id.total_game_time_title).setVisibility(
							View.VISIBLE);
				}
			}
		}
		// A game queued behind other downloads overrides any text chosen above with waiting.
		if (DownloadApk.WATTING == m_downloadApk.getThreadState(itemDetailInfo.getGame_id())) {
			m_downloadButton.setText(getString(R.string.waiting));
		}
		// Each detail row is filled only when its map or list is present; its text starts with two
		// spaces for spacing after the title.
		if (itemDetailInfo.getDevelopers() != null)
			m_gamePublishers.setText("  "
					+ itemDetailInfo.getDevelopers().get("name"));
		// Only the first tag's name is shown as the game type.
		if (itemDetailInfo.getGame_type() != null)
			m_gameType.setText("  "
					+ itemDetailInfo
							.getGame_type().get(0).get("tag_name"));
		if (itemDetailInfo.getModify_time() != null)
			m_updateTime.setText("  "
					+ Transform.dateFullTransform(itemDetailInfo
							.getModify_time()));
		if (itemDetailInfo.getVersion_list() != null) {
			m_version.setText("  "
					+ itemDetailInfo.getVersion_list().get(
							"game_version"));
			if (itemDetailInfo.getVersion_list().get("version_size") != null &&
					!itemDetailInfo.getVersion_list().get("version_size").equals("")) {					
				m_apkSize.setText("  "
						+ Transform.sizeTransform(itemDetailInfo
								.getVersion_list().get("version_size")));
			}
		}
		// A missing all_down_count is shown as zero downloads.
		if (itemDetailInfo.getStat_info() != null) {
            if(itemDetailInfo.getStat_info().get("all_down_count")==null)
            {
                m_downloads.setText("  0" +  getResources().getString(R.string.time));
            }
            else
            {
                m_downloads.setText("  "
                        + itemDetailInfo.getStat_info().get("all_down_count") + getResources().getString(R.string.time));
            }
        }
		// Kept for setSimilaryGallary, which runs only once the similar-game icons have been
		// downloaded.
		if (itemDetailInfo.getSimilar_game() != null) {
			m_similaryList = itemDetailInfo.getSimilar_game();
		}
		// Each control tag name is compared with entries 1 to 4 of support_title, and a match
		// swaps in the remote, joystick, Wii or mouse icon. Entry 0 is never compared, and
		// unmatched tags change nothing.
		List<HashMap<String, String>> controlKind = itemDetailInfo
				.getControl_kind();
		String[] controlKindStrings = getResources().getStringArray(
				R.array.support_title);
		if (controlKind != null) {
			ImageView imageView = null;
			for (HashMap<String, String> map : controlKind) {
				MyLog.log(TAG, map.get("tag_name"));
				if (map.get("tag_name").equals(controlKindStrings[4])) {
					imageView = (ImageView) this
							.findViewById(R.id.game_control_kind_mouse);
					imageView.setImageResource(R.drawable.mouse);
				} else if (map.get("tag_name").equals(controlKindStrings[1])) {
					imageView = (ImageView) this
							.findViewById(R.id.game_control_kind_remote);
					imageView.setImageResource(R.drawable.remote);
				} else if (map.get("tag_name").equals(controlKindStrings[2])) {
					imageView = (ImageView) this
							.findViewById(R.id.game_control_kind_joystick);
					imageView.setImageResource(R.drawable.joystick);
				} else if (map.get("tag_name").equals(controlKindStrings[3])) {
					imageView = (ImageView) this
							.findViewById(R.id.game_control_kind_wii);
					imageView.setImageResource(R.drawable.wii);
				}
			}
		}

		// Draws the summary with its unfocused marker colour; this also finishes the activity if
		// itemDetailInfo is null.
		gameInfoUnselect();

		// Both sides use the same dimension, so the logo area is square.
		LayoutParams lp = new LayoutParams(
				(int) getResources().getDimension(
						R.dimen.game_info_game_icon_size),
				(int) getResources().getDimension(
						R.dimen.game_info_game_icon_size));
		m_gameIconBar.setLayoutParams(lp);

		priviewAdapter.setAdapterList(itemDetailInfo);
		priviewAdapter.setCallBack(this);
		m_previewGallery.setVisibility(View.VISIBLE);
		m_previewGallery.setAdapter(priviewAdapter);
		// While the gallery has focus the adapter highlights an item, starting at 0; losing focus
		// sets the selection to -1, which turns the highlight off.
		m_previewGallery.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				MyLog.log(TAG, "setOnFocusChangeListener");
				if (hasFocus) {
					m_bIsPreviewFoucs = true;
					priviewAdapter.setCanSelect(true);
					priviewAdapter.setSelectItem(0);
				} else {
					m_bIsPreviewFoucs = false;
					priviewAdapter.setSelectItem(-1);
				}
			}
		});

		m_previewGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyLog.log(TAG, "onItemSelected " + position + " "
						+ m_bIsPreviewFoucs);
				if (m_bIsPreviewFoucs)
					priviewAdapter.setSelectItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// When a video URL exists, item 0 plays it and the pictures shift by one. For example a
		// click on position 3 opens HDpreview at picture 2; without a video, position 3 opens
		// picture 3.
		m_previewGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0 && itemDetailInfo.getFurl() != null) {
					Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
					intent.putExtra("furl", itemDetailInfo.getFurl());
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						HDpreview.class);
				intent.putExtra("gameid", itemDetailInfo.getGame_id());
				intent.putExtra("curPosition", itemDetailInfo.getFurl() != null ? position - 1 : position);
				startActivity(intent);
			}

		});
		startDownloadPreviewPictrue();
	}

	/**
	 * The fetcher posts DOWNLOAD_THUMB_OK when done, and handler then refreshes the preview
	 * adapter.
	 */
	private void startDownloadPreviewPictrue() {
		MyLog.log(TAG, "startDownloadPreviewPictrue");
		m_downloadItemDetailInfo.downloadThumb();
	}

	/**
	 * Shows the summary followed by a trailing ">>" marker drawn in white; gameInfoSelect draws
	 * the same text with a green marker when the summary gains focus.
	 */
	private void gameInfoUnselect() {
		// 游戏简介
		if (itemDetailInfo == null) {
			MyLog.log(TAG, "gameInfoSelect gameInfoUnselect is null");
			finish();
			return;
		}
		String info = itemDetailInfo.getGame_summary();
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xFFFFFFFF);
		// The HTML summary is flattened to plain text before the span is added, so only the marker
		// colour is styled. For example, flattened text "Fun game  >>" gives moreFlag 10 and
		// colours characters 10 to 11.
		m_gameInfo = Html.fromHtml(info + "  >>");
		SpannableStringBuilder summary = new SpannableStringBuilder(
				m_gameInfo.toString());
		int moreFlag = summary.toString().lastIndexOf(">>");
		summary.setSpan(whiteSpan, moreFlag, moreFlag + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		MyLog.log(TAG, "moreFlag = " + moreFlag);
		m_gameSummary.setText(summary);
	}

	private void gameInfoSelect() {
		// 游戏简介
		if (itemDetailInfo == null) {
			MyLog.log(TAG, "gameInfoSelect itemDetailInfo is null");
			finish();
			return;
		}
		String info = itemDetailInfo.getGame_summary();
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF00FF00);
		m_gameInfo = Html.fromHtml(info + "  >>");
		SpannableStringBuilder summary = new SpannableStringBuilder(
				m_gameInfo.toString());
		int moreFlag = summary.toString().lastIndexOf(">>");
		summary.setSpan(greenSpan, moreFlag, moreFlag + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		MyLog.log(TAG, "moreFlag = " + moreFlag);
		m_gameSummary.setText(summary);
	}

	/**
	 * Hands the adapter the same item again so it picks up the thumbnails that have just been
	 * downloaded.
	 */
	private void updatePriview() {
		priviewAdapter.setAdapterList(itemDetailInfo);
	}

	/**
	 * Starts the download through the shared DownloadApk and switches the button to the
	 * downloading look; progress then comes back as DOWNLOAD_APK_PRECENT messages.
	 */
	private void doDownLoadApk() {
		m_bIsDownloading = true;
		m_downloadApk.downloadApk(itemDetailInfo);
		m_downloadButton.setText(getString(R.string.downloading));
		m_downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.downing_button_bg));
	}

	@Override
	public void onClick(View v) {
		// Each button label maps to one action: download starts from 0, downloading pauses,
		// continue resumes, install opens the installer, and start launches the game.
		if (v.getId() == R.id.downloadButton) {
			String text = m_downloadButton.getText().toString();
			MyLog.log(TAG, "onClick " + text);
			if (text.equals(getString(R.string.download))) {
				m_gameIconBar.setProgress(0);
				doDownLoadApk();
				// The downloading record keeps the paths, version, size, logo, package and real
				// URL needed to list or resume the download.
				DatabaseManager dbm = new DatabaseManager(
						this.getApplicationContext());
				dbm.saveAppDownloading(itemDetailInfo.getGame_id(),
						itemDetailInfo.getGame_localpath(),
						itemDetailInfo.getDownloadPath(),
						itemDetailInfo.getGame_name(),
						itemDetailInfo.getVersion_list().get(
								"game_version"),
						itemDetailInfo.getVersion_list().get(
								"version_size"),
						itemDetailInfo.getGame_logo(),
						itemDetailInfo.getPkgname(),
						itemDetailInfo.getReal_url());
				dbm.close();
			} else if (text.equals(getString(R.string.start))) {
				m_bIsApkStart = true;
				if (itemDetailInfo != null) {
					String pkgname = itemDetailInfo.getPkgname();
					Intent launcherIntent = this.getPackageManager()
							.getLaunchIntentForPackage(pkgname);
					// Without a launch intent for the package, the click does nothing.
					if (launcherIntent == null) return;
					launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launcherIntent);
				}

			} else if (text.equals(getString(R.string.install))) {
				installApk();
			} else if (text.equals(getString(R.string.downloading))) {
				// Pausing marks the download with the PAUSE flag instead of cancelling it, then
				// saves the current progress so continue can restore it.
				m_downloadApk.setDownloadFlag(itemDetailInfo.getGame_id(), DownloadApk.PAUSE);
				m_downloadButton.setText(getString(R.string.continu));
				m_downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gameinfo_button_bg));
				// 保存进度
				m_gameIconBar.pause();
				DatabaseManager dbm = new DatabaseManager(
						this.getApplicationContext());
				dbm.saveAppDownloadingPercent(itemDetailInfo.getGame_id(),
						m_gameIconBar.getProgress());
				dbm.close();
			} else if (text.equals(getString(R.string.continu))) {
				m_bIsDownloading = true;
				// Resuming hands the same item back to DownloadApk and restores the saved
				// percentage on the icon bar before new progress arrives.
				m_downloadApk.Continue(itemDetailInfo);
				m_downloadButton.setText(getString(R.string.downloading));
				m_downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.downing_button_bg));
				// 获取进度
				DatabaseManager dbm = new DatabaseManager(
						this.getApplicationContext());
				int progress = dbm.getAppDownloadPercent(itemDetailInfo
						.getGame_id());
				m_gameIconBar.setProgress(progress);
				dbm.close();
			}
		} else if (v.getId() == R.id.game_summary) {
			// Converts the game intro and the version's update notes from HTML to plain text,
			// along with their section titles.
			String info = Html.fromHtml(itemDetailInfo.getGame_intro()) + "";
			String update_info = "";
			if (itemDetailInfo.getVersion_list() != null)
				update_info = Html.fromHtml(itemDetailInfo
						.getVersion_list().get("update_intro"))
						+ "";
			String gameInfo = getResources().getString(R.string.game_info);
			String updateInfo = getResources().getString(
					R.string.game_update_info);
			
		}else if (v.getId() == R.id.uninstallButton) {
			if(itemDetailInfo != null) {
				String pkgNameString = itemDetailInfo.getPkgname();
				
				// ACTION_DELETE with a package: URI asks the system to uninstall that package; the
				// result is seen on the next onResume.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DELETE);
				intent.setData(Uri.parse( "package:" + pkgNameString ));
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the system installer for the file at localPathString. When no activity can handle the
	 * package-archive type, NOT_APK_INSTALL is posted so the handler shows a toast.
	 */
	public void installApk() {
		m_downloadButton.setClickable(true);
		m_downloadButton.setText(getString(R.string.install));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(localPathString)),
				"application/vnd.android.package-archive");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			handler.sendEmptyMessage(NOT_APK_INSTALL);
		}
	}

	/**
	 * The summary only swaps its marker colour. For the two menu buttons, gaining focus enlarges
	 * the text and opens the matching panel. Losing focus keeps the large size in the unfocused
	 * colour after a right press, and otherwise shrinks the text and hides the panel.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		MyLog.log(TAG, "v = " + v.getTag() + " hasFocus = " + hasFocus
				+ " isMenuState(v.getId()) = " + isMenuState(v.getId())
				+ " m_bIsKEYCODE_DPAD_RIGHT = " + m_bIsKEYCODE_DPAD_RIGHT
				+ " m_menuState = " + m_menuState + " Util.m_bIsSimilary = "
				+ Util.m_bIsSimilary);
		// Compares by tag, so every view given this listener needs a tag.
		if (v.getTag().equals("game_summary")) {
			if (hasFocus) {
				gameInfoSelect();
			} else {
				gameInfoUnselect();
			}
		}
		// Util.m_bIsSimilary is a static flag shared across screens: when set, this one focus
		// event is consumed and skipped, and the flag is cleared.
		if (Util.m_bIsSimilary) {
			Util.m_bIsSimilary = false;
			return;
		}
		if (hasFocus) {
			if (isMenuState(v.getId())) {
				m_bIsMenuState = true;
				Button menuButton = (Button) v;
				menuButton.setTextColor(menuSelectFocusTextColor);
				menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSelectSize);
				if (v.getId() == R.id.overview) {
					if (m_menuState != Util.MENU_OVERVIEW_STATE) {

						m_menuState = Util.MENU_OVERVIEW_STATE;
						findViewById(R.id.overview_layout).setVisibility(
								View.VISIBLE);
					}
				} else if (v.getId() == R.id.similar_games) {
					// The similar-game icons are requested only when this panel opens, and each
					// time it reopens; DOWNLOAD_ICON_OK then fills the gallery.
					if (m_menuState != Util.MENU_SIMILARY_STATE) {
						m_menuState = Util.MENU_SIMILARY_STATE;
						m_similarGallery.setVisibility(View.VISIBLE);
						m_downloadItemDetailInfo.downloadSimilarGameIcon();
					}
				}
			} else {
				// Focus landing on a non-menu view while the similar panel is open sets the shared
				// flag, so the next focus event is skipped.
				m_bIsMenuState = false;
				if (m_menuState == Util.MENU_SIMILARY_STATE)
					Util.m_bIsSimilary = true;
			}
		} else {

			if (isMenuState(v.getId())) {
				Button menuButton = (Button) v;
				if (m_bIsKEYCODE_DPAD_RIGHT) {
					menuButton.setTextColor(menuSelectUnfocusTextColor);
					menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							menuTextSelectSize);
				} else {
					menuButton.setTextColor(menuUnselectTextColor);
					menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
					if (v.getId() == R.id.overview) {
						findViewById(R.id.overview_layout).setVisibility(
								View.GONE);
					} else if (v.getId() == R.id.similar_games) {
						m_similarGallery.setVisibility(View.GONE);
					}
				}
			}

			else if (m_menuState != Util.MENU_SIMILARY_STATE) {
				Util.m_bIsSimilary = false;
			}
		}
	}

	/**
	 * 判断view是否是菜单
	 * 
	 * @param id
	 * @return
	 */
	private boolean isMenuState(int id) {
		if (id == R.id.overview || id == R.id.similar_games) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on DOWNLOAD_ICON_OK; if the JSON had no similar games the gallery is left without an
	 * adapter.
	 */
	private void setSimilaryGallary() {
		if (m_similaryList != null) {
			similarAdapter.setAdapterList(m_similaryList, false);
			m_similarGallery.setAdapter(similarAdapter);
		} else {
			MyLog.log(TAG, "m_similaryList is null");
		}
	}

	/**
	 * Message codes used by handler next to the Util download codes; SET_INSTALL and
	 * NOT_APK_INSTALL are also posted from the decompression thread and from installApk.
	 */
	private final int PROGRESS_SUB = 100;
	private final int SET_INSTALL = 101;
	private final int SET_DECOMPRESSION = 102;
	private final int NOT_APK_INSTALL = 103;

	/**
	 * Created on the main thread, so every message, including those posted from DownloadApk, the
	 * fetcher, ZipUtil and worker threads here, is handled on the UI thread where views may be
	 * changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_INSTALL:
				m_downloadButton.setText(getString(R.string.install));
				break;
			case SET_DECOMPRESSION:
				m_gameIconBar.setProgress(msg.arg1);
				break;
			case NOT_APK_INSTALL:
				Toast.makeText(getApplicationContext(),
						getString(R.string.not_apkinstall), Toast.LENGTH_SHORT)
						.show();
				break;
			case PROGRESS_SUB:
				// Only values from 1 to 99 move the bar; 0 resets it and 100 or more is ignored
				// here.
				if (msg.arg2 < 100 && msg.arg2 != 0) {
					m_gameIconBar.setProgress(msg.arg2);
				} else if (msg.arg2 == 0) {
					m_gameIconBar.cancal();
				}
				break;
			case Util.DOWNLOAD_ICON_OK:
				MyLog.log(TAG, "DOWNLOAD_ICON_OK");
				setSimilaryGallary();
				break;
			case Util.DOWNLOAD_ITEM_INFO_OK:
				MyLog.log(TAG, "DOWNLOAD_ITEM_INFO_OK");
				// The dialog is dismissed on each info result; it exists from the first onResume
				// onward.
				pd.dismiss();
				if (m_bIsApkStart) {
					m_bIsApkStart = false;
					// The delayed APK_START is posted 3 seconds later so the total play time is
					// re-read after the launched game has had time to update it.
					new Thread() {
						public void run() {
							Message message = new Message();
							message.what = Util.APK_START;
							handler.sendMessageDelayed(message, 3 * 1000);
						}
					}.start();
				}
				initGameInfo();

				break;
			case Util.DOWNLOAD_GAME_ICON_OK:
				MyLog.log(TAG, "DOWNLOAD_GAME_ICON_OK");
				m_gameIconBar.setBackgroundDrawable(BitmapDrawable
						.createFromPath(Util.parseUrl(itemDetailInfo
								.getGame_logo())));
				break;
			case Util.DOWNLOAD_THUMB_OK:
				MyLog.log(TAG, "DOWNLOAD_THUMB_OK");
				updatePriview();
				break;
			case Util.DOWNLOAD_ERROR:
				MyLog.log(TAG, "DOWNLOAD_ERROR");
				Toast.makeText(GameInfoActivity.this,
						getString(R.string.download_faile), Toast.LENGTH_LONG)
						.show();
				m_downloadButton.setText(getString(R.string.download));
				m_gameIconBar.cancal();
				// arg1 carries the game id of the failed download, so that record is removed from
				// the downloading list.
				DatabaseManager dbm = new DatabaseManager(GameInfoActivity.this);
				dbm.removeAppDownloading(msg.arg1);
				dbm.close();
				break;
			case Util.DOWNLOAD_APK_OK:
				// Every completion moves the record from downloading to downloaded, even for
				// another game. Installing only starts when this page is in front and shows the
				// finished game.
				MyLog.log(TAG, GameInfoActivity.class.getName());
				MyLog.log(TAG,
						Util.getCurActivityName(getApplicationContext()));
				m_gameIconBar.setProgress(100);
				DatabaseManager downloadDb = new DatabaseManager(GameInfoActivity.this);
				downloadDb.saveFromDownloadToUninstalled(msg.arg1);
				downloadDb.removeAppDownloading(msg.arg1);
				downloadDb.close();
				m_bIsDownloading = false;
				if (Util.getCurActivityName(getApplicationContext()).equals(
						GameInfoActivity.class.getName())) {
					if (itemDetailInfo != null
							&& msg.arg1 == itemDetailInfo.getGame_id()) {
						String extension = ZipUtil
								.getExtensionName(itemDetailInfo
										.getGame_localpath());
						MyLog.log(TAG, "extension = " + extension);
						// A finished .apk goes straight to the installer. Any other extension is
						// unpacked on a worker thread into a folder named after the extension, and
						// the APK inside is installed.
						if (extension.equals("apk")) {
							try {
								m_gameIconBar.cancal();
								installApk();
							} catch (Exception e) {
								sendEmptyMessage(Util.DOWNLOAD_ERROR);
							}
						} else {
							m_downloadButton.setText(getString(R.string.decompression));
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									ZipUtil zipUtil = new ZipUtil(
											getApplicationContext(), handler);
									// A result of -1 means decompression failed; the toast is
									// posted through handler because this runs off the UI thread.
									if (zipUtil
											.FileDecompression(
													itemDetailInfo
															.getGame_localpath(),
													"/SelroTiaAppStrore/"
															+ extension) != -1) {
										m_downloadButton.setClickable(true);
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setDataAndType(
												Uri.fromFile(new File(zipUtil
														.getApk_path())),
												"application/vnd.android.package-archive");
										try {
											// SET_INSTALL is posted rather than set directly,
											// since button text must change on the UI thread.
											handler.sendEmptyMessage(SET_INSTALL);
											startActivity(intent);
										} catch (ActivityNotFoundException e) {
											handler.sendEmptyMessage(NOT_APK_INSTALL);
										}
									} else {
										handler.sendEmptyMessage(NOT_APK_INSTALL);
									}
								}
							});
							thread.start();
						}
						// Restores the normal button background that doDownLoadApk swapped for the
						// downloading one.
						m_downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gameinfo_button_bg));
					}
				}
				break;
			case Util.DOWNLOAD_APK_PRECENT:
				MyLog.log(TAG, "PRECENT" + msg.arg2);
				// Progress is shown only when it belongs to the game on this page; arg1 is the
				// game id and arg2 the percentage.
				if (null != itemDetailInfo && (msg.arg1 == itemDetailInfo.getGame_id())) {
					m_downloadButton.setText(getString(R.string.downloading));
					m_gameIconBar.setProgress(msg.arg2);
				}
				break;
			case Util.DOWNLOAD_APK_CANCLE:
				// A cancelled download of this game can be resumed, so the button offers continue.
				if (msg.arg1 == m_gameId)
					m_downloadButton.setText(getString(R.string.continu));
				break;
			case Util.DOWNLOAD_APK_WATTING:
				m_downloadButton.setText(getString(R.string.waiting));
				break;
			case Util.DOWNLOAD_JSON_ERROR:
				MyLog.log(TAG, getString(R.string.json_error));
				Toast.makeText(GameInfoActivity.this,
						getString(R.string.json_error), Toast.LENGTH_LONG)
						.show();
				// Without parsed details the page cannot be shown, so it closes after the toast.
				finish();
				break;
			// Reached 3 seconds after a launch; it re-reads the total play time and formats it in
			// hours and minutes as initGameInfo does, for example 90 as 1 hour 30 minutes.
			case Util.APK_START:
				DatabaseManager db = new DatabaseManager(
						getApplicationContext());
				String totalTime = db.getMyGameTotalTime(itemDetailInfo
						.getGame_id());
				db.close();
				if (totalTime != null && totalTime.length() > 0) {
					long totalTimeLong = Long.valueOf(totalTime);
					StringBuffer sb = new StringBuffer();
					if (totalTimeLong != 0) {
						if ((totalTimeLong/60) != 0) {
							sb.append((totalTimeLong / 60)
									+ getResources().getString(R.string.hour)
									+ totalTimeLong % 60
									+ getResources().getString(R.string.minute));
						} else {
							sb.append((totalTimeLong % 60)
									+ getResources().getString(R.string.minute));
						}

						m_totalGameTime.setText("  " + sb.toString());
						m_totalGameTime.setVisibility(View.VISIBLE);
						findViewById(R.id.total_game_time_title)
								.setVisibility(View.VISIBLE);
					}
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called by PreviewAdapter; hides the inline gallery and opens the full preview screen for
	 * this game with a custom transition.
	 */
	@Override
	public void startPreview() {
		m_previewGallery.setVisibility(View.GONE);
		Intent intent = new Intent(this.getApplicationContext(), Preview.class);
		intent.putExtra("gameid", itemDetailInfo.getGame_id());
		startActivity(intent);
		overridePendingTransition(R.anim.priview_animation_in,
				R.anim.priview_animation_out);
	}

	/**
	 * Selection in the similar-games gallery is mirrored into its adapter for highlighting.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		MyLog.log(TAG, "onItemSelected position = " + position);
		similarAdapter.setSelectItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Opens another instance of this page for the chosen similar game; the position indexes the
	 * same list given to similarAdapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyLog.log(TAG, "onItemClick position = " + position);
		Intent intent = new Intent(this.getApplicationContext(),
				GameInfoActivity.class);
		intent.putExtra("gameid", itemDetailInfo.getSimilar_game()
				.get(position).getGame_id());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		MyLog.log(TAG, "onBackPressed");
		// Cancels the loading dialog if it is still up before leaving.
		if (pd.isShowing()) {
			pd.cancel();
		}
		super.onBackPressed();
	}
}
