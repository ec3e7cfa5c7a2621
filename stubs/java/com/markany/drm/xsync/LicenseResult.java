// Stand-in for the MarkAny XSync DRM library (com.markany.drm.xsync.LicenseResult), which no
// registry serves. An empty result container: nothing ever fills it.
package com.markany.drm.xsync;

public class LicenseResult {

	public LicenseResult() {
	}

	public int getResult() {
		return 0;
	}

	public String getDescription() {
		return "";
	}

	public void delete() {
	}
}
