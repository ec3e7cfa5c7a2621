package com.lorvidor.bean;

/**
 * The signed-in user, held in Melon.userBean. The password is kept Base64-encoded, as the backend
 * expects it in _UPASS.
 */
public class UserBean {

	private String usrEmail;
	private String usrPassword;
	private String usrGender;
	private String usrNickname;
	private String usrStatus;
	private int usrUserID;

	public String getUsrEmail() {
		return usrEmail;
	}

	public void setUsrEmail(String usrEmail) {
		this.usrEmail = usrEmail;
	}

	/**
	 * @return the Base64 of the plain password
	 */
	public String getUsrPassword() {
		return usrPassword;
	}

	public void setUsrPassword(String usrPassword) {
		this.usrPassword = usrPassword;
	}

	public void setUsrGender(String usrGender) {
		this.usrGender = usrGender;
	}

	public void setUsrNickname(String usrNickname) {
		this.usrNickname = usrNickname;
	}

	public void setUsrStatus(String usrStatus) {
		this.usrStatus = usrStatus;
	}

	public int getUsrUserID() {
		return usrUserID;
	}

	public void setUsrUserID(int usrUserID) {
		this.usrUserID = usrUserID;
	}

	/**
	 * Forgets the user on logout; getUsrUserID is 0 again.
	 */
	public void clear() {
		usrEmail = null;
		usrPassword = null;
		usrGender = null;
		usrNickname = null;
		usrStatus = null;
		usrUserID = 0;
	}
}
