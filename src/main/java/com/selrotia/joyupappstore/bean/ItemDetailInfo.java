/*
 * Carries the full detail record of one game: identity, names, scores, text descriptions, image
 * and video addresses, logos in three sizes, similar games, and many attribute groups, each stored
 * as a list of string maps. Most members are plain fields whose getters return the stored
 * reference unchanged, so unset collections come back null. Two accessors, getDownloadPath and
 * getUpdateInfo, read fixed keys from version_list instead of fields of their own, so version data
 * must be set through setVersion_list before they return anything.
 */
package com.selrotia.joyupappstore.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 详细信息
 */
public class ItemDetailInfo {
	private String game_localpath;//游戏icon地址
	private String img;// 截图和视频第一张视频地址
	private String furl;// 截图视频地址
	private int game_id;// 游戏ID
	private String game_name;// 游戏名称
	private String system_version;// 游戏系统版本
	/**
	 * Each screenshot entry is a map of string keys to values; the getter returns the list as set,
	 * or null if it was never set.
	 */
	private List<HashMap<String, String>> image_list;//游戏截图列表
	private String game_alias;// 游戏别名
	private String game_en_name;// 游戏英文名称
	private String game_summary;
	private String game_origin;// 游戏来源
	private String editorial_score;// 编辑评分
	private String game_audit;// 是否审核通过
	private String sort_field;// 排序方式
	private String modify_time;
	private String add_time;
	private String game_url;// 游戏URL
	private String official_website;// 官网
	private String editor_evaluating;
	private String game_intro;// 游戏介绍
	/**
	 * A single map rather than a list, unlike the attribute groups below, and null until
	 * setDevelopers is called.
	 */
	private HashMap<String, String> developers;//开发商集
	private List<AppInfo> similar_game;
	/**
	 * These seven attribute groups share one shape, a list whose entries are string-to-string
	 * maps, stored and returned without change.
	 */
	private List<HashMap<String, String>> control_kind;//支持的控制方式集
	private List<HashMap<String, String>> game_type;//游戏所属分类集
	private List<HashMap<String, String>> game_language;//支持的游戏语言集
	private List<HashMap<String, String>> player_kind;//支持多少人同时玩
	private List<HashMap<String, String>> game_style;//支持的游戏风格
	private List<HashMap<String, String>> game_fightmode;//支持的游戏战斗模式
	private List<HashMap<String, String>> game_chargemode;//游戏收费模式
	private String game_logo;//游戏logo
	/**
	 * Two more sized variants next to game_logo. Each is set on its own, so one may be present
	 * while the others are null.
	 */
	private String game_logo_175;
	private String game_logo_300;
	/**
	 * Backs getDownloadPath and getUpdateInfo, which read its down_url_path and update_intro
	 * entries.
	 */
	private HashMap<String, String> version_list;//游戏版本集
	private HashMap<String, String> stat_info;
	
	/**
	 * pkgname and real_url start as empty strings, so their getters return "" rather than null
	 * until set.
	 */
	private String pkgname = "";
	private String real_url = "";
	
	
	
