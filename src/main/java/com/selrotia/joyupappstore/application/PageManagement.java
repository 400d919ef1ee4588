/*
 * Loads game lists for one store screen from a search action and pages more entries into the
 * shared AppInfoList and GameCategory lists as the user scrolls. The constructor starts a
 * background load chosen by the action tag. That load downloads page 0 of each list with no stored
 * total, restores page indexes for lists already filled, then calls pageOver once. Later,
 * getNextPage(int, int) routes a list id and scroll position to a per-list method. That method
 * points m_listAppInfo, m_map and m_fileName at its list before the shared private getNextPage
 * starts a fetch thread. All requests share m_map, so each step must set its query keys before it
 * calls getList.
 */
package com.selrotia.joyupappstore.application;

import android.os.Handler;
import android.os.Message;

import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.GameCategory;
import com.selrotia.joyupappstore.download.DownloadBase;
import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * Pages game lists from the "game/search" action 50 entries at a time, filling the shared
 * AppInfoList and GameCategory lists in place and reporting each finished load through pageOver
 * with the category index given at construction.
 */
public class PageManagement extends DownloadBase {
	private static final String TAG = "PageManagement";
	/**
	 * Query parameters for the next request. Each loader overwrites the order, control-kind, page
	 * and page-size keys it needs, and any key it does not touch carries over from earlier
	 * requests.
	 */
	private HashMap<String, String> m_map = new HashMap<String, String>();
	/**
	 * Total reported by the most recent successful parse, or assigned directly by the category
	 * load; getList leaves it unchanged when a download fails.
	 */
	private int m_total = 0;
	private String m_action;
	private String m_tagId;
	private String m_fileName;
	private AppInfoList m_appInfoList;
	private Handler m_handler;
	private GameCategory gameCategory;
	/**
	 * Per-list page indexes, each holding the number of the next page to request for its list.
	 * They advance when a fetch starts, not when it finishes.
	 */
	private int m_joystickCategoryGameIndex;
	private int m_recommendedGameIndex;
	private int m_mouthDownGameIndex;
	private int m_weekDownGameIndex;
	private int m_newGameIndex;
	private int m_mouseCategoryGameIndex;
	private int m_allCategoryGameIndex;
	private int m_remoteCategoryGameIndex;
	private int m_AllDownGameIndex;
	private int m_wiiCategoryGameIndex;
	/**
	 * The list the next fetch fills. Each per-list NextPage method reassigns it just before
	 * calling the private getNextPage.
	 */
	private List<AppInfo> m_listAppInfo;
	private PageManagementCallBackInterface m_callBackInterface;
	/**
	 * Handed back through pageOver so the listener can tell which screen finished loading.
	 */
	private String m_categoryIndex;

	/**
	 * The callback and category index are stored before setAction starts its thread, because that
	 * thread reads both when it finishes.
	 */
	public PageManagement(int arraySize, Handler handler, String action,
			PageManagementCallBackInterface callBack, String categoryIndex) {
		super(handler);
		MyLog.log(TAG, "PageManagement");
		m_appInfoList = AppInfoList.getAppInfoList();
		m_joystickCategoryGameIndex = 0;
		m_recommendedGameIndex = 0;
		m_mouthDownGameIndex = 0;
		m_weekDownGameIndex = 0;
		m_newGameIndex = 0;
		m_mouseCategoryGameIndex = 0;
		m_allCategoryGameIndex = 0;
		m_remoteCategoryGameIndex = 0;
		m_AllDownGameIndex = 0;
		m_wiiCategoryGameIndex = 0;
		m_categoryIndex = categoryIndex;
		setHandle(handler);
		setCallBack(callBack);
		setAction(action);
	}

