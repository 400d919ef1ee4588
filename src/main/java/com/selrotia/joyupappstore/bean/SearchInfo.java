package com.selrotia.joyupappstore.bean;

import java.util.List;

/**
 * One search response: the games found, the total number of hits and the response timestamp.
 */
public class SearchInfo {

	/**
	 * Null when the search found nothing.
	 */
	private List<AppInfo> m_searchGame;
	private int total;
	private String timestamp;

	public List<AppInfo> getM_searchGame() {
		return m_searchGame;
	}
	public void setM_searchGame(List<AppInfo> m_searchGame) {
		this.m_searchGame = m_searchGame;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
