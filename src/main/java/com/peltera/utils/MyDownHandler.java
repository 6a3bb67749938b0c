/*
 * All instances share one Volley RequestQueue, created from the application context by the first
 * constructor. downValues records its arguments for repeatVolley, then queues a POST whose only
 * form field "p" is the encoded body text. Success closes the dialog and sends Message(what,
 * response) to the given Handler. Failure closes it and reports the error text only when
 * setCallBack(true) was called and a listener is set. Requests are tagged with this instance, so
 * closeVolley cancels only its own.
 */
package com.peltera.utils;

import java.util.Map;

import org.json.JSONObject;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Posts a request body as the 3DES field "p" and hands the reply text to the caller's Handler
 * as Message(what, obj). Shows the loading dialog on request and closes it on the reply.
 */
public class MyDownHandler {

	public interface downloadErrorListenier {
		void downloadErrorMessage(String mesStr);
	}

	private static RequestQueue queue;
	private final Context context;
	private boolean callBack;
	private downloadErrorListenier errorListenier;
	private Dialog dialog;
	private String lastUrl;
	private int lastWhat;
	private JSONObject lastBody;
	private Handler lastHandler;

	public MyDownHandler(Context context) {
		this.context = context;
		if (queue == null) {
			// The application context keeps the static queue from holding an activity.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public void setCallBack(boolean callBack) {
		this.callBack = callBack;
	}

	public void setErrorListenier(downloadErrorListenier errorListenier) {
		this.errorListenier = errorListenier;
	}

	public void showDialog() {
		if (dialog == null) {
			// The dialog is made once per instance and reused on later calls.
			dialog = SystemUtils.loadingDialog(context, "");
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void setShowDialog(boolean show) {
		if (show) {
			showDialog();
		}
	}

	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void downValues(String url, final int what, final JSONObject body, final Handler handler) {
		// Only the latest call is remembered; repeatVolley resends it with the same body, what and
		// handler.
		lastUrl = url;
		lastWhat = what;
		lastBody = body;
		lastHandler = handler;
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						closeDialog();
						// obtainMessage puts the reply text in obj, and the Handler tells the
						// requests apart by what.
						handler.sendMessage(handler.obtainMessage(what, response));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeDialog();
						if (callBack && errorListenier != null) {
							// String.valueOf turns a null message into the text "null" instead of
							// passing null.
							errorListenier.downloadErrorMessage(String.valueOf(error.getMessage()));
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new java.util.HashMap<String, String>();
				// Volley calls getParams when it builds the request, so the body is encoded as it
				// is at that moment.
				map.put("p", StringUtiles.getvalues(body.toString()));
				return map;
			}
		};
		// ten seconds, and no second try: a slow reply must not post the same request twice
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		request.setTag(this);
		queue.add(request);
	}

	public void repeatVolley() {
		if (lastUrl != null) {
			downValues(lastUrl, lastWhat, lastBody, lastHandler);
		}
	}

	public void closeVolley() {
		closeDialog();
		// Only requests tagged with this instance are cancelled; other instances' requests on the
		// shared queue go on.
		queue.cancelAll(this);
	}
}
