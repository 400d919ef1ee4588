/*
 * Carries one fixed-recommendation entry: an int id plus title, intro and thumb strings. The
 * fields have package access and only Java's defaults, so id reads 0 and the strings read null
 * until set.
 */
package com.selrotia.joyupappstore.bean;

/**
 * 特色推荐固定推荐的数据格式Item部分
 */
public class SpecialRecommentionItem {
	/**
	 * id
	 */
	int id;
	/**
	 * 标题
	 */
	String special_title;
	/**
	 * 介绍
	 */
	String special_intro;
	/**
	 * 标签
	 */
	String special_thumb;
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
	public String getSpecial_thumb() {
		return special_thumb;
	}
	public void setSpecial_thumb(String special_thumb) {
		this.special_thumb = special_thumb;
	}


}
