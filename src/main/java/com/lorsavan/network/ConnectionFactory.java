/*
 * Turns a connected socket channel plus a dispatcher into an AConnection.
 */
package com.lorsavan.network;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public interface ConnectionFactory {
	public AConnection create(final SocketChannel channel, final Dispatcher d)
			throws IOException;
}
