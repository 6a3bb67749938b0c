package com.peltera.https;

import com.peltera.utils.SystemUtils;

/**
 * Reading the replies of the user's own calls.
 */
public class LoginHttpUtils {

	/** True when the reply's code is "1". */
	public static boolean isUp(String response) {
		return SystemUtils.isDownLoad(response);
	}
}
