package com.lorvidor.util;

/**
 * Makes song names safe to use as file names.
 */
public class FilenameFilterManager {

	/** Characters that cannot appear in a file name on the device's storage. */
	private static final String ILLEGAL_CHARS = "/\\:*?\"<>|";

	private FilenameFilterManager() {
	}

	/**
	 * Cleans each character on its own: characters illegal in a file name (and control
	 * characters) are dropped, or replaced by '_' when replaceWithUnderscore is true. Nothing
	 * else changes (no trimming), so cleaning "42-" + name + ".dcf" as a whole gives the same
	 * result as "42-" + clean(name) + ".dcf". A null name gives "".
	 */
	public static String getCleanFileName(String name, boolean replaceWithUnderscore) {
		if (name == null) {
			return "";
		}
		StringBuilder clean = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x20 || c == 0x7f || ILLEGAL_CHARS.indexOf(c) >= 0) {
				if (replaceWithUnderscore) {
					clean.append('_');
				}
			} else {
				clean.append(c);
			}
		}
		return clean.toString();
	}
}
