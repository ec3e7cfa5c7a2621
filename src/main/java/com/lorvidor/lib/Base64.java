package com.lorvidor.lib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding and decoding (standard alphabet, with padding) over java.util.Base64.
 * Decoding skips line breaks and other characters outside the alphabet, and reports bad
 * input as an IOException.
 */
public class Base64 {

	private Base64() {
	}

	/** Encodes the bytes on one line, without line breaks. */
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) throws IOException {
		if (s == null) {
			throw new IOException("Cannot decode null");
		}
		return decode(s.getBytes(StandardCharsets.US_ASCII));
	}

	public static byte[] decode(byte[] source) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new IOException("Invalid Base64 input : " + e.getMessage(), e);
		}
	}
}