	/**
	 * Routes a list id from Util to its NextPage method; an id matching no case does nothing.
	 * postion is the index the user has reached in that list.
	 */
	public void getNextPage(int cateoryTitle, int postion) {
		MyLog.log(TAG, "postion = " + postion);
		MyLog.log(TAG, "m_cateoryTitle = " + cateoryTitle);
		switch (cateoryTitle) {

		case Util.MOUTH_RANKING:
			getMouthDownGameNextPage(postion);
			break;

		case Util.WEEK_RANKING:
			getWeekDownGameNextPage(postion);
			break;

		case Util.ALL_RANKING:
			getAllDownGameNextPage(postion);
			break;

		case Util.ALL_CATEGORY:
			getAllCategoryGameNextPage(postion);
			break;

		case Util.MOUSE_CATEGORY:
			getMouseCategoryGameNextPage(postion);
			break;

		case Util.REMOTE_CATEGORY:
			getRemoteCategoryGameNextPage(postion);
			break;

		case Util.JOYSTICK_CATEGORY:
			getJoystickCategoryGameNextPage(postion);
			break;

		case Util.WII_CATEGORY:
			getWiiCategoryGameNextPage(postion);
			break;

		case Util.NEW_GAME:
			getNewGameNextPage(postion);
			break;

		case Util.RECOMMENDED_GAME:
			getRecommendedGameNextPage(postion);
			break;
		}
	}

	/**
	 * Returns whichever total was parsed or assigned last, by the initial load or by any page
	 * fetch, so it need not belong to the list now shown.
	 */
	public int getTotal() {
		return m_total;
	}

	public List<AppInfo> getList() {
		return m_listAppInfo;
	}

	/**
	 * Reads the stored total for a list id, or 0 for an unknown id. The category ids read
	 * gameCategory, which only the background load of a category tag sets, so that load must have
	 * run first.
	 */
	public int getCurTotal(int action) {
		int total = 0;
		switch (action) {

		case Util.MOUTH_RANKING:
			total = m_appInfoList.getMouthrankingTotal();
			break;

		case Util.WEEK_RANKING:
			total = m_appInfoList.getWeekrankingTotal();
			break;

		case Util.ALL_RANKING:
			total = m_appInfoList.getHotgamerankingTotal();
			break;

		case Util.ALL_CATEGORY:
			total = gameCategory.getTotal();
			break;

		case Util.MOUSE_CATEGORY:
			total = gameCategory.getMouseTotal();
			break;

		case Util.REMOTE_CATEGORY:
			total = gameCategory.getRemoteTotal();
			break;

		case Util.JOYSTICK_CATEGORY:
			total = gameCategory.getJoystickTotal();
			break;

		case Util.WII_CATEGORY:
			total = gameCategory.getWiiTotal();
			break;

		case Util.NEW_GAME:
			total = m_appInfoList.getNewGameTotal();
			break;

		case Util.RECOMMENDED_GAME:
			total = m_appInfoList.getRecommendedGameTotal();
			break;
		}

		return total;
	}

	/**
	 * Returns the shared list for an id, or null for an unknown id; the category ids need
	 * gameCategory just as getCurTotal does.
	 */
	public List<AppInfo> getCurList(int action) {

		List<AppInfo> list = null;
		switch (action) {

		case Util.MOUTH_RANKING:
			list = m_appInfoList.getMouthRankingList();
			break;

		case Util.WEEK_RANKING:
			list = m_appInfoList.getWeekRankingList();
			break;

		case Util.ALL_RANKING:
			list = m_appInfoList.getHotgamerankingList();
			break;

		case Util.ALL_CATEGORY:
			list = gameCategory.getList();
			break;

		case Util.MOUSE_CATEGORY:
			list = gameCategory.getMouseList();
			break;

		case Util.REMOTE_CATEGORY:
			list = gameCategory.getRemoteList();
			break;

		case Util.JOYSTICK_CATEGORY:
			list = gameCategory.getJoystickList();
			break;

		case Util.WII_CATEGORY:
			list = gameCategory.getWiiList();
			break;

		case Util.NEW_GAME:
			list = m_appInfoList.getNewGameList();
			break;

		case Util.RECOMMENDED_GAME:
			list = m_appInfoList.getRecommendedGameList();
			break;
		}

		return list;
	}

	@Override
	public void setHandle(Handler handler) {
		MyLog.log(TAG, "setHandle");
		m_handler = handler;
	}

	public void setCallBack(PageManagementCallBackInterface callBackInterface) {
		m_callBackInterface = callBackInterface;
	}

