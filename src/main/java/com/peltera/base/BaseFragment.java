package com.peltera.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the support fragments: a short toast helper.
 */
public class BaseFragment extends Fragment {

	/** Not in support-v4 r7's Fragment; subclasses that override it call it as super. */
	public void onViewStateRestored(Bundle savedInstanceState) {
	}

	public void showeToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
}
