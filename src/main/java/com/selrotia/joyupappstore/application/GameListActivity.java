/*
 * Shows one scrollable row of games, or of saved specials, chosen by the "tag" extra of the
 * starting intent, with a details panel for the selected item. onResume builds the list from the
 * AppInfoList singleton, or starts a PageManagement or DownloadSpecial load that reports back
 * through the handler. When the handler gets those results, it swaps the list into the gallery
 * adapter. Selecting an item redraws the panel, scales the focused icon and, in paged lists, asks
 * for the next page. Clicks open details, uninstall, launch, update or toggle a special's saved
 * state, and a broadcast receiver refreshes the recent and library lists.
 */
package com.selrotia.joyupappstore.application;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selrotia.joyupappstore.adapter.galleryAdapter;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.GameCategory;
import com.selrotia.joyupappstore.bean.GameSpecial;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.download.DownloadIcon;
import com.selrotia.joyupappstore.download.DownloadSpecial;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.FileUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Transform;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.view.RoundProgressBar;
import com.selrotia.joyupappstore.view.UpdateDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, PageManagement.PageManagementCallBackInterface {
	private static final String TAG = "GameListActivity";
	/**
	 * Built in onResume and handed every new list together with its count; a message that reaches
	 * the handler before then finds it null.
	 */
	private galleryAdapter adapter;
	/**
	 * The "tag" extra last read in onResume; onItemClick and the UPDATE_MYGAME_LIST case compare
	 * it with the recent and library tags.
	 */
	private String tag;
	/**
	 * Index of the selected gallery item, set in onItemSelected; the detail and uninstall buttons
	 * read m_gameList at this index.
	 */
	private int currId = 0;
	private Button m_gameListUninstallButton, m_gameListDetailButton, m_collectionSpecialButton;
	private Button m_remountButton, m_somatosensoryButton, m_simulatorButton, m_handShankButton, m_allOperateButton;
	private RelativeLayout m_gameListLayout;
	private LinearLayout m_gameListSubjectLayout, m_gameListSpecialGameLayout, m_operateModeLayout, m_scoreLayout, m_infoLayout;
	private Gallery gallery;
	private List<AppInfo> m_gameList;
	/**
	 * Only one of these is set per tag: recent for the recent and library tags, special for a
	 * single special, and collection for the saved-specials list. They choose which buttons show,
	 * what the adapter gets and how a click behaves.
	 */
	private boolean m_bIsRecentGameList = false, m_bIsSpecialGameList = false, m_bIsCollectionSpecialGameList = false;
	/**
	 * 游戏列表标题
	 */
	private TextView m_gameListSubjectTextView;
	/**
	 * 游戏列表标题游戏标题
	 */
	private TextView m_gameListItemTitleTextView, m_gameListInfoTextView;
	/**
	 * 游戏列表标题选中数量
	 */
	private TextView m_gameListSelcetNumTextView;
	/**
	 * 游戏列表标题游戏总数
	 */
	private TextView m_gameListTotleTextView;
	/**
	 * 游戏type
	 */
	private TextView m_typeTextView;
	/**
	 * 游戏上架时间
	 */
	private TextView m_releaseTimeTextView;
	/**
	 * 游戏列表总数 这里总数要根据专题得到当前游戏列表
	 */
	private int m_gameListSize;
	/**
	 * Index into the special list from the "position" extra, used both on the spot and when
	 * DOWNLOAD_SPECIAL_ITEM_OK arrives later.
	 */
	private int m_specialGamePosition;
	private int m_specialGameCateSize;

	private GameSpecial m_gameSpecial;
	private TextView m_gameSpecialTitleTextView, m_gameSpecialSummaryTextView;
	/**
	 * 专题游戏列表
	 */
	private List<GameSpecial> m_GameSpecialsList;
	/**
	 * The item view selected before the current one, so onItemSelected can shrink it back and show
	 * its title again.
	 */
	private View lastview;

	private GameListBroadcastReceiver m_gameListBroadcasrReceiver;
	/**
	 * m_cateoryTitle is the list kind passed to PageManagement and used as the key for
	 * savePosition and setPosition; only the new and recommended branches of onResume set it here.
	 */
	private int m_cateoryTitle, m_cateoryTitleId;
	private GameCategory m_gameCategoryList;
	private Button m_hotRakingAllButton, m_hotRakingWeekButton, m_hotRakingMonthButton;
	private LinearLayout m_hotRakingLayout;
	private int m_unselectedTextColor, m_selectedFocusTextColor, m_selectUnfocusTextColor;
	/**
	 * 每页的游戏个数
	 */
	private final int NEXTPAGECOUNT = 50;
	/**
	 * Stays null for single-page, recent, library and special lists; it is made only for paged
	 * lists, so the prefetch in onItemSelected runs only then.
	 */
	private PageManagement m_pageManagement;
	private int m_rankingMouthPosition, m_rankingWeekPosition, m_rankingAllTotalPosition, m_categoryAllTotalPosition;
	private int m_categoryMousePosition, m_categoryRemotePosition, m_categoryJoystickPosition, m_categoryWiiPosition;
	/**
	 * False until a full page or special item has been put in the gallery; while false, each
	 * onResume builds the adapter and gallery again.
	 */
	private boolean m_bIsInitGalleryEnd = false;
	private final int PAGE_CHANGE = 0;
	private final int SCORE_NUM = 5;
	/**
	 * 1 for most lists, 3 for the ranking list and 5 for a category; any value other than 1 turns
	 * on the saving and restoring of the position for each list kind.
	 */
	private int m_categoryTitleSize = 1;
	/**
	 * Gallery index to select when onResume rebuilds the gallery; kept up to date by selection and
	 * by clicks, and moved back by one for an uninstall.
	 */
	private int m_position = 0;
	/**
	 * True for the new and recommended lists, which are shown whole from memory with no paging.
	 */
	private boolean m_showOnePage = false;
	/**
	 * List size taken when uninstall is pressed; onResume compares it with the new size to tell
	 * whether the uninstall took place.
	 */
	private int m_gameListSizeLast;
	private boolean m_isUnInstall = false;

	/**
	 * Reads the three menu text colours before initView, and registers the receiver for
	 * UPDATE_MY_GAME_LIST; onDestroy unregisters it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		MyLog.log(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_list);

		m_unselectedTextColor = getResources().getColor(R.color.menu_unselect_text_color);
		m_selectUnfocusTextColor = getResources().getColor(R.color.menu_select_unfocus_text_color);
		m_selectedFocusTextColor = getResources().getColor(R.color.menu_select_focus_text_color);
		initView();

		m_gameListBroadcasrReceiver = new GameListBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Util.UPDATE_MY_GAME_LIST);
		registerReceiver(m_gameListBroadcasrReceiver, intentFilter);
	}

	/**
	 * Finds every view from the game_list layout; the operate-mode and ranking buttons get focus
	 * listeners, and the details, uninstall and collect buttons get click listeners.
	 */
	private void initView() {
		m_gameListItemTitleTextView = (TextView) findViewById(R.id.game_info_textview);
		m_gameListInfoTextView = (TextView) findViewById(R.id.game_info_info_textview);
		m_gameListSubjectTextView = (TextView) findViewById(R.id.game_list_subject);
		m_gameListSelcetNumTextView = (TextView) findViewById(R.id.game_list_select_num);
		m_gameListTotleTextView = (TextView) findViewById(R.id.game_list_totle);
		m_gameListUninstallButton = (Button) findViewById(R.id.uninstall_button);
		m_gameListDetailButton = (Button) findViewById(R.id.details_button);
		m_collectionSpecialButton = (Button) findViewById(R.id.collection_special);
		m_gameListLayout = (RelativeLayout) findViewById(R.id.game_list_layout);
		m_gameListSubjectLayout = (LinearLayout) findViewById(R.id.game_list_subject_layout);
		m_gameListSpecialGameLayout = (LinearLayout) findViewById(R.id.game_list_special_layout);
		m_gameSpecialTitleTextView = (TextView) findViewById(R.id.special_title);
		m_gameSpecialSummaryTextView = (TextView) findViewById(R.id.special_summary);
		m_operateModeLayout = (LinearLayout) findViewById(R.id.operate_mode_layout);
		m_allOperateButton = (Button) findViewById(R.id.all_operate);
		m_remountButton = (Button) findViewById(R.id.remote);
		m_simulatorButton = (Button) findViewById(R.id.mouse);
		m_handShankButton = (Button) findViewById(R.id.hand_shank);
		m_somatosensoryButton = (Button) findViewById(R.id.somatosensory);
		m_infoLayout = (LinearLayout) findViewById(R.id.info_layout);
		m_scoreLayout = (LinearLayout) findViewById(R.id.score_star_layout);
		m_typeTextView = (TextView) findViewById(R.id.type);
		m_releaseTimeTextView = (TextView) findViewById(R.id.release_time);

		m_allOperateButton.setOnFocusChangeListener(this);
		m_remountButton.setOnFocusChangeListener(this);
		m_simulatorButton.setOnFocusChangeListener(this);
		m_handShankButton.setOnFocusChangeListener(this);
		m_somatosensoryButton.setOnFocusChangeListener(this);

		m_hotRakingLayout = (LinearLayout) findViewById(R.id.game_list_hot_raking_layout);
		m_hotRakingAllButton = (Button) findViewById(R.id.all_hot_raking);
		m_hotRakingWeekButton = (Button) findViewById(R.id.week_hot_raking);
		m_hotRakingMonthButton = (Button) findViewById(R.id.month_hot_raking);

		m_hotRakingAllButton.setOnFocusChangeListener(this);
		m_hotRakingWeekButton.setOnFocusChangeListener(this);
		m_hotRakingMonthButton.setOnFocusChangeListener(this);

		m_gameListDetailButton.setOnClickListener(this);
		m_gameListUninstallButton.setOnClickListener(this);
		m_collectionSpecialButton.setOnClickListener(this);
	}

	/**
	 * The intent extras decide the list. No "tag" extra closes the screen, and a category name
	 * with no known position returns before the gallery is built.
	 */
	@Override
	protected void onResume() {
		MyLog.log(TAG, "onResume");

		super.onResume();
		StatService.onResume(this);

		String action = getIntent().getStringExtra("tag");
		MyLog.log(TAG, "action = " + action);
		if (action != null) {
			tag = action;
			if (action.equals(Util.newGameTag)) {
				m_gameList = AppInfoList.getAppInfoList().getNewGameList();
				MyLog.log(TAG, "m_gameList = " + m_gameList.size());
				m_gameListSubjectTextView.setText(R.string.new_game);
				m_cateoryTitle = Util.NEW_GAME;
				m_showOnePage = true;
			} else if (action.equals(Util.recommendedGameTag)) {
				m_gameList = AppInfoList.getAppInfoList().getRecommendedGameList();
				m_gameListSubjectTextView.setText(R.string.recommended_game);
				m_cateoryTitle = Util.RECOMMENDED_GAME;
				m_showOnePage = true;
			} else if (action.equals(Util.recentGameTag)) {
				m_gameList = AppInfoList.getAppInfoList().getRecentGameList();
				m_gameListSubjectTextView.setText(R.string.recent_game);

				m_bIsRecentGameList = true;
			} else if (action.equals(Util.hotGameRankingTag)) {
				m_gameList = AppInfoList.getAppInfoList().getHotgamerankingList();

				m_gameListSubjectTextView.setText(R.string.hot_ranking_game);

				m_hotRakingLayout.setVisibility(View.VISIBLE);
				m_categoryTitleSize = 3;
			} else if (action.equals(Util.gameLibraryTag)) {
				List<AppInfo> recentGameList = AppInfoList.getAppInfoList().getRecentGameList();
				List<AppInfo> gameLibraryList = AppInfoList.getAppInfoList().getGameLibraryList();
				List<AppInfo> gameLibList = new ArrayList<AppInfo>();
				int recentSize = 0, gameLibSize = 0;

				if (recentGameList != null) {
					recentSize = recentGameList.size();
				}

				if (gameLibraryList != null) {
					gameLibSize = gameLibraryList.size();
				}
				int i = 0;
				for (i = 0; i < recentSize; i++) {
					gameLibList.add(recentGameList.get(i));
				}

				// 最近游戏在前，其余库中游戏去重后追加
				for (i = 0; i < gameLibSize; i++) {
					// A game is added only if no entry in the merged list has the same game_id, so
					// library entries found in the recent list and repeats within the library are
					// both dropped. For example, recent [A, B] and library [B, C, C] give [A, B,
					// C].
					AppInfo ai = gameLibraryList.get(i);
					boolean ret = true;
					for (int j = 0; j < gameLibList.size(); j++) {
						AppInfo appInfo = gameLibList.get(j);
						if (appInfo.getGame_id() == ai.getGame_id()) {
							ret = false;
							break;
						}
					}
					if (ret) {
						gameLibList.add(ai);
					}
				}

				m_gameList = gameLibList;
				m_gameListSubjectTextView.setText(R.string.game_library);
				m_bIsRecentGameList = true;
			} else if (Util.isGameCateoryTag(action)) {
				m_operateModeLayout.setVisibility(View.VISIBLE);
				// Util.getGameCateoryPosition maps the category name to an index into
				// getGameCategoryList, and -1 means no match.
				int position = Util.getGameCateoryPosition(action);
				if (position == -1) {
					return;
				}

				m_gameListSubjectTextView.setText(action);
				m_gameList = AppInfoList.getAppInfoList().getGameCategoryList().get(position).getList();
				m_gameCategoryList = AppInfoList.getAppInfoList().getGameCategoryList().get(position);

				m_categoryTitleSize = 5;
			} else if (action.equals(Util.specialGameTag)) {
				m_bIsSpecialGameList = true;
				m_specialGamePosition = getIntent().getIntExtra("position", -1);
				m_specialGameCateSize = getIntent().getIntExtra("size", -1);
				if (m_specialGamePosition == -1) {
					finish();
				}

				// When no specials are loaded yet, DownloadSpecial fetches them and m_gameList
				// stays null; the DOWNLOAD_SPECIAL_ITEM_OK case of the handler then fills the list
				// and the adapter.
				if (AppInfoList.getAppInfoList().getGameSpecialList() == null || AppInfoList.getAppInfoList().getGameSpecialList().isEmpty()) {
					DownloadSpecial downloadSpecial = new DownloadSpecial(handler);
					downloadSpecial.downloadSpecial(m_specialGamePosition);
				} else {
					m_gameSpecial = AppInfoList.getAppInfoList().getGameSpecialList().get(m_specialGamePosition);
					m_gameList = AppInfoList.getAppInfoList().getGameSpecialList().get(m_specialGamePosition).getGame_list();
				}
			} else if (action.equals(Util.collectionGameTag)) {
				m_bIsCollectionSpecialGameList = true;
				m_GameSpecialsList = AppInfoList.getAppInfoList().getCollectionGameSpecials();
				m_gameListSubjectTextView.setText(getString(R.string.collection_speciall));
				if (m_GameSpecialsList == null || m_GameSpecialsList.isEmpty()) {
					finish();
					return;
				}
			} else if (action.equals("collectionspecialGameTag")) {
				m_bIsSpecialGameList = true;
				m_specialGamePosition = getIntent().getIntExtra("position", -1);
				for (int i = 0; i < AppInfoList.getAppInfoList().getGameSpecialList().size(); i++) {
					if (AppInfoList.getAppInfoList().getCollectionGameSpecials().get(m_specialGamePosition).getId() == AppInfoList.getAppInfoList()
							.getGameSpecialList().get(i).getId()) {
						m_gameSpecial = AppInfoList.getAppInfoList().getGameSpecialList().get(i);
						m_gameList = AppInfoList.getAppInfoList().getGameSpecialList().get(i).getGame_list();
						break;
					}
				}

			}

			// Recent, library and saved-special lists keep the detail and uninstall buttons only
			// for the game lists; the saved-specials list hides both, since its rows are specials
			// and not games.
			if (m_bIsRecentGameList || m_bIsCollectionSpecialGameList) {
				if (m_bIsCollectionSpecialGameList) {
					if (m_GameSpecialsList != null) {
						m_gameListSize = m_GameSpecialsList.size();
					}

					m_gameListDetailButton.setVisibility(View.GONE);
					m_gameListUninstallButton.setVisibility(View.GONE);
				} else {
					if (m_gameList == null) {
						finish();
						return;
					}
					m_gameListSize = m_gameList.size();
					MyLog.log(TAG, "m_gameListSize = " + m_gameListSize);
				}

			} else {

				m_gameListDetailButton.setVisibility(View.GONE);
				m_gameListUninstallButton.setVisibility(View.GONE);
				if (m_bIsSpecialGameList) {
					if (m_gameList != null) {
						// Icons for every game in the special are loaded, and DOWNLOAD_ICON_OK
						// then refreshes the adapter. setSecialGame needs m_gameSpecial and reads
						// it before the null check that follows.
						DownloadIcon downloadIcon = new DownloadIcon(m_gameList, 0, m_gameList.size(), handler);
						downloadIcon.downloadIcons();
						setSecialGame();
						if (m_gameSpecial == null) {
							finish();
							return;
						}
						m_gameListSize = m_gameList.size();
						DownloadSpecial downloadSpecial = new DownloadSpecial(handler);
						downloadSpecial.downloadSpecialBackground(m_gameSpecial);
					}
				} else {
					// A PageManagement is made only once per activity, so returning to the screen
					// does not load the list again. Its rows arrive later through pageOver and
					// UPDATE_PAGE_OVER.
					if (!m_showOnePage && m_pageManagement == null) {
						m_pageManagement = new PageManagement(m_categoryTitleSize, handler, action, this, "");
					} else if (m_showOnePage) {
						m_gameListSize = m_gameList.size();
					}
				}
			}
			m_gameListTotleTextView.setText(String.valueOf(m_gameListSize));
			// The adapter count comes from m_gameListSize, which must be set before this block
			// runs.
			if (!m_bIsInitGalleryEnd) {
				gallery = (Gallery) findViewById(R.id.game_list_icon);
				adapter = new galleryAdapter(this);
				if (m_bIsSpecialGameList || m_bIsRecentGameList || m_bIsCollectionSpecialGameList) {
					adapter.setCount(m_gameListSize);

					if (!m_bIsCollectionSpecialGameList) {
						adapter.setAdapterList(m_gameList, m_bIsRecentGameList);
					} else {
						// Saved specials get their own left margin, because their rows are
						// thumbnails and not game icons.
						RelativeLayout.LayoutParams galleryLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						galleryLp.leftMargin = (int) getResources().getDimension(R.dimen.game_list_special_collection_gallery_marginleft);
						galleryLp.topMargin = (int) getResources().getDimension(R.dimen.game_list_gallery_margintop);
						gallery.setLayoutParams(galleryLp);
						adapter.setAdapterCollectionList(m_GameSpecialsList);
					}
					gallery.setAdapter(adapter);

					MyLog.log(TAG, "m_position = " + m_position + " m_gameListSize = " + m_gameListSize);
					// After an uninstall, onClick has already lowered m_position by one. If the
					// size is unchanged the uninstall did not happen, so the increment selects the
					// same game again. For example, with 5 games and index 2 selected, cancelling
					// returns to 2. A completed uninstall leaves 4 games and selects index 1.
					if (m_gameListSize == m_gameListSizeLast) {
						if (m_isUnInstall) {
							m_position++;
							gallery.setSelection(m_position);
							m_isUnInstall = false;
						} else {
							gallery.setSelection(m_position);
						}
					} else {
						// When the saved index equals the new size, it points one past the end, so
						// the last item is selected instead.
						if (m_position == m_gameListSize) {
							m_position--;
							gallery.setSelection(m_position);
						} else {
							gallery.setSelection(m_position);
						}
					}

					gallery.requestFocus();
				}

				// Single-page lists are filled straight from memory, and an index equal to the
				// size is pulled back to the last item in the same way as above.
				if (m_showOnePage) {
					adapter.setCount(m_gameListSize);
					adapter.setAdapterList(m_gameList, m_bIsRecentGameList);
					gallery.setAdapter(adapter);
					if (m_position == m_gameListSize) {
						gallery.setSelection(m_position - 1);
					} else {
						gallery.setSelection(m_position);
					}
					gallery.requestFocus();
				}

				gallery.setSpacing(10);
				gallery.setOnItemSelectedListener(this);
				gallery.setOnItemClickListener(this);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		MyLog.log(TAG, "onStop");

		// Clears the image loader's memory cache whenever the screen leaves view, so images shown
		// again after that are loaded again.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(m_gameListBroadcasrReceiver);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		MyLog.log(TAG, "onFocusChange v = " + v.getId() + " hasFocus = " + hasFocus);
	}

	/**
	 * Handles the uninstall, details and collect buttons. The first two act on the game at currId.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.uninstall_button) {
			// The size and the lowered m_position are read by onResume when the system uninstall
			// screen returns.
			m_gameListSizeLast = m_gameList.size();
			m_isUnInstall = true;
			m_position--;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DELETE);
			// ACTION_DELETE with a "package:<name>" URI opens the system uninstall screen for that
			// package.
			intent.setData(Uri.parse("package:" + m_gameList.get(currId).getPkgname()));
			startActivity(intent);
		} else if (v.getId() == R.id.details_button) {
			Intent intent = new Intent(getApplicationContext(), GameInfoActivity2.class);
			intent.putExtra("gameid", m_gameList.get(currId).getGame_id());
			intent.putExtra("m_bIsRecentGameList", m_bIsRecentGameList);
			// "update" is true only when the game is installed and an update is waiting.
			intent.putExtra("update", m_gameList.get(currId).getApk_state() == ApkUtil.INSTALLED_UPDATE);
			m_position = currId;
			// Details open only when Util.checkNetwork reports a connection; otherwise a toast is
			// shown.
			if (Util.checkNetwork(this)) {
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				Toast.makeText(this, getResources().getString(R.string.network_disconnect), 1000).show();
			}
		} else if (v.getId() == R.id.collection_special) {
			DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
			// The button's own text tells which state it is in: the collect label means saving,
			// and the other label means removing.
			if (m_collectionSpecialButton.getText().equals(getString(R.string.collection_speciall))) {
				int specialId = m_gameSpecial.getId();
				String specialName = m_gameSpecial.getSpecial_title();
				String srcThumbPath = m_gameSpecial.getSpecial_thumb_localpath();
				String desThumbPath = Util.storagePath + Util.SPECIAL_THUMB_PATH;
				// The thumbnail is copied into the app's special thumbnail folder first, and the
				// row is saved only if the copy succeeds. The stored path is that folder plus the
				// source file name, for example <storage><thumb dir>/a.png for a.png.
				if (FileUtil.copy(srcThumbPath, desThumbPath)) {
					databaseManager.saveCollection(specialId, specialName, desThumbPath + File.separator + new File(srcThumbPath).getName());
					m_collectionSpecialButton.setText(getString(R.string.cancel_collection_speciall));
				}
			} else {
				databaseManager.removeCollectionFromId(m_gameSpecial.getId());
				m_collectionSpecialButton.setText(getString(R.string.collection_speciall));
			}

			databaseManager.close();
			// Marks local data as changed for the rest of the app, after either saving or
			// removing.
			Util.m_IsLocalDataChange = true;
		}
	}

	/**
	 * Moves the highlight, redraws the detail panel for the new index and may ask for the next
	 * page.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		MyLog.log(TAG, "onItemSelected");
		adapter.setSelectItem(position);
		currId = position;
		m_position = position;
		if (lastview != null) {
			if (!m_bIsCollectionSpecialGameList) {
				// A deselected game icon goes back to the background width less 30 px and the full
				// background height, and its progress ring is dimmed.
				int unseleteIconSizeWidth = (int) getResources().getDimension(R.dimen.home_page_icon_bg_width) - 30;
				int unseleteIconSizeHeight = (int) getResources().getDimension(R.dimen.home_page_icon_bg_height);
				((RoundProgressBar) lastview.findViewById(R.id.game_list_item)).dimOut();

				lastview.setLayoutParams(new Gallery.LayoutParams(unseleteIconSizeWidth, unseleteIconSizeHeight));
			}
			lastview.findViewById(R.id.game_list_title).setVisibility(View.VISIBLE);

			if (m_bIsRecentGameList) {
				FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				titleLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.game_title_marginbottom);
				titleLp.gravity = Gravity.BOTTOM;
				lastview.findViewById(R.id.game_list_title).setLayoutParams(titleLp);
			}
			// The old item shrinks from 1.2 to 1.0 and the new one grows from 1.0 to 1.2, each
			// over 100 ms.
			startScaleAnim(lastview, 1.2f, 1.0f);
		}

		if (view != null) {
			startScaleAnim(view, 1.0f, 1.2f);
			// In normal lists the selected item's title is hidden, because the panel above shows
			// it. In recent lists it stays visible and is raised by an extra margin.
			if (!m_bIsRecentGameList) {
				view.findViewById(R.id.game_list_title).setVisibility(View.INVISIBLE);
			} else {
				FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				titleLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.game_title_marginbottom)
						+ getResources().getDimensionPixelSize(R.dimen.game_name_maginbottom);
				titleLp.gravity = Gravity.BOTTOM;
				view.findViewById(R.id.game_list_title).setLayoutParams(titleLp);
			}
			if (!m_bIsCollectionSpecialGameList) {
				((RoundProgressBar) view.findViewById(R.id.game_list_item)).dimIn();
			}
		}
		lastview = view;

		if (m_bIsCollectionSpecialGameList) {
			m_gameListItemTitleTextView.setText(m_GameSpecialsList.get(position).getSpecial_title());
			m_gameListInfoTextView.setText(m_GameSpecialsList.get(position).getSpecial_intro());
		} else if (position < m_gameList.size()) {
			if (!m_bIsRecentGameList) {
				// The panel text is the name, four spaces and the summary. For name "Abc" and
				// summary "Hello" this gives "Abc    Hello", length 12. The name gets range 0..3
				// at 1.3x, bold and coloured, and the colour also covers range 3..12. An empty
				// summary is trimmed away, so that colour span is skipped.
				StringBuilder titleAndSummary = new StringBuilder();
				titleAndSummary.append(m_gameList.get(position).getGame_name().trim() + "    ").append(
						m_gameList.get(position).getGame_summary().trim());
				Spannable span = new SpannableString(titleAndSummary.toString().trim());
				int summarylength = m_gameList.get(position).getGame_summary().trim().length();
				int titleLength = m_gameList.get(position).getGame_name().trim().length();
				span.setSpan(new RelativeSizeSpan(1.3f), 0, titleLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				span.setSpan(new RelativeSizeSpan(1.0f), titleLength, titleLength + summarylength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				span.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				span.setSpan(new ForegroundColorSpan(m_selectedFocusTextColor), 0, titleLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				if (summarylength != 0) {
					span.setSpan(new ForegroundColorSpan(m_selectedFocusTextColor), titleLength, titleLength + summarylength + 4,
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}

				m_gameListItemTitleTextView.setText(span);

				m_infoLayout.setVisibility(View.VISIBLE);
				String type = m_gameList.get(position).getGame_type();
				MyLog.log(TAG, m_gameList.get(position).getGame_type().replaceAll(" ", ""));

				// Each code found replaces the whole type text with a label. Checks after the
				// first match test that label, not the original text.
				if (type.contains("174")) {
					type = getResources().getString(R.string.emulator);
				}
				if (type.contains("171")) {
					type = getResources().getString(R.string.MMO);
				}
				if (type.contains("169")) {
					type = getResources().getString(R.string.gun);
				}
				if (type.contains("167")) {
					type = getResources().getString(R.string.batman);
				}
				if (type.contains("166")) {
					type = getResources().getString(R.string.sport);
				}
				if (type.contains("164")) {
					type = getResources().getString(R.string.PUZ);
				}
				if (type.contains("163")) {
					type = getResources().getString(R.string.poke);
				}
				if (type.contains("162")) {
					type = getResources().getString(R.string.fight);
				}
				if (type.contains("120")) {
					type = getResources().getString(R.string.RTS);
				}
				m_typeTextView.setText(" " + type);

				// An empty modify time leaves the release view showing the text it already had.
				if (!m_gameList.get(position).getModify_time().equals("")) {
					m_releaseTimeTextView.setText(" " + Transform.dateDotTransform(m_gameList.get(position).getModify_time()));

				}

				m_releaseTimeTextView.setTextColor(m_selectedFocusTextColor);
				m_typeTextView.setTextColor(m_selectedFocusTextColor);

				// Integer.valueOf throws NumberFormatException on a non-numeric score.
				int score = Integer.valueOf(m_gameList.get(position).getEditorial_score());

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				m_scoreLayout.removeAllViews();
				// Five star images are rebuilt on each selection: stars up to the score are on and
				// the rest off. For example, score 3 gives on, on, on, off, off.
				for (int i = 1; i <= SCORE_NUM; i++) {
					ImageView image = new ImageView(this);
					image.setLayoutParams(params);
					m_scoreLayout.addView(image);
					if (i > score) {
						image.setImageResource(R.drawable.star_off);
					} else {
						image.setImageResource(R.drawable.star_on);
					}
				}
			}

			// Only ranking and category lists remember a position for each list kind.
			if (m_categoryTitleSize != 1) {
				savePosition(position);
			}

			// 接近当前页末尾时预取下一页
			if (m_pageManagement != null && (position + 1) % NEXTPAGECOUNT == NEXTPAGECOUNT - 10) {

				// With NEXTPAGECOUNT 50, this holds at positions 39, 89, 139 and so on, ten items
				// before each 50-item page ends.
				m_pageManagement.getNextPage(m_cateoryTitle, position);

			}
		}
		m_gameListSelcetNumTextView.setText(String.valueOf(position + 1));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Swaps the subject header for the special's title and intro, keeping the layout text when
	 * either is null or empty. The collect button reads as cancel when the special's id is already
	 * saved.
	 */
	private void setSecialGame() {
		MyLog.log(TAG, "setSecialGame");

		m_gameListSubjectLayout.setVisibility(View.GONE);
		m_gameListSpecialGameLayout.setVisibility(View.VISIBLE);
		String title = m_gameSpecial.getSpecial_title();
		String info = m_gameSpecial.getSpecial_intro();
		if (title != null && !title.equals("")) {
			m_gameSpecialTitleTextView.setText(title);
		}
		if (info != null && !info.equals("")) {
			m_gameSpecialSummaryTextView.setText(info);
		}

		DatabaseManager db = new DatabaseManager(getApplicationContext());
		MyLog.log(TAG, "db.isCollectionExistId(m_gameSpecial.getId()) = " + db.isCollectionExistId(m_gameSpecial.getId()));
		if (db.isCollectionExistId(m_gameSpecial.getId())) {
			m_collectionSpecialButton.setText(getString(R.string.cancel_collection_speciall));
		}
		db.close();
	}

	/**
	 * Hands each UPDATE_MY_GAME_LIST broadcast to the handler as UPDATE_MYGAME_LIST, where the
	 * list is refreshed.
	 */
	public class GameListBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyLog.log(TAG, "GameListBroadcastReceiver");

			handler.sendEmptyMessage(Util.UPDATE_MYGAME_LIST);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		MyLog.log(TAG, "onItemClick position = " + position);
		// In recent and library lists a click updates or launches the game.
		// getLaunchIntentForPackage returns null for a package with no launcher activity, which is
		// then not started.
		if (tag.equals(Util.recentGameTag) || tag.equals(Util.gameLibraryTag)) {
			if (m_gameList.get(position).getApk_state() == ApkUtil.INSTALLED_UPDATE) {
				if (!m_gameList.get(position).isUpdating()) {
					UpdateDialog updateDialog = new UpdateDialog(this, true, m_gameList.get(position), (ViewGroup) view, adapter);
					updateDialog.show();
				} else {
					Toast.makeText(this, m_gameList.get(position).getGame_name() + getResources().getString(R.string.downloading2), 1000).show();
				}
			} else {
				String pkgname = m_gameList.get(position).getPkgname();
				Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(pkgname);
				if (launcherIntent == null) return;
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launcherIntent);
			}
		} else {
			// Outside the recent and library lists, a game click opens details for the game at
			// currId, which is the selected one, while a saved special opens this activity again
			// for that special. Both need a network connection.
			Intent intent;
			if (!m_bIsCollectionSpecialGameList) {
				intent = new Intent(getApplicationContext(), GameInfoActivity2.class);
				intent.putExtra("gameid", m_gameList.get(currId).getGame_id());
				intent.putExtra("m_bIsRecentGameList", m_bIsRecentGameList);
				m_position = position;
			} else {
				intent = new Intent(getApplicationContext(), GameListActivity.class);
				intent.putExtra("tag", "collectionspecialGameTag");
				intent.putExtra("position", position);
				m_position = position;
			}

			if (Util.checkNetwork(this)) {

				startActivity(intent);

				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				Toast.makeText(this, getResources().getString(R.string.network_disconnect), 1000).show();
			}
		}
	}

	/**
	 * Runs on the thread that created the activity. Every list load and download reports here by
	 * message code, and each case replaces m_gameList and m_gameListSize before giving them to the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 已下載到最後一页
			 */
			case Util.UPDATE_PAGE_OVER:
				MyLog.log(TAG, "UPDATE_PAGE_OVER");
				// When the last page is in, each input-mode filter button whose category total is
				// zero is hidden.
				if (m_gameCategoryList != null) {
					if (m_gameCategoryList.getMouseTotal() == 0) {
						m_simulatorButton.setVisibility(View.GONE);
					}
					if (m_gameCategoryList.getJoystickTotal() == 0) {
						m_handShankButton.setVisibility(View.GONE);
					}
					if (m_gameCategoryList.getRemoteTotal() == 0) {
						m_remountButton.setVisibility(View.GONE);
					}
					if (m_gameCategoryList.getWiiTotal() == 0) {
						m_somatosensoryButton.setVisibility(View.GONE);
					}
				}
				// The total from PageManagement may exceed the rows loaded so far. onItemSelected
				// skips the panel for those rows, and they fill in as pages arrive.
				m_gameListSize = m_pageManagement.getTotal();
				m_gameList = m_pageManagement.getList();
				m_gameListTotleTextView.setText(String.valueOf(m_gameListSize));
				m_bIsInitGalleryEnd = true;
				adapter.setCount(m_gameListSize);
				adapter.setAdapterList(m_gameList, m_bIsRecentGameList);
				gallery.setAdapter(adapter);
				gallery.setSelection(currId);
				gallery.requestFocus();
				adapter.notifyDataSetChanged();
				break;
			// 专题背景下载完成
			case Util.DOWNLOAD_SPECIAL_BACKGROUD_OK:
				MyLog.log(TAG, "DOWNLOAD_SPECIAL_BACKGROUD_OK");
				if (m_gameSpecial.getSpecial_backgroud_localpath() != null) {
					Drawable gameListBackgroudDrawable = BitmapDrawable.createFromPath(m_gameSpecial.getSpecial_backgroud_localpath());
					if (gameListBackgroudDrawable != null) {
						// An alpha of 150 out of 255 draws the background partly see-through.
						gameListBackgroudDrawable.setAlpha(150);
						m_gameListLayout.setBackgroundDrawable(gameListBackgroudDrawable);
					}
				}
				break;
			// 我的游戏列表有更新
			case Util.UPDATE_MYGAME_LIST:
				// The adapter is null until the gallery is built; only the recent and library lists
				// are refreshed. If the refreshed list is empty, there is nothing left to show and
				// the screen closes.
				if (adapter != null && m_bIsRecentGameList) {
					// The library tag reloads the library list alone, not the merged recent-first
					// list that onResume builds.
					m_gameList = tag.equals(Util.recentGameTag) ? AppInfoList.getAppInfoList().getRecentGameList() : AppInfoList.getAppInfoList().getGameLibraryList();
					if (m_gameList == null || m_gameList.isEmpty()) {
						finish();
						return;
					}
					m_gameListSize = m_gameList.size();
					m_gameListTotleTextView.setText(String.valueOf(m_gameListSize));
					adapter.setCount(m_gameListSize);
					adapter.setAdapterList(m_gameList, m_bIsRecentGameList);
					adapter.notifyDataSetChanged();
				}
				break;
			// 下载失败
			case Util.DOWNLOAD_ERROR:
				Toast.makeText(GameListActivity.this, GameListActivity.this.getString(R.string.download_faile), Toast.LENGTH_LONG).show();
				break;
			// 专题内容下载完成
			case Util.DOWNLOAD_SPECIAL_ITEM_OK:
				MyLog.log(TAG, "DOWNLOAD_SPECIAL_ITEM_OK");
				m_GameSpecialsList = AppInfoList.getAppInfoList().getGameSpecialList();
				// Uses the index from the "position" extra, so this assumes the loaded list has an
				// entry there.
				m_gameSpecial = m_GameSpecialsList.get(m_specialGamePosition);
				m_gameList = m_gameSpecial.getGame_list();
				DownloadIcon downloadIcon = new DownloadIcon(m_gameList, 0, m_gameList.size(), handler);
				downloadIcon.downloadIcons();
				DownloadSpecial downloadSpecial = new DownloadSpecial(handler);
				downloadSpecial.downloadSpecialBackground(m_gameSpecial);

				// The adapter is set on the gallery only for the first item loaded; later item
				// messages just refresh the adapter.
				if (!m_bIsInitGalleryEnd) {
					m_bIsInitGalleryEnd = true;
					m_gameListSize = m_gameList.size();
					m_gameListTotleTextView.setText(String.valueOf(m_gameListSize));
					adapter.setCount(m_gameListSize);
					adapter.setAdapterList(m_gameList, m_bIsRecentGameList);
					gallery.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				break;
			// 切换到当前分类的列表
			case PAGE_CHANGE:
				// Loads the count and rows PageManagement holds for the current list kind, then
				// restores the position saved for that kind.
				m_gameListSize = m_pageManagement.getCurTotal(m_cateoryTitle);
				m_gameListTotleTextView.setText(String.valueOf(m_gameListSize));
				m_gameList = m_pageManagement.getCurList(m_cateoryTitle);
				adapter.setCount(m_gameListSize);
				adapter.setAdapterList(m_gameList, m_bIsRecentGameList);
				if (m_categoryTitleSize != 1) {
					setPosition(m_cateoryTitle);
				}
				adapter.notifyDataSetChanged();
				break;
			// 应用状态变化，刷新列表
			case Util.DOWNLOAD_ICON_OK:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * PageManagement callback for the end of loading. It posts UPDATE_PAGE_OVER so the gallery is
	 * updated in handleMessage.
	 */
	@Override
	public void pageOver(String index) {
		handler.sendEmptyMessage(Util.UPDATE_PAGE_OVER);

	}

	/**
	 * Stores the selected index in the field for the current list kind; other kinds are ignored.
	 */
	private void savePosition(int position) {
		switch (m_cateoryTitle) {
		case Util.MOUTH_RANKING:
			m_rankingMouthPosition = position;
			break;
		case Util.WEEK_RANKING:
			m_rankingWeekPosition = position;
			break;
		case Util.ALL_RANKING:
			m_rankingAllTotalPosition = position;
			break;
		case Util.ALL_CATEGORY:
			m_categoryAllTotalPosition = position;
			break;
		case Util.MOUSE_CATEGORY:
			m_categoryMousePosition = position;
			break;
		case Util.REMOTE_CATEGORY:
			m_categoryRemotePosition = position;
			break;
		case Util.JOYSTICK_CATEGORY:
			m_categoryJoystickPosition = position;
			break;
		case Util.WII_CATEGORY:
			m_categoryWiiPosition = position;
			break;
		default:
			break;
		}
	}

	/**
	 * Selects the index saved by savePosition, using m_cateoryTitle to choose the field; the
	 * argument is not read.
	 */
	private void setPosition(int title) {
		switch (m_cateoryTitle) {
		case Util.MOUTH_RANKING:
			gallery.setSelection(m_rankingMouthPosition);
			break;
		case Util.WEEK_RANKING:
			gallery.setSelection(m_rankingWeekPosition);
			break;
		case Util.ALL_RANKING:
			gallery.setSelection(m_rankingAllTotalPosition);
			break;
		case Util.ALL_CATEGORY:
			gallery.setSelection(m_categoryAllTotalPosition);
			break;
		case Util.MOUSE_CATEGORY:
			gallery.setSelection(m_categoryMousePosition);
			break;
		case Util.REMOTE_CATEGORY:
			gallery.setSelection(m_categoryRemotePosition);
			break;
		case Util.JOYSTICK_CATEGORY:
			gallery.setSelection(m_categoryJoystickPosition);
			break;
		case Util.WII_CATEGORY:
			gallery.setSelection(m_categoryWiiPosition);
			break;
		default:
			break;
		}
	}

	/**
	 * Animates scaleX and scaleY together from start to end over 100 ms.
	 */
	private void startScaleAnim(View view, float start, float end) {

		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", start, end);

		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", start, end);

		AnimatorSet animSetXY = new AnimatorSet();

		animSetXY.playTogether(objectAnimatorX, objectAnimatorY);

		animSetXY.setDuration(100);

		animSetXY.start();
	}

	@Override
	public void onBackPressed() {
		// Plays the exit animation in the opposite direction to the one used when opening details.
		super.onBackPressed();

		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
