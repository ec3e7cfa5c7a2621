// Stand-in for the MarkAny XSync DRM library (com.markany.drm.xsync.DRMSessionCallBack), which no
// registry serves. Subclasses override the events; by default errors are not handled and
// connections are accepted.
package com.markany.drm.xsync;

public class DRMSessionCallBack {

	public boolean OnError(int error, String message) {
		return false;
	}

	public boolean OnNewConnection(DRMSession session) {
		return true;
	}
}
