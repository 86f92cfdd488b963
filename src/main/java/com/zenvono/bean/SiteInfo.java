/*
 * Describes the street, platform and hall pictures for one site on a line, each with a version
 * number and a URL. getSiteInfo builds an instance from a JSON object and returns null instead of
 * throwing when required data is absent.
 */
package com.zenvono.bean;

import com.zenvono.utils.Logs;

import java.io.Serializable;

import org.json.JSONObject;

public class SiteInfo implements Serializable {

	private static final long serialVersionUID = -8599309974087623920L;
	public String site_name;
	public String line_id;
	public int pic_street_ver;
	public int pic_platform_ver;
	public int pic_hall_ver;
	public String pic_street_url;
	public String pic_platform_url;
	public String pic_hall_url;

	public SiteInfo() {

	}

	public SiteInfo(String line_id, String site_name, int pic_street_ver,
			int pic_platform_ver, int pic_hall_ver, String pic_street_url,
			String pic_platform_url, String pic_hall_url) {
		this.line_id = line_id;
		this.site_name = site_name;
		this.pic_street_ver = pic_street_ver;
		this.pic_platform_ver = pic_platform_ver;
		this.pic_hall_ver = pic_hall_ver;
		this.pic_street_url = pic_street_url;
		this.pic_platform_url = pic_platform_url;
		this.pic_hall_url = pic_hall_url;
	}

	/**
	 * Returns null when line_id, site_name or any of the three URLs is missing; callers must check
	 * for null.
	 */
	public static SiteInfo getSiteInfo(JSONObject j) {

		SiteInfo info = null;
		try {
			String line_id;
			String site_name;
			int pic_street_ver;
			int pic_platform_ver;
			int pic_hall_ver;
			String pic_street_url;
			String pic_platform_url;
			String pic_hall_url;

			line_id = j.getString("line_id");
			site_name = j.getString("site_name");
			// optInt never throws: a missing key or a value like "abc" gives -1, while "5" gives
			// 5.
			pic_street_ver = j.optInt("pic_street_ver", -1);
			pic_platform_ver = j.optInt("pic_platform_ver", -1);
			pic_hall_ver = j.optInt("pic_hall_ver", -1);
			pic_street_url = j.getString("pic_street_url");
			pic_platform_url = j.getString("pic_platform_url");
			pic_hall_url = j.getString("pic_hall_url");

			info = new SiteInfo(line_id, site_name, pic_street_ver,
					pic_platform_ver, pic_hall_ver, pic_street_url,
					pic_platform_url, pic_hall_url);
		} catch (Exception e) {
			// Only the input JSON is logged; the exception itself is not.
			Logs.PRINT("getSiteInfo param = " + j.toString());
		}
		return info;
	}
}
