/*
 * Serializable holder for the unencrypted result code of a server reply, with a plain getter and
 * setter.
 */
package com.zenvono.net;

import java.io.Serializable;

/**
 * 未加密的返回状态
 */
public class ResNoEncryptionState implements Serializable {

	protected int resultCode; // 结果码

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
