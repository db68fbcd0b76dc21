/*
 * Wraps a connection's close in a Runnable so another thread can run it; running it twice is
 * harmless because close returns early after the first time.
 */
package com.lorsavan.network;

/**
 * Closes its connection when run.
 */
public class DisconnectionTask implements Runnable {
	private final AConnection connection;

	public DisconnectionTask(AConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		connection.close();
	}
}
