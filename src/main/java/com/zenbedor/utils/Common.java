/*
 * Holds one static, mutable URL string that any code can read or set.
 */
package com.zenbedor.utils;

public class Common {
	
	public static String Myurl;

}
