package com.lorvidor.bean;

/**
 * The error body of the backend, e.g. {"statusCode":403,"code":"EA403","message":"..."}.
 * message is shown to the user as it is; code "EA999" means a connection problem.
 */
public class ErrorMapi {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
