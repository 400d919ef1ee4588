/*
 * Holds one game entry's display data: type tags, editor score and review, id, name, modify time,
 * logo, summary, recommend picture and control methods. Each setter stores its argument as given
 * and each getter returns the stored field, with no parsing or checks. Arrays and lists are
 * therefore shared with callers rather than copied. SkittleAlleyList groups these entries.
 */
package com.selrotia.joyupappstore.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 保龄球bean类
 */
public class SkittleAlleyInfo {
	//游戏类型数组（格式：[动作,益智,跑酷,]）
	private String game_type[];
	//编辑评分
	private String editorial_score;
	//编辑点评
	private String editor_evaluating;
	/**
	 * 是否可见
	 */
	private boolean isInvisible = true;
	/**
	 * Plain int with no checks; it reads 0 until setGame_category is called.
	 */
	private int game_category;
	//游戏ID
	private String game_id;
	//游戏名称
	private String game_name;
	//修改时间
	private String modify_time;
	//图标
	private String game_logo;
	//游戏描述
	private String game_summary;
	//推荐图片
	private String recommend_pic;
	//操控方法
	private List<HashMap<String, String>> control_kind;

	/**
	 * Returns the stored array itself, not a copy, so a caller's edits show up in this object;
	 * setGame_type likewise keeps the caller's array.
	 */
	public String[] getGame_type() {
		return game_type;
	}

	public void setGame_type(String[] game_type) {
		this.game_type = game_type;
	}

	public String getEditorial_score() {
		return editorial_score;
	}

	public void setEditorial_score(String editorial_score) {
		this.editorial_score = editorial_score;
	}

	public String getEditor_evaluating() {
		return editor_evaluating;
	}

	public void setEditor_evaluating(String editor_evaluating) {
		this.editor_evaluating = editor_evaluating;
	}

	/**
	 * Returns the isInvisible field, which starts as true and changes only through setInvisible.
	 */
	public boolean isInvisible() {
		return isInvisible;
	}

	public void setInvisible(boolean isInvisible) {
		this.isInvisible = isInvisible;
	}

	public int getGame_category() {
		return game_category;
	}

	public void setGame_category(int game_category) {
		this.game_category = game_category;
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

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}


	public String getGame_logo() {
		return game_logo;
	}

	public void setGame_logo(String game_logo) {
		this.game_logo = game_logo;
	}

	public String getGame_summary() {
		return game_summary;
	}

	public void setGame_summary(String game_summary) {
		this.game_summary = game_summary;
	}

	public String getRecommend_pic() {
		return recommend_pic;
	}

	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}

	/**
	 * Returns the stored list of string maps as is; no code in this class reads their keys.
	 */
	public List<HashMap<String, String>> getControl_kind() {
		return control_kind;
	}

	public void setControl_kind(List<HashMap<String, String>> control_kind) {
		this.control_kind = control_kind;
	}

}
