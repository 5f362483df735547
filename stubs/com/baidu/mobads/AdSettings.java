/*
 * Stand-in for the ad SDK's AdSettings, which can't be had here: there is no ad server to send
 * the keywords to.
 */
package com.baidu.mobads;

public class AdSettings {

	public static void setKey(String[] keys) {
	}
}
