/*
 * Base HttpHandler with an empty handle and a fixed getPattern, which HttpServer uses as the
 * context path. It also has static helpers that split "a=1&b=2" strings into key-sorted TreeMaps.
 * The two parsers differ on a pair without '=': parseFormatString2 rejects the whole string, while
 * parseFormatString maps the key to "".
 */
package com.lorsavan.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyHttpHandler implements HttpHandler {
    private static final Logger logger = LoggerFactory.getLogger(MyHttpHandler.class);

    /**
     * HttpServer.registerHandler(MyHttpHandler) registers the handler under whatever this returns.
     */
    public String getPattern() {
        return "sdfgjhdfsjhgkhsdfjkghskjdfhgjksdfhgjkshdfgkjhsdfkj";
    }

    /**
     * Sends no response; the exchange is left as received.
     */
    public void handle(HttpExchange exchange) throws IOException {
    }

    /**
     * Values are URL-decoded by default.
     */
    public static Map<String, String> parseFormatString(String str, int expectNum) {
        return parseFormatString(str, expectNum, true);
    }

    /**
     * Splits each pair at its first '=', so "a=b=c" gives a→"b=c", but "a=1&b" returns null; keys
     * are never decoded.
     */
    public static Map<String, String> parseFormatString2(String str, int expectNum, boolean decode) {
        Map<String, String> valmap = null;

        if (str == null) {
            return null;
        }

        try {
            String[] keyvalues = str.split("&");

            // expectNum is a minimum count of pairs; even "" counts as one pair.
            if (keyvalues.length < expectNum) {
                logger.error("expectNum=" + expectNum + ",actNum=" + keyvalues.length);
                return null;
            }

            valmap = new TreeMap<String, String>();
            for (String kv : keyvalues) {
                int idx = kv.indexOf("=");

                if (idx == -1) {
                    return null;
                }

                String key = kv.substring(0, idx);
                String value = kv.substring(idx + 1);
                if (decode) {
                    // The one-argument URLDecoder.decode uses the platform default charset and
                    // turns '+' into a space; a malformed % escape throws, which is caught and
                    // yields null.
                    value = URLDecoder.decode(value);
                }
                // A repeated key keeps its last value.
                valmap.put(key, value);
            }

            return valmap;
        } catch (Exception e) {
            logger.error("parse key err, ", e);
        }

        return null;
    }

    /**
     * 解析 key=value&key=value 格式字符串返回map
     */
    public static Map<String, String> parseFormatString(String str, int expectNum, boolean decode) {
        Map<String, String> valmap = null;

        if (str == null) {
            return null;
        }

        try {
            String[] keyvalues = str.split("&");


            if (keyvalues.length < expectNum) {
                logger.error("expectNum=" + expectNum + ",actNum=" + keyvalues.length);
                return null;
            }

            valmap = new TreeMap<String, String>();

            for (String kv : keyvalues) {
                // Limit 2 keeps any further '=' inside the value, and "" yields [""], so "" parses
                // to {""→""}.
                String[] vals = kv.split("=", 2);

                if (vals.length == 2) {
                    String context = vals[1];
                    if(decode) {
                        context = URLDecoder.decode(vals[1]);
                    }
                    valmap.put(vals[0], context);
                }
                else if (vals.length == 1) {
                    valmap.put(vals[0], "");
                }
                else {
                    logger.error("kv=" + kv + "format err");
                    return null;
                }
            }

            return valmap;
        } catch (Exception e) {
            logger.error("parse key err, ", e);
        }

        return null;
    }
}
