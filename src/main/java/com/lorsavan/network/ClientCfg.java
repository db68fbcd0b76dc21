/*
 * A mutable holder with public fields and no validation or defaults; port stays 0 until it is set.
 */
package com.lorsavan.network;

/**
 * Where NioClient connects, and the factory that makes its connection.
 */
public class ClientCfg {
	public String hostName;
	public int port;
	public String connectionName;
	public ConnectionFactory factory;
}
