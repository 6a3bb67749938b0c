/*
 * Subject side of a watcher pattern: register, unregister and broadcast a UserIfor.
 */
package com.peltera.utils.inf;

import com.peltera.been.UserIfor;

public interface UserInforWatched {

	public void add(UserInforWatck watcher);

	public void remove(UserInforWatck watcher);

	public void notifyWatcher(UserIfor user);
}
