/*
 * Offers five exam types, each a button that passes its subject string to toSubject, plus a back
 * button that only finishes. toSubject opens SelectorSubject with the string as "code", copies the
 * "go" flag when the incoming intent carried one, and closes this screen.
 */
package com.peltera.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltera.base.BaseActivity;
import com.peltera.tiku.R;

/**
 * Lists the exam types; a tap opens SelectorSubject for the courses of that type and closes
 * this list. The "go" extra (set when opened from the side menu) is passed on.
 */
public class SelectorCourse extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectorcourse_layout);
		findViewById(R.id.course_back).setOnClickListener(this);
		findViewById(R.id.course1).setOnClickListener(this);
		findViewById(R.id.course2).setOnClickListener(this);
		findViewById(R.id.course3).setOnClickListener(this);
		findViewById(R.id.course4).setOnClickListener(this);
		findViewById(R.id.course5).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each course button maps to one subject string. Any other id falls through to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.course1:
			toSubject(getString(R.string.subject1));
			break;
		case R.id.course2:
			toSubject(getString(R.string.subject2));
			break;
		case R.id.course3:
			toSubject(getString(R.string.subject3));
			break;
		case R.id.course4:
			toSubject(getString(R.string.subject4));
			break;
		case R.id.course5:
			toSubject(getString(R.string.subject5));
			break;
		case R.id.course_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void toSubject(String subject) {
		Intent intent = new Intent(this, SelectorSubject.class);
		intent.putExtra("code", subject);
		// The flag is copied only when present, so the next screen gets the extra only when this
		// one did, never a made-up false.
		if (getIntent().hasExtra("go")) {
			intent.putExtra("go", getIntent().getBooleanExtra("go", false));
		}
		startActivity(intent);
		// Finishing after the start takes this list off the back stack, so back from
		// SelectorSubject skips it.
		finish();
	}
}
