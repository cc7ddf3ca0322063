package com.eldedex.applock.locksystem.lockpattern.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * The Resource utilities class.
 */
public class ResourceUtils {

	/**
	 * The constructor
	 */
	private ResourceUtils() {
	}

	/**
	 * Resolve the attribute, with 0 as the default value.
	 * 
	 * @param context
	 *            The context
	 * @param id
	 *            The identifier
	 * @return The resource identifier
	 */
	public static int resolveAttribute(Context context, int id) {
		return resolveAttribute(context, id, 0);
	}

	/**
	 * Resolve the attribute.
	 * 
	 * @param context
	 *            The context
	 * @param id
	 *            The identifier
	 * @param defaultValue
	 *            The default value
	 * @return The resource identifier
	 */
	public static int resolveAttribute(Context context, int id, int defaultValue) {
		TypedValue typedValue = new TypedValue();
		return context.getTheme().resolveAttribute(id, typedValue, true) ? typedValue.resourceId : defaultValue;
	}

}
