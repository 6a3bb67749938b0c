/*
 * Lists the videos of one chapter, identified by the "chapterid" intent extra. onCreate calls
 * init, which wires the back button, builds the shared DisplayImageOptions and configures the
 * global ImageLoader. It then calls initweight, which posts the session id and chapter id to the
 * chapter video URL. The response reaches a Handler that parses it with VideoList.getVideoLists
 * and either sets a VideoSAdapter using those options or shows an empty-state message. Pending
 * requests are cancelled in onStop and the queue is stopped in onDestroy.
 */
package com.peltera.modules.videomain;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.peltera.been.VideoList;
import com.peltera.config.BaseURL;
import com.peltera.modules.videomain.adapter.VideoSAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 具体章节的视屏集合
 */
public class VidoDaitle extends BaseActivity {
	private View back;
	private TextView right;
	private TextView titleName;
	private RequestQueue queue;
	private ListView listview;
	private View loading;
	/**
	 * Built in init before the request is sent and read by the handler when it creates the
	 * adapter, so init must run before initweight.
	 */
	private DisplayImageOptions options;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String respose=(String) msg.obj;
			ArrayList<VideoList> getvideolist=VideoList.getVideoLists(respose);
			// An empty list leaves the loading view on screen with the error icon and the no-video
			// text.
			if(getvideolist.size()>0){
				VideoSAdapter adapter=new VideoSAdapter(VidoDaitle.this, getvideolist,options);
				listview.setAdapter(adapter);
				loading.setVisibility(View.GONE);
			}else{
				TextView loadingName=(TextView) loading.findViewById(R.id.loading_words);
				ImageView icon=(ImageView) loading.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.error);
				loadingName.setText(getString(R.string.no_video));
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.vidodaitle_layout);
		init();
		initweight();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(queue!=null){
			queue.cancelAll(this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(queue!=null){
			queue.stop();
		}
	}
	
	public void init(){
		back=findViewById(R.id.main_back);
		titleName=(TextView) findViewById(R.id.main_title_name);
		right=(TextView) findViewById(R.id.main_title_right);
		listview=(ListView) findViewById(R.id.videod_listview);
		titleName.setText(getString(R.string.main_table5));
		loading=findViewById(R.id.loading_videod);
		// Every image state falls back to img_defu; RGB_565 stores two bytes per pixel instead of
		// four, halving bitmap memory at the cost of transparency.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_defu) // resource or drawable
		.showImageForEmptyUri(R.drawable.img_defu) // resource or drawable
		.showImageOnFail(R.drawable.img_defu)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Configures the process-wide ImageLoader singleton on each creation of this screen,
		// before any list rows load images.
		initImageLoader(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initweight(){
		Map<String, String> parmes=new HashMap<String, String>();
		// The session id comes from the stored user info; both values pass through
		// StringUtiles.getParmes when the body is built.
		parmes.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
		parmes.put("chapterid", getIntent().getStringExtra("chapterid"));
		queue=Volley.newRequestQueue(this);
		StringRequest sRequest=new StringRequest(Method.POST,BaseURL.baseurl+ BaseURL.vdieoChapter, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Message msg=new Message();
				msg.obj=response;
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the empty-list case, a failed request shows the error icon together with
				// the no-content text.
				TextView loaddWords=(TextView) loading.findViewById(R.id.loading_words);
				ImageView icon=(ImageView) loading.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.error);
				loaddWords.setText(getString(R.string.no_content));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return StringUtiles.getParmes(parmes);
			}
		};
		queue.add(sRequest);
	}
	
	public static void initImageLoader(Context context) {
		// Loader threads run two steps below normal priority so that decoding yields to the UI.
		// LIFO order loads the most recently requested images first, such as rows just scrolled
		// into view. The disk cache is capped at 50 MB and uses MD5-hashed file names, and only
		// one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
