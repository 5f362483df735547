/*
 * Shared constants: the header that marks ciphertext, preference keys for password and encryption
 * type, type codes, and default window coordinates.
 */
package com.jalvelor.myencryptor;

public final class MyProperties {

	public static int window_x = 200;
	public static int window_y = 200;
	public static int touch_point_x = 200;
	public static int touch_point_y = 200;
	public final static String CIPHERTEXT_HEAD = "E43B56";
	public final static String ENCRYPT_TYPE_NAME = "encrypt_type";
	
	public final static String ENCRYPT_TYPE_HEX = "0";
	public final static String ENCRYPT_TYPE_BINARY = "1";
	public final static String ENCRYPT_TYPE_ALL = "X";
	
	public final static String PASSWORD_NAME = "password";
}
