package com.eldedex.applock.locksystem.lockpattern.util;

/**
 * The exception should be thrown out when the current encrypter is not
 * accepted.
 */
public class InvalidEncrypterException extends RuntimeException {

	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = -1709666714042537187L;

}
