/*
 * Shows the video chapters for the course passed in the "course" intent extra. onCreate binds the
 * views, then initWeight posts the course to the video-list URL through Volley. The success
 * callback hands the raw response to a Handler, which parses it with Accumulate.getvideolist. It
 * then either installs a VideoAdapter and hides the loading view, or turns the loading view into
 * an empty-state message. Tapping a row opens VidoDaitle with that row's chapter id, and the queue
 * made in initWeight is stopped in onDestroy.
 */
package com.peltera.modules.videomain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseActivity;
import com.peltera.been.Accumulate;
import com.peltera.config.BaseURL;
import com.peltera.modules.videomain.adapter.VideoAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VidoActivty extends BaseActivity implements View.OnClickListener {
	private View back;
	private TextView right;
	private TextView titleName;
	private RequestQueue queue;
	private ArrayList<Accumulate> list;
	private ListView listview;
	private View loading;
	/**
	 * A Handler built without a looper binds to the thread constructing the activity, so parsing
	 * and adapter setup run on that thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String respose=(String) msg.obj;
			// list is replaced on every response and is also what the item click listener indexes,
			// so clicks resolve against the data the adapter shows.
			list=Accumulate.getvideolist(respose);
			if(list.size()>0){
				VideoAdapter adapter=new VideoAdapter(VidoActivty.this, list);
				listview.setAdapter(adapter);
				loading.setVisibility(View.GONE);
			}else{
				TextView loadingName=(TextView) loading.findViewById(R.id.loading_words);
				ImageView icon=(ImageView) loading.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.error);
				loadingName.setText(getString(R.string.no_coures));
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.video_list_layout);
		init();
		initWeight();
	}
	
	public void init(){
		back=findViewById(R.id.main_back);
		right=(TextView) findViewById(R.id.main_title_right);
		back.setOnClickListener(this);
		titleName=(TextView) findViewById(R.id.main_title_name);
		listview=(ListView) findViewById(R.id.video_listview);
		titleName.setText(getString(R.string.video_name));
		loading=findViewById(R.id.loading_video);
	}
	
	public void initWeight(){
		Map<String, String> parmes=new HashMap<String, String>();
		// The course id comes from the launching intent; getParams passes this map through
		// StringUtiles.getParmes when Volley builds the POST body.
		parmes.put("course", getIntent().getStringExtra("course"));
		queue=Volley.newRequestQueue(this);
		StringRequest sRequest=new StringRequest(Method.POST, BaseURL.baseurl+BaseURL.vdieolist, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Message msg=new Message();
				msg.obj=response;
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a failed request the icon is hidden and a fixed timeout message replaces the
				// loading text.
				loading.findViewById(R.id.loading_icon).setVisibility(View.GONE);
				TextView words=(TextView) loading.findViewById(R.id.loading_words);
				words.setText("加载超时");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return StringUtiles.getParmes(parmes);
			}
		};
		queue.add(sRequest);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(VidoActivty.this, VidoDaitle.class);
				// Rows exist only after a non-empty response has set the adapter, so list is
				// filled whenever this runs.
				intent.putExtra("chapterid", list.get(position).getChapterid());
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		if(v==back){
			finish();
		}
	}
		@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// queue is assigned in initWeight, which onCreate always calls, so it is set by the time
		// this runs.
		queue.stop();
	}
}
