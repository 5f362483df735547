package com.jalvelor.myencryptor.bean;

/**
 * A point in pixels, as Util computes it for the floating pages.
 */
public class MyPointBean {

	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
