/*
 * Describes a themed special: an id, title, intro, thumbnail and background image, plus audit,
 * sort and time fields and a list of apps. Each image also has a separate local path. Title and
 * intro start as empty strings and id as 0, so a fresh object has no nulls there, and the game
 * list is created empty on first access.
 */
package com.selrotia.joyupappstore.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 */
public class GameSpecial {
	private int id = 0;
	private String special_title = "";//专题标题
	private String special_thumb;//图片
	/**
	 * Separate from special_thumb: setting the remote image does not fill this path, and the two
	 * are set and read on their own.
	 */
	private String special_thumb_localpath;
	private String special_backgroud;//专题背景图
	private String special_backgroud_localpath;
	private String special_intro = "";//专题简介
	/**
	 * No setter exists, so the list is filled only by adding to what getGame_list returns; the
	 * stored list persists across calls.
	 */
	private List<AppInfo> game_list = null;
	private String sort_field;
	private String is_audit;
	private String modify_time;
	private String add_time;
	/**
	 * Held apart from game_list, and nothing updates it when apps are added.
	 */
	private int total;
	
	
	public String getSpecial_backgroud() {
		return special_backgroud;
	}
	public void setSpecial_backgroud(String special_backgroud) {
		this.special_backgroud = special_backgroud;
	}
	public String getSpecial_backgroud_localpath() {
		return special_backgroud_localpath;
	}
	public void setSpecial_backgroud_localpath(String special_backgroud_localpath) {
		this.special_backgroud_localpath = special_backgroud_localpath;
	}
	public String getSpecial_thumb() {
		return special_thumb;
	}
	public void setSpecial_thumb(String special_thumb) {
		this.special_thumb = special_thumb;
	}
	public String getSpecial_thumb_localpath() {
		return special_thumb_localpath;
	}
	public void setSpecial_thumb_localpath(String special_thumb_localpath) {
		this.special_thumb_localpath = special_thumb_localpath;
	}
	public String getSort_field() {
		return sort_field;
	}
	public void setSort_field(String sort_field) {
		this.sort_field = sort_field;
	}
	public String getIs_audit() {
		return is_audit;
	}
	public void setIs_audit(String is_audit) {
		this.is_audit = is_audit;
	}
	public String getModify_time() {
		return modify_time;
	}
	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSpecial_title() {
		return special_title;
	}
	public void setSpecial_title(String special_title) {
		this.special_title = special_title;
	}
	public String getSpecial_intro() {
		return special_intro;
	}
	public void setSpecial_intro(String special_intro) {
		this.special_intro = special_intro;
	}
	public List<AppInfo> getGame_list() {
		if (game_list == null) {
			game_list = new ArrayList<AppInfo>();
		}
		return game_list;
	}
	
}
