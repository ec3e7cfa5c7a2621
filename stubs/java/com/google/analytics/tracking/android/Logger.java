// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Logger), which no
// registry serves. It only keeps the level it is given.
package com.google.analytics.tracking.android;

public class Logger {

	public enum LogLevel {
		WARNING
	}

	private LogLevel logLevel = LogLevel.WARNING;

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
