/*
 * Base class for one nonblocking socket connection. The constructor registers the channel for
 * reads with a Dispatcher and attaches itself to the key, write pushes bytes straight to the
 * channel, and close runs at most once: it cancels the key, closes the channel and then calls
 * onDisconnect.
 */
package com.lorsavan.network;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One connection served by a Dispatcher. The subclass gets the bytes received through
 * processData and is told once, through onDisconnect, when the connection closes.
 */
public abstract class AConnection {
	private static final Logger logger = LoggerFactory.getLogger(AConnection.class);

	private final SocketChannel socketChannel;
	private final SelectionKey key;
	/**
	 * Read and set only under this object's lock, and never reset once it becomes true.
	 */
	private boolean closed = false;

	public AConnection(SocketChannel socketChannel, Dispatcher dispatcher) throws IOException {
		this.socketChannel = socketChannel;
		this.key = dispatcher.register(socketChannel, SelectionKey.OP_READ, this);
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	/**
	 * Sends every remaining byte of data to the peer. False when the connection is closed or
	 * the write fails.
	 */
	public synchronized boolean write(ByteBuffer data) {
		try {
			// Loops until the whole buffer is sent. A zero-byte write means the socket's send
			// buffer is full, so it yields and retries while holding the lock, and a close from
			// another thread waits until the loop ends.
			while (!closed && data.hasRemaining()) {
				if (socketChannel.write(data) == 0) {
					Thread.yield();
				}
			}
			// Returns false only when the connection was already closed on entry, because closed
			// can't change while this thread holds the lock.
			return !closed;
		} catch (IOException e) {
			logger.error("write is error ", e);
			// Java monitors are reentrant, so close's synchronized block runs even though write
			// holds the lock.
			close();
			return false;
		}
	}

	public void close() {
		// Only the flag flip is locked; the rest runs outside the lock, once, on the thread that
		// set the flag.
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
		}
		// Cancelling the key first stops the selector from handing this connection to dispatch
		// again.
		key.cancel();
		try {
			socketChannel.close();
		} catch (IOException e) {
			logger.warn("close is error ", e);
		}
		onDisconnect();
	}

	/**
	 * The bytes received, between the buffer's position and limit; false closes the connection.
	 */
	protected abstract boolean processData(ByteBuffer data);

	protected abstract void onDisconnect();
}
