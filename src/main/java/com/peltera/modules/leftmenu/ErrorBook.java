/*
 * Loads, once on create, the list of error groups for the user's course by a Volley POST and shows
 * it in a plain ListView. handler keeps the parsed list in a field, and a row tap passes that
 * row's chapterid to ErrorBookChild. An empty reply or a failure leaves a message in the loading
 * view instead of a list.
 */
package com.peltera.modules.leftmenu;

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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseActivity;
import com.peltera.been.ErrorItemList;
import com.peltera.config.BaseURL;
import com.peltera.modules.leftmenu.adapter.ErrorListAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ErrorBook extends BaseActivity implements View.OnClickListener {
	
	private View back;
	private TextView titleName;
	private ListView listview;
	private RequestQueue queue;
	private TextView titleRight;
	private View loading;
	/**
	 * Assigned by handler before the adapter is set, so the click listener, which can only fire
	 * once rows exist, always finds it filled.
	 */
	private ArrayList<ErrorItemList> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.addmore_listview_layout);
		init();
		initWeight();
	}
	public void init() {
		back=findViewById(R.id.main_back);
		back.setOnClickListener(this);
		titleName=(TextView)findViewById(R.id.main_title_name);
		loading=findViewById(R.id.loading_subject);
		titleRight=(TextView) findViewById(R.id.main_title_right);
		// The layout is shared with the paged screens; here its XListView is hidden and the plain
		// ListView is shown.
		findViewById(R.id.addmore_listview).setVisibility(View.GONE);
		listview=(ListView) findViewById(R.id.error_listview);
		listview.setVisibility(View.VISIBLE);
		titleName.setText(getIntent().getStringExtra("title"));
		listview.setSelector(getResources().getDrawable(R.drawable.listview_selector));
	}
	public void initWeight() {
		Map<String, String> parmes=new HashMap<String, String>();
		parmes.put("session_id", SystemUtils.getUserInfor(ErrorBook.this).getSession_id());
		parmes.put("courseid", SystemUtils.getUserInfor(this).getCourseid());
		// A new queue per call; initWeight runs once, from onCreate, so the stop calls below find
		// it set.
		queue=Volley.newRequestQueue(this);
		StringRequest sRequest=new StringRequest(Request.Method.POST, BaseURL.baseurl+BaseURL.errorlist, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Message msg=new Message();
				msg.obj=response;
				handler.sendMessage(msg);
					
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// There is no retry: the spinner icon is hidden and the timeout text stays until
				// the screen is opened again.
				loading.findViewById(R.id.loading_icon).setVisibility(View.GONE);
				((TextView) loading.findViewById(R.id.loading_words)).setText("加载超时");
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(ErrorBook.this,ErrorBookChild.class);
				// No header views are added to this ListView here, so arg2 indexes list directly.
				intent.putExtra("chapterid", list.get(arg2).getChapterid());
				startActivity(intent);
			}
		});
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String respose=(String) msg.obj;
			list=ErrorItemList.getErrors(respose);
			// An empty list keeps the loading view up, with an error icon and a no-errors text.
			if(list.size()>0){
			ErrorListAdapter adapter=new ErrorListAdapter(ErrorBook.this, list);
			listview.setAdapter(adapter);
			loading.setVisibility(View.GONE);
			}else{
				TextView loaddWords=(TextView) loading.findViewById(R.id.loading_words);
				ImageView imageView=(ImageView) loading.findViewById(R.id.loading_icon);
				imageView.setImageResource(R.drawable.error);
				loaddWords.setText("没有错题");
			}
		};
	};
	@Override
	public void onClick(View v) {
		if(v==back)
			finish();
			
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		queue.stop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}
}
