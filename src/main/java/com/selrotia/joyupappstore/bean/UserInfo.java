/*
 * Holds a user's int id, name, icon URL and local icon path. The three strings start as empty
 * strings rather than null, and id starts at 0, until a setter replaces them.
 */
package com.selrotia.joyupappstore.bean;

public class UserInfo {
	
    private int id;
    private String userName = "";
    private String iconUrl = "";
    private String localIconUrl = "";
    


	public int getId() {
		return id;
	}
	public String getUserName() {
		return userName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getLocalIconUrl() {
		return localIconUrl;
	}
	public void setLocalIconUrl(String localIconUrl) {
		this.localIconUrl = localIconUrl;
	}
}
