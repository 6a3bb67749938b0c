/*
 * Watcher side: receives the UserIfor passed to notifyWatcher.
 */
package com.peltera.utils.inf;

import com.peltera.been.UserIfor;

public interface UserInforWatck {

	public void updateNotify(UserIfor ifor);

}
