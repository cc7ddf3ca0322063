package com.eldedex.applock.locksystem.lockpattern.util;

/**
 * The Android lock pattern library class.
 */
public class Alp {

	/**
	 * The library name
	 */
	public static final String LIB_NAME = "android-lockpattern";

	/**
	 * The library version name
	 */
	public static final String LIB_VERSION_NAME = "4.0.0";

	/**
	 * The library UID
	 */
	public static final String UID = "a6eedbe5-1cf9-4684-8134-ad4ec9f6a131";

	/**
	 * Constructor
	 */
	private Alp() {
		super();
	}

}
