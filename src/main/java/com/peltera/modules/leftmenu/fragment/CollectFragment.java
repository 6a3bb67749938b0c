/*
 * Shows the user's saved items in a paged pull-to-refresh list with three tabs (questions,
 * knowledge points, videos), and lets a long press remove an item from the saved list. Every
 * request goes through downValues, which POSTs over Volley and forwards the response body to the
 * handler as a Message whose what is the request code: 1–3 for the tab being listed, 4 for a
 * delete. The handler then builds or extends the adapter for that tab. The fields act,
 * pager/pagerk, list/knowledge/videos and code carry state between these steps. Views are only
 * wired once onAttach has set activityAttch.
 */
package com.peltera.modules.leftmenu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.peltera.base.BaseFragment;
import com.peltera.been.Knowledge;
import com.peltera.been.Question;
import com.peltera.been.Video;
import com.peltera.config.BaseURL;
import com.peltera.modules.leftmenu.adapter.CollectAdapter;
import com.peltera.modules.leftmenu.adapter.CollectAdapterRight;
import com.peltera.modules.leftmenu.adapter.CollectVideoAdapter;
import com.peltera.modules.testmain.KDDaileActivity;
import com.peltera.modules.videomain.ViedoPlay;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.views.mlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the XListView listener, so pull-to-refresh and load-more gestures arrive at onRefresh
 * and onLoadMore.
 */
