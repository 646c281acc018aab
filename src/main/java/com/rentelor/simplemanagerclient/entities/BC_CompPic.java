/*
 * Pairs one image URL with its display slot. showIndex is a primitive int, so an unset slot reads
 * as 0, the main-image slot.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * 门店展示图（showIndex 0 主图，1..4 其他）
 */
public class BC_CompPic {

	private int showIndex;
	private String imgUrl;

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
