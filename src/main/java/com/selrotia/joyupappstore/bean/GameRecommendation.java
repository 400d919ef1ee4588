/*
 * Groups a named set of recommended games; game_list is returned exactly as set, so it is null
 * until setGame_list is called.
 */
package com.selrotia.joyupappstore.bean;

import java.util.List;

public class GameRecommendation {
    String recommend_name;
    List<GameRecommendationItem> game_list;

    public String getRecommend_name() {
        return recommend_name;
    }
    public void setRecommend_name(String recommend_name) {
        this.recommend_name = recommend_name;
    }
    public List<GameRecommendationItem> getGame_list() {
        return game_list;
    }
    public void setGame_list(List<GameRecommendationItem> game_list) {
        this.game_list = game_list;
    }
}
