/*
 * Pairs an int id with a list of SkittleAlleyInfo entries, both plain fields behind accessors,
 * with the list stored by reference.
 */
package com.selrotia.joyupappstore.bean;

import java.util.List;

/**
 * 保龄球列表类
 */
public class SkittleAlleyList {
	private int id;
	//特色保龄球对象
	private List<SkittleAlleyInfo> skittleAlleyInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<SkittleAlleyInfo> getSkittleAlleyInfo() {
		return skittleAlleyInfo;
	}

	public void setSkittleAlleyInfo(List<SkittleAlleyInfo> skittleAlleyInfo) {
		this.skittleAlleyInfo = skittleAlleyInfo;
	}


}