	/**
	 * The request action is always the search action; the argument only picks which lists to
	 * prepare. The work runs on a new thread because getList downloads synchronously. pageOver is
	 * called once at the end even when downloads failed, since getList reports failures to
	 * m_handler instead.
	 */
	public void setAction(final String action) {
		m_action = Util.ACTION_GAME_SEARCE;
		Thread thread = new Thread() {

			@Override
			public void run() {

				MyLog.log(TAG, "init");
				MyLog.log(TAG, "total = " + m_total);

				if (action.equals(Util.newGameTag)) {
					m_map.put(Util.TYPE_ORDER_BY, Util.ADD_TIME);
					m_fileName = "newgame";
					m_total = m_appInfoList.getNewGameTotal();
					m_listAppInfo = m_appInfoList.getNewGameList();

					MyLog.log(TAG, "m_listAppInfo.size = " + m_listAppInfo.size());
					// A list holding exactly the default page size is refilled from page 0 and its
					// index moved past that page. Any other size is taken as already paged, and
					// the index is restored from the size: 100 entries with pages of 50 give index
					// 2, so the next fetch asks for page 2.
					if (m_listAppInfo.size() == Util.GAME_PAGE_SIZE_DEFAULT) {
						// Calling removeAll with the list itself empties it in place, so every
						// holder of this list object sees the refill.
						m_listAppInfo.removeAll(m_listAppInfo);
						getList(0, m_listAppInfo);
						m_newGameIndex++;
					} else {
						m_newGameIndex = m_listAppInfo.size() / Util.GAME_PAGE_SIZE_CONFIG;
					}

				} else if (action.equals(Util.recommendedGameTag)) {
					m_map.put(Util.TYPE_ORDER_BY,
							Util.SORT_FIELD);
					m_fileName = "recommendedGame";
					m_total = m_appInfoList.getRecommendedGameTotal();
					m_listAppInfo = m_appInfoList.getRecommendedGameList();

					MyLog.log(TAG, "m_listAppInfo.size = " + m_listAppInfo.size());
					if (m_listAppInfo.size() == Util.GAME_PAGE_SIZE_DEFAULT) {
						m_listAppInfo.removeAll(m_listAppInfo);
						getList(0, m_listAppInfo);
						m_recommendedGameIndex++;
					} else {
						m_recommendedGameIndex = m_listAppInfo.size() / Util.GAME_PAGE_SIZE_CONFIG;
					}

				} else if (action.equals(Util.hotGameRankingTag)) {
					m_map.put(Util.TYPE_ORDER_BY,
							Util.MONTH_DOWN_COUNT);
					// A stored total of 0 means this ranking was never loaded. m_total is 0 before
					// each such load, so a failed download stores 0 and the list loads next time.
					if (m_appInfoList.getMouthrankingTotal() == 0) {
						getList(0, m_appInfoList.getMouthRankingList());
						m_appInfoList.setMouthrankingTotal(m_total);
						m_mouthDownGameIndex++;
					} else {
						m_mouthDownGameIndex = m_appInfoList.getMouthRankingList().size() / Util.GAME_PAGE_SIZE_CONFIG;
					}

					m_map.put(Util.TYPE_ORDER_BY,
							Util.WEEK_DOWN_COUNT);
					if (m_appInfoList.getWeekrankingTotal() == 0) {
						// Reset because getList leaves m_total unchanged on failure; without this,
						// a failed week load would store the month total as the week total.
						m_total = 0;
						getList(0, m_appInfoList.getWeekRankingList());
						m_appInfoList.setWeekrankingTotal(m_total);
						m_weekDownGameIndex++;
					} else {
						m_weekDownGameIndex = m_appInfoList.getWeekRankingList().size() / Util.GAME_PAGE_SIZE_CONFIG;
					}

					m_listAppInfo = m_appInfoList.getHotgamerankingList();
					MyLog.log(TAG, "m_listAppInfo.size = " + m_listAppInfo.size());
					// The all-downloads order is set only inside this branch. When the list is
					// already paged, the map keeps the week order, which getAllDownGameNextPage
					// replaces before any fetch.
					if (m_listAppInfo.size() == Util.GAME_PAGE_SIZE_DEFAULT) {
						m_listAppInfo.removeAll(m_listAppInfo);
						m_map.put(Util.TYPE_ORDER_BY,
								Util.ALL_DOWN_COUNT);
						getList(0, m_listAppInfo);
						m_AllDownGameIndex++;
					} else {
						m_AllDownGameIndex = m_listAppInfo.size() / Util.GAME_PAGE_SIZE_CONFIG;
					}

				} else if (Util.isGameCateoryTag(action)) {

					final int position = Util.getGameCateoryPosition(action);
					// An unknown category tag ends the thread here, so pageOver is not called for
					// it.
					if (position == -1) {
						return;
					}

					gameCategory = m_appInfoList.getGameCategoryList().get(
							position);
					// The tag id filters every request below and stays in m_map for later category
					// page fetches.
					m_tagId = gameCategory.getTag_id();
					m_map.put(Util.GAME_TYPE, m_tagId);
					m_fileName = "category" + m_tagId;
					// mouse
					m_map.put(Util.CONTROL_KIND,
							Util.CONTROL_KIND_MOUSE);
					if (gameCategory.getMouseTotal() == 0) {
						getList(0, gameCategory.getMouseList());
						gameCategory.setMouseTotal(m_total);
						m_mouseCategoryGameIndex++;
					} else {
						// A control-kind list whose total is under one page is complete. Its index
						// becomes 1, so the next-page test (total > 1 * page size) fails;
						// otherwise the index comes from the list size.
						if (gameCategory.getMouseTotal() < Util.GAME_PAGE_SIZE_CONFIG) {
							m_mouseCategoryGameIndex = 1;
						} else {
							m_mouseCategoryGameIndex = gameCategory.getMouseList().size() / Util.GAME_PAGE_SIZE_CONFIG;
						}
					}

					// joystick
					m_map.put(Util.CONTROL_KIND, Util.CONTROL_KIND_JOYSTICK);
					if (gameCategory.getJoystickTotal() == 0) {
						// Cleared as before the week load, so a failed download stores 0 instead
						// of the mouse total.
						m_total = 0;
						getList(0, gameCategory.getJoystickList());
						gameCategory.setJoystickTotal(m_total);
						m_joystickCategoryGameIndex++;
					} else {
						if (gameCategory.getJoystickTotal() < Util.GAME_PAGE_SIZE_CONFIG) {
							m_joystickCategoryGameIndex = 1;
						} else {
							m_joystickCategoryGameIndex = gameCategory.getJoystickList().size() / Util.GAME_PAGE_SIZE_CONFIG;
						}
					}

					// remote
					m_map.put(Util.CONTROL_KIND, Util.CONTROL_KIND_REMOTE);
					if (gameCategory.getRemoteTotal() == 0) {
						m_total = 0;
						getList(0, gameCategory.getRemoteList());
						gameCategory.setRemoteTotal(m_total);
						m_remoteCategoryGameIndex++;
					} else {
						if (gameCategory.getRemoteTotal() < Util.GAME_PAGE_SIZE_CONFIG) {
							m_remoteCategoryGameIndex = 1;
						} else {
							m_remoteCategoryGameIndex = gameCategory.getRemoteList().size() / Util.GAME_PAGE_SIZE_CONFIG;
						}
					}

					// wii
					m_map.put(Util.CONTROL_KIND,Util.CONTROL_KIND_WII);
					if (gameCategory.getWiiTotal() == 0) {
						m_total = 0;
						getList(0, gameCategory.getWiiList());
						gameCategory.setWiiTotal(m_total);
						m_wiiCategoryGameIndex++;
					} else {
						if (gameCategory.getWiiTotal() < Util.GAME_PAGE_SIZE_CONFIG) {
							m_wiiCategoryGameIndex = 1;
						} else {
							m_wiiCategoryGameIndex = gameCategory.getWiiList().size() / Util.GAME_PAGE_SIZE_CONFIG;

						}
					}

					m_listAppInfo = gameCategory.getList();
					// m_total takes the category's stored total here; the download below
					// overwrites it only on success.
					m_total = gameCategory.getTotal();

					if (m_listAppInfo.size() == Util.GAME_PAGE_SIZE_DEFAULT) {
						m_listAppInfo.removeAll(m_listAppInfo);
						// Dropping the control kind makes this request cover the category across
						// all control kinds.
						m_map.remove(Util.CONTROL_KIND);
						getList(0, m_listAppInfo);
						m_allCategoryGameIndex++;
					} else {
						if (gameCategory.getTotal() < Util.GAME_PAGE_SIZE_CONFIG) {
							m_allCategoryGameIndex = 1;
						} else {
							m_allCategoryGameIndex = gameCategory.getList().size() / Util.GAME_PAGE_SIZE_CONFIG;
						}
					}
				}

				if (m_callBackInterface != null) {
					m_callBackInterface.pageOver(m_categoryIndex);
				}
			}
		};
		thread.start();
	}