	public String getPkgname() {
		return pkgname;
	}
	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}
	/**
	 * Returned as set and null until setSimilar_game is called, unlike the lazily created lists in
	 * GameCategory and GameSpecial.
	 */
	public List<AppInfo> getSimilar_game() {
		return similar_game;
	}
	public void setSimilar_game(List<AppInfo> similar_game) {
		this.similar_game = similar_game;
	}
	public String getGame_summary() {
		return game_summary;
	}
	public void setGame_summary(String game_summary) {
		this.game_summary = game_summary;
	}
	/**
	 * Returns null when version_list is unset or has no down_url_path entry, since HashMap.get
	 * yields null for a missing key. For a map holding only update_intro, this returns null while
	 * getUpdateInfo returns that value.
	 */
	public String getDownloadPath() {
		return version_list==null?null:version_list.get("down_url_path");
	}
	/**
	 * 返回更新信息
	 */
	public String getUpdateInfo() {
		// Same null rule as getDownloadPath, but reads the update_intro key.
		return version_list==null?null:version_list.get("update_intro");
	}
	public List<HashMap<String, String>> getImage_list() {
		return image_list;
	}
	public void setImage_list(List<HashMap<String, String>> image_list) {
		this.image_list = image_list;
	}
	public String getGame_localpath() {
		return game_localpath;
	}
	public void setGame_localpath(String game_localpath) {
		this.game_localpath = game_localpath;
	}
	

	/**
	 * Primitive int, so an unset id reads as 0.
	 */
	public int getGame_id() {
		return game_id;
	}
	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public String getGame_en_name() {
		return game_en_name;
	}
	public void setGame_en_name(String game_en_name) {
		this.game_en_name = game_en_name;
	}
	public String getGame_alias() {
		return game_alias;
	}
	public void setGame_alias(String game_alias) {
		this.game_alias = game_alias;
	}
	public String getSystem_version() {
		return system_version;
	}
	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}
	public String getGame_origin() {
		return game_origin;
	}
	public void setGame_origin(String game_origin) {
		this.game_origin = game_origin;
	}
	public String getEditorial_score() {
		return editorial_score;
	}
	public void setEditorial_score(String editorial_score) {
		this.editorial_score = editorial_score;
	}
	public String getGame_audit() {
		return game_audit;
	}
	public void setGame_audit(String game_audit) {
		this.game_audit = game_audit;
	}
	public String getSort_field() {
		return sort_field;
	}
	public void setSort_field(String sort_field) {
		this.sort_field = sort_field;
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
	public String getGame_url() {
		return game_url;
	}
	public void setGame_url(String game_url) {
		this.game_url = game_url;
	}
	public String getOfficial_website() {
		return official_website;
	}
	public void setOfficial_website(String official_website) {
		this.official_website = official_website;
	}
	public String getGame_intro() {
		return game_intro;
	}
	public void setGame_intro(String game_intro) {
		this.game_intro = game_intro;
	}
	public HashMap<String, String> getDevelopers() {
		return developers;
	}
	public void setDevelopers(HashMap<String, String> developers) {
		this.developers = developers;
	}
	public List<HashMap<String, String>> getControl_kind() {
		return control_kind;
	}
	public void setControl_kind(List<HashMap<String, String>> control_kind) {
		this.control_kind = control_kind;
	}
	public List<HashMap<String, String>> getGame_type() {
		return game_type;
	}
	public void setGame_type(List<HashMap<String, String>> game_type) {
		this.game_type = game_type;
	}
	public List<HashMap<String, String>> getGame_language() {
		return game_language;
	}
	public void setGame_language(List<HashMap<String, String>> game_language) {
		this.game_language = game_language;
	}
	public List<HashMap<String, String>> getPlayer_kind() {
		return player_kind;
	}
	public void setPlayer_kind(List<HashMap<String, String>> player_kind) {
		this.player_kind = player_kind;
	}
	public List<HashMap<String, String>> getGame_style() {
		return game_style;
	}
	public void setGame_style(List<HashMap<String, String>> game_style) {
		this.game_style = game_style;
	}
	public List<HashMap<String, String>> getGame_fightmode() {
		return game_fightmode;
	}
	public void setGame_fightmode(List<HashMap<String, String>> game_fightmode) {
		this.game_fightmode = game_fightmode;
	}
	public List<HashMap<String, String>> getGame_chargemode() {
		return game_chargemode;
	}
	public void setGame_chargemode(List<HashMap<String, String>> game_chargemode) {
		this.game_chargemode = game_chargemode;
	}
	public String getGame_logo() {
		return game_logo;
	}
	public void setGame_logo(String game_logo) {
		this.game_logo = game_logo;
	}
	
	public String getGame_logo_175() {
		return game_logo_175;
	}
	public void setGame_logo_175(String game_logo_175) {
		this.game_logo_175 = game_logo_175;
	}
	public String getGame_logo_300() {
		return game_logo_300;
	}
	public void setGame_logo_300(String game_logo_300) {
		this.game_logo_300 = game_logo_300;
	}
	public HashMap<String, String> getVersion_list() {
		return version_list;
	}
	public void setVersion_list(HashMap<String, String> version_list) {
		this.version_list = version_list;
	}
	public HashMap<String, String> getStat_info() {
		return stat_info;
	}
	public void setStat_info(HashMap<String, String> stat_info) {
		this.stat_info = stat_info;
	}
	/**
	 * Returned exactly as set; only the field's empty-string default keeps it non-null before a
	 * setter runs.
	 */
	public String getReal_url() {
		return real_url;
	}
	public void setReal_url(String real_url) {
		this.real_url = real_url;
	}
	public String getEditor_evaluating() {
		return editor_evaluating;
	}
	public void setEditor_evaluating(String editor_evaluating) {
		this.editor_evaluating = editor_evaluating;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getFurl() {
		return furl;
	}
	public void setFurl(String furl) {
		this.furl = furl;
	}
	
	
}
