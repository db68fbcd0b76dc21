/*
 * Static helpers for strings, paths, whole-file writes and reads, and MD5 digests. All writes end
 * in the byte[] CreateFile, which the String overloads reach after encoding with
 * CharsetUtil.defaultEncoding. Reads, writes and digests catch exceptions, log them and return
 * null, an empty string or nothing, so callers must check results.
 */
package com.lorsavan.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件帮助类
 *
 */
public class FileUtil {

	private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

	/**
	 * Upper-cases only the first character: "abc" becomes "Abc", a single "a" becomes "A", and
	 * null or empty is returned as is.
	 */
	public static String ToOneUpper(String str) {
		if (string.IsNullOrEmpty(str)) {
			return str;
		} else if (str.length() <= 1) {
			return str.toUpperCase();
		}
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	/**
	 * Turns backslashes into forward slashes, so a\b becomes a/b; null or empty yields "" rather
	 * than null.
	 */
	public static String FormatPath(String path) {
		if (string.IsNullOrEmpty(path)) return "";
		return path.replace('\\', '/');
	}

	/**
	 * 创建文件夹
	 */
	public static void CreateDirectory(String path) {
		try {
			File directory = new File(path);
			if (!directory.exists()) {
				directory.mkdirs();
			}
		} catch (Exception e) {
			logger.error("CreateDirectory is error : ", e);
		}
	}

	public static boolean FileExist(String file) {
		File f = new File(file);
		return f.exists();
	}

	public static boolean PathExist(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * Writes the same content to fileName under each entry of filePath, skipping null or empty
	 * entries; a null array does nothing.
	 */
	public static void CreateFile(String fileName, String buffer, boolean bom, String[] filePath) {
		if (filePath == null || filePath.length < 0) return;

		for (int i = 0; i < filePath.length; i++) {
			if (string.IsNullOrEmpty(filePath[i])) continue;
			CreateFile(filePath[i] + "/" + fileName, buffer, bom);
		}
	}

	public static void CreateFile(String fileName, String buffer) {
		FileUtil.CreateFile(fileName, buffer, false);
	}

	public static void CreateFile(String fileName, String buffer, boolean bom) {
		try {
			// Text is encoded with CharsetUtil.defaultEncoding, not the platform charset.
			FileUtil.CreateFile(fileName, buffer.getBytes(CharsetUtil.defaultEncoding), bom);
		} catch (Exception e) {
			logger.error("CreateFile is error : ", e);
		}
	}

	public static void CreateFile(String fileName, byte[] buffer, boolean bom,
			String[] filePath) {
		if (filePath == null || filePath.length < 0) return;

		for (int i = 0; i < filePath.length; i++) {
			if (string.IsNullOrEmpty(filePath[i])) continue;
			CreateFile(filePath[i] + "/" + fileName, buffer, bom);
		}
	}


    public static void CreateFile(String fileName, byte[] buffer) {
        CreateFile(fileName, buffer, false);
    }

    public static void CreateFile(String fileName, byte[] buffer, boolean bom) {
        try {
            if (string.IsNullOrEmpty(fileName)) return;

            File file = new File(fileName);
            String path = file.getCanonicalPath();
            if (!string.IsNullOrEmpty(path)) {
                FileUtil.CreateDirectory(path);
            }

            // An existing file is deleted first, so the result holds only the optional marker and
            // buffer.
            if (file.exists()) {
                file.delete();
            }

            OutputStream fs = new FileOutputStream(file);
            // When bom is true, three marker bytes are written ahead of buffer, making the file
            // three bytes longer than the content.
            if (bom) {
                byte[] bomBuffer = new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
                fs.write(bomBuffer);
            }
            fs.write(buffer);
            fs.flush();
            fs.close();
        } catch (Exception ex) {
            logger.error("CreateFile is error : ", ex);
        }
    }

    /**
     * A missing file gives a null buffer, the String constructor then throws, and the catch
     * returns null.
     */
    public static String GetFileString(String fileName) {
        try {
            return new String(FileUtil.GetFileBuffer(fileName), CharsetUtil.defaultEncoding);
        } catch (Exception ex) {
            logger.error("GetFileString is error : ", ex);
            return null;
        }
    }

    /**
     * Returns null both when the file is absent and when reading fails, so callers cannot tell the
     * two apart from the result.
     */
    public static byte[] GetFileBuffer(String fileName) {
        try {
            if (!FileUtil.FileExist(fileName)) {
                return null;
            }

            return FileUtils.readFileToByteArray(FileUtils.getFile(fileName));
        } catch (Exception ex) {
            logger.error("GetFileBuffer is error : ", ex);
            return null;
        }
    }

    public static void DeleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Unlike GetFileBuffer, this returns "" on failure, and a missing file surfaces as an
     * IOException.
     */
    public static String GetMD5FromFile(String fileName) {
        try {
            return FileUtil.GetMD5FromBuffer(FileUtils.readFileToByteArray(FileUtils.getFile(fileName)));
        } catch (IOException e) {
            logger.error("GetMD5FromFile is error : ", e);
            return "";
        }
    }

    /**
     * Uses the platform default charset, so the digest can differ from that of text written by
     * CreateFile.
     */
    public static String GetMD5FromString(String buffer) {
        return FileUtil.GetMD5FromBuffer(buffer.getBytes(Charset.defaultCharset()));
    }

    /**
     * MD5 gives 16 bytes, which become 32 lowercase hex characters; null input returns null and a
     * failure returns "".
     */
    public static String GetMD5FromBuffer(byte[] buffer) {
        try {
            if (buffer == null) return null;

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(buffer);
            byte[] bytes = md5.digest();
            return byteArrayToHex(bytes).toLowerCase();
        } catch (Exception e) {
            logger.error("GetMD5FromBuffer is error : ", e);
            return "";
        }
    }

    private static String byteArrayToHex(byte[] byteArray) {
        //首先初使化一个字符数组，用来存放每个16进制字符
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        //new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））
        char[] resultCharArray = new char[byteArray.length * 2];
        //遍历字节数组，通过位运算，转换成字符放到字符数组中去
        int index = 0;
        for (byte b : byteArray) {
            // b is sign-extended to int, and the 0xf mask keeps only the high nibble: byte 0xA7
            // (-89) shifts to 0x0FFFFFFA, masks to 0xA, giving 'A' then '7'.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        //字符数组组合成字符串返回
        return new String(resultCharArray);
    }
}
