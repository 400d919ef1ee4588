/*
 * Keeps catalogue data shared across the app in one instance returned by getAppInfoList. It holds
 * game lists, rankings, categories, specials, download and detail entries, search data, the update
 * record and the user. Many list getters create an empty list on first use, so callers can add to
 * it at once; the no-argument setX methods drop the current list so the next getX starts a new
 * empty one. Page totals are separate int fields that callers set, and nothing here derives them
 * from list sizes. Lists without a lazy getter stay null until their setter is called.
 */
package com.selrotia.joyupappstore.bean;

import com.selrotia.joyupappstore.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AppInfoList {
	/**
	 * The single shared instance, created on the first getAppInfoList call.
	 */
	private static AppInfoList m_instance = null;
	/**
	 * Null until setRecentGameList is called; getRecentGameList does no lazy creation.
	 */
	private List<AppInfo> recentGameList = null;
	private List<AppInfo> newGameList;
	private List<AppInfo> recommendedGameList;
	private List<GameCategory> gameCategoryList;
	private List<AppInfo> gameRankingList;
	private List<GameSpecial> gameSpecialList;
	private List<ItemDetailInfo> itemDetailInfoList;
	private List<AppInfo> hotgamerankingList;
	private List<AppInfo> mouthRankingList;
	private List<AppInfo> weekRankingList;
	private List<AppInfo> gameLibraryList;
	private List<GameSpecial> collectionGameSpecials;
	private List<ItemDetailInfo> downloadList;
	private List<SkittleAlleyList> skittleAlleyLists;
	private UpdateApkInfo m_updateApkInfo;
	private SearchInfo m_searchInfo; 
	private List<AppInfo> m_searchRecmmentionGame;

	public SearchInfo getM_searchInfo() {
		return m_searchInfo;
	}

	public void setM_searchInfo(SearchInfo m_searchInfo) {
		this.m_searchInfo = m_searchInfo;
	}

	public List<AppInfo> getM_searchRecmmentionGame() {
		return m_searchRecmmentionGame;
	}

	public void setM_searchRecmmentionGame(List<AppInfo> m_searchRecmmentionGame) {
		this.m_searchRecmmentionGame = m_searchRecmmentionGame;
	}

	private List<SkittleAlley> skittleAlleys;

	public List<SkittleAlley> getSkittleAlleys() {
		return skittleAlleys;
	}

	public void setSkittleAlleys(List<SkittleAlley> skittleAlleys) {
		this.skittleAlleys = skittleAlleys;
	}

	public List<SkittleAlleyList> getSkittleAlleyLists() {
		// Logs on every call, so frequent reads add log lines.
		MyLog.log("yzk", "getSkittleAlleyLists");
		if(skittleAlleyLists == null){
			skittleAlleyLists = new ArrayList<SkittleAlleyList>();
		}
		return skittleAlleyLists;
	}

	public void setSkittleAlleyLists(List<SkittleAlleyList> skittleAlleyLists) {
		// Only the stored reference changes. The old list object is not cleared, so anyone still
		// holding it keeps its contents.
		if (this.skittleAlleyLists != null) {
			this.skittleAlleyLists = null;
		}

		this.skittleAlleyLists = skittleAlleyLists;
	}

	/**
	 * Resets rather than clears. Other code holding the old list keeps its items, and the next
	 * getNewGameList returns a new empty list.
	 */
	public void setNewGameList() {
		if (newGameList != null) {
			newGameList = null;
		}
	}

	public void setRecommendedGameList() {
		if (recommendedGameList != null) {
			recommendedGameList = null;
		}
	}

	public void setHotgamerankingList() {
		if (hotgamerankingList != null) {
			hotgamerankingList = null;
		}
	}

	public int getMouthrankingTotal() {
		return mouthrankingTotal;
	}

	public void setMouthrankingTotal(int mouthrankingTotal) {
		this.mouthrankingTotal = mouthrankingTotal;
	}

	public int getWeekrankingTotal() {
		return weekrankingTotal;
	}

	public void setWeekrankingTotal(int weekrankingTotal) {
		this.weekrankingTotal = weekrankingTotal;
	}

	/**
	 * Totals are plain ints that are 0 until set and independent of the lists; e.g. after
	 * setMouthRankingList() the total still holds its last value.
	 */
	private int mouthrankingTotal;
	private int weekrankingTotal;

	public void setMouthRankingList() {
		if (mouthRankingList != null) {// 移除之前的
			mouthRankingList = null;
		}
	}

	public List<AppInfo> getMouthRankingList() {
		if (mouthRankingList == null) {
			mouthRankingList = new ArrayList<AppInfo>();
		}
		return mouthRankingList;
	}

	public List<AppInfo> getWeekRankingList() {
		if (weekRankingList == null) {
			weekRankingList = new ArrayList<AppInfo>();
		}
		return weekRankingList;
	}

	public void setWeekRankingList() {
		if (weekRankingList != null) {// 移除之前的
			weekRankingList = null;
		}
	}

	private int newGameTotal;
	private int recommendedGameTotal;
	private int hotgamerankingTotal;

	private SpecialRecommention specialRecommention;
	public List<GameSpecial> getCollectionGameSpecials() {
		return collectionGameSpecials;
	}

	public void setCollectionGameSpecials(
			List<GameSpecial> collectionGameSpecials) {
		this.collectionGameSpecials = collectionGameSpecials;
	}

	private List<GameRecommendation> gameRecommendation;
	private List<SpecialRecommendationItem> specialRecommendationItems;

	public int getNewGameTotal() {
		return newGameTotal;
	}

	public void setNewGameTotal(int newGameTotal) {
		this.newGameTotal = newGameTotal;
	}

	public int getRecommendedGameTotal() {
		return recommendedGameTotal;
	}

	public void setRecommendedGameTotal(int recommendedGameTotal) {
		this.recommendedGameTotal = recommendedGameTotal;
	}

	public int getHotgamerankingTotal() {
		return hotgamerankingTotal;
	}

	public void setHotgamerankingTotal(int hotgamerankingTotal) {
		this.hotgamerankingTotal = hotgamerankingTotal;
	}

	public List<GameSpecial> getGameSpecialList() {
		if (gameSpecialList == null) {
			gameSpecialList = new ArrayList<GameSpecial>();
		}
		return gameSpecialList;
	}

	public void setGameSpecialList(List<GameSpecial> gameSpecialList) {
		this.gameSpecialList = gameSpecialList;
	}

	public List<ItemDetailInfo> getItemDetailInfoList() {
		if (itemDetailInfoList == null) {
			itemDetailInfoList = new ArrayList<ItemDetailInfo>();
		}
		return itemDetailInfoList;
	}

	/**
	 * Scans the list in order and returns the first ItemDetailInfo whose id matches. It reads the
	 * field directly, so with no list yet it returns null without creating one. E.g. with ids [3,
	 * 8], game_id 8 gives the second entry and game_id 5 gives null.
	 */
	public ItemDetailInfo getItemDetailInfo(int game_id) {

		if (itemDetailInfoList != null) {
			for (ItemDetailInfo info : itemDetailInfoList) {
				if (info.getGame_id() == game_id) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Creates the instance on the first call, and every later call returns that same object, so
	 * all callers share these lists.
	 */
	public static AppInfoList getAppInfoList() {
		if (m_instance == null)
			m_instance = new AppInfoList();
		return m_instance;
	}

	public List<AppInfo> getRecentGameList() {
		return recentGameList;
	}

	public List<AppInfo> getNewGameList() {
		if (newGameList == null) {
			newGameList = new ArrayList<AppInfo>();
		}
		return newGameList;
	}

	public List<AppInfo> getRecommendedGameList() {
		if (recommendedGameList == null) {
			recommendedGameList = new ArrayList<AppInfo>();
		}
		return recommendedGameList;
	}

	public List<GameCategory> getGameCategoryList() {
		if (gameCategoryList == null) {
			gameCategoryList = new ArrayList<GameCategory>();
		}
		return gameCategoryList;
	}

	public void setGameCategoryList() {
		if (gameCategoryList != null) {// 移除之前的
			gameCategoryList = null;
		}
	}

	public List<AppInfo> getGameRankingList() {
		if (gameRankingList == null) {
			gameRankingList = new ArrayList<AppInfo>();
		}
		return gameRankingList;
	}

	public List<ItemDetailInfo> getDownloadList() {
		if (downloadList == null)
			downloadList = new ArrayList<ItemDetailInfo>();
		return downloadList;
	}

	public List<AppInfo> getHotgamerankingList() {
		if (hotgamerankingList == null) {
			hotgamerankingList = new ArrayList<AppInfo>();
		}
		return hotgamerankingList;
	}

	public void setRecentGameList(List<AppInfo> recentGameList) {
		this.recentGameList = recentGameList;
	}

	public void setGameLibraryList(List<AppInfo> gameLibraryList) {
		this.gameLibraryList = gameLibraryList;
	}

	public List<AppInfo> getGameLibraryList() {
		return gameLibraryList;
	}

	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public SpecialRecommention getSpecialRecommention() {
		return specialRecommention;
	}

	public void setSpecialRecommention(
			SpecialRecommention specialRecommention) {
		this.specialRecommention = specialRecommention;
	}

	public List<GameRecommendation> getGameRecommendation() {
		return gameRecommendation;
	}

	public void setGameRecommendation(List<GameRecommendation> gameRecommendation) {
		this.gameRecommendation = gameRecommendation;
	}

	/**
	 * Scans the whole list and keeps the last matching index, or -1 if none match; e.g. ids [5, 7,
	 * 5] and id 5 give 2. It reads gameSpecialList directly, so the list must first be created by
	 * getGameSpecialList or stored by setGameSpecialList.
	 */
	public int getGameSpecialPosition(int id) {
		int count = gameSpecialList.size();
		int position = -1;
		for (int i = 0; i < count; i++) {
			if (gameSpecialList.get(i).getId() == id) {
				position = i;
			}
		}

		return position;
	}
	/**
	 * Never returns null: a default UpdateApkInfo is created on the first read unless one was set.
	 */
	public UpdateApkInfo getM_updateApkInfo() {
		if (m_updateApkInfo == null)
			m_updateApkInfo = new UpdateApkInfo();
		return m_updateApkInfo;
	}

	public void setM_updateApkInfo(UpdateApkInfo m_updateApkInfo) {
		this.m_updateApkInfo = m_updateApkInfo;
	}

	public List<SpecialRecommendationItem> getSpecialRecommendationItems() {
		return specialRecommendationItems;
	}

	public void setSpecialRecommendationItems(
			List<SpecialRecommendationItem> specialRecommendationItems) {
		// Like setSkittleAlleyLists, this only replaces the stored reference; null is accepted and
		// is read back as null.
		if (this.specialRecommendationItems != null) {
			this.specialRecommendationItems = null;
		}

		this.specialRecommendationItems = specialRecommendationItems;
	}
	/**
	 * Title text stored next to the special recommendation items; null until set.
	 */
	private String SpecialRecommendationTitle;

	public String getSpecialRecommendationTitle() {
		return SpecialRecommendationTitle;
	}

	public void setSpecialRecommendationTitle(String specialRecommendationTitle) {
		SpecialRecommendationTitle = specialRecommendationTitle;
	}

}
