/*
 * Stand-in for the zbar camera QR scanner (a device feature that can't be had here): the text a
 * scan would read is typed into a field, and the button returns it as RESULT_OK with the String
 * extra "result", as the scanner does.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		text.setHint("QR text");
		Button done = new Button(this);
		done.setText("OK");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", text.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(text);
		root.addView(done);
		setContentView(root);
	}
}
