/*
 * Runs the store's main screen for D-pad navigation: a row of six menu items along the top and, in
 * one shared container, a content panel for each of them. The panels are the search keyboard and
 * results, the home page of game blocks, my games, the specials gallery, the category browser and
 * the settings gallery. Focus drives the screen: MenuFocus passes each menu item's focus change to
 * selectMenu, which records menu_state and shows or hides the matching panel, while listeners
 * inside each panel scale, recolour and scroll the focused cell. Panel data comes from the
 * AppInfoList singleton, and the background search, category and update downloads report back
 * through three Handlers that refresh the adapters on the main thread. Panels are built once in
 * initView and then toggled by visibility, except my games, which onResume rebuilds whenever
 * Util.m_IsLocalDataChange is set.
 */
package com.selrotia.joyupappstore.application;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selrotia.joyupappstore.adapter.CategoryAdapter;
import com.selrotia.joyupappstore.adapter.GameSpecialAdapter;
import com.selrotia.joyupappstore.adapter.HomePageItemAdapter;
import com.selrotia.joyupappstore.adapter.SearchAdapter;
import com.selrotia.joyupappstore.adapter.SettingAdapter;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.GameCategory;
import com.selrotia.joyupappstore.bean.GameRoomLayoutBean;
import com.selrotia.joyupappstore.bean.GameSpecial;
import com.selrotia.joyupappstore.bean.SearchInfo;
import com.selrotia.joyupappstore.bean.Setting;
import com.selrotia.joyupappstore.bean.SkittleAlley;
import com.selrotia.joyupappstore.bean.SkittleAlleyInfo;
import com.selrotia.joyupappstore.bean.SpecialRecommendationItem;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.download.DownloadCategory;
import com.selrotia.joyupappstore.download.Search;
import com.selrotia.joyupappstore.download.UpdateApk;
import com.selrotia.joyupappstore.services.CheckAppRunningInfoServices;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.InitLocalGameUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Transform;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.view.BackDialog;
import com.selrotia.joyupappstore.view.BateInfoDialog;
import com.selrotia.joyupappstore.view.SettingDialog;
import com.selrotia.joyupappstore.view.UpdateDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class is also the click listener for the search wipe and flashback keys, which
 * initSearchlayout registers. It is the callback target for page-over notices too, which pageOver
 * forwards to the main-thread handler.
 */
public class MainActivity extends Activity implements OnClickListener, OnItemClickListener,PageManagement.PageManagementCallBackInterface
{
	private final static String TAG = "MainActivity";
	
	private LayoutInflater mInflater;
	
	private LinearLayout m_homePageLayout; // 首页主布局LinearLayout
	private LinearLayout m_infoAndSummaryLayout; // 游戏名字简介布局LinearLayout
	private LinearLayout m_scoreLayout; // 游戏评级LinearLayout
	
	/**
	 * Last view that HomePageScrolly scrolled to; a later call for a view with the same id returns
	 * early, so refocusing the same cell does not scroll again.
	 */
	private View m_currentHomePageItem;

	/**
	 * Shared container for every panel. Builders add their panel here once and the setXxxOpen
	 * methods only flip visibility, while setMyGameItemInit removes and re-adds the my-games
	 * panel.
	 */
	private LinearLayout m_itemLayout;
	
	private LinearLayout m_menuLayout; // 菜单布局LinearLayout
	private LinearLayout m_searchLinearLayout; // 搜索菜单LinearLayout
	private LinearLayout m_homePageLinearLayout; // 首页菜单LinearLayout
	private LinearLayout m_myGameLinearLayout; // 我的游戏菜单LinearLayout
	private LinearLayout m_gameSpecialLinearLayout; // 游戏专题菜单LinearLayout
	private LinearLayout m_gameCategoryLinearLayout; // 游戏专区菜单LinearLayout
	private LinearLayout m_settingsLinearLayout; // 设置菜单LinearLayout
	private LinearLayout m_aboutMeButton; // 关于我们按钮LinearLayout
	private LinearLayout m_markWordsLayout;
	
	private TextView m_gameListItemTitleTextView;
	
	private TextView m_typeTextView; // 游戏类型
	private TextView m_releaseTimeTextView; // 游戏发布时间

	private HorizontalScrollView m_homePageHorizontalScrollView;

	/**
	 * One bean per home block in screen order, holding its four cells and its more button; the
	 * second loop of setGameRoomItem reads neighbouring entries to wire Left and Right focus
	 * between blocks.
	 */
	private List<GameRoomLayoutBean> m_gameRoomLayout;

	private LinearLayout specialLayout;
	private Gallery m_gameSpecialGallery;
	private GameSpecialAdapter m_gameSpecialAdapter;

	private GridView m_gameSearchGridView; // 搜索游戏显示的列表显示
	private List<AppInfo> m_searchRecomGameList; // 搜索推荐列表显示
	private SearchAdapter m_searchResultAdapter; // 搜索结果适配器
	private UpdateApk m_updateApk; // 更新程序
	private UpdateDialog m_updateDialog; // 更新对话框

	private SearchInfo m_searchGameInfo; // 搜索推荐游戏信息

	private ImageView m_backgroundBorder; // 搜索按键的白色焦点框
	private TextView m_inputEdit; // 搜索输入框
	private TextView m_markWords;
	private FrameLayout m_noSearchResultLayout;
	private TextView m_searchResultNumOrTitle;
	
	private boolean m_bIsInputRight; // 焦点是否在搜索输入按键上
	private boolean m_bIsInSeachGridView; // 是否按下的是推荐游戏列表
	private boolean m_bIsInSettingGallery;
	
	/**
	 * Grid position last reported by the category grid's onItemSelected, starting at -1;
	 * categoryHandler re-selects it after a new page reloads the adapter, so the highlight stays
	 * on the same item.
	 */
	private int curCatePosition = -1;
	/**
	 * Page number most recently requested for the category grid; onItemSelected skips a request
	 * for the same page again, and setCategoryAdapter resets it to 0 when another category is
	 * loaded.
	 */
	private int mCateNextPage;
	private int m_curSelectPosition; // 搜索结果当前选择的游戏
	private int m_curSettingPosition; // 设置当前位置

	/**
	 * Last D-pad key seen by onKeyDown. selectMenu reads it when a menu item loses focus, and a
	 * DOWN press keeps that item's panel open while only the menu labels are hidden.
	 */
	private int m_keyEvent;
	
	/**
	 * True while a category button has focus; onKeyDown then makes the category grid focusable, so
	 * the same Right press can move into it.
	 */
	private boolean m_bIsCategoryBtn; // 是否在游戏分类按钮上
	/**
	 * True while the category grid has focus; it gates paging and highlighting in the grid's
	 * selection listener and makes Back return to the last category button.
	 */
	private boolean m_bIsCategorySelected; // 是否选择了gridview中的游戏列表
	/**
	 * Set once the first category download arrives; before that, focusing the already chosen
	 * category button still reloads the adapter.
	 */
	private boolean mIsCategoryInit;
	private boolean m_bIsSeachGame = false;

	/**
	 * Makes the first flyWhiteBorder move jump with zero duration; later moves animate over 100
	 * ms.
	 */
	private boolean m_bIsFirstInSearch = true;

	private String m_curCategoryStr = "";
	private String m_curOperationStr = "";
	/**
	 * Text typed through the on-screen keys, kept equal to the input field; the text watcher sends
	 * this value, not the field's text, as the query.
	 */
	private String m_curKeyword = "";
	
	/**
	 * Timestamp string stamped on the newest search request. searchHandler applies a result only
	 * when its timestamp equals this value, so answers to older keystrokes are dropped. Example:
	 * typing "A" then "AB" quickly leaves the "A" response unmatched and ignored.
	 */
	private String m_currentTime = "";

	private final int SCORE_NUM = 5;
	/**
	 * Filled by the Runnable posted at the end of setGameRoomItem; while it is null
	 * HomePageScrolly does not scroll.
	 */
	private int[] m_displayPosion = null;
	
	/**
	 * Index 0 is the special-recommendation block and 1 to 8 are the game rooms. The arrays on the
	 * following lines, apart from the more-button ids, use this same block index, and each row of
	 * the two 2-D arrays lists the four cells of one block in cell order 0 to 3.
	 */
	private int[] m_gameRoomLayoutId = new int[] { R.id.special_recommonadtion_layout, R.id.game_room1, R.id.game_room2,
			R.id.game_room3, R.id.game_room4, R.id.game_room5, R.id.game_room6, R.id.game_room7, R.id.game_room8 };
	private int[][] m_gameRoomGameLayoutId = new int[][] {
			{ R.id.special_recommonadtion_game_11, R.id.special_recommonadtion_game_12, R.id.special_recommonadtion_game_13,
					R.id.special_recommonadtion_game_14 },
			{ R.id.game_room_game_11, R.id.game_room_game_12, R.id.game_room_game_13, R.id.game_room_game_14 },
			{ R.id.game_room_game_21, R.id.game_room_game_22, R.id.game_room_game_23, R.id.game_room_game_24 },
			{ R.id.game_room_game_31, R.id.game_room_game_32, R.id.game_room_game_33, R.id.game_room_game_34 },
			{ R.id.game_room_game_41, R.id.game_room_game_42, R.id.game_room_game_43, R.id.game_room_game_44 },
			{ R.id.game_room_game_51, R.id.game_room_game_52, R.id.game_room_game_53, R.id.game_room_game_54 },
			{ R.id.game_room_game_61, R.id.game_room_game_62, R.id.game_room_game_63, R.id.game_room_game_64 },
			{ R.id.game_room_game_71, R.id.game_room_game_72, R.id.game_room_game_73, R.id.game_room_game_74 },
			{ R.id.game_room_game_81, R.id.game_room_game_82, R.id.game_room_game_83, R.id.game_room_game_84 } };
	private int[][] m_gameRoomGameIconId = new int[][] {
			{ R.id.special_recommonadtion_icon_11, R.id.special_recommonadtion_icon_12, R.id.special_recommonadtion_icon_13,
					R.id.special_recommonadtion_icon_14 },
			{ R.id.game_room_icon_11, R.id.game_room_icon_12, R.id.game_room_icon_13, R.id.game_room_icon_14 },
			{ R.id.game_room_icon_21, R.id.game_room_icon_22, R.id.game_room_icon_23, R.id.game_room_icon_24 },
			{ R.id.game_room_icon_31, R.id.game_room_icon_32, R.id.game_room_icon_33, R.id.game_room_icon_34 },
			{ R.id.game_room_icon_41, R.id.game_room_icon_42, R.id.game_room_icon_43, R.id.game_room_icon_44 },
			{ R.id.game_room_icon_51, R.id.game_room_icon_52, R.id.game_room_icon_53, R.id.game_room_icon_54 },
			{ R.id.game_room_icon_61, R.id.game_room_icon_62, R.id.game_room_icon_63, R.id.game_room_icon_64 },
			{ R.id.game_room_icon_71, R.id.game_room_icon_72, R.id.game_room_icon_73, R.id.game_room_icon_74 },
			{ R.id.game_room_icon_81, R.id.game_room_icon_82, R.id.game_room_icon_83, R.id.game_room_icon_84 } };
	/**
	 * Only eight entries, indexed by room rather than by block, which is why setGameRoomItem
	 * subtracts one from the block index when the special block is present.
	 */
	private int[] m_gameRoomInfoMoreButtonId = new int[] { R.id.game_room_more_button_1, R.id.game_room_more_button_2,
			R.id.game_room_more_button_3, R.id.game_room_more_button_4, R.id.game_room_more_button_5,
			R.id.game_room_more_button_6, R.id.game_room_more_button_7, R.id.game_room_more_button_8 };
	private int[] m_gameRoomLogoId = new int[] { R.id.special_recommonadtion_logo_1, R.id.game_room_logo_1,
			R.id.game_room_logo_2, R.id.game_room_logo_3, R.id.game_room_logo_4, R.id.game_room_logo_5, R.id.game_room_logo_6,
			R.id.game_room_logo_7, R.id.game_room_logo_8 };
	private int[] m_gameRoomNameId = new int[] { R.id.special_recommonadtion_title_1, R.id.game_room_title_1,
			R.id.game_room_title_2, R.id.game_room_title_3, R.id.game_room_title_4, R.id.game_room_title_5, R.id.game_room_title_6,
			R.id.game_room_title_7, R.id.game_room_title_8 };

	/**
	 * Ids for the four slots of the game-library section, indexed by slot; initGameLib and its
	 * focus listener depend on every array here keeping the same slot order.
	 */
	private int[] m_gameLibLayoutId = new int[] { R.id.game_lib_layout1, R.id.game_lib_layout2, R.id.game_lib_layout3,
			R.id.game_lib_layout4 };
	private int[] m_gameLibGameIconId = new int[] { R.id.game_lib_icon1, R.id.game_lib_icon2, R.id.game_lib_icon3,
			R.id.game_lib_icon4 };
	private int[] m_gameLibGameNameId = new int[] { R.id.game_name1, R.id.game_name2, R.id.game_name3, R.id.game_name4 };
	private int[] m_gameLibGameLastLauncherTitleId = new int[] { R.id.game_last_launcher_time_title1,
			R.id.game_last_launcher_time_title2, R.id.game_last_launcher_time_title3, R.id.game_last_launcher_time_title4 };
	private int[] m_gameLibGameLastLauncherId = new int[] { R.id.game_last_launcher_time1, R.id.game_last_launcher_time2,
			R.id.game_last_launcher_time3, R.id.game_last_launcher_time4 };
	private int[] m_gameLibGameTotalTimeTitleId = new int[] { R.id.game_total_time_title1, R.id.game_total_time_title2,
			R.id.game_total_time_title3, R.id.game_total_time_title4 };
	private int[] m_gameLibGameTotalTimeId = new int[] { R.id.game_total_time1, R.id.game_total_time2, R.id.game_total_time3,
			R.id.game_total_time4 };

	/**
	 * Four slot ids for the favourite-specials section, indexed like the icon ids on the next
	 * line.
	 */
	private int[] m_collectionGameLayouId = new int[] { R.id.collection_game_11, R.id.collection_game_12,
			R.id.collection_game_13, R.id.collection_game_14 };
	private int[] m_collectionGameIconId = new int[] { R.id.collection_game_icon_11, R.id.collection_game_icon_12,
			R.id.collection_game_icon_13, R.id.collection_game_icon_14 };

	private int[] m_gameRoomGameInfoLayoutId = new int[] { R.id.special_recommonadtion_info_layout1, R.id.game_info_layout1,
			R.id.game_info_layout2, R.id.game_info_layout3, R.id.game_info_layout4, R.id.game_info_layout5,
			R.id.game_info_layout6, R.id.game_info_layout7, R.id.game_info_layout8 };

	// 菜单的状态
	private int menu_state = Util.MENU_HOME_PAGE_STATE;

	/**
	 * Stays true in this class; onBackPressed opens the exit dialog only while it is set and focus
	 * sits on a menu item.
	 */
	private boolean m_bIsMenuFoces = true;

	/**
	 * Whether each my-games section has content. initGameLib and initCollection set the last two,
	 * setMygameOpen only toggles sections whose flag is true, and the details button passes the
	 * first one on to the detail screen.
	 */
	private boolean m_bIsRecentGameList = true;
	private boolean m_bIsGameLibraryList = true;
	private boolean m_bIsSpecialGameList = true;

	private LinearLayout m_myGameLayout;
	private LinearLayout m_categoryLayout;
	private LinearLayout m_aboutMeLayout;
	private FrameLayout m_searchLayout;

	private RelativeLayout m_settingLayout;

	private Gallery m_settingGallery;
	private SettingAdapter m_settingAdapter;

	/**
	 * Zoom factor for focused cells. startScaleOutAnim goes from 1.0 to it and startScaleInAnim
	 * comes back, so both must read the same value for a cell to end at its normal size. scale1 is
	 * the factor used by the scaleOut and scaleIn pair.
	 */
	private float scale = 1.05f;
	private float scale1 = 1.5f;

	private Search m_search; // 搜索

	private Button categoryBtn;

	private Button m_wipeButton;
	private Button m_flashbackButton;
	private FrameLayout m_searchDownloadFrame;
	
	
	private FrameLayout m_recentGameLayout;
	private FrameLayout m_gameLibraryLayout;
	private FrameLayout m_collectionSpecialGameLayout;

	/**
	 * Kept in a field for the beta-info dialog built in startBateInfoDialog.
	 */
	private BateInfoDialog.CallBackInterface m_callBackInterface;

	/**
	 * 游戏专区
	 */
	private ScrollView m_cateScroll;
	private ProgressBar m_cateLoading;
	private GridView m_cateGridView;

