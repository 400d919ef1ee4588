/*
 * Holds one game's catalogue record as plain fields, each with a getter and setter, and implements
 * Serializable so an instance can be put in an Intent extra or written to an object stream. The
 * constructor sets the text fields to empty strings, the id to 0, apk_state to -1 and updating to
 * false, so a new object returns no null from its getters. Only the setters can store null.
 */
package com.selrotia.joyupappstore.bean;

import java.io.Serializable;

public class AppInfo implements Serializable{
	/**
	 * Fixed so that data written by one build reads back in another while the fields stay
	 * compatible; changing field types without changing this value makes reading old data fail.
	 */
	private static final long serialVersionUID = 1L;
	private int game_id;
	private String game_logo;
	private String logLocalPath;
	private String game_name;
	private String game_en_name;
	private String game_alias;
	private String developers;
	private String control_kind;
	private String system_version;
	private String game_type;
	private String game_language;
	private String player_kind;
	private String game_url;
	private String game_origin;
	private String game_style;
	
	private String game_fightmode;
	private String game_chargemode;
	/**
	 * The score and the download counts below are kept as text. A caller that needs a number must
	 * parse it and handle the empty default, since Integer.parseInt("") throws
	 * NumberFormatException.
	 */
	private String editorial_score;
	private String game_audit;
	private String sort_field;
	/**
	 * Times are plain strings as well; no format is enforced here.
	 */
	private String modify_time;
	private String add_time;
	private String official_website;
	private String game_intro;
	private String week_down_count;
	private String month_down_count;
	private String all_down_count;
	private String index_name;
	private String pkgname;
	private String game_summary;
	private String game_version;
	private String game_name_spell;
	/**
	 * Starts at -1 before any state is assigned; the class gives no meaning to other values.
	 */
	private int apk_state;
	/**
	 * Starts false; only setUpdating changes it.
	 */
	private boolean updating;
	
	
	/**
	 * Every String field starts as "" rather than null, so callers can call equals or length on a
	 * new instance without a null check. All fields are String, int or boolean, so default
	 * serialization needs no extra code.
	 */
	public AppInfo() {
		this.game_id = 0;
		this.game_logo = "";
		this.logLocalPath = "";
		this.game_name = "";
		this.game_en_name = "";
		this.game_alias = "";
		this.developers = "";
		this.control_kind = "";
		this.system_version = "";
		this.game_type = "";
		this.game_language = "";
		this.player_kind = "";
		this.game_url = "";
		this.game_origin = "";
		this.game_style = "";
		this.game_fightmode = "";
		this.game_chargemode = "";
		this.editorial_score = "";
		this.game_audit = "";
		this.sort_field = "";
		this.modify_time = "";
		this.add_time = "";
		this.official_website = "";
		this.game_intro = "";
		this.week_down_count = "";
		this.month_down_count = "";
		this.all_down_count = "";
		this.index_name = "";
		this.pkgname = "";
		this.game_summary = "";
		this.game_version = "";
		this.game_name_spell = "";
		this.apk_state = -1;
		this.updating = false;
	}
	
	public String getGame_name_spell() {
		return game_name_spell;
	}
	/**
	 * Setters store the argument as given, with no trimming or null check, so passing null
	 * replaces the empty default.
	 */
	public void setGame_name_spell(String game_name_spell) {
		this.game_name_spell = game_name_spell;
	}
	public String getGame_summary() {
		return game_summary;
	}
	public void setGame_summary(String game_summary) {
		this.game_summary = game_summary;
	}
	public String getPkgname() {
		return pkgname;
	}
	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}
	/**
	 * Returns 0 until a value is set.
	 */
	public int getGame_id() {
		return game_id;
	}
	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}
	
	public String getGame_logo() {
		return game_logo;
	}
	public void setGame_logo(String game_logo) {
		this.game_logo = game_logo;
	}
	
	
	
	/**
	 * Kept separately from game_logo; each of the two is changed only by its own setter.
	 */
	public String getLogLocalPath() {
		return logLocalPath;
	}
	public void setLogLocalPath(String logLocalPath) {
		this.logLocalPath = logLocalPath;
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
	public String getDevelopers() {
		return developers;
	}
	public void setDevelopers(String developers) {
		this.developers = developers;
	}
	public String getControl_kind() {
		return control_kind;
	}
	public void setControl_kind(String control_kind) {
		this.control_kind = control_kind;
	}
	public String getSystem_version() {
		return system_version;
	}
	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}
	public String getGame_type() {
		return game_type;
	}
	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public String getGame_language() {
		return game_language;
	}
	public void setGame_language(String game_language) {
		this.game_language = game_language;
	}
	public String getPlayer_kind() {
		return player_kind;
	}
	public void setPlayer_kind(String player_kind) {
		this.player_kind = player_kind;
	}
	public String getGame_url() {
		return game_url;
	}
	public void setGame_url(String game_url) {
		this.game_url = game_url;
	}
	public String getGame_origin() {
		return game_origin;
	}
	public void setGame_origin(String game_origin) {
		this.game_origin = game_origin;
	}
	public String getGame_style() {
		return game_style;
	}
	public void setGame_style(String game_style) {
		this.game_style = game_style;
	}
	public String getGame_fightmode() {
		return game_fightmode;
	}
	public void setGame_fightmode(String game_fightmode) {
		this.game_fightmode = game_fightmode;
	}
	public String getGame_chargemode() {
		return game_chargemode;
	}
	public void setGame_chargemode(String game_chargemode) {
		this.game_chargemode = game_chargemode;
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
	public String getWeek_down_count() {
		return week_down_count;
	}
	public void setWeek_down_count(String week_down_count) {
		this.week_down_count = week_down_count;
	}
	public String getMonth_down_count() {
		return month_down_count;
	}
	public void setMonth_down_count(String month_down_count) {
		this.month_down_count = month_down_count;
	}
	public String getAll_down_count() {
		return all_down_count;
	}
	public void setAll_down_count(String all_down_count) {
		this.all_down_count = all_down_count;
	}
	public String getIndex_name() {
		return index_name;
	}
	public void setIndex_name(String index_name) {
		this.index_name = index_name;
	}

	/**
	 * This pair is spelled with a capital V, unlike the other game_ accessors, so callers must use
	 * that exact spelling.
	 */
	public String getGame_Version() {
		return game_version;
	}
	public void setGame_Version(String game_version) {
		this.game_version = game_version;
	}
	
	/**
	 * Returns the raw code, which stays -1 until set.
	 */
	public int getApk_state() {
		return apk_state;
	}

	public void setApk_state(int apk_state) {
		this.apk_state = apk_state;
	}

	/**
	 * The boolean getter uses the is prefix instead of get.
	 */
	public boolean isUpdating() {
		return updating;
	}
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}
}
