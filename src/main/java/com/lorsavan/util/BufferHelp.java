/*
 * Pairs a byte array of fixed capacity with a used-byte count; reset clears only the count.
 */
package com.lorsavan.util;

public class BufferHelp {
	public BufferHelp(int buffsize){
		data = new byte[buffsize];
	}

	public byte[] data;
	public int size;

	public void reset(){
		size = 0;
	}
}
