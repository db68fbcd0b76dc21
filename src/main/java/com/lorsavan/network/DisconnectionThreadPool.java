/*
 * Declares scheduling a disconnection task after a delay, and waiting on scheduled tasks.
 */
package com.lorsavan.network;

public interface DisconnectionThreadPool {
	public void scheduleDisconnection(DisconnectionTask task, long delay);

	public void waitForDisconnectionTasks();
}
