/*
 * Compresses and decompresses gzip data wholly in memory, from a byte array or a stream into a new
 * byte array. The stream variants copy in 4096-byte chunks until read reports no more data, while
 * CompressEx writes the whole array in one call.
 */
package com.lorsavan.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static byte[] Compress(byte[] source) throws IOException {
        return Compress(new ByteArrayInputStream(source));
    }

    public static byte[] Compress(InputStream source) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        GZIPOutputStream zipStream = new GZIPOutputStream(stream);

        byte[] data = new byte[4096];
        int count = 0;
        while ((count = source.read(data)) > 0) {
            zipStream.write(data, 0, count);
        }

        // finish writes the remaining compressed data and the gzip trailer, so the bytes are taken
        // only after it and close.
        zipStream.finish();
        zipStream.close();

        byte[] ret = stream.toByteArray();
        stream.close();
        return ret;
    }

    public static byte[] CompressEx(byte[] source) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        GZIPOutputStream zipStream = new GZIPOutputStream(stream);

        zipStream.write(source);
        zipStream.finish();
        zipStream.close();
        byte[] ret = stream.toByteArray();
        stream.close();
        stream.reset();
        return ret;
    }

    public static byte[] Decompress(byte[] source) throws IOException {
        return Decompress(new ByteArrayInputStream(source));
    }

    /**
     * The source must begin with a gzip header, because GZIPInputStream reads it in its
     * constructor and throws an IOException otherwise; closing zipStream also closes source.
     */
    public static byte[] Decompress(InputStream source) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        GZIPInputStream zipStream = new GZIPInputStream(source);

        byte[] data = new byte[4096];
        int count = 0;
        while ((count = zipStream.read(data)) > 0) {
            stream.write(data, 0, count);
        }

        stream.flush();

        byte[] ret = stream.toByteArray();
        zipStream.close();
        stream.close();
        return ret;
    }
}
