/*
 * Compress wraps bytes in an in-memory zip holding one entry named "0", and Decompress reads back
 * only the first entry, so the two form a pair. CompressDirectory walks a directory tree
 * recursively and writes every regular file into a zip file on disk at compression level 9, naming
 * entries relative to the root with forward slashes.
 */
package com.lorsavan.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
	public static byte[] Compress(final byte[] source) throws IOException
	{
		return Compress(new ByteArrayInputStream(source));
	}

	public static byte[] Compress(final InputStream source) throws IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		ZipOutputStream zipStream = new ZipOutputStream(stream);
		// One fixed entry name; Decompress does not check it.
		zipStream.putNextEntry(new ZipEntry("0"));
		byte[] data = new byte[4096];
		int count = 0;

		// read returns -1 at end of input, which ends the loop.
		while ((count = source.read(data)) > 0)
		{
			zipStream.write(data, 0, count);
		}
		// finish writes the central directory, and toByteArray is taken after close so the archive
		// is complete.
		zipStream.finish();
		zipStream.close();

		byte[] ret = stream.toByteArray();
		stream.close();

		return ret;
	}

	public static byte[] Decompress(final byte[] source) throws IOException
	{
		return Decompress(new ByteArrayInputStream(source));
	}

	public static byte[] Decompress(final InputStream source) throws IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		ZipInputStream zipStream = new ZipInputStream(source);
		// Only the first entry is read. If the archive has no entries, read returns -1 at once and
		// the result is empty.
		zipStream.getNextEntry();

		byte[] data = new byte[4096];

		int count = 0;
		while ((count = zipStream.read(data)) > 0)
		{
			stream.write(data, 0, count);
		}
		stream.flush();

		byte[] ret = stream.toByteArray();
		stream.close();

		return ret;
	}

	public static void CompressDirectory(final String dirPath, final String fileName) throws IOException
	{
		ZipOutputStream s = new ZipOutputStream(new FileOutputStream(fileName));
		s.setLevel(9);
		// Backslashes become "/" so the root length lines up with the "/"-joined paths below; for
		// example "C:\data" becomes "C:/data".
		String root = dirPath.replace("\\", "/");
		CompressDirectory(root, root, s);
		s.finish();
		s.close();
	}

	private static void CompressDirectory(final String root, final String path, final ZipOutputStream s) throws IOException
	{
		// Each file becomes an entry named by its path below root, e.g. "sub/a.txt".
		File[] files = new File(path).listFiles();
		// listFiles returns null when the path is not a readable directory; such paths add
		// nothing.
		if (files == null)
		{
			return;
		}
		for (File file : files)
		{
			String filePath = path + "/" + file.getName();
			if (file.isDirectory())
			{
				// Directories get no entry of their own, so empty directories are absent from the
				// archive.
				CompressDirectory(root, filePath, s);
				continue;
			}
			s.putNextEntry(new ZipEntry(filePath.substring(root.length() + 1)));
			// Streams the file's bytes into the entry opened just above.
			Files.copy(file.toPath(), s);
			s.closeEntry();
		}
	}
}
