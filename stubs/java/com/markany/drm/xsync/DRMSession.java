// Stand-in for the MarkAny XSync DRM library (com.markany.drm.xsync.DRMSession), which no registry
// serves. Whether the file is a DRM file is read from its OMA DRM v1 DCF header for real; a DRM
// file never gets a licence (LICENSE_NO), a plain file is served to the player as its own path.
package com.markany.drm.xsync;

import com.lorvidor.omav1.DCFParser;
import com.lorvidor.omav1.DcfHeader;

public class DRMSession {

	private static final String RIGHTS_ISSUER = "Rights-Issuer";
	/** Error code given to OnError when a DRM file is asked for its URL. */
	private static final int ERROR_NO_LICENSE = 0x8001;

	private final String path;
	private final DcfHeader dcfHeader;
	private DRMSessionCallBack callBack = null;

	DRMSession(String path) {
		this.path = path;
		this.dcfHeader = DCFParser.getHeader(path);
	}

	public synchronized DRMSessionCallBack GetCallBack() {
		return callBack;
	}

	public synchronized void SetCallBack(DRMSessionCallBack callBack) {
		this.callBack = callBack;
	}

	public boolean IsDRMFile() {
		return dcfHeader != null;
	}

	/**
	 * No custom data is kept.
	 */
	public int GetCustomDataLength() {
		return 0;
	}

	public void GetCustomData(byte[] buffer) {
	}

	/**
	 * Fills licenseData and returns 0 once the query ran. A DRM file gets LICENSE_NO with its
	 * Rights-Issuer header as the licence URL; a plain file gets LICENSE_IS_NOT_DRM_FILE.
	 */
	public int GetLicense(LicenseData licenseData) {
		if (dcfHeader == null) {
			licenseData.set(LicenseData.LicenseType.LICENSE_IS_NOT_DRM_FILE, "");
		} else {
			String rightsIssuer = dcfHeader.getHeader(RIGHTS_ISSUER);
			licenseData.set(LicenseData.LicenseType.LICENSE_NO, rightsIssuer != null ? rightsIssuer : "");
		}
		return 0;
	}

	/**
	 * The plain file's path, which MediaPlayer.setDataSource takes, once the callback accepts the
	 * connection. Null for a DRM file: without a licence there is nothing to decrypt it with.
	 */
	public String GetUrl() {
		DRMSessionCallBack cb = GetCallBack();
		if (dcfHeader != null) {
			if (cb != null)
				cb.OnError(ERROR_NO_LICENSE, "No license for " + path);
			return null;
		}
		if (cb != null && !cb.OnNewConnection(this))
			return null;
		return path;
	}

	public void delete() {
		SetCallBack(null);
	}
}