	/**
	 * Starts a background fetch of nextPage into m_listAppInfo when the total goes beyond
	 * nextPage * 50 and postion is within 50 of the list end. Fetches into one list run one after
	 * another. Returns true only when a fetch was started, and callers advance their index only
	 * then.
	 */
	private synchronized boolean getNextPage(int total, final int nextPage,
			final int postion) {
		int size = m_listAppInfo.size();
		boolean ret = false;
		// With pages of 50: total 130, nextPage 2 and 100 entries loaded gives 130 > 100, and
		// postion 60 gives 60 + 50 >= 100, so page 2 is fetched. With total 100 the first test
		// fails and nothing starts.
		if ((total > nextPage * Util.GAME_PAGE_SIZE_CONFIG)
				&& (postion + Util.GAME_PAGE_SIZE_CONFIG >= size)) {
			// Captured in a final local because the next NextPage call reassigns m_listAppInfo,
			// possibly before this thread runs.
			final List<AppInfo> list = m_listAppInfo;
			Thread thread = new Thread() {

				@Override
				public void run() {

					synchronized (list) {
						getList(nextPage, list);
					}
					// pageOver runs on this worker thread after the fetch, whether the download
					// succeeded or not.
					if (m_callBackInterface != null) {
						m_callBackInterface.pageOver(m_categoryIndex);
					}
				}
			};
			thread.start();
			ret = true;
		}
		return ret;
	}

