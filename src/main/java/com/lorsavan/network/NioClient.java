package com.lorsavan.network;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NioClient {
	private static final Logger logger = LoggerFactory
			.getLogger(NioClient.class);

	private SocketChannel socketChannel;
	private Dispatcher dispatcher;
	private ClientCfg cfg;

	public NioClient(ClientCfg cfg) {
		this(null, cfg);
	}

	public NioClient(Dispatcher dispatcher, ClientCfg cfg) {
		super();

		try {
			if (dispatcher == null) {
				// Without a shared dispatcher, the client creates and starts its own, named after
				// the connection.
				this.dispatcher = new AcceptDispatcherImpl(cfg.connectionName
						+ " dispatcher");
				this.dispatcher.start();
			} else {
				this.dispatcher = dispatcher;
			}

			this.cfg = cfg;
		} catch (Exception e) {
			logger.error("NioClient is error ", e);
		}
	}

	public AConnection connect() {
		try {
			if (dispatcher == null || cfg == null) {
				throw new Exception("dispatcher or cfg is null");
			}

			logger.debug("start connect to server {}:{}", cfg.hostName, cfg.port);

			// open(address) connects in blocking mode. The channel is switched to non-blocking
			// only after the connect completes. The field is cleared first, so that a failed
			// open leaves no earlier channel for the catch below to close.
			socketChannel = null;
			socketChannel = SocketChannel.open(new InetSocketAddress(
					cfg.hostName, cfg.port));
			socketChannel.configureBlocking(false);

			logger.debug("connect to server succeed  {}:{}", cfg.hostName,
					cfg.port);

			return cfg.factory.create(socketChannel, dispatcher);
		} catch (Exception e) {
			logger.error("connect to server fail "
					+ (cfg == null ? "" : cfg.hostName + ":" + cfg.port), e);
			// A channel that connected but was not handed on is closed.
			IOUtils.closeQuietly(socketChannel);
		}

		// Any failure, including a refused connect, yields null.
		return null;
	}
}
