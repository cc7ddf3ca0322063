package com.eldedex.applock.locksystem.lockpattern.util;

import android.content.Context;

import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * The interface for any encrypter class.
 */
public interface IEncrypter {

	/**
	 * Decrypt a char array into the original cell list.
	 * 
	 * @param ctx
	 *            The context
	 * @param cells
	 *            The encrypted {@link LockPatternView} cells.
	 * @return The original cell list.
	 */
	public List<LockPatternView.Cell> decrypt(Context ctx, char[] cells);

	/**
	 * Encrypt the given cell list.
	 * 
	 * @param ctx
	 *            The context
	 * @param pattern
	 *            The cell list.
	 * @return The encrypted cell list.
	 */
	public char[] encrypt(Context ctx, List<LockPatternView.Cell> pattern);

}