	/**
	 * Each NextPage method sets the list, order key and file name that getList reads, then
	 * advances its index only when a fetch actually started.
	 */
	public void getRecommendedGameNextPage(int postion) {
		int total = m_appInfoList.getRecommendedGameTotal();
		m_listAppInfo = m_appInfoList.getRecommendedGameList();
		m_map.put(Util.TYPE_ORDER_BY, Util.SORT_FIELD);
		m_fileName = "newgame";

		if (getNextPage(total, m_recommendedGameIndex, postion)) {
			m_recommendedGameIndex++;
		}
	}

	public void getAllDownGameNextPage(int postion) {
		int total = m_appInfoList.getHotgamerankingTotal();
		m_listAppInfo = m_appInfoList.getHotgamerankingList();
		m_map.put(Util.TYPE_ORDER_BY, Util.ALL_DOWN_COUNT);
		m_fileName = "all_down_count desc";

		if (getNextPage(total, m_AllDownGameIndex, postion)) {
			m_AllDownGameIndex++;
		}
	}

	public void getMouthDownGameNextPage(int postion) {
		int total = m_appInfoList.getMouthrankingTotal();
		m_listAppInfo = m_appInfoList.getMouthRankingList();
		m_map.put(Util.TYPE_ORDER_BY, Util.MONTH_DOWN_COUNT);
		m_fileName = "month_down_count desc";

		if (getNextPage(total, m_mouthDownGameIndex, postion)) {
			m_mouthDownGameIndex++;
		}
	}

	public void getWeekDownGameNextPage(int postion) {
		int total = m_appInfoList.getWeekrankingTotal();
		m_listAppInfo = m_appInfoList.getWeekRankingList();
		m_map.put(Util.TYPE_ORDER_BY, Util.WEEK_DOWN_COUNT);
		m_fileName = "week_down_count desc";

		if (getNextPage(total, m_weekDownGameIndex, postion)) {
			m_weekDownGameIndex++;
		}
	}

