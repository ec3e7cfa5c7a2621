package com.lorvidor.omav1;

import com.lorvidor.util.LogWrapper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the header of an OMA DRM v1 DCF (DRM Content Format) file. Layout: version (uint8, 1),
 * content-type length (uint8), content-URI length (uint8), content type, content URI, headers
 * length (uintvar), data length (uintvar), then the textual headers ("Name: value" lines) and the
 * encrypted data. A file that does not have this layout, such as a plain MP3 or MP4, is not a DCF.
 */
public class DCFParser {

	private static final String TAG = "DCFParser";
	private static final int DCF_VERSION = 1;
	// A uintvar holds at most 32 bits in 5 bytes.
	private static final int MAX_UINTVAR_BYTES = 5;

	private DCFParser() {
	}

	/**
	 * Returns the header, or null when the file is missing, unreadable or not a DCF.
	 */
	public static DcfHeader getHeader(String path) {
		if (path == null)
			return null;
		File file = new File(path);
		if (!file.isFile())
			return null;

		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			int version = in.readUnsignedByte();
			if (version != DCF_VERSION)
				return null;
			int contentTypeLen = in.readUnsignedByte();
			int contentUriLen = in.readUnsignedByte();

			byte[] contentTypeBytes = new byte[contentTypeLen];
			in.readFully(contentTypeBytes);
			byte[] contentUriBytes = new byte[contentUriLen];
			in.readFully(contentUriBytes);
			String contentType = new String(contentTypeBytes, "US-ASCII");

			long[] consumed = new long[1];
			long headersLen = readUintvar(in, consumed);
			long dataLen = readUintvar(in, consumed);
			long offset = 3 + contentTypeLen + contentUriLen + consumed[0];
			if (headersLen < 0 || dataLen < 0 || offset + headersLen + dataLen > file.length())
				return null;

			byte[] headerBytes = new byte[(int) headersLen];
			in.readFully(headerBytes);
			Map<String, String> headers = parseHeaders(new String(headerBytes, "UTF-8"));

			return new DcfHeader(contentType, headers);
		} catch (EOFException e) {
			// shorter than its own header says: not a DCF
			return null;
		} catch (IOException e) {
			LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * WAP uintvar: 7 bits a byte, most significant first, high bit set on all but the last byte.
	 * Returns -1 when it runs past 5 bytes. consumed[0] grows by the bytes read.
	 */
	private static long readUintvar(DataInputStream in, long[] consumed) throws IOException {
		long value = 0;
		for (int i = 0; i < MAX_UINTVAR_BYTES; i++) {
			int b = in.readUnsignedByte();
			consumed[0]++;
			value = (value << 7) | (b & 0x7f);
			if ((b & 0x80) == 0)
				return value > 0xffffffffL ? -1 : value;
		}
		return -1;
	}

	/**
	 * "Name: value" lines separated by CRLF (or LF); lines without a colon are skipped.
	 */
	private static Map<String, String> parseHeaders(String text) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (String line : text.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon <= 0)
				continue;
			headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		return headers;
	}
}
