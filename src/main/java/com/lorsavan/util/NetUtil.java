/*
 * Builds little-endian binary frames for a message protocol and reads their strings back, and
 * looks up this host's addresses. A frame starts with a short message id and a zero-terminated
 * UTF-8 session string. The message forms then add a short count and, for each protobuf message,
 * its class simple name as a zero-terminated string, a short byte length and the serialized bytes.
 * The byte forms append raw bytes instead. Methods without Ex allocate a new buffer and return
 * exactly the written bytes, while the Ex methods reuse the caller's buffer and return its whole
 * backing array.
 */
package com.lorsavan.util;

import com.google.protobuf.GeneratedMessage;

import java.net.InetAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtil
{
	private static Logger logger = LoggerFactory.getLogger(NetUtil.class);
	/**
	 * 1024 * 16 = 16384 bytes, the capacity of each frame allocated here; a longer frame throws
	 * BufferOverflowException.
	 */
	public static final Short MAX_WRITE_LENGTH = 1024 * 16;
	public static final Short MAX_READ_LENGTH = 1024 * 16;
	
	public static String GetLocalInetAddress()
	{
		try
		{
			InetAddress address = InetAddress.getLocalHost();
			return address.getHostAddress();
		}
		catch(Exception e)
		{
			logger.error("GetLocalInetAddress is error : ", e);
		}
		
		return "";
	}
	
	/**
	 * Fetches a remote web page and returns the text between its first '[' and the first ']', so
	 * "ab[x]cd" gives "x". A failed request gives "".
	 */
	public static String GetNetworkInetAddress()
	{
		HttpProcessResult result = HttpUtil.httpGet("http://iframe.ip138.com/ic.asp");
		if(!result.succeed) { return ""; }
		
		String text = HttpUtil.toString(result);
		// Without a '[' before a ']' there is no address, and "" is returned.
		int left = text.indexOf("[");
		int right = text.indexOf("]");
		if(left < 0 || right < left) { return ""; }
		
		return text.substring(left+1, right);
	}
	
	public static void WriteString(ByteBuffer buffer, String text)
	{
		try
		{
			// Null and "" both write only the terminator, so ReadString turns either back into "".
			if(text == null) { buffer.put((byte)0); }
			else
			{
				buffer.put(text.getBytes("UTF-8"));
				buffer.put((byte)0);
			}
		}
		catch(BufferOverflowException e)
		{
			// The frame can't hold the text: the caller gets the overflow, as for its other puts.
			throw e;
		}
		catch(Exception e)
		{
			logger.error("WriteString is error : ", e);
		}
	}
	
	/**
	 * Collects bytes up to the next 0, which is excluded, and leaves the position just after it.
	 * If the buffer runs out first, the underflow is logged and "" is returned, and the bytes
	 * already read stay consumed.
	 */
	public static String ReadString(ByteBuffer buffer)
	{
		try
		{
			List<Byte> sb = new ArrayList<>();
			
			byte ch;
			while((ch = buffer.get())!=0) { sb.add(ch); }
			byte[] bytes = new byte[sb.size()];
			for(int i=0; i<sb.size(); i++) { bytes[i] = sb.get(i); }
			
			return new String(bytes, "UTF-8");
		}
		catch(Exception e)
		{
			logger.error("ReadString is error : ", e);
		}
		
		return "";
	}
	
	public static byte[] GetByeBufferByMessage(short msgId, GeneratedMessage... messages)
	{
		return GetByeBufferByMessage(msgId, "", Arrays.asList(messages));
	}
	
	public static byte[] GetByeBufferByMessage(short msgId, String session, GeneratedMessage... messages)
	{
		return GetByeBufferByMessage(msgId, session, Arrays.asList(messages));
	}
	
	public static byte[] GetByeBufferByMessage(short msgId, List<GeneratedMessage> messages)
	{
		return GetByeBufferByMessage(msgId, "", messages);
	}
	
	public static byte[] GetByeBufferByMessageEx(ByteBuffer buffer, short msgId, List<GeneratedMessage> messages)
	{
		return GetByeBufferByMessageEx(buffer, msgId, "", messages);
	}
	
	public static byte[] GetByeBufferByMessage(short msgId, String session, List<GeneratedMessage> messages)
	{	
		ByteBuffer buffer = ByteBuffer.allocate(MAX_WRITE_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(msgId);
		WriteString(buffer, session);
		if(messages != null)
		{
			buffer.putShort((short)messages.size());
			for(GeneratedMessage message : messages)
			{
				byte[] bytes = message.toByteArray();
				WriteString(buffer, message.getClass().getSimpleName());
				// The length comes before the bytes so a reader can slice out each message body
				// after reading its name.
				buffer.putShort((short)bytes.length);
				buffer.put(bytes);
			}
		}
		else
		{
			buffer.putShort((short)0);
		}
		
		// flip sets the limit to the bytes written and the position to 0, so limit is the frame
		// length. The rewind after it only resets the position again.
		buffer.flip();
		buffer.rewind();
		
		byte[] bytes = new byte[buffer.limit()];
		buffer.get(bytes);
		return bytes;
	}
	
	public static byte[] GetByeBufferByMessageEx(ByteBuffer buffer, short msgId, String session, List<GeneratedMessage> messages)
	{
		// clear resets position and limit but not the contents. The array returned is the buffer's
		// whole backing array, so the caller needs the buffer's limit for the frame length. The
		// buffer must be array-backed, such as one from ByteBuffer.allocate, or array() throws.
		buffer.clear();
		buffer.putShort(msgId);
		WriteString(buffer, session);
		if(messages != null)
		{
			buffer.putShort((short)messages.size());
			for(GeneratedMessage message : messages)
			{
				byte[] bytes = message.toByteArray();
				WriteString(buffer, message.getClass().getSimpleName());
				buffer.putShort((short)bytes.length);
				buffer.put(bytes);
			}
		}
		else
		{
			buffer.putShort((short)0);
		}
		
		buffer.flip();
		buffer.rewind();
		
		return buffer.array();
	}
	
	/**
	 * This frame is just the short id followed by the serialized message, with no session, name,
	 * count or length fields.
	 */
	public static byte[] GetByeBufferByMessageEx1(ByteBuffer buffer, short msgId, String session, GeneratedMessage message)
	{
		buffer.clear();
		buffer.putShort(msgId);
		
		byte[] bytes = message.toByteArray();
		buffer.put(bytes);
		
		buffer.flip();
		buffer.rewind();
		
		return buffer.array();
	}
	
	/**
	 * Raw-bytes frame: id, session string, then the bytes with no length field, so a reader takes
	 * the rest of the frame as the payload.
	 */
	public static byte[] GetByeBufferByBytes(short msgId, String session, byte[] bytes)
	{	
		ByteBuffer buffer = ByteBuffer.allocate(MAX_WRITE_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(msgId);
		WriteString(buffer, session);
		buffer.put(bytes);
		
		buffer.flip();
		buffer.rewind();
		
		byte[] data = new byte[buffer.limit()];
		buffer.get(data);
		
		return data;
	}
	
	public static byte[] GetByeBufferByBytesEx(ByteBuffer buffer, short msgId, String session, byte[] bytes)
	{
		buffer.clear();
		buffer.putShort(msgId);
		WriteString(buffer, session);
		buffer.put(bytes);
		
		buffer.flip();
		buffer.rewind();
		
		return buffer.array();
	}
}
