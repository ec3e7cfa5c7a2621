package com.lorvidor.util;

/**
 * Fixed links used by the update popup.
 */
public class Defines {

	/** Store app link to this application's page. */
	public static final String ANDROID_APP_LINK = "market://details?id=com.ixroto.melon";

	/** Web link to the same page, for devices without a store app. */
	public static final String ANDROID_APP_LINK_PLAY = "https://play.google.com/store/apps/details?id=com.ixroto.melon";

	private Defines() {
	}
}
