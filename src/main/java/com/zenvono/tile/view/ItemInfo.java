package com.zenvono.tile.view;

import com.zenvono.bean.ShopInfo;
import com.zenvono.bean.Station;

import java.util.List;

/**
 * An item to show over the network map at a station; POI items also carry the category name and
 * the station's shops of that category.
 */
public class ItemInfo {
	private ContentType contentType;
	private Station station;
	/**
	 * Category name, which only POI items need for their label; other kinds may leave it null.
	 */
	private String typeName;
	/**
	 * Shops of that category at this station; POI items must set it, because the label counts
	 * them.
	 */
	private List<ShopInfo> shopInfos;

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<ShopInfo> getShopInfos() {
		return shopInfos;
	}

	public void setShopInfos(List<ShopInfo> shopInfos) {
		this.shopInfos = shopInfos;
	}
}
