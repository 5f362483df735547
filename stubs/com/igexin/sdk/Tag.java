/*
 * Stand-in for the push SDK's Tag, which can't be had here: a name to tag the install with.
 */
package com.igexin.sdk;

public class Tag {

	String name;

	public void setName(String name) {
		this.name = name;
	}
}
