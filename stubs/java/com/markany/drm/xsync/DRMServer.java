// Stand-in for the MarkAny XSync DRM library (com.markany.drm.xsync.DRMServer, backed by
// libmaoma_server.so), which no registry serves. It makes no key and installs no licence. A
// session on a plain (non-DRM) file hands the player that file; a DRM file is never decrypted.
package com.markany.drm.xsync;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRMServer {

	public enum State {
		Running,
		Stopped
	}

	private static final String FILE_SCHEME = "file://";

	private final String rootPath;
	private final String dataPath;
	private final Map<String, String> mimeTypes = new HashMap<String, String>();
	private final List<DRMSession> sessions = new ArrayList<DRMSession>();
	private State state = State.Stopped;
	private String lastError = "";
	private String deviceKey = "";
	private String userId = "";
	private String timeServer = "";

	public DRMServer(String rootPath, String dataPath) {
		this.rootPath = rootPath;
		this.dataPath = dataPath;
	}

	public synchronized State GetState() {
		return state;
	}

	public synchronized String GetLastErrorString() {
		return lastError;
	}

	public synchronized void SetDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	public synchronized void SetUserID(String userId) {
		this.userId = userId;
	}

	public synchronized void SetTimeServer(String timeServer) {
		this.timeServer = timeServer;
	}

	/**
	 * ext may be given with or without its dot ("dcf" or ".dcf").
	 */
	public synchronized void SetMimeType(String ext, String mimeType) {
		if (ext == null)
			return;
		String key = ext.startsWith(".") ? ext.substring(1) : ext;
		mimeTypes.put(key.toLowerCase(), mimeType);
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
		sessions.clear();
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
		DRMSession session = new DRMSession(path);
		sessions.add(session);
		lastError = "";
		return session;
	}

	public synchronized void CloseSession(DRMSession session) {
		sessions.remove(session);
	}

	public synchronized void delete() {
		Stop();
		mimeTypes.clear();
	}
}
