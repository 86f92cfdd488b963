/*
 * Serializable holder for a result_code, result_info text and a main_ver string; all start as 0 or
 * null.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class SiteInfoResult implements Serializable {

	private static final long serialVersionUID = -8424990259793287965L;
	
	public int result_code;
	
	public String result_info;
	
	public String main_ver;
}
