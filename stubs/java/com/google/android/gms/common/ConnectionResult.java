// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), which no
// registry serves as a plain jar. Only the result code the app compares with.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
