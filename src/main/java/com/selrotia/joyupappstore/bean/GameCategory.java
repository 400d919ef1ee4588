/*
 * Describes one game category: an id, name and type, a main list of apps, and four more app lists,
 * each with its own count. The list getters create and keep an empty ArrayList on first call, so
 * callers can add to the returned list and the additions persist. The int totals are stored on
 * their own and are not computed from list sizes.
 */
package com.selrotia.joyupappstore.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类信息
 */
public class GameCategory {
	private String tag_id;//分类ID
	private String tag_name;//分类名称
	private String tag_type;
	/**
	 * Changed only through setTotal and not kept in step with getList().size(), so the two may
	 * differ.
	 */
	private int total;
	private List<AppInfo> joystickList;
	private int joystickTotal;
	private List<AppInfo> mouseList;
	private int mouseTotal;
	private List<AppInfo> wiiList;
	private int wiiTotal;
	private List<AppInfo> remoteList;
	private int remoteTotal;
	
	private List<AppInfo> list;
	
	public String getTag_type() {
		return tag_type;
	}
	public void setTag_type(String tag_type) {
		this.tag_type = tag_type;
	}
	public int getJoystickTotal() {
		return joystickTotal;
	}
	public void setJoystickTotal(int joystickTotal) {
		this.joystickTotal = joystickTotal;
	}
	public int getMouseTotal() {
		return mouseTotal;
	}
	public void setMouseTotal(int mouseTotal) {
		this.mouseTotal = mouseTotal;
	}
	public int getWiiTotal() {
		return wiiTotal;
	}
	public void setWiiTotal(int wiiTotal) {
		this.wiiTotal = wiiTotal;
	}
	public int getRemoteTotal() {
		return remoteTotal;
	}
	public void setRemoteTotal(int remoteTotal) {
		this.remoteTotal = remoteTotal;
	}
	/**
	 * Setters like this one replace the list outright; passing null makes the next getter call
	 * create a new empty list.
	 */
	public void setRemoteList(List<AppInfo> remoteList) {
		this.remoteList = remoteList;
	}

	public List<AppInfo> getMouseList() {
		if (mouseList == null) {
			mouseList = new ArrayList<AppInfo>();
		}
		return mouseList;
	}

	public List<AppInfo> getWiiList() {
		if (wiiList == null) {
			wiiList = new ArrayList<AppInfo>();
		}
		return wiiList;
	}

	public List<AppInfo> getRemoteList() {
		if (remoteList == null) {
			remoteList = new ArrayList<AppInfo>();
		}
		return remoteList;
	}

	public List<AppInfo> getJoystickList() {
		if (joystickList == null) {
			joystickList = new ArrayList<AppInfo>();
		}
		return joystickList;
	}

	public void setJoystickList(List<AppInfo> joystickList) {
		this.joystickList = joystickList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	/**
	 * list, mouseList and wiiList have no setter, so they are filled only by adding to the list
	 * their getter returns.
	 */
	public List<AppInfo> getList() {
		if (list == null) {
			list = new ArrayList<AppInfo>();
		}
		return list;
	}
	
}
