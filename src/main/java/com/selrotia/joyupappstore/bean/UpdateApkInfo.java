/*
 * Holds one app update record. The remote side covers version, size, download URL, background
 * image, intro text, audit version, and modify and add times, and two further fields hold local
 * paths for the downloaded APK and the background image. All values except the int id are strings.
 * Each accessor only stores or returns its field, so nothing here parses, validates or derives one
 * value from another.
 */
package com.selrotia.joyupappstore.bean;

/**
 * 升级软件信息bean
 */
public class UpdateApkInfo {
	//id值
	private int id;
	/**
	 * 版本号
	 */
	private String version;
	/**
	 * 版本文件的大小
	 */
	private String versionSize;
	/**
	 * 版本文件的下载地址
	 */
	private String downUrlPath;
	/**
	 * 升级介绍背景
	 */
	private String background;
	/**
	 * 升级背景大图
	 */
	private String backgroundLocalPath;
	/**
	 * 升级介绍
	 */
	private String updateIntro;
	/**
	 * 升级软件存放的地址
	 */
	private String apkLocalPath;
	/**
	 * 升级审核的版本号
	 */
	private String versionAudit;
	/**
	 * 升级数据的修改时间
	 */
	private String modifyTime;
	/**
	 * 升级数据的生效时间
	 */
	private String addTime;
	
	
	/**
	 * The local paths are set apart from downUrlPath and background; nothing in this class fills
	 * them from the remote fields.
	 */
	public String getApkLocalPath() {
		return apkLocalPath;
	}
	public void setApkLocalPath(String apkLocalPath) {
		this.apkLocalPath = apkLocalPath;
	}
	public String getBackgroundLocalPath() {
		return backgroundLocalPath;
	}
	public void setBackgroundLocalPath(String backgroundLocalPath) {
		this.backgroundLocalPath = backgroundLocalPath;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * The version is text, so comparing versions is up to the caller; plain String order ranks
	 * "1.10" below "1.9".
	 */
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * The size is text too, and this class fixes no unit for it.
	 */
	public String getVersionSize() {
		return versionSize;
	}
	public void setVersionSize(String versionSize) {
		this.versionSize = versionSize;
	}
	public String getDownUrlPath() {
		return downUrlPath;
	}
	public void setDownUrlPath(String downUrlPath) {
		this.downUrlPath = downUrlPath;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getUpdateIntro() {
		return updateIntro;
	}
	public void setUpdateIntro(String updateIntro) {
		this.updateIntro = updateIntro;
	}
	public String getVersionAudit() {
		return versionAudit;
	}
	public void setVersionAudit(String versionAudit) {
		this.versionAudit = versionAudit;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
