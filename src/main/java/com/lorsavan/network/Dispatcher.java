/*
 * Runs a selector loop on its own thread. Other threads add channels through register, which wakes
 * the selector while holding a lock that the loop takes briefly before each select. Each ready key
 * that is still valid goes to dispatch. An exception ends only the current batch; it is logged and
 * the loop goes on.
 */
package com.lorsavan.network;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thread that selects on its own Selector and hands each ready key to the subclass.
 */
public abstract class Dispatcher extends Thread {
	private static final Logger logger = LoggerFactory.getLogger(Dispatcher.class);

	private final Selector selector;

	/**
	 * register takes this lock and wakes the selector; run waits on it before selecting again,
	 * so a registration never blocks behind select.
	 */
	private final Object gate = new Object();

	public Dispatcher(String name) throws IOException {
		super(name);
		selector = Selector.open();
	}

	public SelectionKey register(SelectableChannel channel, int ops, Object attachment) throws IOException {
		synchronized (gate) {
			// Waking first makes a blocked select return; the loop then waits on gate until
			// channel.register below completes.
			selector.wakeup();
			return channel.register(selector, ops, attachment);
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				// The empty block only waits for any register call in progress to release gate.
				synchronized (gate) {
				}
				selector.select();
				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = keys.next();
					// The selector never clears selectedKeys itself, so a key left in the set
					// would be handed over again.
					keys.remove();
					// Skips a key cancelled earlier in the same batch, for example by a
					// connection's close.
					if (key.isValid()) {
						dispatch(key);
					}
				}
			} catch (Exception e) {
				logger.error("Dispatcher " + getName() + " is error ", e);
			}
		}
	}

	/**
	 * Called on this thread for each key that is ready.
	 */
	protected abstract void dispatch(SelectionKey key) throws IOException;
}