	private Button m_fight;
	private Button m_batman;
	private Button m_emulator;
	private Button m_poke;
	private Button m_MMO;
	private Button m_sport;
	private Button m_gun;
	private Button m_RTS;
	private Button m_PUZ;

	private Button m_hot;
	private Button m_new;
	private Button m_mouse;
	private Button m_handshake;
	private Button m_remote;
	private Button m_wii;

	private CategoryAdapter m_cateAdapter;

	private LinearLayout[] m_gameCategoryLayout;

	private GameCategory m_gameCategory;
	private DownloadCategory m_downloadCategory;

	private AppInfo m_curAppInfoInmyGame;

	private int m_curRow;

	/**
	 * True while the specials gallery has focus; its selection listener only highlights and fills
	 * the info text in that state.
	 */
	private boolean m_bIsSpecialGalleryFouces = false;

	/**
	 * The category-panel view that last lost focus; selectMenu points Down from the category menu
	 * item at the grid when this is the grid.
	 */
	private View cateview;
	/**
	 * Highlighted category grid cell. selectCategoryitem restores its colours and scale before
	 * highlighting the next one, and it is cleared whenever the grid's data changes or the grid
	 * loses focus.
	 */
	private View lastViewCate;
	/**
	 * Highlighted search grid cell, handled the same way by selectSearchitem and focusSearch.
	 */
	private View lastViewSearch;

	private int OPERATE = 4;

	public MainActivity()
	{
		super();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		MyLog.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 开启服务
		Intent intent = new Intent(this, CheckAppRunningInfoServices.class);
		// Starts CheckAppRunningInfoServices before any view is built.
		startService(intent);
		initView();

		// Set so that the first onResume, which always follows onCreate, loads the local game
		// lists and builds the my-games panel; initView does not build that panel.
		Util.m_IsLocalDataChange = true;
	}

	@Override
	public void onBackPressed()
	{
		MyLog.log(TAG, "onBackPressed menu_state " + menu_state);
		// Back on a menu item opens the exit dialog. Back anywhere inside a panel moves focus up
		// to that panel's menu item, or to the last category button when the category grid is
		// selected. If nothing has focus or the tag is not a String, the thrown exception falls
		// through to the default Back handling.
		try
		{
			if (m_bIsMenuFoces && IsMenuState((String) getCurrentFocus().getTag()))
			{
				BackDialog backDialog = new BackDialog(this, R.style.Dialog);
				backDialog.show();
			}
			else
			{
				switch (menu_state)
				{
				case Util.MENU_HOME_PAGE_STATE:
				{
					m_homePageLinearLayout.requestFocus();
					break;
				}
				case Util.MENU_MY_GAME_STATE:
				{
					m_myGameLinearLayout.requestFocus();
					break;
				}
				case Util.MENU_GAME_CATEGORY_STATE:
				{
					if (m_bIsCategorySelected)
					{
						categoryBtn.requestFocus();
					}
					else
					{
						m_gameCategoryLinearLayout.requestFocus();
					}
					break;
				}
				case Util.MENU_SPECIAL_STATE:
				{
					m_gameSpecialLinearLayout.requestFocus();
					break;
				}
				case Util.MENU_SETTINGS_STATE:
				{
					m_settingsLinearLayout.requestFocus();
					break;
				}
				case Util.MENU_SEARCH:
				{
					m_searchLinearLayout.requestFocus();
					break;
				}
				default:
					break;
				}
			}
		}
		catch (Exception e)
		{
			MyLog.log(TAG, "onBackPressed error " + e);
			super.onBackPressed();
		}
	}

