package com.lorvidor.omav1;

import java.util.Map;

/**
 * The container header of an OMA DRM v1 DCF file, as read by DCFParser. The encrypted data that
 * follows it is not read.
 */
public class DcfHeader {

	private final String contentType;
	private final Map<String, String> headers;

	DcfHeader(String contentType, Map<String, String> headers) {
		this.contentType = contentType;
		this.headers = headers;
	}

	/**
	 * The MIME type of the content before encryption, e.g. "audio/aac".
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Value of one of the textual headers (e.g. "Rights-Issuer"), matched case-insensitively; null
	 * when the file has no such header.
	 */
	public String getHeader(String name) {
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name))
				return entry.getValue();
		}
		return null;
	}
}
