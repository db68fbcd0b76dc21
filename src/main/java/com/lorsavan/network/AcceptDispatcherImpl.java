/*
 * Dispatcher that, for each ready key, reads into one shared buffer and hands the bytes to the
 * connection attached to that key.
 */
package com.lorsavan.network;

import com.lorsavan.util.NetUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

/**
 * Reads what a ready connection received and gives it to that connection. A peer that closed,
 * or a connection whose processData answers false, is closed.
 */
public class AcceptDispatcherImpl extends Dispatcher {

	/**
	 * Only this dispatcher's thread reads, so one buffer serves every connection.
	 */
	private final ByteBuffer readBuffer = ByteBuffer.allocate(NetUtil.MAX_READ_LENGTH);

	public AcceptDispatcherImpl(String name) throws IOException {
		super(name);
	}

	@Override
	protected void dispatch(SelectionKey key) throws IOException {
		AConnection connection = (AConnection) key.attachment();
		// Only read readiness is handled; any other ready operation is ignored.
		if (!key.isReadable()) {
			return;
		}
		readBuffer.clear();
		int count;
		try {
			// At most MAX_READ_LENGTH bytes per call, so a larger message arrives over several
			// calls. A count of 0 still reaches processData, with an empty buffer.
			count = connection.getSocketChannel().read(readBuffer);
		} catch (IOException e) {
			// A failed read is treated like end of stream, so the connection is closed.
			count = -1;
		}
		if (count < 0) {
			connection.close();
			return;
		}
		// flip sets the limit to the count and the position to 0; after 12 bytes are read,
		// processData sees positions 0 to 12.
		readBuffer.flip();
		if (!connection.processData(readBuffer)) {
			connection.close();
		}
	}
}
