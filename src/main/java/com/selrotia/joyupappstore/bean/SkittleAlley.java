/*
 * Holds one SkittleAlley record: id, name, intro, picture, package name, download path and a list
 * of SkittleAlleyInfo items, all as plain fields with getters and setters.
 */
package com.selrotia.joyupappstore.bean;

import java.util.List;

public class SkittleAlley {
	/**
	 * Primitive int, so an unset id reads as 0.
	 */
	private int  id;
    private String skittle_alley_name;
    private String skittle_alley_intro;
    private String skittle_alley_pic;
    /**
     * pkg_name and down_url_path are set separately, and nothing here checks that they are both
     * present.
     */
    private String pkg_name;
    private String down_url_path;
    /**
     * Not created lazily: the getter returns null until setSkittleAlleyInfos runs, so callers must
     * check for null before iterating.
     */
    private List<SkittleAlleyInfo> skittleAlleyInfos;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getSkittle_alley_name() {
        return skittle_alley_name;
    }
    public void setSkittle_alley_name(String skittle_alley_name) {
        this.skittle_alley_name = skittle_alley_name;
    }
    public String getSkittle_alley_pic() {
        return skittle_alley_pic;
    }
    public void setSkittle_alley_pic(String skittle_alley_pic) {
        this.skittle_alley_pic = skittle_alley_pic;
    }
    public String getPkg_name() {
        return pkg_name;
    }
    public String getDown_url_path() {
        return down_url_path;
    }
    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }
    public void setDown_url_path(String down_url_path) {
        this.down_url_path = down_url_path;
    }
    public String getSkittle_alley_intro() {
        return skittle_alley_intro;
    }
    public void setSkittle_alley_intro(String skittle_alley_intro) {
        this.skittle_alley_intro = skittle_alley_intro;
    }
    public List<SkittleAlleyInfo> getSkittleAlleyInfos() {
        return skittleAlleyInfos;
    }
    public void setSkittleAlleyInfos(List<SkittleAlleyInfo> skittleAlleyInfos) {
        this.skittleAlleyInfos = skittleAlleyInfos;
    }
    
}
