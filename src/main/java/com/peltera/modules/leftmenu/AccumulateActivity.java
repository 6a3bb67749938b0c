/*
 * Fetches, by a Volley POST, pages of 20 records for the user's course that fall in a one-day
 * window, and shows them in a pull-to-load list. The radio group moves the window, resets to page
 * 1 and calls initWeight. Replies go through handler, which replaces the list on page 1 and
 * appends on later pages, while onLoadMore and the error listener move pager up and back. Tapping
 * a row whose code is 0 opens a quiz, knowledge or video screen chosen by its acctype, and the
 * words view opens a help dialog.
 */
package com.peltera.modules.leftmenu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.WorkActivity;
import com.peltera.base.BaseActivity;
import com.peltera.been.Accumulate;
import com.peltera.config.BaseURL;
import com.peltera.modules.leftmenu.adapter.AccmulateAdapter;
import com.peltera.modules.testmain.KDDaileActivity;
import com.peltera.modules.videomain.ViedoPlay;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.views.mlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccumulateActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private View back;
	private TextView titleName;
	private XListView listview;
	private View loading;
	private View words;
	private TextView titleRight;
	private RequestQueue queue;
	/**
	 * Page being shown. The response handler reads this field to decide whether to replace the
	 * list or append to it, and drops a reply to a request for another page.
	 */
	private int pager=1;
	/**
	 * Epoch milliseconds for the window. fromtime is the earlier bound and endtime the later one.
	 */
	private Long endtime,fromtime;
	private RadioGroup rg;
	private ArrayList<Accumulate> accumulates;
	private AccmulateAdapter adapter;
	private boolean isadded=true;
	/**
	 * Let AccumulateValues insert each of its three header rows at most once; it clears a flag
	 * after adding that header, and nothing in this class sets one back to true.
	 */
	private boolean day1=true,day2=true,day3=true;
	/**
	 * Used both as the acctype values matched in the row click handler and as the codes given to
	 * header rows in AccumulateValues, where data rows get code 0.
	 */
	private final static int question=0x1;
	private final static int knowledge=0x2;
	private final static int video=0x3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.ly_accumulate_activity);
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
		titleName.setText(getString(R.string.main_table6));
		rg = (RadioGroup) findViewById(R.id.accumulate_rp);
		words=findViewById(R.id.accumulate_words);
		words.setOnClickListener(this);
		// Starts on the same window as the first radio choice: one day ending 24 hours ago, so
		// endtime is now minus 86,400,000 ms and fromtime is now minus 172,800,000 ms.
		endtime=System.currentTimeMillis()-24*3600*1000;
		fromtime=endtime-24*3600*1000;
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Restores the spinner image and loading text, since an empty reply swaps in an
				// error drawable and a failed page 1 writes a timeout text; initWeight with page 1
				// makes the view visible again.
				TextView loadingName=(TextView) loading.findViewById(R.id.loading_words);
				ImageView icon=(ImageView) loading.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.loading_img);
				loadingName.setText(getString(R.string.loading_values));
				// Each choice picks a one-day window: 1 to 2, 3 to 4 or 6 to 7 days ago. The
				// largest offset, 7*24*3600*1000 = 604,800,000, still fits in an int before it is
				// subtracted from the long time. Setting pager to 1 makes handler replace the list
				// instead of appending.
				switch (checkedId) {
					case R.id.accumulate_one:
						endtime=System.currentTimeMillis()-24*3600*1000;
						fromtime=endtime-24*3600*1000;
						pager=1;
						initWeight(pager);
						break;
					case R.id.accumulate_thread:
						endtime=System.currentTimeMillis()-3*24*3600*1000;
						fromtime=System.currentTimeMillis()-4*24*3600*1000;
						pager=1;
						initWeight(pager);
						break;
					case R.id.accumulate_five:
						endtime=System.currentTimeMillis()-6*24*3600*1000;
						fromtime=System.currentTimeMillis()-7*24*3600*1000;
						pager=1;
						initWeight(pager);
						break;
					default:
						break;
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Accumulate alt=(Accumulate) arg0.getItemAtPosition(arg2);
				if(alt!=null){
					// Only items whose code is 0 open a screen; header rows built by
					// AccumulateValues carry codes 1 to 3 and are ignored.
					if(alt.getCode()==0){
						Intent intent=new Intent();
						// acctype 1 opens WorkActivity for the question's section with code 5, 2
						// opens KDDaileActivity for the knowledge point with code 4, and 3 opens
						// ViedoPlay; any other value starts nothing.
						switch (Integer.valueOf(alt.getAcctype())) {
						case question://题库
							intent.putExtra("sectionid", alt.getQuestionid());
							intent.setClass(AccumulateActivity.this, WorkActivity.class);
							intent.putExtra("code", 5);
							intent.putExtra("name", getString(R.string.main_table6));
							intent.putExtra("one", true);
							startActivity(intent);
							break;
						case knowledge://知识点
							intent.putExtra("knowledgeid", alt.getKnowledgeid());
							intent.setClass(AccumulateActivity.this, KDDaileActivity.class);
							intent.putExtra("name", alt.getKnowledgename());
							intent.putExtra("code", 4);
							intent.putExtra("act", 0);
							intent.putExtra("one", true);
							intent.putExtra("name", getString(R.string.main_table7));
							startActivity(intent);
							break;
						case video://视频
							intent.putExtra("videoid", alt.getVideoid());
							intent.setClass(AccumulateActivity.this, ViedoPlay.class);
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}
	/**
	 * The page parameter, not the field, goes into the request and into msg.arg1, which handler
	 * compares with the field. Only page 1 shows the full-screen loading view. Times are sent in
	 * whole seconds, e.g. 123,456,789 ms becomes 123456.
	 */
	public void initWeight(int pager) {
		if(pager==1)
		loading.setVisibility(View.VISIBLE);
		Map<String, String> parmes=new HashMap<String, String>();
		parmes.put("session_id", SystemUtils.getUserInfor(AccumulateActivity.this).getSession_id());
		parmes.put("pageno", String.valueOf(pager));
		parmes.put("pagesize", "20");
		parmes.put("endtime", String.valueOf(endtime/1000));
		parmes.put("fromtime", String.valueOf(fromtime/1000));
		parmes.put("courseid", SystemUtils.getUserInfor(this).getCourseid());
		// One queue is created on first use and reused for every page and window.
		if(queue==null)
		queue=Volley.newRequestQueue(this);
		StringRequest sRequest=new StringRequest(Request.Method.POST, BaseURL.baseurl+BaseURL.rjyl, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Message msg=new Message();
				msg.obj=response;
				msg.arg1=pager;
				handler.sendMessage(msg);	
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure handler gets no message. A later page stops the load-more spinner, shows
				// the timeout as a toast and is asked again on the next load-more. On page 1 the
				// spinner is hidden and a timeout text is left in place of the list.
				if(AccumulateActivity.this.pager>1){
					AccumulateActivity.this.pager--;
					onLoad();
					showeToast("加载超时");
					return;
				}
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
	}
	/**
	 * Returns a new list that interleaves header rows with the given items, and changes each item
	 * in place by setting its code to 0. A code-1 header goes before the first item when its day
	 * count from StringUtiles.getDaysL is under 2, a code-2 header before the first item with
	 * exactly 3, and a code-3 header before the first with exactly 5. Example: day counts 1, 3, 3,
	 * 5 give header 1, item, header 2, item, item, header 3, item.
	 */
	public ArrayList<Accumulate> AccumulateValues(ArrayList<Accumulate> list){
		ArrayList<Accumulate> arrayList=new ArrayList<Accumulate>();
		for (int i = 0; i < list.size(); i++) {
			Accumulate accumulate=list.get(i);
			int days=(int)StringUtiles.getDaysL(accumulate.getCreatedate());
			accumulate.setCode(0);
			if(day1&&i==0&& days<2){
				Accumulate header=new Accumulate();
				header.setCode(question);
				arrayList.add(header);
				day1=false;
			}
			if(day2&&days==3){
				Accumulate header=new Accumulate();
				header.setCode(knowledge);
				arrayList.add(header);
				day2=false;
			}
			if(day3&&days==5){
				Accumulate header=new Accumulate();
				header.setCode(video);
				arrayList.add(header);
				day3=false;
			}
			arrayList.add(accumulate);
		}
		return arrayList;
	}
	@Override
	public void onClick(View v) {
		if(v==back)
			finish();
		if(v==words)
			dialog();
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String respose=(String) msg.obj;
			System.out.println(respose);
			// A reply for another page than the one now shown (from an earlier day range) is dropped.
			if(msg.arg1!=pager)
				return;
			// Page 1 builds a fresh adapter in place of whatever was shown; an empty page 1
			// instead turns the loading view into an error image with the no_rjyl text.
			if(pager==1){
				ArrayList<Accumulate> list=Accumulate.getAccumulates(respose);
				if(list.size()>0){
					// Load-more is switched on only when page 1 holds more than 18 rows, for
					// example a full page of 20.
					if(list.size()>18){
						listview.setXListViewListener(AccumulateActivity.this);
						listview.setPullLoadEnable(true);
					}
					adapter=new AccmulateAdapter(AccumulateActivity.this, list);
					listview.setAdapter(adapter);
					loading.setVisibility(View.GONE);
				}else{
					TextView textView=(TextView) loading.findViewById(R.id.loading_words);
					ImageView imageView=(ImageView) loading.findViewById(R.id.loading_icon);
					imageView.setImageResource(R.drawable.error);
					textView.setText(getString(R.string.no_rjyl));
				}
			}else{
				// A later page is appended only if a page-1 adapter exists; otherwise the reply is
				// ignored.
				if(adapter!=null){
					ArrayList<Accumulate> list=Accumulate.getAccumulates(respose);
					adapter.addData(list);
					onLoad();
				}
			}
			
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(queue!=null)
		queue.stop();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(queue!=null)
		queue.stop();
	}
	@Override
	public void onRefresh() {//刷新
		onLoad();
	}
	@Override
	public void onLoadMore() {
		pager++;
		initWeight(pager);
	}
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		SimpleDateFormat sdf=new SimpleDateFormat("MM月dd日      HH:mm ");
		long time=System.currentTimeMillis();
		Date date=new Date(time);
		String foramat=sdf.format(date);
		listview.setRefreshTime(foramat);
	}
	/**
	 * Shows the accumulate help text, left-aligned, in a dialog three quarters as wide as the
	 * first screenSize value, e.g. 810 for 1080; tapping dialog_text closes it.
	 */
	public void dialog(){
		View contentView=LayoutInflater.from(this).inflate(R.layout.dailog_kaodian_layout, null);
		View dailog_text=contentView.findViewById(R.id.dialog_text);
		TextView textView=(TextView) contentView.findViewById(R.id.shunxu_title);
		textView.setGravity(Gravity.LEFT);
		textView.setTextSize(GUIutiles.sp2px(this, 6));
		textView.setText(getString(R.string.accumulate).trim());
		final Dialog dialog=new Dialog(this, R.style.CustomDialog);
		dailog_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(contentView);
		dialog.getWindow().setLayout(SystemUtils.screenSize(this)[0]*3/4, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
}
