/*
 * Checked exception that carries an int error code, fixed at construction, alongside its message;
 * HttpUtils throws it with ERROR_NETWORK.
 */
package com.dradador.common;

/**
 * 带错误码的异常，错误码作为Handler消息的what
 */
public class CommonException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public CommonException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
