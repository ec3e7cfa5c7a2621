// Stand-in for the MarkAny OMA DRM v1 licence installer (com.markany.omav1.License), which no
// registry serves. It always refuses: no licence is fetched or installed and no key is made.
package com.markany.omav1;

import com.markany.drm.xsync.DRMServer;
import com.markany.drm.xsync.LicenseData;

public class License {

	/** Returned for every install: the licence was refused. */
	private static final int ERROR_LICENSE_REFUSED = 0x8001;

	private License() {
	}

	/**
	 * 0 would mean installed; this stand-in always returns ERROR_LICENSE_REFUSED.
	 */
	public static int InstallLicense(DRMServer server, LicenseData licenseData) {
		return ERROR_LICENSE_REFUSED;
	}
}
