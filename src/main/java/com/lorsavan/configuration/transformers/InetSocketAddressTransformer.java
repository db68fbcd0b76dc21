/*
 * Parses a "host:port" property into an InetSocketAddress. A host of "*" or an empty host gives
 * the wildcard address, and any parse or range error becomes a TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

import java.net.InetSocketAddress;

public class InetSocketAddressTransformer extends PropertyTransformer<InetSocketAddress>
{
	public final static InetSocketAddressTransformer SHARED_INSTANCE = new InetSocketAddressTransformer();

	@Override
	public InetSocketAddress transform(String value, Class<?> type) throws TransformationException
	{
		try
		{
			// "host:port"; a host of "*" or nothing means any address, as HttpServer treats "*".
			int index = value.lastIndexOf(':');
			// With no colon, index is -1 and substring(0, -1) throws, which is wrapped below.
			String host = value.substring(0, index).trim();
			// lastIndexOf keeps colons inside the host, so "::1:80" splits into host "::1" and
			// port 80.
			int port = Integer.parseInt(value.substring(index + 1).trim());
			if (host.isEmpty() || host.equals("*"))
			{
				return new InetSocketAddress(port);
			}
			// Tries to resolve the host name; a port outside 0 to 65535 throws
			// IllegalArgumentException, which the catch wraps.
			return new InetSocketAddress(host, port);
		}
		catch (Exception t)
		{
			throw new TransformationException("value = " + value, t);
		}
	}
}
