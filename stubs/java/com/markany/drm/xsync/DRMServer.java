// Stand-in for the MarkAny XSync DRM library (com.markany.drm.xsync.DRMServer, backed by
// libmaoma_server.so), which no registry serves. It makes no key and installs no licence. A
// session on a plain (non-DRM) file hands the player that file; a DRM file is never decrypted.
package com.markany.drm.xsync;

import java.io.File;

public class DRMServer {

	public enum State {
		Running,
		Stopped
	}

	private static final String FILE_SCHEME = "file://";

	private State state = State.Stopped;
	private String lastError = "";

	public DRMServer(String rootPath, String dataPath) {
	}

	public synchronized State GetState() {
		return state;
	}

	public synchronized String GetLastErrorString() {
		return lastError;
	}

	// The device key, user id, time server and MIME types set up decryption and licence
	// installation, neither of which this stand-in does.

	public void SetDeviceKey(String deviceKey) {
	}

	public void SetUserID(String userId) {
	}

	public void SetTimeServer(String timeServer) {
	}

	public void SetMimeType(String ext, String mimeType) {
	}

	/**
	 * Takes a local port range; fails on an empty or invalid range.
	 */
	public synchronized boolean Start(int firstPort, int lastPort) {
		if (firstPort <= 0 || lastPort > 65535 || firstPort > lastPort) {
			lastError = "Invalid port range " + firstPort + "-" + lastPort;
			return false;
		}
		state = State.Running;
		lastError = "";
		return true;
	}

	public synchronized void Stop() {
		state = State.Stopped;
	}

	/**
	 * Opens a session on a local file given as a file:// URL. Null when the server is not running,
	 * the URL is not a file URL or the file does not exist.
	 */
	public synchronized DRMSession OpenSession(String profile, String url) {
		if (state != State.Running) {
			lastError = "DRM server is not running";
			return null;
		}
		if (url == null || !url.startsWith(FILE_SCHEME)) {
			lastError = "Unsupported content URL: " + url;
			return null;
		}
		String path = url.substring(FILE_SCHEME.length());
		if (!new File(path).isFile()) {
			lastError = "Content not found: " + path;
			return null;
		}
		lastError = "";
		return new DRMSession(path);
	}

	/**
	 * A session holds nothing on the server.
	 */
	public void CloseSession(DRMSession session) {
	}

	public void delete() {
		Stop();
	}
}
