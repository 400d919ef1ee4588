/*
 * Carries one entry of the special recommendation data, with two groups of fields side by side:
 * topic fields (special id, title, thumb, intro) and game fields (id, name, score, modify time,
 * type tags, control kinds, review, logo, download count, recommend picture), plus an int type.
 * Every setter stores its argument and every getter returns it unchanged, so arrays and lists are
 * shared by reference. Unset fields read as Java defaults: 0 for ints and null for the rest.
 */
package com.selrotia.joyupappstore.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 特色推荐的数据格式
 */
public class SpecialRecommendationItem {
	/**
	 * Plain int that is 0 until set; nothing in this class ties its value to which field group is
	 * filled, so that choice rests with the code that reads it.
	 */
	private int type;
	/**
	 * 专题id
	 */
	private	int special_id;
	
	/**
	 * 专题标题
	 */
	private	String special_title;
	
	/**
	 * 专题日志
	 */
	private String special_thumb;
	
	/**
	 *专题日志内容 
	 */
	private String special_intro;

	/**
	 * 游戏ID
	 */
	private String game_id;
	
	/**
	 * 游戏名称
	 */
	private String game_name;
	
	/**
	 * 编辑评分
	 */
	private String editorial_score;
	
	/**
	 * 修改时间
	 */
	private String modify_time;
	
	/**
	 * 游戏类型
	 */
	private String[] game_type;
	
	/**
	 * 操控方式
	 */
	private List<HashMap<String, String>> control_kind;

	/**
	 * 编辑点评
	 */
	private String editor_evaluating;
	
	/**
	 * 游戏图标
	 */
	private String game_logo;
	/**
	 * 总共下载
	 */
	private int all_down_count;
	
	/**
	 * 游戏推荐图片
	 */
	private String recommend_pic;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * special_id is an int while game_id is a String, so the two ids are compared differently:
	 * numeric equality for one, equals for the other.
	 */
	public int getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(int special_id) {
		this.special_id = special_id;
	}

	public String getSpecial_title() {
		return special_title;
	}

	public void setSpecial_title(String special_title) {
		this.special_title = special_title;
	}

	public String getSpecial_thumb() {
		return special_thumb;
	}

	public void setSpecial_thumb(String special_thumb) {
		this.special_thumb = special_thumb;
	}

	public String getSpecial_intro() {
		return special_intro;
	}

	public void setSpecial_intro(String special_intro) {
		this.special_intro = special_intro;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	/**
	 * The score is text, not a number, so any arithmetic on it needs parsing by the caller.
	 */
	public String getEditorial_score() {
		return editorial_score;
	}

	public void setEditorial_score(String editorial_score) {
		this.editorial_score = editorial_score;
	}

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public String[] getGame_type() {
		return game_type;
	}

	public void setGame_type(String[] game_type) {
		this.game_type = game_type;
	}

	public List<HashMap<String, String>> getControl_kind() {
		return control_kind;
	}

	public void setControl_kind(List<HashMap<String, String>> control_kind) {
		this.control_kind = control_kind;
	}

	public String getEditor_evaluating() {
		return editor_evaluating;
	}

	public void setEditor_evaluating(String editor_evaluating) {
		this.editor_evaluating = editor_evaluating;
	}

	public String getGame_logo() {
		return game_logo;
	}

	public void setGame_logo(String game_logo) {
		this.game_logo = game_logo;
	}

	public int getAll_down_count() {
		return all_down_count;
	}

	public void setAll_down_count(int all_down_count) {
		this.all_down_count = all_down_count;
	}

	public String getRecommend_pic() {
		return recommend_pic;
	}

	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}
	
}