public class CollectFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView listview;
	private RadioGroup radiGP;
	private CollectAdapter adapter;
	private CollectAdapterRight adapterRight;
	private View loading;
	// 存储题信息
	private ArrayList<Question> list = new ArrayList<Question>();
	/**
	 * "1" is questions, "2" knowledge points and "3" videos; the same value is sent as the list
	 * request's act, the delete's ctype and the handler's message code.
	 */
	private String act = "1";
	// 存储知识点信息
	private ArrayList<Knowledge> knowledge = new ArrayList<Knowledge>();
	private Context context;
	private Dialog dialog;
	/**
	 * Index into the current tab's list, stored by setDelatedailog and removed by handler case 4
	 * once the server confirms the delete.
	 */
	private int code = 0;
	// 页码
	private int pager = 1;
	/**
	 * Page counter shared by the knowledge and video tabs, while pager serves only the question
	 * tab.
	 */
	private int pagerk = 1;
	// 是否已经显示
	private boolean isshowLoading = false;
	/**
	 * Set when a confirmed delete empties the current list, so case 4 swaps in the
	 * empty-collection message.
	 */
	private boolean changShow = false;
	private boolean activityAttch = false;
	private Dialog loadingDialog;
	// 视频界面
	private ArrayList<Video> videos;
	private RequestQueue queue;
	/**
	 * The no-arg Handler binds to the looper of the thread that creates the fragment, and every
	 * view update from a response runs here.
	 */
	private Handler handler = new Handler() {
		CollectVideoAdapter adapterVideo = null;

		@Override
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			try {
				switch (msg.what) {
				case 1:
					loading.setVisibility(View.VISIBLE);
					// A first page replaces the list and its adapter; a later page is appended
					// with addmore, and onLoad stops the load-more footer.
					if (pager == 1) {
						list = Question.getCollectList(str);
						adapter = new CollectAdapter(context, list);
						listview.setAdapter(adapter);
						// The request asks for 20 rows, so a first page with fewer than 10 calls
						// setHeaderView(true).
						if (list.size() < 10) {
							listview.setHeaderView(true);
						}
						isshowLoading = true;
					} else {
						ArrayList<Question> listmore = Question
								.getCollectList(str);
						adapter.addmore(listmore);
						onLoad();
					}
					if(list.size()>0){
						loading.setVisibility(View.GONE);
					}else{
						TextView loadingName = (TextView) loading.findViewById(R.id.loading_words);
						ImageView icon = (ImageView) loading.findViewById(R.id.loading_icon);
						icon.setImageResource(R.drawable.error);
						loadingName.setText(getActivity().getResources().getString(R.string.no_collect));
					}
					break;
				case 2:
					if (pagerk == 1) {
						knowledge = Knowledge.getKnowledge(str);
						adapterRight = new CollectAdapterRight(context,
								knowledge);
						listview.setAdapter(adapterRight);
						// Unlike the question tab, isshowLoading is only set here when the first
						// page has at least 10 rows.
						if (knowledge.size() < 10) {
							listview.setHeaderView(true);
						} else {
							isshowLoading = true;
						}
					} else {
						ArrayList<Knowledge> knowledgemore = Knowledge
								.getKnowledge(str);
						adapterRight.addmore(knowledgemore);
						onLoad();
					}
					if(knowledge.size()>0){
						loading.setVisibility(View.GONE);
					}else{
						TextView loadingName = (TextView) loading.findViewById(R.id.loading_words);
						ImageView icon = (ImageView) loading.findViewById(R.id.loading_icon);
						icon.setImageResource(R.drawable.error);
						loadingName.setText(getActivity().getResources().getString(R.string.no_collect));
					}
					break;
				case 3:
					if (pagerk == 1) {
						videos = Video.getVideos(str);
						// An empty page also replaces the list, which still held the previous tab's rows.
						adapterVideo = new CollectVideoAdapter(videos,
								context);
						listview.setAdapter(adapterVideo);
						if(videos.size()>0){
						loading.setVisibility(View.GONE);
						isshowLoading = true;
						}else{
							TextView loadingName = (TextView) loading.findViewById(R.id.loading_words);
							ImageView icon = (ImageView) loading.findViewById(R.id.loading_icon);
							icon.setImageResource(R.drawable.error);
							loadingName.setText(getActivity().getResources().getString(R.string.no_collect));
						}
						// The video tab uses a threshold of 19 rows rather than 10 for
						// setHeaderView.
						if (videos.size() < 19) {
							listview.setHeaderView(true);
						}
					} else {
						ArrayList<Video> videos = Video.getVideos(str);
						adapterVideo.addmore(videos);
						onLoad();
					}					
					break;
				case 4:
					// 删除数据
					try {
						// The delete reply is JSON whose detail is always toasted; a code of "1"
						// means success, and the row at index code is removed from the tab named
						// by act.
						JSONObject obj = new JSONObject(str);
						showeToast(obj.getString("detail"));
						if (obj.getString("code").equals("1")) {
							if (act.equals("1")) {
								list.remove(code);
								adapter.notifyDataSetChanged();
								if(list.size()==0){
									changShow=true;
								}
							} else if (act.equals("2")) {
								knowledge.remove(code);
								adapterRight.notifyDataSetChanged();
								if(knowledge!=null&&knowledge.size()==0){
									changShow=true;
								}
							}else if(act.equals("3")){
								videos.remove(code);
								adapterVideo.notifyDataSetChanged();
								if(videos!=null&&videos.size()==0){
									changShow=true;
								}
							}
							// The "正在提交" dialog shown by downValues is dismissed whether or not
							// the server reported success.
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						} else {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
						if (changShow) {
							TextView loadingName = (TextView) loading.findViewById(R.id.loading_words);
							ImageView icon = (ImageView) loading.findViewById(R.id.loading_icon);
							icon.setImageResource(R.drawable.error);
							loadingName.setText(getActivity().getResources().getString(R.string.no_collect));
							loading.setVisibility(View.VISIBLE);
							changShow = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		};
	};

	/**
	 * Leaves context null; onAttach fills it from the host activity.
	 */
	public CollectFragment() {
		super();
	}

	/**
	 * Adapters, dialogs and the Volley queue use context; a fragment made with the no-arg
	 * constructor (as the system recreates it) takes its activity in onAttach.
	 */
	public CollectFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.collect_listview_item, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views, listeners and the first request are only set up after onAttach has run.
		if (activityAttch) {
			loading = view.findViewById(R.id.collect_loading);
			listview = (XListView) view.findViewById(R.id.collect_listview);
			listview.setXListViewListener(this);
			// 上拉加载效果 下拉刷新效果
			listview.setPullLoadEnable(true);
			listview.setSelector(getResources().getDrawable(
					R.drawable.listview_selector));
			// 向服务器发送请求
			downValues(listMap(pager), BaseURL.baseurl + BaseURL.collectlist,
					Integer.valueOf(act));
			// 为RadioGroup添加监听事件
			radiGP = (RadioGroup) view.findViewById(R.id.collect_rp);
			radiGP.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					TextView loadingName = (TextView) loading.findViewById(R.id.loading_words);
					ImageView icon = (ImageView) loading.findViewById(R.id.loading_icon);
					icon.setImageResource(R.drawable.loading_img);
					loadingName.setText(getString(R.string.loading_values));
					isshowLoading = false;
					// Each tab starts again at its first page.
					pager = 1;
					pagerk = 1;
					// Only these three ids change act; for example, checking the video button sets
					// act "3", requests page 1, and the reply is handled by case 3.
					if (checkedId == R.id.collect_test_order) {
						act = "1";
					}
					if (checkedId == R.id.collect_text_radeom) {
						act = "2";
					}
					if (checkedId == R.id.collect_text_video) {
						act = "3";
					}
					downValues(listMap(pagerk), BaseURL.baseurl
							+ BaseURL.collectlist, Integer.valueOf(act));
				}
			});
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Item clicks are ignored while a delete dialog is open.
					if (dialog == null || !dialog.isShowing()) {
						Intent intent = new Intent();
						intent.putExtra("collectact", act);
						if (act.equals("1")) {
							intent.putExtra("questionid",
									((Question) arg0.getItemAtPosition(arg2))
											.getQuestionid());
							intent.putExtra("one", true);
							intent.setClass(context, WorkActivity.class);
						} else if (act.equals("2")) {
							Knowledge knowledge = ((Knowledge) arg0
									.getItemAtPosition(arg2));
							intent.putExtra("knowledgeid",
									knowledge.getKnowledgeid());
							intent.setClass(context, KDDaileActivity.class);
							intent.putExtra("name", knowledge.getKnowledgename());
							intent.putExtra("code", 4);
							intent.putExtra("act", 0);
							intent.putExtra("content",
									knowledge.getKnowledgecontent());
						}else if(act.equals("3")){
							Video video = ((Video) arg0.getItemAtPosition(arg2));
							intent.setClass(context, ViedoPlay.class);
							intent.putExtra("videoid", video.getVideoid());
							intent.putExtra("cc_videoid", video.getCc_videoid());
						}
						// putExtra replaces existing keys, so for a knowledge item the earlier
						// name and code values (4) become "收藏夹" and 7.
						intent.putExtra("name", "收藏夹");
						intent.putExtra("code", 7);
						startActivity(intent);
					}
				}
			});
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// One is subtracted from the clicked position to skip the list's header row.
					// For example, the first data row at position 1 becomes index 0 in the tab's
					// list.
					setDelatedailog(arg2 - 1);
					return true;
				}
			});
		}
	}

	/**
	 * code 4 shows a modal "正在提交" dialog; other codes show the inline loading view unless a page
	 * is already on screen.
	 */
	public void downValues(final Map<String, String> map, String url,
			final int code) {
		if (code == 4) {
			loadingDialog = SystemUtils.loadingDialog(context, "正在提交");
			loadingDialog.show();
		} else {
			if (!isshowLoading) {
				loading.setVisibility(View.VISIBLE);
			}
		}
		// One queue is created lazily and reused for every later request from this fragment.
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
		StringRequest sRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response is passed on to the handler unparsed, and msg.what tells it
						// which case to run.
						Message msg = new Message();
						msg.what = code;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On any failure the inline loading view hides its icon and shows a
						// timeout text; a failed delete also closes its dialog with a toast.
						loading.findViewById(R.id.loading_icon).setVisibility(
								View.GONE);
						((TextView) loading.findViewById(R.id.loading_words))
								.setText("加载超时");
						if (code == 4) {
							loadingDialog.dismiss();
							showeToast("提交失败");
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return StringUtiles.getParmes(map);
			}
		};
		queue.add(sRequest);
	}

	/**
	 * 设置删除的dailog
	 */
	public void setDelatedailog(final int arg2) {
		// The index is kept in the field because the delete response arrives later in the handler,
		// which needs it to remove the row.
		this.code = arg2;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_two_button, null);
		DisplayMetrics dm = new DisplayMetrics();
		dialog = new Dialog(context, R.style.CustomDialog);
		// 获取屏幕的宽度
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		TextView dailog_text = (TextView) view.findViewById(R.id.dialog_title);
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		dailog_text.setText("从收藏夹中删除");
		left.setText("删除");
		right.setText("取消");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the delete with code 4, so its reply reaches handler case 4.
				downValues(getDelletQ(arg2), BaseURL.baseurl + BaseURL.collectQ,
						4);
				dialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// 设置窗口的大小
		dialog.getWindow().setLayout((screenWidth * 3) / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * @return 得到删除内容的Map
	 */
	public Map<String, String> getDelletQ(int position) {
		// Builds the delete form from the item at position in the list for the current act; if
		// anything throws, the map is returned holding only the keys put so far.
		Map<String, String> obj = new HashMap<String, String>();
		try {
			obj.put("session_id", SystemUtils.getUserInfor(context)
					.getSession_id());
			if (act.equals("1")) {
				Question item = list.get(position);
				obj.put("cid", item.getQuestionid());
				obj.put("sectionid", item.getSectionid());
				obj.put("chapterid", item.getChapterid());
			}
			if (act.equals("2")) {
				Knowledge item = knowledge.get(position);
				obj.put("cid", item.getKnowledgeid());
				obj.put("sectionid", item.getSectionid());
				obj.put("chapterid", item.getChapterid());
			}
			if(act.equals("3")){
				Video video = videos.get(position);
				obj.put("cid", video.getVideoid());
				obj.put("sectionid", video.getSectionid());
				obj.put("chapterid", video.getChapterid());
			}
			obj.put("act", "del");
			// 3为视频 2为知识点 1为测试题
			obj.put("ctype", act);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * 获取收藏列表的请求参数
	 */
	public Map<String, String> listMap(int pager) {
		// The page number is sent as pageno with a fixed pagesize of 20; for example, the first
		// load-more on the question tab sends pageno "2".
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", SystemUtils.getUserInfor(getActivity())
				.getSession_id());
		map.put("act", act);
		map.put("pageno", String.valueOf(pager));
		map.put("pagesize", "20");
		map.put("courseid",
				SystemUtils.getUserInfor(getActivity()).getCourseid());
		return map;
	}

	@Override
	public void onRefresh() {
		// A pull-down only stops the indicators and stamps the time; it sends no new request.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The counter is pre-incremented, so the first load-more after page 1 asks for page 2; the
		// knowledge and video tabs both advance pagerk.
		if (act.equals("1")) {
			downValues(listMap(++pager), BaseURL.baseurl + BaseURL.collectlist,
					Integer.valueOf(act));
		} else {			
			downValues(listMap(++pagerk), BaseURL.baseurl + BaseURL.collectlist,
					Integer.valueOf(act));
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日      HH:mm ");
		long millis = System.currentTimeMillis();
		Date date = new Date(millis);
		String format = sdf.format(date);
		listview.setRefreshTime(format);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context passed to the constructor is kept; otherwise the attaching activity becomes
		// the context used for adapters, dialogs and the queue.
		if (context == null) {
			context = activity;
		}
		activityAttch = true;
	}
}
