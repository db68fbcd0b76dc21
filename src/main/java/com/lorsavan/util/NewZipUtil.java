/*
 * Compresses and inflates byte arrays in zlib deflate format using a Deflater and an Inflater that
 * the caller supplies. Each call resets the one it is given, so one object can serve call after
 * call. compressBytes writes into a fixed BufferHelp buffer and fails rather than grow it, while
 * decompressBytes collects its output in a growing stream. main compresses a sample text and
 * prints both lengths.
 */
package com.lorsavan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class NewZipUtil
{
	 public static void main(String[] args)
	 {
		 String srcString = "sampletextforcompressiontest0123456789dughdfgdfghjkfgdhfdjhkjudfghoiwhur4uq3h2gt4u3hg85t9ohg5uh458"
		 		+ "9hg45ouhjgg5h485hgio4uh5goih4u5gio4uh5goi4h5ugihu45giouhgre uo 34y28t7h43 g8 437hf rfv d vhdsfkjhg kdjsfhg kfsdjhg kjs"
		 		+ "drfhg dfs";
		 byte[] srcBytes = srcString.getBytes();
		 
		 Deflater deflater = new Deflater();
		 BufferHelp buffer = new BufferHelp(200);
		 compressBytes(deflater, srcBytes, buffer, srcBytes.length);
		 
		 System.out.println("src.len=" + srcBytes.length + ",des.len=" + buffer.size);
	 }

	 /**
	  * buffer.data must hold the whole compressed output, else false is returned. The output is
	  * written from offset 0, and buffer.size counts the bytes written.
	  */
	 public static boolean compressBytes(Deflater compresser, byte[] srcBytes, BufferHelp buffer, int srcLen)
	 {
	     // reset drops any earlier stream so the deflater can be reused. finish marks all input as
	     // given, so deflate produces output until the end of the stream.
	     compresser.reset();
	     compresser.setInput(srcBytes, 0, srcLen);
	     compresser.finish();
	     try{
	        buffer.reset();
	        while(!compresser.finished()) {
	        	// A full buffer with the stream not yet finished means the output can't fit. For
	        	// example, input whose output needs more than 200 bytes, given a 200-byte buffer,
	        	// returns false with size 200.
	        	if(buffer.size == buffer.data.length) {
	        		return false;
	        	}
	        	// deflate writes at most the remaining space, starting at offset size, and returns
	        	// how many bytes it added.
	        	buffer.size += compresser.deflate(buffer.data, buffer.size, buffer.data.length - buffer.size);
	        }
	        
	        return true;
	     }catch (Exception e) {
	         e.printStackTrace();
	     }
	     
	     return false;
	 }

	 /**
	  * srcLen only sets the output stream's starting capacity; the whole srcBytes array is
	  * inflated.
	  */
	 public static byte[] decompressBytes(Inflater decompresser, byte[] srcBytes, int srcLen) 
	 {
		 byte[] output = null;
	     decompresser.reset();
	     decompresser.setInput(srcBytes);
	     ByteArrayOutputStream o = new ByteArrayOutputStream(srcLen);
	     try 
	     {
	         byte[] buf = new byte[500];
	         while (!decompresser.finished()) {
	          int got = decompresser.inflate(buf);
	          // Getting zero bytes while more input or a dictionary is needed means the stream can
	          // never finish, and the loop would otherwise spin forever.
	          if (got == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
	           throw new DataFormatException("incomplete deflate stream");
	          }
	          o.write(buf, 0, got);
	         }
	         
	         output = o.toByteArray();
	     } 
	     catch (Exception e) {
	      e.printStackTrace();
	     } 
	     finally 
	     {
	         try { o.close(); } 
	         catch (IOException e) {
	          e.printStackTrace();
	         }
	     }
	     
	     // Null when inflating fails, for example on data that is not in deflate format or is cut
	     // short.
	     return output;
	 }
}