	/**
	 * Finds the fixed views of activity_main, then builds every panel in a set order.
	 * InitItemLayout runs before the builders because they add their panels to m_itemLayout, and
	 * setGameRoomItem uses mInflater without a null check.
	 */
	private void initView()
	{
		m_infoAndSummaryLayout = (LinearLayout) findViewById(R.id.info_summary_layout);
		m_scoreLayout = (LinearLayout) findViewById(R.id.score_star_layout);
		m_typeTextView = (TextView) findViewById(R.id.type);
		m_releaseTimeTextView = (TextView) findViewById(R.id.release_time);

		// Density, DPI and display size are read only for the diagnostics dialog on the my-games
		// menu item.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;

		Display display = getWindowManager().getDefaultDisplay();

		final int width = display.getWidth();
		final int height = display.getHeight();

		m_menuLayout = (LinearLayout) findViewById(R.id.menu_layout);

		m_gameListItemTitleTextView = (TextView) findViewById(R.id.game_info_textview);

		// 获得菜单列表
		m_searchLinearLayout = (LinearLayout) findViewById(R.id.menu_search);
		m_homePageLinearLayout = (LinearLayout) findViewById(R.id.menu_home_page);
		m_myGameLinearLayout = (LinearLayout) findViewById(R.id.meun_mygame);
		m_gameSpecialLinearLayout = (LinearLayout) findViewById(R.id.meun_game_subject);
		m_gameCategoryLinearLayout = (LinearLayout) findViewById(R.id.menu_game_category);
		m_settingsLinearLayout = (LinearLayout) findViewById(R.id.menu_settings);

		// Left from the home item goes to the search item; setGameRoomItem sets the same again,
		// along with Right and Down.
		m_homePageLinearLayout.setNextFocusLeftId(m_searchLinearLayout.getId());

		// A long press on the my-games item shows the display metrics plus a string resource;
		// returning false leaves the long press unconsumed.
		m_myGameLinearLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v)
            {
            	new AlertDialog.Builder(MainActivity.this).setMessage(
          			  "density = " + density + " densityDPI = " + densityDPI + " "
          			  + width + " * " + height  + getString(R.string.values))
          			  .show();
                return false;
            }
        });

		setMenuOnFocusChangListener();

		InitItemLayout();

		// 游戏专区
		initCategoryLayout();
		// Each builder adds its panel to the container, and the matching setXxxOpen call hides it
		// right away. Only the home page is left visible, which matches the initial menu_state.
		// The category builder also starts its first download here.
		setCategoryOpen(false);
		// 搜索
		initSearchlayout();
		setSearchOpen(false);
		// 首页
		setGameRoomItem();
		// 设置打开时的默认页
		setHomePageOpen(true);
		// 游戏专题
		initGameSpecialItem();

		setGameSpecialOpen(false);
		// 设置
		initSettingLayout();
		setSettingOpen(false);
	}
	
	@Override
	protected void onStart()
	{
		MyLog.log(TAG, "onStart");

		super.onStart();
	}
	
	/**
	 * All six menu items share MenuFocus, so selectMenu alone decides which panel is shown.
	 */
	private void setMenuOnFocusChangListener()
	{
		m_searchLinearLayout.setOnFocusChangeListener(MenuFocus);
		m_homePageLinearLayout.setOnFocusChangeListener(MenuFocus);
		m_myGameLinearLayout.setOnFocusChangeListener(MenuFocus);
		m_gameSpecialLinearLayout.setOnFocusChangeListener(MenuFocus);
		m_gameCategoryLinearLayout.setOnFocusChangeListener(MenuFocus);
		m_settingsLinearLayout.setOnFocusChangeListener(MenuFocus);
		m_settingsLinearLayout.setOnFocusChangeListener(MenuFocus);
	}
	
	/**
	 * Lazily fills the inflater and the container; calling it again changes nothing.
	 */
	private void InitItemLayout()
	{
		if (mInflater == null)
		{
			mInflater = LayoutInflater.from(getApplicationContext());
		}

		if (m_itemLayout == null)
		{
			m_itemLayout = (LinearLayout) findViewById(R.id.item_layout);
		}
	}
	
	/**
	 * Builds the home panel: one block per game room plus, when special recommendations exist, a
	 * leading block for them, each block with four cells and a more button. For each cell it
	 * gathers name, summary, type, score and control kinds. It then attaches a focus listener that
	 * shows the overlay and the block's info layout, and a click listener that opens the game or
	 * the special. A second pass wires focus between neighbouring blocks.
	 */
	private void setGameRoomItem()
	{
		MyLog.log(TAG, "setGameRoomItem");
		try
		{
			m_homePageLayout = (LinearLayout) mInflater.inflate(R.layout.home_page_layout3, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MyLog.log(TAG, "setGameRoomItem e = " + e);
		}

		m_homePageHorizontalScrollView = (HorizontalScrollView) m_homePageLayout.findViewById(R.id.home_page_hsv);
		m_homePageHorizontalScrollView.setSmoothScrollingEnabled(true);

		List<SkittleAlley> skittleAlleys = AppInfoList.getAppInfoList().getSkittleAlleys();
		List<SpecialRecommendationItem> specialRecommendationItems = AppInfoList.getAppInfoList()
				.getSpecialRecommendationItems();

		HomePageItemAdapter homePageItemAdapter = HomePageItemAdapter.getInstance();

		// A null room list ends the activity. An empty one skips the whole build, so the home
		// panel is never added to the container and m_gameRoomLayout stays null.
		if (skittleAlleys == null)
		{
			finish();
			return;
		}
		else if (skittleAlleys != null && !skittleAlleys.isEmpty())
		{
			m_gameRoomLayout = new ArrayList<GameRoomLayoutBean>();
			// The block count is the number of rooms plus one when specials exist. Example: three
			// rooms with specials give four blocks, block 0 for the specials and blocks 1 to 3 for
			// rooms 0 to 2. The id arrays allow at most eight rooms.
			int size = skittleAlleys.size();

			if (specialRecommendationItems != null)
			{
				size++;
			}

			for (int i = 0; i < size; i++)
			{
				SkittleAlley skittleAlley;
				Button moreButton;

				List<SkittleAlleyInfo> skittleAlleyInfos = null;

				// Blocks after the special one read room i-1 and more button i-1. Block 0 takes
				// the else branch in both cases, so with specials present it also resolves to room
				// 0 and the first more button. Block 1 then sets listeners on that same button,
				// and those are the ones that remain.
				if (specialRecommendationItems != null && i != 0)
				{
					skittleAlley = skittleAlleys.get(i - 1);
					moreButton = (Button) m_homePageLayout.findViewById(m_gameRoomInfoMoreButtonId[i - 1]);
				}
				else
				{
					skittleAlley = skittleAlleys.get(i);
					moreButton = (Button) m_homePageLayout.findViewById(m_gameRoomInfoMoreButtonId[i]);
				}

				if (skittleAlley != null)
				{
					skittleAlleyInfos = skittleAlley.getSkittleAlleyInfos();
				}

				GameRoomLayoutBean gameRoomLayoutBean = new GameRoomLayoutBean();
				FrameLayout layout = (FrameLayout) m_homePageLayout.findViewById(m_gameRoomLayoutId[i]);
				ImageView gameRoomLogoImageView = (ImageView) m_homePageLayout.findViewById(m_gameRoomLogoId[i]);
				TextView gameRoomNameTextView = (TextView) m_homePageLayout.findViewById(m_gameRoomNameId[i]);

				FrameLayout[] gameRoomGameLayout = new FrameLayout[4];
				ImageView[] gameRoomGameIconImageViews = new ImageView[4];

				String[] gameRoomGameIconUrlStrings = new String[4];

				LinearLayout gameInfoLinearLayout = (LinearLayout) m_homePageLayout
						.findViewById(m_gameRoomGameInfoLayoutId[i]);

				// Each block has four cells. A room with fewer than four games leaves the rest empty;
				// a special list with fewer than four entries throws here.
				for (int j = 0; j < 4; j++)
				{
					gameRoomGameLayout[j] = (FrameLayout) m_homePageLayout.findViewById(m_gameRoomGameLayoutId[i][j]);
					gameRoomGameLayout[j].setFocusable(true);
					// The focus listener parses the last two characters of this tag as block and
					// cell, which holds because both indexes are single digits. Example: block 3,
					// cell 2 gives a tag ending in "32".
					gameRoomGameLayout[j].setTag("m_gameRoomGameLayoutId" + i + j);

					gameRoomGameIconImageViews[j] = (ImageView) m_homePageLayout.findViewById(m_gameRoomGameIconId[i][j]);
					// Placeholder shown until HomePageItemAdapter loads the icon from its URL.
					gameRoomGameIconImageViews[j].setBackgroundResource(R.drawable.downloading);
					gameRoomGameIconImageViews[j].setFocusable(false);

					String gameName = null;
					String gameInfo = null;
					String gameType = null;
					String socreNum = null;
					List<HashMap<String, String>> controlKind = null;
					String gameId = null;
					int type = 1;

					// Special items carry a type. Type 1 is a game, whose fields mirror a room
					// entry. Type 2 is a special topic, shown with its title, intro and thumbnail
					// and with no type, score or control kinds. Any other type leaves the cell
					// without content. Only the first entry of the game-type array is shown.
					if (specialRecommendationItems != null && i == 0)
					{
						type = specialRecommendationItems.get(j).getType();

						if (type == 1)
						{
							gameName = specialRecommendationItems.get(j).getGame_name();
							gameInfo = specialRecommendationItems.get(j).getEditor_evaluating();

							gameType = specialRecommendationItems.get(j).getGame_type()[0];
							socreNum = specialRecommendationItems.get(j).getEditorial_score();
							controlKind = specialRecommendationItems.get(j).getControl_kind();
							gameId = specialRecommendationItems.get(j).getGame_id();

							gameRoomGameIconUrlStrings[j] = specialRecommendationItems.get(j).getRecommend_pic();
						}
						else if (type == 2)
						{
							gameName = specialRecommendationItems.get(j).getSpecial_title();
							gameInfo = specialRecommendationItems.get(j).getSpecial_intro();

							gameId = String.valueOf(specialRecommendationItems.get(j).getSpecial_id());

							gameRoomGameIconUrlStrings[j] = specialRecommendationItems.get(j).getSpecial_thumb();

							gameType = null;
							socreNum = null;
							controlKind = null;
						}
						else
						{
							gameName = null;
							gameInfo = null;

							gameType = null;
							socreNum = null;
							controlKind = null;
							gameId = null;
						}
					}
					else if (j >= skittleAlleyInfos.size())
					{
						// a cell past the room's games stays empty and opens nothing
						type = 0;
					}
					else
					{
						gameName = skittleAlleyInfos.get(j).getGame_name();
						
						// The editor's evaluation is preferred; a null or empty one falls back to
						// the game summary.
						if(skittleAlleyInfos.get(j).getEditor_evaluating() != null
								&& !skittleAlleyInfos.get(j).getEditor_evaluating().equals(""))
						{
							 gameInfo = skittleAlleyInfos.get(j).getEditor_evaluating();
						}
						else
						{
							 gameInfo = skittleAlleyInfos.get(j).getGame_summary();
						}
						
						gameType = skittleAlleyInfos.get(j).getGame_type()[0];
						socreNum = skittleAlleyInfos.get(j).getEditorial_score();
						controlKind = skittleAlleyInfos.get(j).getControl_kind();
						gameId = skittleAlleyInfos.get(j).getGame_id();

						gameRoomGameIconUrlStrings[j] = skittleAlleyInfos.get(j).getRecommend_pic();

					}

					// Final copies for the listeners, since the loop locals are reassigned for
					// every cell.
					final String shownName = gameName;
					final String shownScore = socreNum;
					final String shownInfo = gameInfo;
					final String shownType = gameType;

					final List<HashMap<String, String>> list = controlKind;

					gameRoomGameLayout[j].setOnFocusChangeListener(new OnFocusChangeListener()
					{

						@Override
						public void onFocusChange(View v, boolean hasFocus)
						{
							MyLog.log(TAG, "gameRoomGameLayout onFocusChange " + v.getTag() + " hasFocus = "
									+ hasFocus);
							// The cell's child 1 is an overlay whose child 0 is the name and whose
							// child 1 is the star row; the layout must keep that child order or
							// these casts fail.
							if (hasFocus)
							{
								v.bringToFront();
								v.setBackgroundResource(R.drawable.game_icon_bg_selected);
								
								LinearLayout parentLayout = (LinearLayout) ((ViewGroup)v).getChildAt(1);
								parentLayout.setVisibility(View.VISIBLE);


								TextView textView = (TextView)(((ViewGroup)((ViewGroup)v).getChildAt(1)).getChildAt(0));
								textView.setText(shownName);
								textView.setVisibility(View.VISIBLE);
								
								// Without a score there are no stars, so the name is widened to
								// the overlay's full width; the change stays on the layout params
								// for later focus changes.
								if(shownScore == null)
								{
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
									lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
									textView.setLayoutParams(lp);
								}

								LinearLayout linearLayout  = (LinearLayout) ((ViewGroup)((ViewGroup)v).getChildAt(1)).getChildAt(1);
								linearLayout.removeAllViews();
								linearLayout.setVisibility(View.VISIBLE);
								// setScoreStars hides the row again when the score is null.
								setScoreStars(linearLayout, shownScore);

								
								String tag = (String) v.getTag();
								// The cell within the block and its row, both
								// parsed from the tag set above.
								int cell = Integer.valueOf(tag.substring(tag.length() - 1));
								int row = Integer.valueOf(tag.substring(tag.length() - 2, tag.length() - 1));

								startScaleOutAnim(v);
								// Only the first cell of block 0, whose tag ends in "00", lifts
								// the scroll view by home_room_layout_move_up; refocusing the home
								// menu item moves it back to 0 in selectMenu.
								if (cell == 0 && row == 0)
								{
									startViewMove(m_homePageHorizontalScrollView, 0, getResources().getDimensionPixelSize(R.dimen.home_room_layout_move_up));
								}
								// Fills the block's own info layout, which the focus-lost branch
								// hides again.
								setGameRoomGameInfo(gameInfoLinearLayout, shownName, shownInfo, shownType, list);
								// Only cell 0 scrolls the row. Focus that crosses blocks always
								// lands on cell 0, as the second loop below wires it, so scrolling
								// there keeps a newly entered block in view, while moves inside a
								// block do not scroll.
								if(cell == 0)
								HomePageScrolly(v);
							}
							else
							{

								// Losing focus hides the overlay, clears the background, scales
								// the cell back and hides the block's info layout.
								LinearLayout parentLayout = (LinearLayout) ((ViewGroup)v).getChildAt(1);
								parentLayout.setVisibility(View.GONE);
								v.setBackgroundColor(Color.TRANSPARENT);

								TextView textView = (TextView)(((ViewGroup)((ViewGroup)v).getChildAt(1)).getChildAt(0));
								textView.setVisibility(View.GONE);
								
								LinearLayout linearLayout  = (LinearLayout) ((ViewGroup)((ViewGroup)v).getChildAt(1)).getChildAt(1);
								linearLayout.removeAllViews();
								linearLayout.setVisibility(View.GONE);

								startScaleInAnim(v);
								gameInfoLinearLayout.setVisibility(View.GONE);
							}
						}
					});

					// Captured for the click listener. Type 1 opens the game's detail screen, and
					// type 2 opens the specials list at the position AppInfoList reports for that
					// special id. Type 0 or any other type does nothing.
					final int cellKind = type;
					final String cellId = gameId;

					gameRoomGameLayout[j].setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = null;
							if (cellKind == 1)
							{
								intent = new Intent(MainActivity.this, GameInfoActivity2.class);
								// cellId must be numeric. Integer.valueOf throws on a null or
								// non-numeric id, and for any other type intent stays null.
								intent.putExtra("gameid", Integer.valueOf(cellId));
								intent.putExtra("m_bIsRecentGameList", false);
							}
							else if (cellKind == 2)
							{
								intent = new Intent(MainActivity.this, GameListActivity.class);
								intent.putExtra("tag", Util.specialGameTag);
								intent.putExtra("position", AppInfoList.getAppInfoList().getGameSpecialPosition(Integer.valueOf(cellId)));
							}
							if (intent == null) return;
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					});
					
					// Up from cells 0 and 1 goes to the home menu item, and Down from cell 2 goes
					// to the block's more button. In the special block, cells 2 and 3 point Down
					// at themselves, so Down stops there.
					if(j == 0 || j == 1)
					{
						gameRoomGameLayout[j].setNextFocusUpId(m_homePageLinearLayout.getId());
					}
					else if(j == 2)
					{
						gameRoomGameLayout[j].setNextFocusDownId(moreButton.getId());
					}

					if (specialRecommendationItems != null && i == 0)
					{
						if (j == 2 || j == 3)
						{
							gameRoomGameLayout[j].setNextFocusDownId(gameRoomGameLayout[j].getId());
						}
					}
				}

				// Starts icon loading for all four cells; cells with no game pass a null URL.
				homePageItemAdapter.setImageView(gameRoomGameIconImageViews, gameRoomGameIconUrlStrings, handler);

				// The more button scales like a cell and scrolls the row to its parent block; its
				// text turns black on focus and white otherwise.
				moreButton.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						MyLog.log(TAG, "gameRoomInfoLayout onFocusChange");
						if (hasFocus)
						{
							startScaleOutAnim(v);
							HomePageScrolly((View) v.getParent());
							((Button)v).setTextColor(Color.BLACK);
						}
						else
						{
							startScaleInAnim(v);
							((Button)v).setTextColor(Color.WHITE);
						}
					}
				});

				// The room id is read here for the more button's click; a null room entry throws
				// at this line.
				final int id = skittleAlley.getId();

				moreButton.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(getApplicationContext(), SkittleAlleyInfoActivity.class);
						intent.putExtra("skittleAlleyIndex", id);
						// Opens the room's full list only when there is a network connection;
						// otherwise it shows a disconnect toast.
						if (Util.checkNetwork(MainActivity.this))
						{
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
						else
						{
							Toast.makeText(MainActivity.this,
									MainActivity.this.getResources().getString(R.string.network_disconnect), 1000)
									.show();
						}
					}
				});

				// The special block takes its title from AppInfoList and keeps the logo from the
				// layout. Room blocks show the padded room name with a fixed suffix and a logo
				// looked up by room name.
				if (specialRecommendationItems != null && i == 0)
				{

					if (AppInfoList.getAppInfoList().getSpecialRecommendationTitle() != null)
					{
						gameRoomNameTextView.setText(AppInfoList.getAppInfoList().getSpecialRecommendationTitle());
					}
				}
				else
				{
					gameRoomNameTextView.setText("   " + skittleAlley.getSkittle_alley_name() + "    精选推荐");
					gameRoomLogoImageView.setImageResource(Util.getGameRoomLogo(getApplicationContext(),
							skittleAlley.getSkittle_alley_name()));
				}

				gameRoomNameTextView.setTextColor(Color.WHITE);

				gameRoomNameTextView.setFocusable(false);
				gameRoomLogoImageView.setFocusable(false);

				gameRoomLayoutBean.setGameRoomIconImageViews(gameRoomGameIconImageViews);
				gameRoomLayoutBean.setGameRoomGameLayouts(gameRoomGameLayout);
				gameRoomLayoutBean.setMoreButton(moreButton);

				m_gameRoomLayout.add(gameRoomLayoutBean);
			}

			// Second pass, once all blocks exist. The first block's more button has Left pointing
			// at itself and the last block's has Right pointing at itself, so focus cannot leave
			// the row at its ends. Left from cells 0 and 2 reaches the previous block's cell 0,
			// and Right from cells 1 and 3 reaches the next block's cell 0. Example with three
			// blocks: Right from block 0's cell 3 lands on block 1's cell 0.
			for (int i = 0; i < m_gameRoomLayout.size(); i++)
			{
				if (i == 0)
				{
					m_gameRoomLayout.get(i)
					.getMoreButton()
					.setNextFocusLeftId(
							m_gameRoomLayout.get(i)
							.getMoreButton().getId());
				}
				else if (i == m_gameRoomLayout.size() - 1)
				{
					m_gameRoomLayout.get(i)
					.getMoreButton()
					.setNextFocusRightId(
							m_gameRoomLayout.get(i)
							.getMoreButton().getId());
				}

				if (i != 0)
				{
					int leftFoucsId = m_gameRoomLayout.get(i - 1).getGameRoomGameLayouts()[0].getId();
					int leftGameInfoFoucsId = m_gameRoomLayout.get(i - 1).getGameRoomGameLayouts()[0].getId();
					m_gameRoomLayout.get(i).getGameRoomGameLayouts()[0].setNextFocusLeftId(leftFoucsId);
					m_gameRoomLayout.get(i).getGameRoomGameLayouts()[2].setNextFocusLeftId(leftFoucsId);
					m_gameRoomLayout.get(i).getMoreButton().setNextFocusLeftId(leftGameInfoFoucsId);
				}

				if (i != m_gameRoomLayout.size() - 1)
				{
					int rightFoucsId = m_gameRoomLayout.get(i + 1).getGameRoomGameLayouts()[0].getId();
					int rightGameInfoFoucsId = m_gameRoomLayout.get(i + 1).getGameRoomGameLayouts()[0].getId();
					m_gameRoomLayout.get(i).getGameRoomGameLayouts()[1].setNextFocusRightId(rightFoucsId);
					m_gameRoomLayout.get(i).getGameRoomGameLayouts()[3].setNextFocusRightId(rightFoucsId);
					m_gameRoomLayout.get(i).getMoreButton().setNextFocusRightId(rightGameInfoFoucsId);
				}
			}

			// Down from the home menu item goes to the first cell of block 0, whichever kind of
			// block it is.
			m_homePageLinearLayout.setNextFocusDownId(m_gameRoomGameLayoutId[0][0]);

			m_homePageLinearLayout.setNextFocusLeftId(m_searchLinearLayout.getId());
			m_homePageLinearLayout.setNextFocusRightId(m_myGameLinearLayout.getId());

			// Added after all wiring; the home panel is the only one that starts visible.
			m_itemLayout.addView(m_homePageLayout);

			// Posted so it runs after layout, when screen positions are real. It reads the second
			// block, or the only one; the position recorded here only gates HomePageScrolly.
			m_homePageLinearLayout.post(new Runnable()
			{
				public void run()
				{
					m_displayPosion = new int[2];

					m_gameRoomLayout.get(Math.min(1, m_gameRoomLayout.size() - 1)).getGameRoomGameLayouts()[0].getLocationOnScreen(m_displayPosion);

					// The initial focus lands on the home menu item once layout is done;
					// menu_state is already home, so selectMenu just shows the menu labels.
					m_homePageLinearLayout.requestFocus();
				}
			});
			
		}
	}
	
	/**
	 * Rebuilds the my-games panel from scratch. Any previous panel is removed and a fresh layout
	 * is inflated. initGameLib runs before initCollection because the collection's focus wiring
	 * reads m_bIsGameLibraryList. The panel is added visible, and onResume hides it again when
	 * another panel is open.
	 */
	private void setMyGameItemInit()
	{
		MyLog.log(TAG, "setMyGameItemInit menu_state " + menu_state);
		
		// When my games is showing, focus first moves to its menu item, since the focused view may
		// belong to the panel removed next.
		if(menu_state == Util.MENU_MY_GAME_STATE)
		{
			m_myGameLinearLayout.requestFocus();
		}
		
		if (m_myGameLayout != null)
		{
			m_itemLayout.removeView(m_myGameLayout);
			m_myGameLayout = null;
		}

		m_myGameLayout = (LinearLayout) mInflater.inflate(R.layout.my_game_layout2, null);
		
		initGameLib();
		initCollection();

		setOnlyGameLibOrCollectionLayout();

		m_itemLayout.addView(m_myGameLayout);
	}
	
	/**
	 * When exactly one of the library and collection sections has content, that section is shifted
	 * right by a quarter of the screen width. Example: on a 1920-pixel-wide screen the left margin
	 * becomes 480. With both sections or neither, nothing changes.
	 */
	private void setOnlyGameLibOrCollectionLayout()
	{
		if ((m_bIsGameLibraryList || m_bIsSpecialGameList) && !(m_bIsGameLibraryList && m_bIsSpecialGameList))
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;

			LinearLayout.LayoutParams lp = null;

			FrameLayout layout = null;

			if (m_bIsGameLibraryList)
			{
				layout = m_gameLibraryLayout;
			}
			else
			{
				layout = m_collectionSpecialGameLayout;
			}

			if (layout != null)
			{
				lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
			}

			if (lp != null)
			{
				lp.leftMargin = screenWidth / 4;
			}

			if (layout != null && lp != null)
			{
				layout.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * Picks up to four games for the library section: recent games first, then library games not
	 * already listed, compared by game id. With no recent games, the first four library games are
	 * used. Each slot shows name, last launch and total play time from DatabaseManager and
	 * launches the game's package on click. Its focus rules depend on how many slots are filled.
	 */
	private void initGameLib()
	{
		MyLog.log(TAG, "initGameLib");
		List<AppInfo> recentGameList = AppInfoList.getAppInfoList().getRecentGameList();
		List<AppInfo> gameLibraryList = AppInfoList.getAppInfoList().getGameLibraryList();
		List<AppInfo> gameLibList = new ArrayList<AppInfo>();
		
		String[] gameLogoUrls = new String[4];
		
		ImageView[] imageViews = new ImageView[4];

		
		int recentSize = 0;
		int gameLibSize = 0;

		if(recentGameList != null)
		{
			recentSize = recentGameList.size();
		}
		
		if (gameLibraryList != null)
		{
			gameLibSize = gameLibraryList.size();
		}
		
		if(recentSize >= 4)
		{
			for (int i = 0; i < 4; i++)
			{
				gameLibList.add(recentGameList.get(i));
			}
		}
		else
		{
			if ( recentSize == 0)
			{
				for (int i = 0; i < 4 & i < gameLibSize; i++)
				{
					gameLibList.add(gameLibraryList.get(i));
				}
			}
			else
			{
				for (int i = 0; i < recentSize; i++)
				{
					gameLibList.add(recentGameList.get(i));
				}
				
				MyLog.log(TAG, "gameLibList = " +gameLibList.size());
				// Stops once four games are listed or the library runs out. Example: recent [A, B]
				// and library [B, C, D, E] give [A, B, C, D], with B skipped as a duplicate.
				for (int i = 0; gameLibList.size() < 4 & i < gameLibSize; i++)
				{
					AppInfo ai = gameLibraryList.get(i);
					boolean ret = true;

					for (int j = 0; j < gameLibList.size(); j++)
					{
						if (gameLibList.get(j).getGame_id() == ai.getGame_id())
						{
							ret = false;
							break;
						}
					}

					if (ret)
					{
						gameLibList.add(ai);
					}
				}
			}
		}

		m_gameLibraryLayout = (FrameLayout) m_myGameLayout.findViewById(R.id.game_lib_layout);

		Button moreButton = (Button) m_gameLibraryLayout.findViewById(R.id.game_lib_more_button);
		moreButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(MainActivity.this, GameListActivity.class);
				intent.putExtra("tag", Util.gameLibraryTag);
				if (Util.checkNetwork(MainActivity.this))
				{
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				else
				{
					Toast.makeText(MainActivity.this,
							MainActivity.this.getResources().getString(R.string.network_disconnect), 1000).show();
				}
			}
		});

		moreButton.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					v.bringToFront();
					startScaleOutAnim(v);
					((Button)v).setTextColor(Color.BLACK);
				}
				else
				{
					startScaleInAnim(v);
					((Button)v).setTextColor(Color.WHITE);
				}
			}
		});

		// Left from the more button stays on it.
		moreButton.setNextFocusLeftId(moreButton.getId());

		DatabaseManager db = new DatabaseManager(getApplicationContext());

		// An empty pick hides the whole section and clears m_bIsGameLibraryList, which
		// initCollection and setOnlyGameLibOrCollectionLayout then read.
		if (gameLibList == null || gameLibList.isEmpty())
		{
			m_bIsGameLibraryList = false;
			m_gameLibraryLayout.setVisibility(View.GONE);
		}
		else
		{
			m_bIsGameLibraryList = true;
			for (int i = 0; i < gameLibList.size(); i++)
			{
				int id = gameLibList.get(i).getGame_id();
				// The database returns both values as strings, with "0" meaning never launched or
				// no recorded time.
				String lastOpenTimeString = db.getMyGameLastOpenTime(id);
				String totalTimeString = db.getMyGameTotalTime(id);
				String gameName = gameLibList.get(i).getGame_name();
				LinearLayout linearLayout = (LinearLayout) m_gameLibraryLayout.findViewById(m_gameLibLayoutId[i]);

				TextView titleTextView = (TextView) m_gameLibraryLayout.findViewById(m_gameLibGameNameId[i]);
				TextView lastLauncherTitleView = (TextView) m_gameLibraryLayout
						.findViewById(m_gameLibGameLastLauncherTitleId[i]);
				TextView lastLauncherView = (TextView) m_gameLibraryLayout.findViewById(m_gameLibGameLastLauncherId[i]);

				TextView totalTimeTimeTitleTextView = (TextView) m_gameLibraryLayout
						.findViewById(m_gameLibGameTotalTimeTitleId[i]);
				TextView totalTimeTimeTextView = (TextView) m_gameLibraryLayout.findViewById(m_gameLibGameTotalTimeId[i]);

				imageViews[i] = (ImageView) m_gameLibraryLayout.findViewById(m_gameLibGameIconId[i]);
				gameLogoUrls[i] = gameLibList.get(i).getGame_logo();

				titleTextView.setText(gameName);
				linearLayout.setVisibility(View.VISIBLE);
				lastLauncherTitleView.setVisibility(View.VISIBLE);

				if (lastOpenTimeString.equals("0"))
				{
					lastLauncherTitleView.setText(R.string.nerver_launcher);
				}
				else
				{
					lastLauncherTitleView.setText(R.string.last_launcher);

					lastLauncherView.setVisibility(View.VISIBLE);
					lastLauncherView.setText(Transform.dateandTransform(lastOpenTimeString));
				}

				// Total time is shown in minutes. A game with a recorded launch but a total of "0"
				// shows the less-than-a-minute text instead, and a never-launched game shows no
				// time row at all.
				if (!totalTimeString.equals("0"))
				{
					totalTimeTimeTitleTextView.setVisibility(View.VISIBLE);
					totalTimeTimeTextView.setVisibility(View.VISIBLE);
					totalTimeTimeTextView.setText(totalTimeString + getResources().getString(R.string.minute));
				}
				else if (!lastOpenTimeString.equals("0"))
				{
					totalTimeTimeTitleTextView.setVisibility(View.VISIBLE);
					totalTimeTimeTextView.setVisibility(View.VISIBLE);
					totalTimeTimeTextView.setText(R.string.less_than_a_minute);
				}

				// Slot index captured so the focus listener can find this slot's text views by id.
				final int position = i;

				linearLayout.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (hasFocus)
						{
							v.bringToFront();
							startScaleOutAnim(v);
							((TextView)v.findViewById(m_gameLibGameNameId[position])).setTextColor(Color.BLACK);
							((TextView)v.findViewById(m_gameLibGameLastLauncherTitleId[position])).setTextColor(Color.BLACK);
							((TextView)v.findViewById(m_gameLibGameLastLauncherId[position])).setTextColor(Color.BLACK);
							((TextView)v.findViewById(m_gameLibGameTotalTimeTitleId[position])).setTextColor(Color.BLACK);
							((TextView)v.findViewById(m_gameLibGameTotalTimeId[position])).setTextColor(Color.BLACK);
						}
						else
						{
							startScaleInAnim(v);
							((TextView)v.findViewById(m_gameLibGameNameId[position])).setTextColor(getResources().getColor(R.color.button_unselected_textcolor));
							((TextView)v.findViewById(m_gameLibGameLastLauncherTitleId[position])).setTextColor(getResources().getColor(R.color.button_unselected_textcolor));
							((TextView)v.findViewById(m_gameLibGameLastLauncherId[position])).setTextColor(getResources().getColor(R.color.button_unselected_textcolor));
							((TextView)v.findViewById(m_gameLibGameTotalTimeTitleId[position])).setTextColor(getResources().getColor(R.color.button_unselected_textcolor));
							((TextView)v.findViewById(m_gameLibGameTotalTimeId[position])).setTextColor(getResources().getColor(R.color.button_unselected_textcolor));
						}
					}
				});

				final String pkgname = gameLibList.get(i).getPkgname();
				linearLayout.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						LauncherApp(pkgname);

					}
				});

				// Focus rules by slot: the more button's Up goes to slot 0, and Left from slots 0
				// and 2 stays put. Up from slots 2 and 3, or from any slot when fewer than three
				// are filled, returns to the my-games menu item.
				if (i == 0)
				{
					moreButton.setNextFocusUpId(linearLayout.getId());
				}
				if (i == 0 || i == 2)
				{
					linearLayout.setNextFocusLeftId(linearLayout.getId());
				}
				if (i == 2 || i == 3)
				{
					linearLayout.setNextFocusUpId(m_myGameLinearLayout.getId());
				}

				if (gameLibList.size() < 3)
				{
					linearLayout.setNextFocusUpId(m_myGameLinearLayout.getId());
				}
			}

			// The menu item's Down target matches those Up rules: slot 2 when at least three slots
			// are filled, otherwise slot 0.
			if (gameLibList.size() >= 3)
			{
				m_myGameLinearLayout.setNextFocusDownId(m_gameLibLayoutId[2]);
			}
			else
			{
				m_myGameLinearLayout.setNextFocusDownId(m_gameLibLayoutId[0]);
			}
			
        	// Logos load asynchronously into the filled slots; unused slots have null entries in
        	// both arrays.
        	HomePageItemAdapter homePageItemAdapter = HomePageItemAdapter.getInstance();
        	homePageItemAdapter.setImageView(imageViews,gameLogoUrls, handler);

			db.close();
		}
	}
	
	/**
	 * Fills the favourite-specials section with up to four specials. Each shows a thumbnail from
	 * its local file or a placeholder, highlights with a white background and its title on focus,
	 * and opens the collection list at its position on click. The focus rules depend on whether
	 * the library section exists, so this must run after initGameLib.
	 */
	private void initCollection()
	{
		MyLog.log(TAG, "initCollection");

		List<GameSpecial> collectionGameSpecials = AppInfoList.getAppInfoList().getCollectionGameSpecials();

		m_collectionSpecialGameLayout = (FrameLayout) m_myGameLayout.findViewById(R.id.collection_game_layout);

		Button moreButton = (Button) m_collectionSpecialGameLayout.findViewById(R.id.collection_game_more_button);
		moreButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(MainActivity.this, GameListActivity.class);
				intent.putExtra("tag", Util.collectionGameTag);
				if (Util.checkNetwork(MainActivity.this))
				{
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				else
				{
					Toast.makeText(MainActivity.this,
							MainActivity.this.getResources().getString(R.string.network_disconnect), 1000).show();
				}
			}
		});

		moreButton.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					v.bringToFront();
					startScaleOutAnim(v);
					((Button)v).setTextColor(Color.BLACK);
				}
				else
				{
					startScaleInAnim(v);
					((Button)v).setTextColor(Color.WHITE);
				}
			}
		});

		ImageView[] imageViews = new ImageView[4];
		if (collectionGameSpecials == null || collectionGameSpecials.isEmpty())
		{
			m_bIsSpecialGameList = false;
			m_collectionSpecialGameLayout.setVisibility(View.GONE);
		}
		else
		{
			m_bIsSpecialGameList = true;
			for (int i = 0; i < 4 & i < collectionGameSpecials.size(); i++)
			{
				MyLog.log(TAG, "m_collectionGameIconId = " + i + " " + m_collectionGameIconId[i]);
				LinearLayout linearLayout = (LinearLayout) m_collectionSpecialGameLayout
						.findViewById(m_collectionGameLayouId[i]);

				imageViews[i] = (ImageView) m_collectionSpecialGameLayout.findViewById(m_collectionGameIconId[i]);
				String thumbPath = collectionGameSpecials.get(i).getSpecial_thumb_localpath();

				// A null or empty local path shows the placeholder; otherwise the file is decoded
				// on the main thread.
				if (thumbPath == null || (thumbPath != null && thumbPath.equals("")))
				{
					imageViews[i].setImageResource(R.drawable.downloading);
				}
				else
				{
					imageViews[i].setImageBitmap(BitmapFactory.decodeFile(thumbPath));
				}

				linearLayout.setVisibility(View.VISIBLE);
				linearLayout.setFocusable(true);
				final String gameName = collectionGameSpecials.get(i).getSpecial_title();

				final int position = i;

				linearLayout.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						TextView textView = (TextView) ((ViewGroup) ((ViewGroup) v).getChildAt(1)).getChildAt(0);
						if (hasFocus)
						{
							// bringtofont
							v.bringToFront();
							// An alpha of 225 out of 255 leaves the white background slightly
							// see-through.
							v.setBackgroundColor(Color.WHITE);
							v.getBackground().setAlpha(225);
							startScaleOutAnim(v);
							// setVisible
							textView.setText(gameName);
							textView.setVisibility(View.VISIBLE);
						}
						else
						{
							startScaleInAnim(v);
							// background null
							v.setBackgroundColor(Color.TRANSPARENT);

							// invisible
							textView.setVisibility(View.GONE);

						}
					}
				});

				linearLayout.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						Intent intent = new Intent(MainActivity.this, GameListActivity.class);
						// The list screen receives a literal tag rather than a Util constant, plus
						// the slot position.
						intent.putExtra("tag", "collectionspecialGameTag");
						intent.putExtra("position", position);
						if (Util.checkNetwork(MainActivity.this))
						{
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
						else
						{
							Toast.makeText(MainActivity.this,
									MainActivity.this.getResources().getString(R.string.network_disconnect), 1000)
									.show();
						}
					}
				});

				if (i == 2 || i == 3)
				{
					linearLayout.setNextFocusUpId(m_myGameLinearLayout.getId());
				}

				if (i == 0)
				{
					linearLayout.setNextFocusDownId(moreButton.getId());
					moreButton.setNextFocusUpId(linearLayout.getId());
				}

				if (collectionGameSpecials.size() < 3)
				{
					linearLayout.setNextFocusUpId(m_myGameLinearLayout.getId());
				}

				// Without a library section there is nothing to the left, so Left from each slot
				// stays put. The menu item's Down target is then taken from this section instead:
				// slot 2 when at least three are filled, otherwise slot 0.
				if (!m_bIsGameLibraryList)
				{
					linearLayout.setNextFocusLeftId(linearLayout.getId());
				}
			}

			if (!m_bIsGameLibraryList)
			{
				if (collectionGameSpecials.size() < 3)
				{
					m_myGameLinearLayout.setNextFocusDownId(m_collectionGameLayouId[0]);
				}
				else
				{
					m_myGameLinearLayout.setNextFocusDownId(m_collectionGameLayouId[2]);
				}

				moreButton.setNextFocusLeftId(moreButton.getId());
			}
			else
			{
				// With both sections present, Left from this more button goes to the library's
				// more button.
				moreButton.setNextFocusLeftId(R.id.game_lib_more_button);
			}
		}
	}
	
	// 初始化搜索界面
		private void initSearchlayout()
		{
			// Builds the search panel: an on-screen keyboard whose keys append to m_curKeyword,
			// wipe and flashback buttons, a white border that flies to the focused key, and a
			// paged results grid that starts out listing recommended games. Each text change
			// starts a new timestamped search through Search, whose results come back through
			// searchHandler.
			MyLog.log(TAG, "initSearchlayout");
			m_search = new Search(searchHandler);
			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(getApplicationContext());
			}

			m_searchLayout = (FrameLayout) mInflater.inflate(R.layout.search_layout, null);

			m_backgroundBorder = (ImageView) m_searchLayout.findViewById(R.id.white_boder);

			m_inputEdit = (TextView) m_searchLayout.findViewById(R.id.search_input);

			// setText replaces the whole text, so count is the new length: non-empty text starts a
			// fresh search and empty text restores the recommended games. Example: flashback turns
			// "AB" into "A", count is 1, and a search for "A" is sent.
			m_inputEdit.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

					m_gameSearchGridView.setSelection(0);
					if (count != 0)
					{
						m_currentTime = String.valueOf(System.currentTimeMillis());

						m_search.reset();
						m_search.search(
								m_curKeyword,
								Util.getTagType(MainActivity.this.getResources(), m_curCategoryStr),
								Util.getTagKind(MainActivity.this.getResources(), m_curOperationStr),
								m_currentTime);
					}
					else
					{
						// The timestamp is renewed even here, so a search still in flight no
						// longer matches and cannot overwrite the recommendations.
						m_currentTime = String.valueOf(System.currentTimeMillis());
						searchHandler.sendEmptyMessage(Util.DOWNLOAD_SEARCH_RECOMMENTION_GAME_OK);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			});

			m_wipeButton = (Button) m_searchLayout.findViewById(R.id.wipe_button);

			m_flashbackButton = (Button) m_searchLayout.findViewById(R.id.flashback_button);

			m_flashbackButton.setOnClickListener(this);
			m_wipeButton.setOnClickListener(this);

			LinearLayout layout = (LinearLayout) m_searchLayout.findViewById(R.id.input_layout);

			// Every key in each row of input_layout except its last child gets the key click and
			// focus listeners; wipe and flashback get the focus listener separately below.
			for (int i = 0; i < layout.getChildCount() - 1; i++)
			{
				LinearLayout layoutChild = (LinearLayout) layout.getChildAt(i);
				for (int j = 0; j < layoutChild.getChildCount(); j++)
				{
					layoutChild.getChildAt(j).setOnClickListener(inputOnclickClickListener);
					layoutChild.getChildAt(j).setOnFocusChangeListener(focusSearch);
				}
			}

			// Down from the search menu item lands on key A.
			m_searchLinearLayout.setNextFocusDownId(R.id.A);

			m_wipeButton.setOnFocusChangeListener(focusSearch);
			m_flashbackButton.setOnFocusChangeListener(focusSearch);
			
			m_noSearchResultLayout = (FrameLayout) m_searchLayout.findViewById(R.id.no_search_result_layout);

			m_searchResultNumOrTitle = (TextView) m_searchLayout.findViewById(R.id.search_result_num_or_title);
			m_markWords = (TextView) m_searchLayout.findViewById(R.id.marked_words);
			m_markWords.setText(Html.fromHtml(getString(R.string.search_method_remind1)));
			m_markWordsLayout = (LinearLayout) m_searchLayout.findViewById(R.id.marked_words_layout);
			m_gameSearchGridView = (GridView) m_searchLayout.findViewById(R.id.search_games_gv);
			// The grid stays unfocusable until onKeyDown sees Right while an "input"-tagged key
			// has focus, so other moves stay within the keyboard.
			m_gameSearchGridView.setFocusable(false);
			m_searchDownloadFrame = (FrameLayout) m_searchLayout.findViewById(R.id.search_downloading_frame);

			m_gameSearchGridView.setSmoothScrollbarEnabled(true);

			m_searchResultAdapter = new SearchAdapter(this);

			m_searchRecomGameList = AppInfoList.getAppInfoList().getM_searchRecmmentionGame();

			m_searchResultAdapter.setAppInfoList(m_searchRecomGameList);
			m_gameSearchGridView.setAdapter(m_searchResultAdapter);
			m_gameSearchGridView.setOnFocusChangeListener(focusSearch);
			m_gameSearchGridView.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					MyLog.log(TAG, "onItemSelected");
					m_curSelectPosition = position;

					// When fewer results are loaded than the total, selecting an item in the last
					// two-column row requests the next page. Example: 20 loaded of 50 gives i = 10
					// and num = 9, so positions 18 and 19 trigger it. With 21 loaded, num is 10
					// and only position 20 does.
					if (m_bIsSeachGame)
					{
						int size = m_searchGameInfo.getM_searchGame().size();
						int count = m_searchGameInfo.getTotal();

						if (size < count)
						{
							int i = size / 2;
							int num = size % 2 == 0 ? i - 1 : i;
							if (position + 1 > (num * 2))
							{
								MyLog.log(TAG, "download search");
								m_currentTime = String.valueOf(System.currentTimeMillis());
								m_search.setNextPage(m_currentTime);
							}
						}
					}

					// The highlight only follows selection while the grid has focus; otherwise
					// focusSearch handles it.
					if (m_bIsInSeachGridView)
					{
						selectSearchitem(view);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					MyLog.log(TAG, "onNothingSelected");
				}
			});

			m_gameSearchGridView.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (m_bIsInSeachGridView)
					{
						selectSearchitem(view);
					}

					// A click highlights the cell and opens the clicked game's detail screen by
					// its id.
					Intent intent = new Intent(MainActivity.this, GameInfoActivity2.class);
					intent.putExtra("gameid", Integer.valueOf(((AppInfo) m_searchResultAdapter.getItem(position))
							.getGame_id()));
					intent.putExtra("m_bIsRecentGameList", false);

					startActivity(intent);

					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});

			m_itemLayout.addView(m_searchLayout);
		}
		
		/**
		 * Moves the highlight from the previous search cell to view. The old cell gets the
		 * unselected background, scales back from 1.1 and turns its texts whitesmoke. The new one
		 * gets the selected background and black texts and scales to 1.1. With no previous cell it
		 * only records view.
		 */
		private void selectSearchitem(View view)
		{
			MyLog.log(TAG, "selectSearchitem");
			if (lastViewSearch == null && lastViewSearch != view)
			{
				MyLog.log(TAG, "selectSearchitem 1");
				lastViewSearch = view;
			}
			else
			{
				MyLog.log(TAG, "selectSearchitem 2");
				lastViewSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_unselected));
				startScaleAnim(lastViewSearch, 1.1f, 1f, 100);
				((TextView) lastViewSearch.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.whitesmoke));
				((TextView) lastViewSearch.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.whitesmoke));
				((TextView) lastViewSearch.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.whitesmoke));
			}
			((TextView) view.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.black));
			((TextView) view.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.black));
			((TextView) view.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.black));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_selected));

			startScaleAnim(view, 1f, 1.1f, 100);
			lastViewSearch = view;
		}
		
		private boolean isSearchInputRight(Button btn)
		{
			return ("F".equals(btn.getTag()) && "L".equals(btn.getTag()) || "R".equals(btn.getTag())
					|| "X".equals(btn.getTag()) || "_3".equals(btn.getTag()) || "9".equals(btn.getTag())
					|| "F".equals(btn.getTag()) || "F".equals(btn.getTag()) || "F".equals(btn.getTag()) );
		}

		/**
		 * Moves the white border to v's screen position. The first move after startup is instant
		 * and later ones take 100 ms. The border is made visible after the animation starts.
		 */
		private void flyWhiteBorder(View v)
		{
			MyLog.log(TAG, "flyWhiteBorder");
			if (m_backgroundBorder != null)
			{
				int x = 0;
				int y = 0;

				int[] location = new int[2];
				v.getLocationOnScreen(location);

				x = location[0];
				y = location[1];

				ViewPropertyAnimator animator = m_backgroundBorder.animate();
				if (m_bIsFirstInSearch)
				{
					m_bIsFirstInSearch = false;
					animator.setDuration(0);
				}
				else
				{
					animator.setDuration(100);
				}

				animator.x(x);

				animator.y(y);

				animator.start();

				m_backgroundBorder.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Builds the settings gallery from four entries made of parallel arrays of selected icon,
		 * unselected icon and label, which must stay the same length. Clicks dispatch by comparing
		 * the clicked label with string resources, so each label decides its action, and a label
		 * that matches no branch does nothing.
		 */
		private void initSettingLayout()
		{
			MyLog.log(TAG, "initSetting");
			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(getApplicationContext());
			}

			m_settingLayout = (RelativeLayout) mInflater.inflate(R.layout.setting, null);

			m_settingGallery = (Gallery) m_settingLayout.findViewById(R.id.setting_gallery);
			m_settingAdapter = new SettingAdapter(this);

			int[] settingIconsSelected = { R.drawable.mydevice_b, R.drawable.downloadmanager_b, R.drawable.update_big,
					 R.drawable.about_b };

			int[] settingIconsUnSelected = { R.drawable.mydevice_s, R.drawable.downloadmanager_s, R.drawable.update_s,
					R.drawable.about_s };

			String[] settingNames = { getString(R.string.mydevice), getString(R.string.download_manager),
					getString(R.string.check_update), getString(R.string.about_me) };

			List<Setting> settings = new ArrayList<Setting>();
			for (int i = 0; i < settingNames.length; i++)
			{
				Setting setting = new Setting();
				setting.setName(settingNames[i]);
				setting.setIcon(settingIconsSelected[i]);
				setting.setUnSelectIcon(settingIconsUnSelected[i]);
				settings.add(setting);
			}
			
			m_settingGallery.setTag(Util.settingGalleryTag);

			m_settingGallery.setSpacing((int)getResources().getDimension(R.dimen.setting_h_spacing));
			
			m_settingGallery.setNextFocusUpId(m_settingsLinearLayout.getId());
			
			m_settingGallery.setOnFocusChangeListener(focusSearch);

			m_settingAdapter.setSettingList(settings);
			m_settingGallery.setAdapter(m_settingAdapter);

			m_settingGallery.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					MyLog.log(TAG, "onItemSelected");
					
					// Selection moves the adapter's highlight only while the gallery has focus;
					// focusSearch restores m_curSettingPosition when focus returns.
					if (m_bIsInSettingGallery)
					{
						m_settingAdapter.setSelectItem(position);
						m_curSettingPosition = position;
					
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					MyLog.log(TAG, "onNothingSelected");

				}
			});

			m_settingGallery.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The advice-feedback branch runs only if one of the four labels equals that
					// string.
					if (settingNames[position].equals(getString(R.string.mydevice)))
					{
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, DeviceInfoActivity.class);

						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
					else if (settingNames[position].equals(getString(R.string.check_update)))
					{
						// The shared UpdateApk object is pointed at this activity's handler and
						// context before checking. When isUpdate reports true, the update dialog
						// shows download progress received by that handler; otherwise a version
						// dialog is shown.
						m_updateApk = UpdateApk.getUpdateApk(MainActivity.this, handler);
						m_updateApk.sethandler(handler);
						m_updateApk.setContext(MainActivity.this);

						if (m_updateApk.isUpdate())
						{
							m_updateDialog = new UpdateDialog(MainActivity.this, m_updateApk, handler);
							m_updateDialog.show();
						}
						else
						{
							SettingDialog updateAppDialog = new SettingDialog(MainActivity.this, R.style.Dialog, SettingDialog.VERSION_UPDATE);
							updateAppDialog.show();
						}
					}
					else if (settingNames[position].equals(getString(R.string.advice_feedback)))
					{
						SettingDialog adviceFeedbackDialog = new SettingDialog(MainActivity.this, R.style.Dialog, SettingDialog.PROBLEMS_FEEDBACK);
						adviceFeedbackDialog.show();
					}
					else if (settingNames[position].equals(getString(R.string.about_me)))
					{
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, AboutUs.class);

						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
					else if (settingNames[position].equals(getString(R.string.download_manager)))
					{
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, DownLoadManagerActivity.class);

						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}

			});

			m_itemLayout.addView(m_settingLayout);
		}
		
		/**
		 * Builds the category panel: a column of fifteen category buttons beside a three-column
		 * grid. The grid stays invisible, behind a loading indicator, until categoryHandler
		 * receives the first download. m_gameCategory starts as whatever AppInfoList already holds
		 * for the "New" tag, possibly null.
		 */
		private void initCategoryLayout()
		{
			m_gameCategory = getCategoryByTag(getString(R.string.New));
			
			// The download reports through categoryHandler, which fills the grid with the "New"
			// category.
			m_downloadCategory = new DownloadCategory(categoryHandler, getResources());
			m_downloadCategory.downloadCategory();

			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(getApplicationContext());
			}

			m_categoryLayout = (LinearLayout) mInflater.inflate(R.layout.game_category, null);

			m_categoryLayout.setVisibility(View.GONE);
			
			m_cateScroll = (ScrollView) m_categoryLayout.findViewById(R.id.cate_scroll);
			m_cateScroll.setSmoothScrollingEnabled(true);
			m_fight = (Button) m_categoryLayout.findViewById(R.id.fight);
			m_batman = (Button) m_categoryLayout.findViewById(R.id.batman);
			m_emulator = (Button) m_categoryLayout.findViewById(R.id.emulator);
			m_poke = (Button) m_categoryLayout.findViewById(R.id.poke);
			m_MMO = (Button) m_categoryLayout.findViewById(R.id.MMO);
			m_sport = (Button) m_categoryLayout.findViewById(R.id.sport);
			m_gun = (Button) m_categoryLayout.findViewById(R.id.gun);
			m_RTS = (Button) m_categoryLayout.findViewById(R.id.RTS);
			m_PUZ = (Button) m_categoryLayout.findViewById(R.id.PUZ);

			m_hot = (Button) m_categoryLayout.findViewById(R.id.hot_ranking_game);
			m_new = (Button) m_categoryLayout.findViewById(R.id.new_games);
			m_mouse = (Button) m_categoryLayout.findViewById(R.id.mouse);
			m_handshake = (Button) m_categoryLayout.findViewById(R.id.hand_shank);
			m_remote = (Button) m_categoryLayout.findViewById(R.id.remote);
			m_wii = (Button) m_categoryLayout.findViewById(R.id.WII);

			// The "New" button counts as the shown category from the start, so focusing it after
			// the first download does not reload the adapter.
			categoryBtn = m_new;

			m_cateLoading = (ProgressBar) m_categoryLayout.findViewById(R.id.cate_loading);

			m_cateGridView = (GridView) m_categoryLayout.findViewById(R.id.games_gv);

			m_cateGridView.setSmoothScrollbarEnabled(true);
			m_cateGridView.setFocusable(false);

			m_cateAdapter = new CategoryAdapter(this);
			// 18 matches the page size in the grid's paging arithmetic, where position / 18 + 2 is
			// the next page.
			m_cateAdapter.setCount(18);

			m_cateGridView.setVisibility(View.INVISIBLE);
			m_cateGridView.setAdapter(m_cateAdapter);

			m_cateGridView.setNextFocusUpId(m_gameCategoryLinearLayout.getId());

			m_itemLayout.addView(m_categoryLayout);

			setCateBtnFocusListener();
		}
		
		/**
		 * Scrolls the category button column by one button height as focus moves. Moving down to a
		 * view whose Y is below half the scroll height scrolls down; moving up to a view whose
		 * screen Y is above half scrolls up. Example: with a height of 600, a move from Y 280 to Y
		 * 350 scrolls down by the button's height. It scrolls m_cateScroll and does nothing when
		 * lastView is null.
		 */
		private void scrollToMiddleInVS(View scroll, View view, View lastView)
		{
			if (lastView != null)
			{
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				MyLog.log(TAG, "getHeight / 2 " + m_cateScroll.getHeight() / 2);
				MyLog.log(TAG, "view Y :" + view.getY());
				MyLog.log(TAG, "lastView Y :" + lastView.getY());
				MyLog.log(TAG, "location[1]" + location[1]);
				if (view.getY() > lastView.getY())
				{
					if (view.getY() > m_cateScroll.getHeight() / 2)
					{
						m_cateScroll.smoothScrollBy(0, view.getHeight());
					}
				}
				else
				{
					if (location[1] < m_cateScroll.getHeight() / 2)
					{
						m_cateScroll.smoothScrollBy(0, -view.getHeight());
					}
				}
			}
		}
		
		private void setCateBtnFocusListener()
		{
			m_RTS.setOnFocusChangeListener(categoryOnFocus);
			m_fight.setOnFocusChangeListener(categoryOnFocus);
			m_batman.setOnFocusChangeListener(categoryOnFocus);
			m_emulator.setOnFocusChangeListener(categoryOnFocus);
			m_poke.setOnFocusChangeListener(categoryOnFocus);
			m_PUZ.setOnFocusChangeListener(categoryOnFocus);
			m_sport.setOnFocusChangeListener(categoryOnFocus);
			m_MMO.setOnFocusChangeListener(categoryOnFocus);
			m_gun.setOnFocusChangeListener(categoryOnFocus);
			m_new.setOnFocusChangeListener(categoryOnFocus);
			m_hot.setOnFocusChangeListener(categoryOnFocus);
			m_handshake.setOnFocusChangeListener(categoryOnFocus);
			m_remote.setOnFocusChangeListener(categoryOnFocus);
			m_mouse.setOnFocusChangeListener(categoryOnFocus);
			m_wii.setOnFocusChangeListener(categoryOnFocus);
			
			// The grid shares this listener with the buttons; categoryOnFocus tells them apart by
			// tag and id.
			m_cateGridView.setOnFocusChangeListener(categoryOnFocus);
			
			// Opens the clicked game from the current category's list, so the adapter and
			// m_gameCategory must hold the same list.
			m_cateGridView.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					selectCategoryitem(view, 100);

					Intent intent = new Intent(MainActivity.this, GameInfoActivity2.class);
					intent.putExtra("gameid", Integer.valueOf((m_gameCategory.getList().get(position).getGame_id())));
					intent.putExtra("m_bIsRecentGameList", false);

					startActivity(intent);

					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});

			m_cateGridView.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					MyLog.log(TAG, "item position  " + position);
					curCatePosition = position;
					// Paging works like the search grid but with three columns and 18 items a
					// page. Example: 18 loaded of 40 gives i = 6 and num = 5, so positions 15 to
					// 17 request page 15 / 18 + 2 = 2. mCateNextPage stops the next selections in
					// that row from asking for page 2 again.
					if (m_bIsCategorySelected)
					{
						if (m_gameCategory.getTotal() > m_gameCategory.getList().size())
						{
							int count = m_gameCategory.getList().size();
							int i = count / 3;
							int num = count % 3 == 0 ? i - 1 : i;
							if (position + 1 > (num * 3) && mCateNextPage != (position / 18) + 2)
							{
								mCateNextPage = position / 18 + 2;
								m_downloadCategory.setPage(position / 18 + 2);
								m_downloadCategory.downloadCategoryWithPage(m_gameCategory);
							}

						}
						selectCategoryitem(view, 100);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{

				}
			});

		}
		
		/**
		 * Highlights view and returns the previous cell's texts to whitesmoke and its scale to 1.0
		 * over the given duration.
		 */
		private void selectCategoryitem(View view, long duration)
		{
			if (lastViewCate == null)
			{
				lastViewCate = view;
			}
			else
			{
				((TextView) lastViewCate.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.whitesmoke));
				((TextView) lastViewCate.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.whitesmoke));
				((TextView) lastViewCate.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.whitesmoke));
				startScaleAnim(lastViewCate, 1.1f, 1f, duration);
			}
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_selected));
			((TextView) view.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.black));
			((TextView) view.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.black));
			((TextView) view.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.black));
			startScaleAnim(view, 1f, 1.1f, duration);
			lastViewCate = view;
		}
		
		/**
		 * Scales view on both axes together from start to end over duration milliseconds.
		 */
		private void startScaleAnim(View view, float start, float end, long duration)
		{
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", start, end);

			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", start, end);

			AnimatorSet animSetXY = new AnimatorSet();

			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);

			animSetXY.setDuration(duration);

			animSetXY.start();
		}
		
		/**
		 * Switches the grid to the category named by the button text. Each branch passes the same
		 * string it matched, so the chain equals getCategoryByTag(tag) for these fifteen labels,
		 * and any other text keeps the current category. Paging state, adapter data and selection
		 * are then reset. lastViewCate is cleared because it belonged to the old data.
		 */
		private void setCategoryAdapter(String tag)
		{
			if (getString(R.string.hot).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.hot));
			}
			else if (getString(R.string.New).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.New));
			}
			else if (getString(R.string.hand_shank).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.hand_shank));
			}
			else if (getString(R.string.remote).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.remote));
			}
			else if (getString(R.string.WII).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.WII));
			}
			else if (getString(R.string.mouse).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.mouse));
			}
			else if (getString(R.string.RTS).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.RTS));
			}
			else if (getString(R.string.sport).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.sport));
			}
			else if (getString(R.string.poke).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.poke));
			}
			else if (getString(R.string.fight).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.fight));
			}
			else if (getString(R.string.batman).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.batman));
			}
			else if (getString(R.string.PUZ).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.PUZ));
			}
			else if (getString(R.string.emulator).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.emulator));
			}
			else if (getString(R.string.MMO).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.MMO));
			}
			else if (getString(R.string.gun).equals(tag))
			{
				m_gameCategory = getCategoryByTag(getString(R.string.gun));
			}

			mCateNextPage = 0;
			m_cateAdapter.setCount(m_gameCategory.getList().size());
			m_cateAdapter.setAppInfoList(m_gameCategory.getList());
			m_cateAdapter.notifyDataSetChanged();

			m_cateGridView.setVisibility(View.GONE);
			m_cateGridView.setVisibility(View.VISIBLE);
			m_cateGridView.setSelection(0);

			lastViewCate = null;
		}
		
		/**
		 * Linear search of AppInfoList's categories by tag name; returns the first match or null.
		 */
		private GameCategory getCategoryByTag(String tag)
		{
			GameCategory ret = null;

			List<GameCategory> list = AppInfoList.getAppInfoList().getGameCategoryList();
			for (int i = 0; i < list.size(); i++)
			{
				if (tag.equals(list.get(i).getTag_name()))
				{
					ret = list.get(i);
					break;
				}
			}

			return ret;
		}
		
		
		/**
		 * Identifies the category grid by its tag, not its id.
		 */
		private boolean isCateGridView(View v)
		{
			return "games_gv".equals(v.getTag());
		}
		
		/**
		 * True for the fifteen category buttons, matched by id.
		 */
		private boolean isCategoryButton(View view)
		{
			boolean ret = false;
			switch (view.getId())
			{
			case R.id.new_games:
			case R.id.hot_ranking_game:
			case R.id.remote:
			case R.id.hand_shank:
			case R.id.WII:
			case R.id.mouse:
			case R.id.PUZ:
			case R.id.poke:
			case R.id.sport:
			case R.id.fight:
			case R.id.batman:
			case R.id.RTS:
			case R.id.emulator:
			case R.id.MMO:
			case R.id.gun:
				ret = true;
			}
			return ret;
		}
		
		/**
		 * Animates the button's text size from start to end pixels over 200 ms in ten integer
		 * steps. Example: with start 24 and end 32, step 1 gives fraction 0.1 and size 24, step 5
		 * gives 28, and step 10 gives 32.
		 */
		private void zoomAnimate(final Button target, final int start, final int end)
		{
			ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 10);

			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				private IntEvaluator mEvaluator = new IntEvaluator();

				@Override
				public void onAnimationUpdate(ValueAnimator animator)
				{
					int currentValue = (Integer) animator.getAnimatedValue();
					float fraction = currentValue / 10f;
					target.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mEvaluator.evaluate(fraction, start, end));
				}
			});

			valueAnimator.setDuration(200).start();
		}

		/**
		 * Fills the activity-level info panel. A null name or summary becomes empty, and a null
		 * type or release time becomes the "-1" sentinel. The panel is hidden when type, time and
		 * score are all missing. The text is the title, four spaces and the summary, with the
		 * title bold at 1.3 times size.
		 */
		private void setGameInfoDetails(String gameName, String gameSummary, String gameType,
				String releaseTime, String socreNum)
		{
			if (gameName == null) {
				gameName = "";
			}
			if (gameSummary == null) {
				gameSummary = "";
			}
			if (gameType == null) {
				gameType = "-1";
			}
			if (releaseTime == null) {
				releaseTime = "-1";
			}
			
			if (gameType.equals("-1") && releaseTime.equals("-1") && socreNum == null) {
				
				findViewById(R.id.info_layout).setVisibility(View.INVISIBLE);
			}else {
				
				findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
			}
			
			StringBuilder titleAndSummary = new StringBuilder();

			titleAndSummary.append(gameName.trim() + "    ").append(gameSummary.trim());

			Spannable span = new SpannableString(titleAndSummary.toString().trim());

			int summarylength = gameSummary.trim().length();
			int titleLength = gameName.trim().length();

			span.setSpan(new RelativeSizeSpan(1.3f), 0, titleLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			span.setSpan(new RelativeSizeSpan(1), titleLength, titleLength + summarylength,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			span.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, titleLength,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			m_gameListItemTitleTextView.setText(span);

			MyLog.log(TAG, gameType.replaceAll(" ", ""));

			if ("-1".equals(gameType))
			{
				m_typeTextView.setText("      ");

				findViewById(R.id.type_name).setVisibility(View.GONE);
				m_typeTextView.setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.type_name).setVisibility(View.VISIBLE);
				m_typeTextView.setVisibility(View.VISIBLE);
				
				// A type string containing one of these codes is replaced by the matching category
				// label. The checks run in sequence on the current value, so after a replacement
				// the later checks test the label, not the code.
				if (gameType.contains("174"))
				{
					gameType = getResources().getString(R.string.emulator);
				}

				if (gameType.contains("171"))
				{
					gameType = getResources().getString(R.string.MMO);
				}

				if (gameType.contains("169"))
				{
					gameType = getResources().getString(R.string.gun);
				}

				if (gameType.contains("167"))
				{
					gameType = getResources().getString(R.string.batman);
				}

				if (gameType.contains("166"))
				{
					gameType = getResources().getString(R.string.sport);
				}

				if (gameType.contains("164"))
				{
					gameType = getResources().getString(R.string.PUZ);
				}

				if (gameType.contains("163"))
				{
					gameType = getResources().getString(R.string.poke);
				}

				if (gameType.contains("162"))
				{
					gameType = getResources().getString(R.string.fight);
				}

				if (gameType.contains("120"))
				{
					gameType = getResources().getString(R.string.RTS);
				}

				m_typeTextView.setText(" " + gameType);
				
			}

			// The release time goes through Transform.dateDotTransform; if that throws, the raw
			// string is shown.
			if ("-1".equals(releaseTime) || releaseTime.equals(""))
			{
				m_releaseTimeTextView.setVisibility(View.INVISIBLE);
			}
			else
			{
				try
				{
					m_releaseTimeTextView.setVisibility(View.VISIBLE);
					m_releaseTimeTextView.setText(" " + Transform.dateDotTransform(releaseTime));
				}
				catch (Exception e)
				{
					m_releaseTimeTextView.setText(" " + releaseTime);
				}
			}

			int score = 0;

			m_releaseTimeTextView.setTextColor(Color.WHITE);
			m_typeTextView.setTextColor(Color.WHITE);

			// The score is parsed as an integer, and a non-numeric value throws here. Stars 1 to
			// score are on and the rest are off. Example: "3" gives on, on, on, off, off.
			if (socreNum != null)
			{
				score = Integer.valueOf(socreNum);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				m_scoreLayout.removeAllViews();
				for (int i = 1; i <= SCORE_NUM; i++)
				{
					ImageView image = new ImageView(this);
					image.setLayoutParams(params);
					m_scoreLayout.addView(image);

					if (i > score)
					{
						image.setImageResource(R.drawable.star_off);
					}
					else
					{
						image.setImageResource(R.drawable.star_on);
					}
				}
			}
		}
		
		/**
		 * Appends five star images to view without clearing it first; the score works as in
		 * setScoreStars.
		 */
		private void setSocre(View view, int socreNum)
		{

			for (int i = 1; i <= SCORE_NUM; i++)
			{
				ImageView image = new ImageView(this);
				((ViewGroup) view).addView(image);

				if (i > socreNum)
				{
					image.setImageResource(R.drawable.star_off);
				}
				else
				{
					image.setImageResource(R.drawable.star_on);
				}
			}
		}
		
		
		private void gameCategorySelectScrollyToMiddle()
		{
			View view = getCurrentFocus();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeigh = dm.heightPixels;

			int[] viewLocation = new int[2];
			view.getLocationInWindow(viewLocation);
			int left = viewLocation[0];

			int middle = screenHeigh / 3;

			MyLog.log(TAG, "gameCategorySelectScrollyToMiddle = " + left + " " + middle);

		}
		
		/**
		 * Builds the specials panel when AppInfoList has specials; otherwise specialLayout stays
		 * null and setGameSpecialOpen does nothing. On focus the gallery restores the adapter's
		 * remembered position and fills the info text through setGameRoomInfo. On focus loss it
		 * hides that text, and on click it opens the special's game list.
		 */
		private void initGameSpecialItem()
		{
			List<GameSpecial> gameSpecialList = AppInfoList.getAppInfoList().getGameSpecialList();

			if (gameSpecialList == null || gameSpecialList.isEmpty())
			{
				return;
			}

			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(getApplicationContext());
			}
			specialLayout = (LinearLayout) mInflater.inflate(R.layout.special_layout, null);

			m_gameSpecialGallery = (Gallery)specialLayout.findViewById(R.id.game_special);
			m_gameSpecialAdapter = new GameSpecialAdapter(getApplicationContext());
			m_gameSpecialAdapter.setAdapterList(gameSpecialList);

			m_gameSpecialGallery.setAdapter(m_gameSpecialAdapter);
			m_gameSpecialGallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.special_game_spacing));

			m_gameSpecialGallery.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					MyLog.log(TAG, "m_gameSpecialGallery onItemSelected " + position);
					
					if (m_bIsSpecialGalleryFouces)
					{
						m_gameSpecialAdapter.setSelectItem(position);
						m_gameSpecialAdapter.startScaleOutAnim(view);

						String summery = gameSpecialList.get(position).getSpecial_intro();

						setGameRoomInfo(null, summery, null, null, null, Util.MENU_SPECIAL_STATE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{

				}
			});

			m_gameSpecialGallery.setOnFocusChangeListener(new OnFocusChangeListener()
			{

				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					MyLog.log(TAG, "m_gameSpecialGallery onFocusChange " + hasFocus);
					if (hasFocus)
					{
						// Focus gain re-selects the adapter's remembered position, so returning to
						// the gallery resumes where the user left it.
						m_bIsSpecialGalleryFouces = true;

						m_gameSpecialGallery.setSelection(m_gameSpecialAdapter.m_currentPosition);
						m_gameSpecialAdapter.setSelectItem(m_gameSpecialAdapter.m_currentPosition);
						String summery = gameSpecialList.get(m_gameSpecialAdapter.m_currentPosition).getSpecial_intro();

						setGameRoomInfo(null, summery, null, null, null, Util.MENU_SPECIAL_STATE);

						if (m_gameSpecialAdapter.m_currentPosition == 0)
						{
							m_gameSpecialAdapter.startScaleInAnim(((ViewGroup) v).getChildAt(0));
						}
					}
					else
					{
						// Focus loss clears the highlight with -1 and hides the info panel.
						m_bIsSpecialGalleryFouces = false;

						m_gameSpecialAdapter.startScaleOutAnim(m_gameSpecialAdapter.m_currentItem);
						m_gameSpecialAdapter.setSelectItem(-1);

						openCateoryInfo(true);
					}
				}
			});

			m_gameSpecialGallery.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{

					Intent intent = new Intent(MainActivity.this, GameListActivity.class);
					intent.putExtra("tag", Util.specialGameTag);
					intent.putExtra("position", position);
					if (Util.checkNetwork(MainActivity.this))
					{
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
					else
					{
						Toast.makeText(MainActivity.this,
								MainActivity.this.getResources().getString(R.string.network_disconnect), 1000).show();
					}
				}
			});

			m_gameSpecialLinearLayout.setNextFocusDownId(m_gameSpecialGallery.getId());
			m_gameSpecialGallery.setNextFocusUpId(m_gameSpecialLinearLayout.getId());

			m_itemLayout.addView(specialLayout);

		}
		
		private void setHomePageOpen(boolean isOpen)
		{
			MyLog.log(TAG, "setHomePageOpensetHomePageOpen " + isOpen);
			if (m_homePageLayout == null)
			{
				MyLog.log(TAG, "setHomePageOpensetHomePageOpen null");
				return;
			}

			if (isOpen)
			{
				m_homePageLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				m_homePageLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Shows or hides only the sections whose content flags are set; a section without content
		 * stays hidden either way.
		 */
		private void setMygameOpen(boolean isOpen)
		{
			if (isOpen)
			{
				if (m_bIsRecentGameList)
				{
					if (m_recentGameLayout != null)
					{
						m_recentGameLayout.setVisibility(View.VISIBLE);
					}
				}

				if (m_bIsGameLibraryList)
				{
					if (m_gameLibraryLayout != null)
					{
						m_gameLibraryLayout.setVisibility(View.VISIBLE);
					}
				}

				if (m_bIsSpecialGameList)
				{
					if (m_collectionSpecialGameLayout != null)
					{
						m_collectionSpecialGameLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				if (m_bIsRecentGameList)
				{
					if (m_recentGameLayout != null)
					{
						m_recentGameLayout.setVisibility(View.GONE);
					}
				}

				if (m_bIsGameLibraryList)
				{
					if (m_gameLibraryLayout != null)
					{
						m_gameLibraryLayout.setVisibility(View.GONE);
					}
				}

				if (m_bIsSpecialGameList)
				{
					if (m_collectionSpecialGameLayout != null)
					{
						m_collectionSpecialGameLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		
		/**
		 * Does nothing while the array is null or empty.
		 */
		private void setGameCatoryOpen(boolean isOpen)
		{
			if (m_gameCategoryLayout == null || m_gameCategoryLayout.length == 0)
			{
				return;
			}

			for (LinearLayout layout : m_gameCategoryLayout)
			{
				if (layout != null)
				{
					if (isOpen)
					{
						layout.setVisibility(View.VISIBLE);
					}
					else
					{
						layout.setVisibility(View.GONE);
					}
				}
			}
		}
		
		private void setGameSpecialOpen(boolean isOpen)
		{
			if (specialLayout != null)
			{
				if (isOpen)
				{
					specialLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					specialLayout.setVisibility(View.GONE);
				}
			}
		}
		
		private void setSearchOpen(boolean isOpen)
		{
			if (m_searchLayout == null)
			{
				return;
			}

			if (isOpen)
			{
				m_searchLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				m_searchLayout.setVisibility(View.GONE);
			}
		}
		
		private void setSettingOpen(boolean isOpen)
		{
			if (m_settingLayout == null)
			{
				return;
			}

			if (isOpen)
			{
				m_settingLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				m_settingLayout.setVisibility(View.GONE);
			}
		}
		
		private void setCategoryOpen(boolean isOpen)
		{
			if (m_categoryLayout == null)
			{
				return;
			}

			if (isOpen)
			{
				m_categoryLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				m_categoryLayout.setVisibility(View.GONE);
			}
		}
		
		private void setAboutMeOpen(boolean isOpen)
		{
			if (m_aboutMeLayout == null)
			{
				return;
			}

			if (isOpen)
			{
				m_aboutMeLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				m_aboutMeLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Records the last D-pad key for selectMenu. Right also makes the category or search grid
		 * focusable when focus sits on a category button or an "input"-tagged key. This happens
		 * before super.onKeyDown, so the same press can move focus into the grid.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			MyLog.log(TAG, "onKeyDown");
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_CENTER:
				m_keyEvent = KeyEvent.KEYCODE_DPAD_CENTER;
				MyLog.log(TAG, "onKeyDown CENTER");
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
				m_keyEvent = KeyEvent.KEYCODE_DPAD_UP;
				MyLog.log(TAG, "onKeyDown UP");
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				m_keyEvent = KeyEvent.KEYCODE_DPAD_DOWN;
				MyLog.log(TAG, "onKeyDown DOWN");
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				m_keyEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
				MyLog.log(TAG, "onKeyDown RIGHT");
				if (m_bIsCategoryBtn)
				{
					m_cateGridView.setFocusable(true);
				}

				if (m_bIsInputRight)
				{
					m_gameSearchGridView.setFocusable(true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				m_keyEvent = KeyEvent.KEYCODE_DPAD_LEFT;
				MyLog.log(TAG, "onKeyDown LEFT");
				break;

			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * When the static change flag is set, it clears the flag, reloads the local recent,
		 * collection and library lists, and rebuilds the my-games panel. Because the rebuilt panel
		 * is added visible, its sections are hidden again unless my games is the open panel.
		 */
		@Override
		protected void onResume()
		{
			MyLog.log(TAG, "onResume");
			MyLog.log(TAG, "Util.m_IsLocalDataChange" + Util.m_IsLocalDataChange);
			if (Util.m_IsLocalDataChange)
			{
				Util.m_IsLocalDataChange = false;
				
				InitLocalGameUtil.setRecentGmaeList(getApplicationContext());
				InitLocalGameUtil.setCollectionGameSpecial(getApplicationContext());
				InitLocalGameUtil.setGameLibrary(getApplicationContext());

				setMyGameItemInit();
			}
			
			MyLog.log(TAG, "menu_state" + menu_state);
			if (menu_state != Util.MENU_MY_GAME_STATE)
			{
				setMygameOpen(false);
			}
			
			// super.onResume runs before the two analytics agents are resumed; onPause keeps the
			// same order.
			super.onResume();
			StatService.onResume(this);
			MobclickAgent.onResume(this);
		}
		
		@Override
		protected void onPause()
		{
			MyLog.log(TAG, "onPause");
			super.onPause();
			StatService.onPause(this);
			MobclickAgent.onPause(this);
		}
		
		@Override
		protected void onStop()
		{
			MyLog.log(TAG, "onStop");

			super.onStop();
		}
		
		@Override
		protected void onDestroy()
		{
			MyLog.log(TAG, "onDestroy");
			// Drops the image loader's memory cache before the activity is destroyed.
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
			super.onDestroy();
		}

		/**
		 * Handles the wipe, flashback, uninstall, details and login buttons by view id. Wipe and
		 * flashback update m_curKeyword and the input field, whose text watcher then searches or
		 * restores the recommendations.
		 */
		@Override
		public void onClick(View v) {
			MyLog.log(TAG, "onClick");
			if (v.getId() == R.id.wipe_button) {

				m_curKeyword = "";
				m_curSelectPosition = 0;
				m_inputEdit.setText(m_curKeyword);

			} else if (v.getId() == R.id.flashback_button) {

				m_curSelectPosition = 0;

				// Flashback drops the last character. Example: "ABC" becomes "AB"; one character
				// or none becomes empty.
				if (m_curKeyword == null || m_curKeyword.length() <= 1) {
					m_curKeyword = "";
				} else {
					m_curKeyword = m_curKeyword.substring(0,
							m_curKeyword.length() - 1);
				}

				m_inputEdit.setText(m_curKeyword);

			}else if (v.getId() == R.id.uninstall_button) {
				
				// A null package name means the game is not installed, so only a toast is shown;
				// otherwise the system uninstall screen opens for that package.
				if (m_curAppInfoInmyGame.getPkgname() == null) {

					Toast.makeText(
							this,
							getResources().getString(R.string.uninstalled),
							500).show();
				} else {
					Intent uninstallIntent = new Intent();
					uninstallIntent.setAction(Intent.ACTION_DELETE);
					uninstallIntent.setData(Uri.parse("package:"
							+ m_curAppInfoInmyGame.getPkgname()));

					startActivity(uninstallIntent);

					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			
			} else if (v.getId() == R.id.details_button) {
				MyLog.log(TAG, "onClick details_button ");
				
				// Game id 0 has no store entry to open, so only a toast is shown. The detail
				// screen is also told whether the installed game has an update pending.
				if(m_curAppInfoInmyGame.getGame_id() == 0)
				{
					Toast.makeText(this, getResources().getString(R.string.uninstalled), 500).show();
					
					return;
				}
				
				Intent detailsIntent = new Intent(getApplicationContext(),
						GameInfoActivity2.class);

				detailsIntent.putExtra("gameid",
						m_curAppInfoInmyGame.getGame_id());
				detailsIntent.putExtra("m_bIsRecentGameList",
						m_bIsRecentGameList);
				detailsIntent
						.putExtra(
								"update",
								m_curAppInfoInmyGame.getApk_state() == ApkUtil.INSTALLED_UPDATE);
				if (Util.checkNetwork(this)) {
					startActivity(detailsIntent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.network_disconnect), 1000).show();
				}
			} else if (v.getId() == R.id.login) {
				MyLog.log(TAG,"onclick = login");
				// The button's label decides the action: the login label opens LoginActivity, and
				// the logout label does nothing here.
				String buttonString = (String) ((Button)v).getText();
				if(buttonString.equals(getResources().getString(R.string.login)))
				{
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);    
					startActivity(intent);
					
					overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
				else if(buttonString.equals(getResources().getString(R.string.logout)))
				{
					
				}
			}
		
		}
		
		/**
		 * Receives search results on the main thread. Recommendations restore the recommended list
		 * and the hint. A search result is applied only when its timestamp matches m_currentTime,
		 * showing the results and their total, or the no-result layout when the list is empty.
		 * Download errors show a short toast.
		 */
		Handler searchHandler = new Handler() {
			public void handleMessage(Message msg) {
				MyLog.log(TAG, "searchHandler");
				switch (msg.what) {
				// 显示热门游戏
				case Util.DOWNLOAD_SEARCH_RECOMMENTION_GAME_OK:
					m_bIsSeachGame = false;
					m_noSearchResultLayout.setVisibility(View.GONE);
					m_searchResultAdapter.setAppInfoList(m_searchRecomGameList);
					m_gameSearchGridView.setVisibility(View.VISIBLE);
					m_markWordsLayout.setVisibility(View.VISIBLE);
					m_searchResultNumOrTitle
							.setText(getString(R.string.result_popular_games));

					if (menu_state == Util.MENU_SEARCH && !m_bIsInSeachGridView) {
						m_gameSearchGridView.setSelection(-1);
					}
					break;
				// 搜索成功
				case Util.DOWNLOAD_SEARCH_OK:

					MyLog.log(TAG, "DOWNLOAD_SEARCH_OK");

					// m_bIsSeachGame turns on paging in the grid's selection listener; it goes
					// back off for recommendations and for empty results.
					m_bIsSeachGame = true;
					m_searchGameInfo = AppInfoList.getAppInfoList()
							.getM_searchInfo();

					List<AppInfo> searchResult = m_searchGameInfo
							.getM_searchGame();

					if (searchResult != null && !searchResult.isEmpty()) {

						if (m_currentTime.equals(m_searchGameInfo.getTimestamp()))
						{
							m_searchResultAdapter.setAppInfoList(searchResult);
							m_searchResultAdapter.notifyDataSetChanged();

							m_gameSearchGridView.setVisibility(View.VISIBLE);
							m_markWordsLayout.setVisibility(View.GONE);
							m_noSearchResultLayout.setVisibility(View.GONE);

							m_searchResultNumOrTitle.setText(
									getString(R.string.search_result_num)
											+ m_searchGameInfo.getTotal());
							m_searchDownloadFrame.setVisibility(View.GONE);

							if (menu_state == Util.MENU_SEARCH && !m_bIsInSeachGridView) {
								m_gameSearchGridView.setSelection(-1);
							}

						}
						
					} else if (m_currentTime.equals(m_searchGameInfo.getTimestamp())) {
						m_bIsSeachGame = false;// 退出搜索
						m_searchResultNumOrTitle.setText(getString(R.string.search_result_num) + 0);
						m_gameSearchGridView.setVisibility(View.GONE);
						m_noSearchResultLayout.setVisibility(View.VISIBLE);
						if (menu_state == Util.MENU_SEARCH && !m_bIsInSeachGridView) {
							m_gameSearchGridView.setSelection(-1);
						}
					}
					break;

				case Util.DOWNLOAD_ERROR:
					Toast.makeText(getApplicationContext(),
							"http error", 300).show();
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * True when tag is one of the six menu items' tags, spelled exactly as in the layout.
		 */
		private boolean IsMenuState(String tag)
		{
			return "menu_home_page".equals(tag) || "meun_mygame".equals(tag)
					|| "meun_game_subject".equals(tag) || "menu_game_category".equals(tag)
					|| "meun_settings".equals(tag) || "menu_search".equals(tag);
		}
		
		/**
		 * Scrolls the home row so that v's left edge lands about a third of the way across the
		 * screen. Example: on a 1920-pixel screen, a cell at x 1500 scrolls by 1500 - 640 = 860.
		 * Nothing scrolls until the posted Runnable has set m_displayPosion, and a repeat call for
		 * the current view returns early.
		 */
		private void HomePageScrolly(View v)
		{
			try
			{
				// The try only guards the log line, which throws while no view has been recorded
				// yet.
				MyLog.log(TAG, "HomePageScrolly v = " + v.getTag() + " m_currentHomePageItem = " + m_currentHomePageItem.getTag());
			}
			catch (Exception e)
			{
			}
			
			if(m_currentHomePageItem != null && m_currentHomePageItem.getId() == v.getId())
			{
				MyLog.log(TAG, "HomePageScrolly return");
				return;
			}
			
			m_currentHomePageItem = v;
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeigh = dm.heightPixels;

			int[] viewLocation = new int[2];
			v.getLocationInWindow(viewLocation);
			int x = viewLocation[0];
			int y = viewLocation[1];
			
			if(m_displayPosion != null)
			{
				int dif_x = x - screenWidth / 3;
				m_homePageHorizontalScrollView.smoothScrollBy(dif_x, 0);
			}
		}
		
		/**
		 * Sets the translation to x and y rather than offsetting the current one, so a later call
		 * with 0, 0 restores the view.
		 */
		private void startViewMove(View view, int x , int y)
		{
			view.animate().translationX(x).translationY(y).start();
		}
		
		/**
		 * Scales view from 1.0 up to scale with the default duration; startScaleInAnim reverses
		 * it.
		 */
		private void startScaleOutAnim(View view)
		{
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX",1.0f, scale);
			
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY",1.0f, scale);
			
			AnimatorSet animSetXY = new AnimatorSet();
			
			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
			
			animSetXY.start();
		}
		
		private void startScaleInAnim(View view)
		{
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f);
			
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f);
			
			AnimatorSet animSetXY = new AnimatorSet();
			
			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
			
			animSetXY.start();
		}
		
		private void startMenuScaleOutAnim(View view)
		{
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX",1.0f, 1.3f);

			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY",1.0f, 1.3f);

			AnimatorSet animSetXY = new AnimatorSet();

			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);

			animSetXY.start();
		}
		
		private void startMenuScaleInAnim(View view)
		{
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view,
					"scaleX", 1.3f, 1.0f);

			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view,
					"scaleY", 1.3f, 1.0f);

			AnimatorSet animSetXY = new AnimatorSet();

			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);

			animSetXY.start();
			
		}
		
		private Animation scaleOut() {
			Animation animation = new ScaleAnimation(1.0f, scale1, 1.0f, scale1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animation.setDuration(300);
			animation.setFillAfter(true);
			return animation;
		}
		
		private Animation scaleIn() {
			Animation animation = new ScaleAnimation(scale1, 1.0f, scale1, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animation.setDuration(200);
			return animation;
		}
		
		/**
		 * Handles update download progress, with arg1 as the percentage. Below 100 it updates the
		 * dialog's text and bar; at 100 it closes the dialog and opens the downloaded APK with the
		 * system installer. The same handler is also given to HomePageItemAdapter and UpdateApk,
		 * and only DOWNLOAD_APK_PRECENT has a case here.
		 */
		private Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// 更新包下载进度
				case Util.DOWNLOAD_APK_PRECENT:
					if (msg.arg1 == 100)
					{
						m_updateDialog.dismiss();
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File((m_updateApk.getUpdateApkInfo().getApkLocalPath()))),
								"application/vnd.android.package-archive");
				
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,R.anim.left_out);
					}
					else
					{
						m_updateDialog.getM_downloadPercent().setText(
								msg.arg1 + "%");
						m_updateDialog.getM_downloadApkBar().setProgress(
								msg.arg1);
					}
					break;
				default:
					break;
				}
			}
		};
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			MyLog.log(TAG, "onItemClick view = " + view.getId() + " position = " + position);

		}

		/**
		 * Every dialog id gets the beta-info dialog.
		 */
		@Override
		protected Dialog onCreateDialog(int id)
		{
			return startBateInfoDialog();
		}

		/**
		 * Builds the beta-info dialog only on the first call ever: the preference flag is written
		 * at once, so later calls return null. Example: on first launch the flag reads false, the
		 * dialog is built, and true is committed.
		 */
		private Dialog startBateInfoDialog()
		{

			Dialog dialog = null;

			SharedPreferences sp = getSharedPreferences(Util.SHOW_BATE_INFO,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			boolean isFirstShow = sp.getBoolean(Util.SHOW_BATE_INFO_KEY, false);

			if (!isFirstShow)
			{
				m_callBackInterface = new BateInfoDialog.CallBackInterface()
				{

					@Override
					public void OnShowAboutMe()
					{
					}
				};

				dialog = new BateInfoDialog(this, R.style.Dialog, m_callBackInterface);

				editor.putBoolean(Util.SHOW_BATE_INFO_KEY, true);
				editor.commit();
			}

			return dialog;
		}

		/**
		 * Moves the page-over notice onto the main thread by posting index to handler as msg.obj
		 * with UPDATE_PAGE_OVER.
		 */
		@Override
		public void pageOver(String index) {
			Message msg = handler.obtainMessage();
			msg.obj = index;
			msg.what = Util.UPDATE_PAGE_OVER;
			handler.sendMessage(msg);
		}
		
		/**
		 * Appends the pressed key's label to the field's text and stores the result in
		 * m_curKeyword; setText then fires the watcher, which searches. Example: "AB" plus key "C"
		 * searches for "ABC".
		 */
		private View.OnClickListener inputOnclickClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.log(TAG, "inputOnclickClickListener");
					if (m_inputEdit.getText() != null) {
						  m_curKeyword = m_inputEdit.getText() + (String) ((Button) v).getText();
						  m_inputEdit.setText(m_curKeyword);
					}
				}
		};
		
		/**
		 * Focus listener shared by the keys, wipe and flashback, the search grid and the settings
		 * gallery, each told apart by id or tag.
		 */
		private OnFocusChangeListener focusSearch = new OnFocusChangeListener() {
			// The last "input"-tagged key to lose focus; Left from the grid returns to it.
			private Button lastInputKey; // 最后失去焦点的输入按键

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				MyLog.log(TAG, "focusSearch tag :" + v.getTag() + " hasFocus "
						+ hasFocus);
				if (hasFocus) {
					
					if (v.getId() == R.id.setting_gallery) {
						m_bIsInSettingGallery = true;
						m_settingAdapter.setSelectItem(m_curSettingPosition);
					}else if (v.getId() == R.id.search_games_gv) {
						// Entering the grid hides the border and highlights the grid's selected
						// cell.
						m_backgroundBorder.setVisibility(View.INVISIBLE);

						if (lastInputKey != null) {
							m_gameSearchGridView.setNextFocusLeftId(lastInputKey.getId());
						}
						m_bIsInSeachGridView = true;

						lastViewSearch = m_gameSearchGridView.getSelectedView();
						if (lastViewSearch != null) {
							lastViewSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_selected));
							startScaleAnim(lastViewSearch, 1f, 1.1f, 100);
							((TextView) lastViewSearch.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.black));
							((TextView) lastViewSearch.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.black));
							((TextView) lastViewSearch.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.black));
						}
					} else if (v.getId() == R.id.wipe_button
							|| v.getId() == R.id.flashback_button) {
						if ("input".equals(v.getTag())) {
							m_bIsInputRight = true;
						}
						((Button) v).setTextColor(getResources().getColor(R.color.whitesmoke));
						
						// Wipe and flashback resize the border to the button's own size, while
						// keys use the square input_button_size below. The layout params are
						// replaced only when the size differs.
						if (m_backgroundBorder.getWidth() != v.getWidth() ||
								m_backgroundBorder.getHeight() != v.getHeight()) {
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
							m_backgroundBorder.setLayoutParams(lp);
						}

						flyWhiteBorder(v);
					} else {
						int size = (int) getResources().getDimension(R.dimen.input_button_size);
						((Button) v).setTextColor(getResources().getColor(R.color.whitesmoke));
	
						if (m_backgroundBorder.getWidth() != size ||
								m_backgroundBorder.getHeight() != size) {
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
							m_backgroundBorder.setLayoutParams(lp);
						}
						
						if ("input".equals(v.getTag())) {
							m_bIsInputRight = true;
						}

						flyWhiteBorder(v);
					}
				} else {
					if (v.getId() == R.id.setting_gallery) {
						m_bIsInSettingGallery = false;
						m_settingAdapter.setSelectItem(-1);
					} else if ("input".equals(v.getTag())) {
						m_bIsInputRight = false;
						lastInputKey = (Button) v;
						((Button) v).setTextColor(getResources().getColor(R.color.menu_unselect_text_color));
					} else if (v.getId() == R.id.search_games_gv) {
						// Leaving the grid makes it unfocusable again, so it can only be
						// re-entered with Right from an edge key, and shows the border on the
						// keyboard again.
						m_gameSearchGridView.setFocusable(false);
						m_bIsInSeachGridView = false;
						m_backgroundBorder.setVisibility(View.VISIBLE);

						if (lastViewSearch != null) {
							lastViewSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_unselected));
							startScaleAnim(lastViewSearch, 1.1f, 1f, 100);
							((TextView) lastViewSearch.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.whitesmoke));
							((TextView) lastViewSearch.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.whitesmoke));
							((TextView) lastViewSearch.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.whitesmoke));
						}
						lastViewSearch = null;
					} else {
						((Button) v).setTextColor(getResources().getColor(R.color.menu_unselect_text_color));
					}
				}
			}
		};
		
		/**
		 * Receives category downloads. The first one shows the grid, hides the loader and fills
		 * the grid with the "New" category. A later page carries its category tag in msg.obj,
		 * reloads that category and re-selects curCatePosition.
		 */
		Handler categoryHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// 游戏分类初始化完成
				case Util.DOWNLOAD_CATEGORY_TYPE:

					// Lets categoryOnFocus skip reloading the category already shown.
					mIsCategoryInit = true;

					m_cateGridView.setVisibility(View.VISIBLE);

					m_cateLoading.setVisibility(View.GONE);

					m_gameCategory = getCategoryByTag(getString(R.string.New));
					m_cateAdapter.setCount(m_gameCategory.getList().size());
					m_cateAdapter.setAppInfoList(m_gameCategory.getList());
					m_cateAdapter.notifyDataSetChanged();
					break;
				// 游戏分类下一页下载完成
				case Util.DOWNLOAD_CATEGORY_OK:
					m_gameCategory = getCategoryByTag((String) msg.obj);
					m_cateAdapter.setCount(m_gameCategory.getList().size());
					m_cateAdapter.setAppInfoList(m_gameCategory.getList());
					m_cateAdapter.notifyDataSetChanged();

					m_cateGridView.setSelection(curCatePosition);

					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * Focus listener for the category buttons and the grid. A focused button scrolls the
		 * column, grows its text and loads its category, unless that category is the one already
		 * shown. The focused grid highlights its selected cell and points Left at the last button.
		 * On focus loss the view is remembered in cateview and the highlight is undone.
		 */
		OnFocusChangeListener categoryOnFocus = new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				MyLog.log(TAG, "v.getTag()" + v.getTag() + "hasFocus = " + hasFocus);
				if (hasFocus)
				{
					if (isCategoryButton(v))
					{

						m_bIsCategoryBtn = true;
						m_cateGridView.setFocusable(false);

						// Example: after the first download, moving from the grid back to the
						// "New" button finds the same text on categoryBtn and keeps the pages
						// already loaded.
						boolean isShownCategory = false;
						if (mIsCategoryInit && categoryBtn != null
								&& ((Button) v).getText().equals(categoryBtn.getText()))
						{
							isShownCategory = true;
						}

						// Bottom padding of half the scroll height lets the last buttons scroll up
						// to the middle.
						m_cateScroll.setPadding(0, 0, 0, m_cateScroll.getHeight() / 2);
						scrollToMiddleInVS(m_cateScroll, v, categoryBtn);
						categoryBtn = (Button) v;
						categoryBtn.setTextColor(getResources().getColor(R.color.gameinfo_button_select));
						
						zoomAnimate(categoryBtn, (int)getResources().getDimension(R.dimen.middle_textsize), (int)getResources().getDimension(R.dimen.big_textsize));
						
						if (!isShownCategory)
						{
							setCategoryAdapter(categoryBtn.getText().toString());
						}
					}
					else if (isCateGridView(v))
					{
						MyLog.log(TAG, "isCateGridView(v)");
						m_bIsCategorySelected = true;

						if (categoryBtn != null)
						{
							// Left from the grid goes back to the button whose category it shows.
							m_cateGridView.setNextFocusLeftId(categoryBtn.getId());
						}

						lastViewCate = m_cateGridView.getSelectedView();
						if (lastViewCate != null)
						{
							lastViewCate.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_selected));
							startScaleAnim(lastViewCate, 1f, 1.1f, 100);
							((TextView) lastViewCate.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.black));
							((TextView) lastViewCate.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.black));
							((TextView) lastViewCate.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.black));
						}
						categoryBtn.setTextColor(getResources().getColor(R.color.whitesmoke));
					}

				}
				else
				{
					cateview = v;
					
					if (isCategoryButton(v))
					{
						m_bIsCategoryBtn = false;
						categoryBtn = (Button) v;
						
						categoryBtn.setTextColor(getResources().getColor(R.color.gameinfo_button_unselect));
						zoomAnimate(categoryBtn, (int)getResources().getDimension(R.dimen.big_textsize), (int)getResources().getDimension(R.dimen.middle_textsize));
					}
					else if (isCateGridView(v))
					{
						m_bIsCategorySelected = false;

						categoryBtn.setTextColor(getResources().getColor(R.color.gameinfo_button_unselect));
						if (lastViewCate != null)
						{
							lastViewCate.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_unselected));
							startScaleAnim(lastViewCate, 1.1f, 1f, 100);
							lastViewCate.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_bg_unselected));
							((TextView) lastViewCate.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.whitesmoke));
							((TextView) lastViewCate.findViewById(R.id.num)).setTextColor(getResources().getColor(R.color.whitesmoke));
							((TextView) lastViewCate.findViewById(R.id.size)).setTextColor(getResources().getColor(R.color.whitesmoke));
						}
						lastViewCate = null;
					}
				}
			}
		};

		private OnFocusChangeListener MenuFocus = new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				MyLog.log(TAG, "onFocusChange  MenuFocus v = " + v.getTag() + " " + hasFocus);
				selectMenu(v, hasFocus);
			}
		};
		
		/**
		 * true hides the info and score panels and false shows them; INVISIBLE keeps their space
		 * in the layout.
		 */
		private void openCateoryInfo(boolean hide)
		{
			if (!hide)
			{
				m_infoAndSummaryLayout.setVisibility(View.VISIBLE);
				m_scoreLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				m_infoAndSummaryLayout.setVisibility(View.INVISIBLE);
				m_scoreLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Fills the activity-level info panel without a score and positions it by menu. The top
		 * margin comes from a dimension per menu, and with no view the left margin does too. With
		 * a view, the left margin is derived from the view's left edge against children 1, 2 and 8
		 * of the home layout's first grandchild. Both callers here pass a null view and the
		 * specials menu.
		 */
		private void setGameRoomInfo(String gameName, String gameSummary, String gameType,
				String releaseTime, View view, int menu)
		{
			setGameInfoDetails(gameName, gameSummary, gameType, releaseTime, null);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
			if (menu == Util.MENU_HOME_PAGE_STATE)
			{
				lp.topMargin = (int) getResources().getDimension(R.dimen.game_info_summary_margintop);
			}
			else if(menu == Util.MENU_SPECIAL_STATE)
			{
				lp.topMargin = (int) getResources().getDimension(R.dimen.game_info_summary_margintop2);
			}
			
			if(view == null)
			{
				if (menu == Util.MENU_HOME_PAGE_STATE)
				{
					lp.leftMargin = (int) getResources().getDimension(R.dimen.game_info_summary_marginleft);
				}
				else if(menu == Util.MENU_SPECIAL_STATE)
				{
					lp.leftMargin = (int) getResources().getDimension(R.dimen.game_info_summary_marginleft2);
				}
			}
			else
			{
				int left = ((ViewGroup)(((ViewGroup)(m_homePageLayout.getChildAt(0))).getChildAt(0))).getChildAt(1).getLeft();
				
				int left1 = ((ViewGroup)(((ViewGroup)(m_homePageLayout.getChildAt(0))).getChildAt(0))).getChildAt(2).getLeft();
				
				int left2 = ((ViewGroup)(((ViewGroup)(m_homePageLayout.getChildAt(0))).getChildAt(0))).getChildAt(8).getLeft();
				
				int left3 = view.getLeft();
				
				MyLog.log(TAG, left + " "+ left1 + " " + left2 + " " + left3);
				
				if(left == left3)
				{
					lp.leftMargin = left;
				}
				else if(left3 == left2)
				{
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					
					lp.leftMargin = left1 - screenWidth / 7;
				}
				else
				{
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					
					lp.leftMargin = left1 - screenWidth / 4;
				}
			}
			
			m_infoAndSummaryLayout.setLayoutParams(lp);
			
			openCateoryInfo(false);
		}
		
		/**
		 * Runs the menu focus logic. On focus gain, a different menu item switches menu_state,
		 * shows its panel and sets the white icon, while the current item only shows the labels
		 * again. On focus loss, a DOWN press hides the labels and keeps the panel, and any other
		 * key hides the panel and greys the icon and label. Example: moving Right from home to my
		 * games first hides home on the loss, then shows my games on the gain.
		 */
		private void selectMenu(View view, boolean hasFocus)
		{
			int id = view.getId();
			int resID = 0;
			if (hasFocus)
			{
				if (id == R.id.menu_search)
				{
					if (menu_state != Util.MENU_SEARCH)
					{
						menu_state = Util.MENU_SEARCH;
						resID = R.drawable.search_white;
						setSearchOpen(true);
					}
					else
					{
						OpenMenuText(true);
					}
					
					m_backgroundBorder.setVisibility(View.INVISIBLE);
				}
				else if (id == R.id.menu_home_page)
				{
					if (menu_state != Util.MENU_HOME_PAGE_STATE)
					{
						menu_state = Util.MENU_HOME_PAGE_STATE;
						resID = R.drawable.home_white;
						setHomePageOpen(true);
					}
					else
					{
						OpenMenuText(true);
						// Coming back to the home item undoes the lift applied by the first cell
						// of block 0.
						startViewMove(m_homePageHorizontalScrollView, 0, 0);
					}
				}
				else if (id == R.id.meun_mygame)
				{
					if (menu_state != Util.MENU_MY_GAME_STATE)
					{
						MyLog.log(TAG, "selectMenu menu_state 1");
						menu_state = Util.MENU_MY_GAME_STATE;
						resID = R.drawable.mygames_white;
						setMygameOpen(true);
					}
					else
					{
						OpenMenuText(true);
					}
				}
				else if (id == R.id.meun_game_subject)
				{
					if (menu_state != Util.MENU_SPECIAL_STATE)
					{
						MyLog.log(TAG, "selectMenu menu_state 3");
						menu_state = Util.MENU_SPECIAL_STATE;
						resID = R.drawable.features_white;
						setGameSpecialOpen(true);
					}
					else
					{
						OpenMenuText(true);
					}
				}
				else if (id == R.id.menu_game_category)
				{
					// Down goes back to the grid when the grid was the last category view to lose
					// focus, otherwise to the "New" button.
					if (cateview != null && cateview instanceof GridView)
					{
						m_gameCategoryLinearLayout.setNextFocusDownId(cateview.getId());
					}
					else
					{
						m_gameCategoryLinearLayout.setNextFocusDownId(R.id.new_games);
					}
					
					if (menu_state != Util.MENU_GAME_CATEGORY_STATE)
					{
						menu_state = Util.MENU_GAME_CATEGORY_STATE;
						resID = R.drawable.category_white;
						setCategoryOpen(true);
					}
					else
					{
						OpenMenuText(true);
					}
				}
				else if (id == R.id.menu_settings)
				{
					if (menu_state != Util.MENU_SETTINGS_STATE)
					{
						menu_state = Util.MENU_SETTINGS_STATE;
						resID = R.drawable.setting_white;
						setSettingOpen(true);
					}
					else
					{
						OpenMenuText(true);
					}
				}
				
				((TextView)((ViewGroup)view).getChildAt(1)).setTextColor(Color.WHITE);
			}
			else
			{
				if (m_keyEvent == KeyEvent.KEYCODE_DPAD_DOWN)
				{
					OpenMenuText(false);
				}
				else
				{
					if (id == R.id.menu_search)
					{
						resID = R.drawable.search_gray;
						setSearchOpen(false);
					}
					else if (id == R.id.menu_home_page)
					{
						resID = R.drawable.home_gray;
						setHomePageOpen(false);
					}
					else if (id == R.id.meun_mygame)
					{
						resID = R.drawable.mygames_gray;
						setMygameOpen(false);
					}
					else if (id == R.id.meun_game_subject)
					{
						resID = R.drawable.features_gray;
						setGameSpecialOpen(false);
					}
					else if (id == R.id.menu_game_category)
					{
						resID = R.drawable.category_gray;
						setCategoryOpen(false);
					}
					else if (id == R.id.menu_settings)
					{
						resID = R.drawable.setting_gray;
						setSettingOpen(false);
					}
					
					((TextView)((ViewGroup)view).getChildAt(1)).setTextColor(Color.GRAY);
				}
			}
			
			// resID stays 0 when only the labels change, leaving the icon as it was.
			if(resID != 0)
			{
				((ViewGroup)view).getChildAt(0).setBackgroundResource(resID);
			}
		}
		
		/**
		 * Shows or hides child 1, the label, of every menu item with an animation; each menu item
		 * must be a ViewGroup with its label at index 1.
		 */
		private void OpenMenuText(boolean isOpen)
		{
			LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menu_layout);

			int count = menuLayout.getChildCount();
			for (int i = 0; i < count; i++)
			{
				ViewGroup menuItem = (ViewGroup) menuLayout.getChildAt(i);
				if (isOpen)
				{
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
					menuItem.getChildAt(1).setVisibility(View.VISIBLE);
					menuItem.getChildAt(1).startAnimation(animation);
				}
				else
				{
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					menuItem.getChildAt(1).setVisibility(View.INVISIBLE);
					menuItem.getChildAt(1).startAnimation(animation);
				}
			}
		}
		
		/**
		 * getLaunchIntentForPackage returns null for a package that is not installed or has no
		 * launcher activity; the resulting exception is caught and shown as the uninstalled toast.
		 */
		private void LauncherApp(String pkgName)
		{
			try
			{
				Intent intent = this.getPackageManager().getLaunchIntentForPackage(pkgName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			catch (Exception e)
			{
				Toast.makeText(this, this.getResources().getString(R.string.uninstalled), 500).show();
				return;
			}
		}
		
		/**
		 * A null score hides the row. Otherwise the row is rebuilt with five stars sized by
		 * tiny_textsize, with stars 1 to score on. Example: "4" gives four on and one off; a
		 * non-numeric score throws.
		 */
		private void setScoreStars(View view, String score)
		{
			if (score == null)
			{
				view.setVisibility(View.GONE);
			}
			else
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int)getResources().getDimension(R.dimen.tiny_textsize),
						(int)getResources().getDimension(R.dimen.tiny_textsize));

				((ViewGroup) view).removeAllViews();
				for (int i = 1; i <= SCORE_NUM; i++)
				{
					ImageView image = new ImageView(this);
					image.setLayoutParams(params);

					((ViewGroup) view).addView(image);

					if (i > Integer.valueOf(score))
					{
						image.setImageResource(R.drawable.star_off);
					}
					else
					{
						image.setImageResource(R.drawable.star_on);
					}
				}
			}
		}
		
		/**
		 * Fills a home block's own info layout with the type label, the control-kind icons, and
		 * the bold title plus summary, using the same null handling and type-code mapping as
		 * setGameInfoDetails.
		 */
		private void setGameRoomGameInfo(LinearLayout gameinfoLayout, String gameName, String gameSummary, String gameType,
				List<HashMap<String, String>> controlKind)
		{
			TextView gameTypeTextView = (TextView) gameinfoLayout.findViewById(R.id.type);
			
			TextView gameInfoTextView = (TextView) gameinfoLayout.findViewById(R.id.game_info_textview);
			
			gameinfoLayout.setVisibility(View.VISIBLE);
			
			if (gameName == null) {
				gameName = "";
			}
			if (gameSummary == null) {
				gameSummary = "";
			}
			if (gameType == null) {
				gameType = "-1";
			}
			
			if ("-1".equals(gameType))
			{
				gameinfoLayout.findViewById(R.id.type_name).setVisibility(View.GONE);
				gameTypeTextView.setVisibility(View.GONE);
			}
			else
			{
				gameinfoLayout.findViewById(R.id.type_name).setVisibility(View.VISIBLE);
				gameTypeTextView.setVisibility(View.VISIBLE);
				
				if (gameType.contains("174"))
				{
					gameType = getResources().getString(R.string.emulator);
				}

				if (gameType.contains("171"))
				{
					gameType = getResources().getString(R.string.MMO);
				}

				if (gameType.contains("169"))
				{
					gameType = getResources().getString(R.string.gun);
				}

				if (gameType.contains("167"))
				{
					gameType = getResources().getString(R.string.batman);
				}

				if (gameType.contains("166"))
				{
					gameType = getResources().getString(R.string.sport);
				}

				if (gameType.contains("164"))
				{
					gameType = getResources().getString(R.string.PUZ);
				}

				if (gameType.contains("163"))
				{
					gameType = getResources().getString(R.string.poke);
				}

				if (gameType.contains("162"))
				{
					gameType = getResources().getString(R.string.fight);
				}

				if (gameType.contains("120"))
				{
					gameType = getResources().getString(R.string.RTS);
				}
				
				gameTypeTextView.setText(" " + gameType);
			}
			MyLog.log(TAG, "setGameRoomGameInfo controlKind " + (controlKind == null));
			// Each map's tag_name is compared with entries 1 to 5 of support_title to show the
			// matching control icon; entry 0 is not checked, and unmatched names show nothing.
			if (controlKind != null)
			{
				String[] controlKindStrings = getResources().getStringArray(R.array.support_title);

				gameinfoLayout.findViewById(R.id.support_control_layout).setVisibility(View.VISIBLE);
				for (HashMap<String, String> map : controlKind)
				{
					MyLog.log(TAG, map.get("tag_name"));
					if (map.get("tag_name").equals(controlKindStrings[4]))
					{
						gameinfoLayout.findViewById(R.id.game_control_kind_mouse).setVisibility(View.VISIBLE);
					}
					else if (map.get("tag_name").equals(controlKindStrings[1]))
					{
						gameinfoLayout.findViewById(R.id.game_control_kind_remote).setVisibility(View.VISIBLE);
					}
					else if (map.get("tag_name").equals(controlKindStrings[2]))
					{
						gameinfoLayout.findViewById(R.id.game_control_kind_joystick).setVisibility(View.VISIBLE);
					}
					else if (map.get("tag_name").equals(controlKindStrings[3]))
					{
						gameinfoLayout.findViewById(R.id.game_control_kind_wii).setVisibility(View.VISIBLE);
					}
					else if (map.get("tag_name").equals(controlKindStrings[5]))
					{
						gameinfoLayout.findViewById(R.id.game_control_kind_multiple).setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				gameinfoLayout.findViewById(R.id.support_control_layout).setVisibility(View.GONE);
			}
			
			StringBuilder titleAndSummary = new StringBuilder();
			
			titleAndSummary.append(gameName.trim() + "    ").append(gameSummary.trim());

			Spannable span = new SpannableString(titleAndSummary.toString().trim());

			int summarylength = gameSummary.trim().length();
			int titleLength = gameName.trim().length();

			span.setSpan(new RelativeSizeSpan(1.3f), 0, titleLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			span.setSpan(new RelativeSizeSpan(1), titleLength, titleLength + summarylength,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			span.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, titleLength,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			
			gameInfoTextView.setText(span);
		}
	}
