package com.lorvidor.network.result;

/**
 * Reply of the calls that change something (playlists, coupons). A coupon call succeeded only when
 * message is "Complete Successfully.".
 */
public class Success {

	public String message;
}
