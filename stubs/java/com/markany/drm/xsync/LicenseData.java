// Stand-in for the MarkAny XSync DRM library (com.markany.drm.xsync.LicenseData), which no
// registry serves. It only ever holds a refusal or the "not a DRM file" answer.
package com.markany.drm.xsync;

public class LicenseData {

	public enum LicenseType {
		LICENSE_TERM,
		LICENSE_UNLIMITED,
		LICENSE_IS_NOT_DRM_FILE,
		LICENSE_NO,
		LICENSE_EXPIRED,
		LICENSE_ROLLBACK,
		LICENSE_INVALID_UID,
		LICENSE_INVALID_DEVICE_KEY,
		LICENSE_INVALID_TERM,
		LICENSE_INVALID_DOMAIN,
		LICENSE_INVALID_VERSION
	}

	private LicenseType licenseType = LicenseType.LICENSE_NO;
	private String laUrl = "";

	public LicenseData() {
	}

	synchronized void set(LicenseType licenseType, String laUrl) {
		this.licenseType = licenseType;
		this.laUrl = laUrl;
	}

	public synchronized LicenseType getLicenseType() {
		return licenseType;
	}

	/**
	 * The licence acquisition URL from the file's header; empty when there is none.
	 */
	public synchronized String getLAURL() {
		return laUrl;
	}

	/**
	 * No licence is ever held, so it has no term.
	 */
	public String getStartDate() {
		return "";
	}

	public String getEndDate() {
		return "";
	}

	public void delete() {
	}
}
