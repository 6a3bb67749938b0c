/*
 * Shows one video's details and drives three requests through initweight, told apart by the
 * message code. Code 1 fetches the detail for videoId; its handler branch parses a Video, then
 * fires code 3 for related videos and fills the views through setVideo. Code 3 fills the grid of
 * related videos, and tapping one of them swaps videoId and starts again at code 1. Code 2 sends a
 * collect request and shows the server's detail text. The play button opens MediaPlayActivity with
 * the video's CC id and title.
 */
package com.peltera.modules.videomain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseActivity;
import com.peltera.been.Video;
import com.peltera.config.BaseURL;
import com.peltera.modules.videomain.adapter.VideoItemsSmallAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViedoPlay extends BaseActivity implements View.OnClickListener {
	private RequestQueue queue;
	private View loading;
	private ImageView img;
	private TextView name;
	private TextView teacher;
	private TextView times;
	private TextView jieanjie;
	private View back;
	private TextView title;
	String path;
	
		private String videoStr;
		private String videoStrs;
		/**
		 * Holds the last parsed detail; it stays null until a code 1 response parses, and onClick
		 * checks it before handling collect and play taps.
		 */
		private Video video;
		private TextView collect;
		private NoScrollGridView play_gv;
		/**
		 * Starts from the "videoid" extra and is replaced when a related video is tapped; getVideo
		 * reads it for each detail request.
		 */
		private String videoId;
		private View play;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.video_play_layout);
		init();
		videoId=getIntent().getStringExtra("videoid");
		initweight(getVideo(),1);
	}
	public void init(){
		loading=findViewById(R.id.video_play_loading);
		img=(ImageView) findViewById(R.id.video_img);
		teacher=(TextView) findViewById(R.id.video_teacher);
		times=(TextView) findViewById(R.id.video_times);
		jieanjie=(TextView) findViewById(R.id.video_jianjie);
		name=(TextView) findViewById(R.id.video_chapter);
		back=findViewById(R.id.main_back);
		title=(TextView) findViewById(R.id.main_title_name);
		collect=(TextView) findViewById(R.id.main_title_right);
		play_gv=(NoScrollGridView) findViewById(R.id.play_gv);
		play=findViewById(R.id.video_play);
		play.setOnClickListener(this);
		collect.setOnClickListener(this);
		collect.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		play_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reloading at code 1 shows the loading view again, and once the detail arrives
				// the related grid is refreshed for the new video.
				Video video=(Video) parent.getItemAtPosition(position);
				videoId=video.getVideoid();
				initweight(getVideo(), 1);
			}
		});
	}
	
	
	int currentPosition=0;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every response is stored here first, whichever request produced it.
			videoStr=(String) msg.obj;
			switch (msg.what) {
			case 1:
				video=Video.getVideo(videoStr);
				// If parsing yields null, video becomes null, so setVideo is skipped, no related
				// request goes out and later collect and play taps are ignored.
				loading.setVisibility(View.GONE);
				if(video!=null){
					initweight(getaboutVideo(video), 3);
					setVideo(video);
				}
				break;
			case 2:
				String respose=(String) msg.obj;
				try {
					JSONObject obj=new JSONObject(respose);
					showeToast(obj.getString("detail"));
					// Reply code "1" selects the collected icon; any other code shows the
					// uncollected one.
					if(obj.getString("code").equals("1")){
						collect.setBackgroundResource(R.drawable.dowork_collect_down);;
					}else{
						collect.setBackgroundResource(R.drawable.kd_collect);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			// Case 2 has no break, so it falls into default, which only breaks.
			default:
				break;
			case 3:
				videoStrs= (String) msg.obj;
				ArrayList<Video> list=Video.getVideos(videoStrs);
				VideoItemsSmallAdapter adapter=new VideoItemsSmallAdapter(ViedoPlay.this,list,play_gv,R.drawable.img_defu,ViewGroup.LayoutParams.WRAP_CONTENT,80);
				play_gv.setAdapter(adapter); 
				// The adapter is set even when the list is empty, and in that case the
				// related-videos section is hidden.
				if(list.size()<=0){
					findViewById(R.id.video_about).setVisibility(View.GONE);
				}
			}
		};
	};
	/**
	 * Code 1 is the detail, 2 is collect and 3 is related videos. Any other code leaves url null.
	 * The first call builds the RequestQueue, later ones reuse it, and onDestroy stops it. The
	 * body is a single form field "p" holding the JSON text of obj passed through
	 * StringUtiles.getvalues.
	 */
	public void initweight(JSONObject obj,final int code){
		String url=null;
		if(code==1){
			url=BaseURL.baseurl+BaseURL.videoDaitle;
			// Only detail requests show the loading view; collect and related requests run without
			// it.
			loading.setVisibility(View.VISIBLE);
		}
		if(code==2){
			url=BaseURL.baseurl+BaseURL.collectQ;
		}
		if(code==3){
			url=BaseURL.baseurl+ BaseURL.aboutvdieo;
		}
		// One queue is reused across all three request kinds.
		if(queue==null)
		queue=Volley.newRequestQueue(this);
		StringRequest sRequest=new StringRequest(Method.POST, url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Message msg=new Message();
				msg.obj=response;
				// code travels as msg.what so that handleMessage can route each reply to its
				// branch.
				msg.what=code;
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failed request, including collect and related ones, replaces the loading
				// text with the timeout message, which is seen only while the loading view is
				// visible.
				loading.findViewById(R.id.loading_icon).setVisibility(View.GONE);
				TextView words=(TextView) loading.findViewById(R.id.loading_words);
				words.setText("加载超时");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> hashMap=new HashMap<String, String>();
				hashMap.put("p", StringUtiles.getvalues(obj.toString()));
				return hashMap;
			}
		};
		queue.add(sRequest);
	}
	
	public void setVideo(Video video){				
		// Takes the text after the last "/": ".../img/a1.jpg" gives "a1.jpg", and a URL with no
		// "/" gives lastIndexOf -1, so substring(0) keeps the whole URL.
		String fileName=video.getImgurl().substring(video.getImgurl().lastIndexOf("/")+1);
		 int[] screenSize = SystemUtils.screenSize(this);
		 // The image is sized to the screen width by a quarter of it, for example 1080 by 270
		 // pixels.
		 AdapterImageUtils imageUtils = new AdapterImageUtils(this, img, R.drawable.img_defu, screenSize[0], screenSize[0]/4);
			imageUtils.executeImageView(img, R.drawable.img_defu, video.getImgurl()
					, "tiku/action/image", fileName);
		if(video.getDuration()!=null){
			// Splits a count of seconds into minutes and seconds and pads each to two digits:
			// "125" gives f 2 and mite 5, shown as "02:05"; "600" gives "10:00"; "3725" gives
			// "62:05". A non-numeric duration makes Integer.valueOf throw NumberFormatException.
			int f=Integer.valueOf(video.getDuration())/60;
			int mite=Integer.valueOf(video.getDuration())-(f*60);
			String time = null;
			if(f<10){
				if(f==0){
					time="00:";
				}else{
					time="0"+f+":";
				}
			}else{
				time=f+":";
			}
			if(mite<10){
				if(mite==0){
					time+="00";
				}else{
					time+="0"+mite;
				}
			}else{
				time+=mite;
			}
			times.setText(time);
		}
		
		
		teacher.setText(video.getTeacher().toString().trim());
		// Prefixed with two ideographic spaces as a first-line indent.
		jieanjie.setText("　　"+video.getContent().toString().trim());
		name.setText(video.getTitle().toString().trim());
		title.setText(video.getTitle().toString().trim()+"\n"+video.getTeacher().toString().trim());
		// Written as "1".equals so that a null collect flag shows the uncollected icon.
		if("1".equals(video.getIscollect())){
			collect.setBackgroundResource(R.drawable.dowork_collect_down);
		}else{
			collect.setBackgroundResource(R.drawable.kd_collect);
		}
		System.out.println(video.getIscollect());
	}
	
	@Override
	public void onClick(View v) {
		// Collect and play taps are ignored until a detail has loaded, because both read video.
		if(v==collect&&video!=null){					
			initweight(getCellectQ(video), 2);
		}else if(v==back){
			finish();
		}else if(v==play&&video!=null){
			Intent intent=new Intent(this, MediaPlayActivity.class);
			intent.putExtra("videoId", video.getCc_videoid());
			intent.putExtra("title", video.getTitle());
			startActivity(intent);
		}
		
	}
	
	/**
	 * Body for the collect request: the session, the video id, its section and chapter ids, and
	 * fixed act and ctype values. A JSONException is caught and printed, and whatever was put so
	 * far is returned.
	 */
	public JSONObject getCellectQ(Video video){
		JSONObject obj=new JSONObject();
		try {
			obj.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
			obj.put("cid", video.getVideoid());
			obj.put("act", "add");
			obj.put("ctype", "3");
			obj.put("sectionid", video.getSectionid());
			obj.put("chapterid", video.getChapterid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Body for a detail request, built from the current videoId so that grid taps load the newly
	 * chosen video.
	 */
	public JSONObject getVideo(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
			obj.put("videoid", videoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// queue is created by the first initweight call in onCreate, so it exists by the time the
		// activity stops.
		queue.cancelAll(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}
	 /**
	  * Body for the related-videos request, keyed by the section, chapter and video of the parsed
	  * detail.
	  */
	 public JSONObject getaboutVideo(Video video) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("sectionid", video.getSectionid());
				obj.put("videoid", video.getVideoid());
				obj.put("chapterid", video.getChapterid());
				obj.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
}
