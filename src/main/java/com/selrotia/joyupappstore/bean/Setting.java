package com.selrotia.joyupappstore.bean;

/**
 * One entry of the settings gallery: its name and the drawable ids shown when it is selected and
 * when it is not.
 */
public class Setting {

	private String name;
	private int icon;
	private int unSelectIcon;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public int getUnSelectIcon() {
		return unSelectIcon;
	}
	public void setUnSelectIcon(int unSelectIcon) {
		this.unSelectIcon = unSelectIcon;
	}
}
