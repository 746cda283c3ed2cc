/*
 * Looks up one named parameter in a URL's query by scanning its pairs split on '&'. It returns the
 * URL-decoded value, "" for a name with no '=', and null when the name is absent or on any
 * exception.
 */
package com.ixrovo.goodfit.scheme.utils;

import android.net.Uri;

import java.net.URLDecoder;

/**
 * 解析url的参数
 */
public class Parser {

	/**
	 * 截取url中指定的参数值
	 */
	public static String getParamValue(String schemeUrl, String paramName) {
		try {
	        // The query starts after the first '?' that follows the first ':'. When there is no
	        // '?', indexOf gives -1 and the whole URL is scanned.
	        String query = schemeUrl.substring(schemeUrl.indexOf('?', schemeUrl.indexOf(':')) + 1);
	        String decodedParam = Uri.encode(paramName, null);
	        int length = query.length();
	        int start = 0;
	        while (true) {
	            int nextAmpersand = query.indexOf('&', start);
	            int end;
	            if (nextAmpersand != -1) {
	                end = nextAmpersand;
	            } else {
	                end = length;
	            }

	            int separator = query.indexOf('=', start);
	            // An '=' beyond this pair belongs to a later pair, so this pair is treated as a
	            // key with no value.
	            if (separator > end || separator == -1) {
	                separator = end;
	            }

	            // The name must match the whole key, case-sensitively. For "a=1&content=%7B%7D"
	            // and the name "content", the second pair matches and decodes to "{}".
	            if (separator - start == decodedParam.length()
	                    && query.regionMatches(start, decodedParam, 0, decodedParam.length())) {
	                if (separator == end) {
	                    return "";
	                }
	                String value = query.substring(separator + 1, end);
	                return URLDecoder.decode(value, "utf-8");
	            }

	            if (nextAmpersand == -1) {
	                return null;
	            }
	            start = nextAmpersand + 1;
	        }
		} catch (Exception e) {
		}
        return null;
	}
}
