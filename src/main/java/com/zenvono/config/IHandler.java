package com.zenvono.config;

/**
 * 
 * @ClassName: IHandler
 * @Description: 服务器返回信息Handler
 * 
 */
public interface IHandler {
	/** 成功 **/
	public static final int SUCCESS = 0;
	/** 错误 **/
	public static final int FAIL = 1;
	/** 鉴权失败 **/
	public static final int AUTH_FAIL = 2;
	/** 异常 **/
	public static final int EXECRPTION = 3;

}
