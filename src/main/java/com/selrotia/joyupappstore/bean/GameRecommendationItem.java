/*
 * Holds one recommended game's display data: title, name, screenshot, editorial score and text,
 * id, type tags and modify time, all as plain fields with getters and setters.
 */
package com.selrotia.joyupappstore.bean;

public class GameRecommendationItem {
    String game_title;
    String game_printscreen;
    /**
     * Kept as text, so no numeric range is checked.
     */
    String editorial_score;
    /**
     * Primitive int, so an item whose id was never set reports 0 rather than null.
     */
    int  game_id;
    String game_name;
    /**
     * The array reference is stored and returned as given, so a caller changing an element through
     * getGame_type also changes it here.
     */
    String[] game_type;
    String modify_time;
    String editor_evaluating;
    

    public String getEditorial_score() {
        return editorial_score;
    }
    public void setEditorial_score(String editorial_score) {
        this.editorial_score = editorial_score;
    }
    public int getGame_id() {
        return game_id;
    }
    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }
    public String getGame_title() {
        return game_title;
    }
    public void setGame_title(String game_title) {
        this.game_title = game_title;
    }
    public String getGame_name() {
        return game_name;
    }
    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
    public String [] getGame_type() {
        return game_type;
    }
    public void setGame_type(String[] game_type) {
        this.game_type = game_type;
    }
    public String getModify_time() {
        return modify_time;
    }
    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }
    public String getEditor_evaluating() {
        return editor_evaluating;
    }
    public void setEditor_evaluating(String editor_evaluating) {
        this.editor_evaluating = editor_evaluating;
    }
    public String getGame_printscreen() {
        return game_printscreen;
    }
    public void setGame_printscreen(String game_printscreen) {
        this.game_printscreen = game_printscreen;
    }
    
}
