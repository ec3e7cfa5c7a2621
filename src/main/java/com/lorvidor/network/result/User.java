package com.lorvidor.network.result;

/**
 * Reply of authentication/user. status "A" is an active user; a userId of 0 means the e-mail and
 * password did not match.
 */
public class User {

	public String status;
	public int userId;
	public String email;
	public String gender;
	public String nickname;
}
