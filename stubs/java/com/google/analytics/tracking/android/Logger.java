// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Logger), which no
// registry serves. Nothing is logged, so the level changes nothing.
package com.google.analytics.tracking.android;

public class Logger {

	public enum LogLevel {
		WARNING
	}

	public void setLogLevel(LogLevel logLevel) {
	}
}
