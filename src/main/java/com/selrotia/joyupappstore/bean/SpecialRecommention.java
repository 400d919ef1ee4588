/*
 * Groups a recommendation name with a list of SpecialRecommentionItem entries; the fields have
 * package access, so code in the same package can use them without the accessors.
 */
package com.selrotia.joyupappstore.bean;

import java.util.List;

/**
 * 特色推荐固定推荐的数据格式
 */
public class SpecialRecommention {
	/**
	 * 推荐名称
	 */
	String recommend_name;
	/**
	 * 游戏列表
	 */
	List<SpecialRecommentionItem> game_list;
	
	public String getRecommend_name() {
		return recommend_name;
	}
	public void setRecommend_name(String recommend_name) {
		this.recommend_name = recommend_name;
	}
	public List<SpecialRecommentionItem> getGame_list() {
		return game_list;
	}
	public void setGame_list(List<SpecialRecommentionItem> game_list) {
		this.game_list = game_list;
	}

}
