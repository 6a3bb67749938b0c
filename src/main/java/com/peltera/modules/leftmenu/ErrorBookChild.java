/*
 * Shows, 20 at a time, the error items of the chapter named by the chapterid extra, in an
 * XListView with pull-to-refresh and load-more. The pager field is the only page state: onRefresh
 * sets it to 1, onLoadMore raises it and the error listener lowers it. handler reads it when a
 * reply arrives to choose between replacing and appending, since replies carry no page number. The
 * loading view is hidden after the first successful reply, and from then on failures show a toast.
 */
package com.peltera.modules.leftmenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseActivity;
import com.peltera.been.ErrorItem;
import com.peltera.config.BaseURL;
import com.peltera.modules.leftmenu.adapter.ErrorChildAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.AllInterface;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.views.mlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ErrorBookChild extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AllInterface.onErrorDowork {
	private View back;
	private TextView titleName;
	private XListView listview;
	private RequestQueue queue;
	private TextView titleRight;
	private View loading;
	private int pager=1;
	private ArrayList<ErrorItem> errorItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.addmore_listview_layout);
		init();
		initWeight(pager);
	}
	public void init() {
		back=findViewById(R.id.main_back);
		back.setOnClickListener(this);
		titleName=(TextView)findViewById(R.id.main_title_name);
		loading=findViewById(R.id.loading_subject);
		titleRight=(TextView) findViewById(R.id.main_title_right);
		listview=(XListView) findViewById(R.id.addmore_listview);
		titleName.setText(getString(R.string.error_childe));
		// Load-more is enabled from the start, whatever the size of the first page.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	/**
	 * The page parameter goes only into the request; the reply is matched to a page through the
	 * pager field, so its value when the reply arrives is what counts.
	 */
	public void initWeight(final int pager) {
		Map<String, String> parmes=new HashMap<String, String>();
		parmes.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
		parmes.put("chapterid", getIntent().getStringExtra("chapterid"));
		parmes.put("pageno", String.valueOf(pager));
		parmes.put("pagesize", "20");
		if(queue==null)
		queue=Volley.newRequestQueue(this);
		StringRequest sRequest=new StringRequest(Request.Method.POST, BaseURL.baseurl+BaseURL.errorQestion, new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				Message msg=new Message();
				msg.obj=response;
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the list spinners stop, a later page is asked again on the next
				// load-more, and the loading view shows a timeout text, or a toast once the list
				// is shown.
				if(ErrorBookChild.this.pager>1)
					ErrorBookChild.this.pager--;
				onLoad();
				loading.findViewById(R.id.loading_icon).setVisibility(View.GONE);
				((TextView) loading.findViewById(R.id.loading_words)).setText("加载超时");
				if(loading.getVisibility()!=View.VISIBLE)
					showeToast("加载超时");
			}
		}){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return StringUtiles.getParmes(parmes);
			}
		};
		queue.add(sRequest);
	}
	private Handler handler=new Handler(){
		// Kept inside the handler across messages so later pages append to the adapter made for
		// page 1; each page-1 reply replaces it.
		private ErrorChildAdapter adapter;

		public void handleMessage(android.os.Message msg) {
			String respose=(String) msg.obj;
			if(pager==1){
			errorItems=ErrorItem.getErrorItems(respose);
			adapter=new ErrorChildAdapter(ErrorBookChild.this, errorItems);
			listview.setAdapter(adapter);
			if(errorItems.size()<10){
				listview.setHeaderView(true);
			}
			onLoad();
			}else{
				ArrayList<ErrorItem> errorItems=ErrorItem.getErrorItems(respose);
				// An empty later page adds nothing but still stops the load-more indicator.
				if(errorItems.size()>0){
				adapter.addData(errorItems);
				}
				onLoad();
			}
			// Hidden after any reply, including an empty page 1, so the list area is shown from
			// then on.
			loading.setVisibility(View.GONE);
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
	@Override
	public void onRefresh() {
		// Resetting pager before the request makes handler rebuild the adapter from the first page
		// instead of appending.
		pager=1;
		initWeight(1);
	}
	@Override
	public void onLoadMore() {
		// Raised before the request so handler appends the reply; the error listener lowers it
		// again on failure.
		pager++;
		initWeight(pager);
	}
	/**
	 * Stops both list indicators and stamps the current month, day, hour and minute as the refresh
	 * time.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		SimpleDateFormat sdf=new SimpleDateFormat("MM月dd日      HH:mm ");
		long time=System.currentTimeMillis();
		Date date=new Date(time);
		String foramat=sdf.format(date);
		listview.setRefreshTime(foramat);
	}
	@Override
	public void getView(ErrorItem errItem) {
	}
}