	public void getNewGameNextPage(int postion) {
		int total = m_appInfoList.getNewGameTotal();
		m_listAppInfo = m_appInfoList.getNewGameList();
		m_map.put(Util.TYPE_ORDER_BY, Util.ADD_TIME);
		m_fileName = "newgame";

		if (getNextPage(total, m_newGameIndex, postion)) {
			m_newGameIndex++;
		}
	}

	public void getAllCategoryGameNextPage(int postion) {

		// Category page fetches rely on the GAME_TYPE key and gameCategory left by the category
		// load in setAction. Removing the control kind makes the request cover all kinds.
		if (m_map.containsKey(Util.CONTROL_KIND)) {
			m_map.remove(Util.CONTROL_KIND);
		}

		m_listAppInfo = gameCategory.getList();
		int total = gameCategory.getTotal();
		m_fileName = "category" + m_tagId;
		if (getNextPage(total, m_allCategoryGameIndex, postion)) {
			m_allCategoryGameIndex++;
		}

	}

	public void getMouseCategoryGameNextPage(int postion) {
		// Replaces whichever control kind an earlier fetch left in m_map.
		m_map.put(Util.CONTROL_KIND, Util.CONTROL_KIND_MOUSE);
		m_listAppInfo = gameCategory.getMouseList();
		int total = gameCategory.getMouseTotal();
		m_fileName = "mousecategory" + m_tagId;
		if (getNextPage(total, m_mouseCategoryGameIndex, postion)) {
			m_mouseCategoryGameIndex++;
		}
	}

	public void getRemoteCategoryGameNextPage(int postion) {
		m_map.put(Util.CONTROL_KIND, Util.CONTROL_KIND_REMOTE);
		m_listAppInfo = gameCategory.getRemoteList();
		int total = gameCategory.getRemoteTotal();
		m_fileName = "remotecategory" + m_tagId;
		if (getNextPage(total, m_remoteCategoryGameIndex, postion)) {
			m_remoteCategoryGameIndex++;
		}
	}

	public void getWiiCategoryGameNextPage(int postion) {
		m_map.put(Util.CONTROL_KIND, Util.CONTROL_KIND_WII);
		m_listAppInfo = gameCategory.getWiiList();
		int total = gameCategory.getWiiTotal();
		m_fileName = "wiicategory" + m_tagId;
		if (getNextPage(total, m_wiiCategoryGameIndex, postion)) {
			m_wiiCategoryGameIndex++;
		}
	}

	public void getJoystickCategoryGameNextPage(int postion) {
		m_map.put(Util.CONTROL_KIND, Util.CONTROL_KIND_JOYSTICK);
		m_listAppInfo = gameCategory.getJoystickList();
		int total = gameCategory.getJoystickTotal();
		m_fileName = "joystickcategory" + m_tagId;
		if (getNextPage(total, m_joystickCategoryGameIndex, postion)) {
			m_joystickCategoryGameIndex++;
		}
	}

	/**
	 * Fetches one page synchronously on the calling thread. On success the parser fills list and
	 * its return value becomes m_total. On failure the download code goes to m_handler as
	 * message.what, and both list and m_total stay as they were.
	 */
	private void getList(int page, List<AppInfo> list) {

		Message message = new Message();
		// Page keys are written into the shared map, so they appear in every later URL until
		// overwritten.
		m_map.put(Util.PAGE, page + "");
		m_map.put(Util.PAGE_SIZE, "50");
		String url = urlSplicing(m_action, m_map);
		String localPath = Util.parseJsonUrl(url, m_fileName);
		int ret = download(url, localPath);
		if (ret != Util.DOWNLOAD_OK) {
			message.what = ret;
			m_handler.sendMessage(message);
			MyLog.log(TAG, "getList return = " + ret);
		} else {
			m_total = JsonParse.AppInfoJsonParse(localPath, list);
		}
	}

	/**
	 * pageOver is called from background threads, so implementations must move any view work to
	 * the UI thread.
	 */
	public interface PageManagementCallBackInterface {

		public void pageOver(String categoryIndex);
	}

	public String getCategoryIndex() {
		return m_categoryIndex;
	}

	/**
	 * The value is read each time pageOver fires, so a change also affects fetches already
	 * running.
	 */
	public void setCategoryIndex(String categoryIndex) {
		m_categoryIndex = categoryIndex;
	}
}
