package com.zenvono.operations.download;

/**
 * One row of download_info: how much of a station's picture package (url) has been downloaded,
 * in bytes, out of fileSize.
 */
public class DownloadStationInfo {
	/**
	 * int byte counts limit a package to Integer.MAX_VALUE bytes, about 2 GB.
	 */
	private int compeletedSize;
	/**
	 * Nothing here keeps compeletedSize within 0..fileSize.
	 */
	private int fileSize;
	private String stationname;
	private String url;

	public DownloadStationInfo() {
	}

	public int getCompeletedSize() {
		return compeletedSize;
	}

	public void setCompeletedSize(int compeletedSize) {
		this.compeletedSize = compeletedSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
