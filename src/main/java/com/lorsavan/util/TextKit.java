/*
 * Splits comma-separated text into a list, so "a,b" gives [a, b]; text whose trimmed length is at
 * most 1 gives null.
 */
package com.lorsavan.util;

import java.util.ArrayList;

public class TextKit {
	
	
	public static ArrayList<String> split(String str){
		if("" == str || str.trim().length() <= 1){
			return null;
		}
		
		ArrayList<String > array = new ArrayList<String>();
		String[] strs = str.split(",");
		for (String temp : strs) {
			array.add(temp);
		}
		
		return array;
	}
}
