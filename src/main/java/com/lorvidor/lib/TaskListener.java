/*
 * Callback through which background tasks hand back results; the taskId lets one listener serve
 * several tasks.
 */
package com.lorvidor.lib;

public interface TaskListener {

	void onTaskCompleted(Object results, int taskId);

}
