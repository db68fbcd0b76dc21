/*
 * Stand-in for the 2.x memcached Java client's SockIOPool, which is not served by Maven Central.
 * Only the members that com.lorsavan.cache.CacheManager calls are here; the connections are
 * spymemcached's (net.spy:spymemcached).
 */
package com.danga.MemCached;

import java.io.IOException;
import java.util.Arrays;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;

public class SockIOPool {
	private static final SockIOPool instance = new SockIOPool();

	private String[] servers;
	private boolean nagle;
	private int socketTO;

	private MemcachedClient client;

	public static SockIOPool getInstance() {
		return instance;
	}

	public void setServers(String[] servers) {
		this.servers = servers;
	}

	// spymemcached keeps one connection to each server and reconnects by itself, so the pool
	// sizes, idle and upkeep times, connect timeout and alive check are taken and not used.
	public void setInitConn(int initConn) {
	}

	public void setMinConn(int minConn) {
	}

	public void setMaxConn(int maxConn) {
	}

	public void setMaxIdle(long maxIdle) {
	}

	public void setMaintSleep(long maintSleep) {
	}

	public void setNagle(boolean nagle) {
		this.nagle = nagle;
	}

	public void setSocketTO(int socketTO) {
		this.socketTO = socketTO;
	}

	public void setSocketConnectTO(int socketConnectTO) {
	}

	public void setAliveCheck(boolean aliveCheck) {
	}

	/**
	 * Connects to the configured servers, replacing any earlier connection. The socket timeout is
	 * the operation timeout.
	 */
	public synchronized void initialize() {
		if (client != null) {
			client.shutdown();
		}
		try {
			ConnectionFactoryBuilder builder = new ConnectionFactoryBuilder().setDaemon(true)
					.setUseNagleAlgorithm(nagle);
			if (socketTO > 0) {
				builder.setOpTimeout(socketTO);
			}
			client = new MemcachedClient(builder.build(), AddrUtil.getAddresses(Arrays.asList(servers)));
		} catch (IOException e) {
			throw new IllegalStateException("Can't connect to " + Arrays.toString(servers), e);
		}
	}

	synchronized MemcachedClient getClient() {
		return client;
	}
}
