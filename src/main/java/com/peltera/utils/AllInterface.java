package com.peltera.utils;

import com.peltera.been.ErrorItem;

/**
 * Callbacks shared between screens.
 */
public class AllInterface {

	/** The side menu tells the home screen when it opens and closes. */
	public interface onMenuOpen {
		void setOnOpen();

		void setOnClose();
	}

	public interface onErrorDowork {
		void getView(ErrorItem errItem);
	}
}
