package com.lorvidor.network.result;

/**
 * A service the user has paid for, from users/{userId}/onservice. The support flags are "Y" or "N".
 */
public class Service {

	public int payUserId;
	public String paymentProdName;
	public String useStartDate;
	public String useEndDate;
	public String supportDrmYN;
	public String supportNonDrmYN;
	public String supportStreamYN;
}
