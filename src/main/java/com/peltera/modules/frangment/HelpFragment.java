/*
 * Displays the static do_help_frangment layout and does no further setup; the context given to the
 * first constructor is not stored.
 */
package com.peltera.modules.frangment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltera.tiku.R;

public class HelpFragment extends Fragment{
		
	public HelpFragment(Context context) {
			
	}

	/** The system re-creates the fragment through this constructor. */
	public HelpFragment() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so root layout params from the XML are not applied.
		View view = inflater.inflate(R.layout.do_help_frangment, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	
}
