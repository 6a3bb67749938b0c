/*
 * Keeps an in-memory list of user-info watchers and, on notifyWatcher, hands the same UserIfor to
 * each one in registration order.
 */
package com.peltera.utils.inf;

import com.peltera.been.UserIfor;

import java.util.ArrayList;
import java.util.List;

public class ConcreteWatched implements UserInforWatched {
	// registered watchers
	private List<UserInforWatck> list = new ArrayList<UserInforWatck>();

	@Override
	public void add(UserInforWatck watcher) {
		list.add(watcher);
	}

	@Override
	public void remove(UserInforWatck watcher) {
		list.remove(watcher);
	}

	@Override
	public void notifyWatcher(UserIfor user) {
		for (UserInforWatck watcher : list) {
			watcher.updateNotify(user);
		}
	}

}
