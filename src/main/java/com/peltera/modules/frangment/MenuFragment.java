/*
 * Builds the home menu screen of the exam app: it wires tile touches and header clicks to screens,
 * server requests and a course popup. Stored user info is read on a background thread and posted
 * to the main-thread handler as what=2, which fills the countdown, sign-in state, points and
 * course. Server calls go through MyDownHandler.downValues with a what code (1 sign-in, 3 scanned
 * section lookup, 4 course change), and the handler parses each JSON reply by that code. Score
 * display counts up through a Timer that ticks every 50 ms into timeHandler. While the side menu
 * is open, menu callbacks set a flag that makes tile touches do nothing but close the popup.
 */
package com.peltera.modules.frangment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MainActivity;
import com.android.volley.RequestQueue;
import com.peltera.WorkActivity;
import com.peltera.base.BaseFragment;
import com.peltera.been.QestionType;
import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.modules.leftmenu.MessageActivity;
import com.peltera.modules.leftmenu.fragment.SettingFragment;
import com.peltera.modules.login.SelectorSubject;
import com.peltera.modules.login.SugestActivity;
import com.peltera.modules.videomain.VidoDaitle;
import com.peltera.tiku.R;
import com.peltera.utils.AllInterface;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemStatusManager;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;
import com.peltera.utils.inf.ConcreteWatched;
import com.peltera.utils.inf.OnPinfenResult;
import com.peltera.utils.inf.OnPracticeTime;
import com.peltera.utils.inf.UserInforWatck;
import com.peltera.widgets.MarqueeTextView;
import com.peltera.widgets.TimeTextview;
import com.zbar.lib.CaptureActivity;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides UI listeners, the fragment receives side-menu open/close events from MainActivity,
 * course changes from SelectorSubject and user-info updates as a watcher.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,AllInterface.onMenuOpen,SelectorSubject.onCourseName,UserInforWatck
{
	//queues
	private RequestQueue queue;
	/**
	 * One shared press animation: tiles start it on ACTION_DOWN and clear it on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	private ScaleAnimation animation;
	private MarqueeTextView message;
	private TextView sign;
	private TextView cours;
	private TextView jifen;
	private Context context;
	private View qd;
	private View popuView;
	private TextView table1;
	private TextView table2;
	private TextView table3;
	private TextView table4;
	private PopupWindow window;
	private TextView score;
	private View user;
	private ImageView mod;
	private View msgIco;
	private LinearLayout msg;
	/**
	 * True means the next tap on the course label opens the popup; false while it is shown. Code
	 * paths that dismiss the popup set it back to true.
	 */
	private boolean popuIsShow = true;
	/**
	 * Set from a scanned code just before the what=3 request, then read back in handler case 3 to
	 * tag the question set.
	 */
	private String sectionid=null;
	/**
	 * Set to true whenever the sign button is switched to its signed look.
	 */
	private boolean isQD = false;
	/**
	 * True while the side menu is open; onTouch then skips tile actions.
	 */
	private boolean isOpenOntouch = false;
	private TimeTextview countDown;
	private View mview;
	private MyDownHandler downHandler;
	/**
	 * At most one counting timer runs; setJifenValues cancels the previous one before making a new
	 * one.
	 */
	private Timer timer;
	/**
	 * The no-argument constructor leaves context null until onAttach sets it to the host activity.
	 */
	public MenuFragment(Context context) {
		super();
		this.context = context;
	}
	public MenuFragment() {
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the same view is kept in mview and handed to init.
		mview = inflater.inflate(R.layout.mainacitivity_layout, null);
		return mview;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init receives mview, the view returned from onCreateView, so listeners attach to the
		// displayed layout.
		printKeyValue();
		setTranslucantStatus();
		interfaceCallBack();
		init(mview);
	}
	public void init(View view){
		view.findViewById(R.id.main_table_kdsj).setOnTouchListener(this);
		view.findViewById(R.id.main_table_mnks).setOnTouchListener(this);
		view.findViewById(R.id.main_table_rjyl).setOnTouchListener(this);
		view.findViewById(R.id.main_table_spkc).setOnTouchListener(this);
		view.findViewById(R.id.main_table_wsks).setOnTouchListener(this);
		view.findViewById(R.id.main_table_zjlx).setOnTouchListener(this);
		view.findViewById(R.id.main_table_ctb).setOnTouchListener(this);
		view.findViewById(R.id.collect_book).setOnTouchListener(this);
		view.findViewById(R.id.ly_message).setOnClickListener(this);
		view.findViewById(R.id.main_table_zttx).setOnTouchListener(this);
		// Must exist before any click that sends a request, since every request goes through it.
		downHandler = new MyDownHandler(context);
		message = (MarqueeTextView) view.findViewById(R.id.message);
		message.requestFocus();
		sign = (TextView) view.findViewById(R.id.tv_sgin);
		sign.setOnClickListener(this);
		// The sign, mode and message views get a fixed width of 70 dp, converted to pixels for
		// this screen.
		sign.getLayoutParams().width=  GUIutiles.dip2px(context, 70);
		jifen = (TextView) view.findViewById(R.id.main_jifen);
		score = (TextView) view.findViewById(R.id.main_user_scor);
		score.setOnClickListener(this);
		qd = view.findViewById(R.id.main_help);
		qd.setOnClickListener(this);
		mainBg = view.findViewById(R.id.main_bg);
		countDown = (TimeTextview) view.findViewById(R.id.tv_countdown);
		cours = (TextView) view.findViewById(R.id.main_cour);
		mod = (ImageView) view.findViewById(R.id.img_mod);
		mod.getLayoutParams().width = GUIutiles.dip2px(context, 70);
		mod.setScaleType(ImageView.ScaleType.FIT_XY);
		user = view.findViewById(R.id.main_user);
		msg = (LinearLayout) view.findViewById(R.id.ly_msg);
		msg.getLayoutParams().width=  GUIutiles.dip2px(context, 70);
		msg.setOnClickListener(this);
		msgIco = view.findViewById(R.id.img_msg_ico);
		user.setOnClickListener(this);
		cours.setOnClickListener(this);
		// Scales the pressed tile from 100% to 95% around its centre in 100 ms; fillAfter keeps it
		// shrunk until clearAnimation runs.
		animation = new ScaleAnimation(1.0f,0.95f,1.0f,0.95f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		SelectorSubject.setOnCourseName(this);
		((MainActivity) getActivity()).regeistOnMenuOpen(this);
		if(context!=null){
			// Shows the stored course at once; initweight refreshes it again through handler case
			// 2.
			cours.setText(SystemUtils.getUserInfor(context).getCourse());
		}
		initweight();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each popup row shows its label as the course at once, then posts it with what=4; handler
		// case 4 stores the server's courseid and pinfen only if the reply code is "1".
		case R.id.title_list1:
			cours.setText(table1.getText().toString().trim());
			downHandler.showDialog();
			downHandler.downValues(BaseURL.baseurl+BaseURL.setCourse, 4, sendCoursePost(table1.getText().toString().trim()),handler);
			if(window!=null&&window.isShowing()){
				window.dismiss();
				window = null;
				popuIsShow = true;
			}
			break;
		case R.id.title_list2:
			cours.setText(table2.getText().toString().trim());
			downHandler.showDialog();
			downHandler.downValues(BaseURL.baseurl+BaseURL.setCourse, 4, sendCoursePost(table2.getText().toString().trim()),handler);
			if(window!=null&&window.isShowing()){
				window.dismiss();
				window = null;
				popuIsShow = true;
			}
			break;
		case R.id.title_list3:
			cours.setText(table3.getText().toString().trim());
			downHandler.showDialog();
			downHandler.downValues(BaseURL.baseurl+BaseURL.setCourse, 4, sendCoursePost(table3.getText().toString().trim()),handler);
			if(window!=null&&window.isShowing()){
				window.dismiss();
				window = null;
				popuIsShow = true;
			}
			break;
		case R.id.title_list4:
			cours.setText(table4.getText().toString().trim());
			downHandler.showDialog();
			downHandler.downValues(BaseURL.baseurl+BaseURL.setCourse, 4, sendCoursePost(table4.getText().toString().trim()),handler);
			if(window!=null&&window.isShowing()){
				window.dismiss();
				window = null;
				popuIsShow = true;
			}
		    break;


		case R.id.main_user://左侧
			MainActivity activity = (MainActivity) getActivity();
			activity.opened();
			break;
		case R.id.main_user_scor://积分
			Intent intent = new Intent(getActivity(),SugestActivity.class);
			intent.putExtra("name",getString(R.string.jifen_str));
			intent.putExtra("showaction",2);
			startActivity(intent);
			break;
		case R.id.main_cour://课程
			// Toggles the course popup on each tap of the course label.
			if (popuIsShow) {
				popuShow();
			}else{
				window.dismiss();
				popuIsShow=true;
			}
			break;
		case R.id.main_help://扫描二维码
			Intent openCameraIntent = new Intent(context,CaptureActivity.class);
			// Request code 0; onActivityResult does not check the code, so any RESULT_OK result is
			// treated as a scan.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.ly_msg:
			Intent intents = new Intent(getActivity(),MessageActivity.class);
			startActivity(intents);
			break;
		case R.id.tv_sgin:
			downHandler.showDialog();
			// Sign-in request; the reply arrives at handler case 1.
			downHandler.downValues(BaseURL.baseurl+BaseURL.qiandao, 1, qidaoPost(), handler);
			break;
		case R.id.ly_message://公告消息链接
			try {
				Intent inten = new Intent(); 
		        inten.setAction("android.intent.action.VIEW");  
		        String url = SystemUtils.getMessage(context,"url");
		        if (url.equals("")) {
		        	url = "www.exam-portal.example";
				}
		        Uri content_url = Uri.parse("http://"+url);  
		        inten.setData(content_url);  
		        startActivity(inten);
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}
	@SuppressLint("InflateParams")
	public void popuShow(){
		// The second element of this array is used as the popup height; showDialog uses the first
		// as a width.
		int[] is = SystemUtils.screenSize(context);
		popuView = LayoutInflater.from(context).inflate(R.layout.mai_popu_layout, null);
		ViewGroup.LayoutParams obt = popuView.findViewById(R.id.popu_bg).getLayoutParams();
		Rect r = new Rect();
		mainBg.getLocalVisibleRect(r);
		// Popup background height is the visible height of the main background plus 30 px, e.g.
		// 400 visible px gives 430.
		obt.height = r.height()+30;
		table1 = (TextView) popuView.findViewById(R.id.title_list1);
		table2 = (TextView) popuView.findViewById(R.id.title_list2);
		table3 = (TextView) popuView.findViewById(R.id.title_list3);
		table4 = (TextView) popuView.findViewById(R.id.title_list4);
		table1.setOnClickListener(this);
		table2.setOnClickListener(this);
		table3.setOnClickListener(this);
		table4.setOnClickListener(this);
		// subject2 fills two rows; subject5 fills four and makes rows 3 and 4 visible; other
		// subjects keep the texts from the layout.
		if (SystemUtils.getUserInfor(context).getSubject().equals(context.getString(R.string.subject2))) {
			table1.setText(context.getString(R.string.subject2_course1));
			table2.setText(context.getString(R.string.subject2_course2));
		}else
		if (SystemUtils.getUserInfor(context).getSubject().equals(context.getString(R.string.subject5))) {
			table1.setText(context.getString(R.string.subject5_course1));
			table2.setText(context.getString(R.string.subject5_course2));
			table3.setText(context.getString(R.string.subject5_course3));
			table4.setText(context.getString(R.string.subject5_course4));
			table3.setVisibility(View.VISIBLE);
			table4.setVisibility(View.VISIBLE);
		}
		// A focusable window with a background drawable, so touches outside it can dismiss it.
		window = new PopupWindow(popuView,ViewGroup.LayoutParams.FILL_PARENT, is[1],true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setTouchable(true);
		// Drops below the score view, shifted 10 px up.
		window.showAsDropDown(score,0,-10);
		popuIsShow = false;
	}
	
	public void initweight(){
		// Reads user info off the main thread and passes it to the handler as what=2, so view
		// updates happen on the thread that owns the views.
		new Thread(){
			public void run() {
				if (context != null) {
					UserIfor user = SystemUtils.getUserInfor(context);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = user;
					handler.sendMessage(msg);
				}
				
			};
		}.start();
	}
	
	/**
	 * Runs on the thread that created the fragment and dispatches on what: 1 sign-in reply, 2
	 * loaded user info, 3 scanned section reply, 4 course-change reply.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String resposne = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(resposne);
					// The server's detail text is toasted for every parsable reply, success or
					// not.
					showeToast(obj.getString("detail"));
					if (obj.getString("code").equals("1")) {
						JSONArray array = obj.getJSONArray("data");
						// Only the first entry of data is read.
						JSONObject jifen = array.getJSONObject(0);
						UserIfor userInfor = SystemUtils.getUserInfor(context);
						userInfor.setIssign("1");
						userInfor.setUser_jifen(jifen.getString("user_jifen"));
						score.setText(jifen.getString("user_jifen"));
						// Stored info is cleared and written back whole with the new sign flag and
						// points.
						SystemUtils.clearUserInfor(context);
						SystemUtils.saveUserInfor(context, userInfor.toString());
						SystemUtils.setQianDaoDate(context, System.currentTimeMillis());
						// A fresh watched list holds only the left menu fragment, so only it hears
						// about the new points.
						ConcreteWatched watched = new ConcreteWatched();
						watched.add(MainActivity.getLeftFragment());
						watched.notifyWatcher(userInfor);
						isQD = true;
						GUIutiles.setSgin(sign, context, true);
					}else{
						// On a non-"1" code the user is still marked signed locally, with no
						// points change.
						UserIfor userInfor = SystemUtils.getUserInfor(context);
						userInfor.setIssign("1");
						SystemUtils.clearUserInfor(context);
						SystemUtils.saveUserInfor(context, userInfor.toString());
						SystemUtils.setQianDaoDate(context, System.currentTimeMillis());
						GUIutiles.setSgin(sign, context, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					UserIfor userInfor = (UserIfor) msg.obj;
					String daystr = StringUtiles.getDays(userInfor.getDaojishi());
					if (!TextUtils.isEmpty(daystr)) {
						countDown.setText(daystr);
					}
					// If isqiandao returns 2, the button shows signed with style true; otherwise,
					// with issign "1" and isqiandao 0, it shows style false; any other case leaves
					// the button unchanged.
					if(SystemUtils.isqiandao(context)==2){
						isQD=true;
						GUIutiles.setSgin(sign, context, true);
					}else{
						if(userInfor.getIssign().equals("1")){
							if(SystemUtils.isqiandao(context) == 0){
								isQD = true;
								GUIutiles.setSgin(sign, context, false);
							}
						}
					}
					
					// A pinfen that is non-empty and not "0" starts the count-up animation;
					// otherwise the fixed label is shown.
					if(!TextUtils.isEmpty(userInfor.getUserPinfen())&&!userInfor.getUserPinfen().equals("0")){
						// The target is read again from storage, not from the message object.
						setJifenValues(SystemUtils.getUserInfor(context).getUserPinfen(), true);
					}else{
						setJifenValues("0", false);
					}
					
					
					if(TextUtils.isEmpty(userInfor.getUser_jifen())){
						score.setText("0");
					}else{
						score.setText(userInfor.getUser_jifen());
					}
					cours.setText(userInfor.getCourse());
					String mes = SystemUtils.getMessage(context, "message");
				    if (mes != null&&!mes.equals("")) {
				    	message.setText(mes);
					}
				} catch (Exception e) {
				}
			break;
			// Scanned section lookup: the reply's from/end range, session and sectionid form a
			// question set with qtype "1". The practice screen opens only when both ends are
			// non-empty; other reply codes are ignored.
			case 3:
				String resposne1 = (String) msg.obj;
				QestionType type = new QestionType();
				try {
					JSONObject obj = new JSONObject(resposne1);
					if (obj.getString("code").equals("1")) {
						JSONArray array = obj.getJSONArray("data");
						JSONObject obj1 = array.getJSONObject(0);
						type.setQuestion_from(obj1.getString("from"));
						type.setQuestion_end(obj1.getString("end"));
						type.setSession_id(SystemUtils.getUserInfor(context).getSession_id());
						type.setQtype("1"); 
						type.setSectionid(sectionid);
						if(!type.getQuestion_end().isEmpty()&&!type.getQuestion_from().isEmpty()){
							UIHelper.showDoWorkZJLX(context,type,"1");
						}else{
							showeToast("请选择正确的考试");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				String resposne4 = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(resposne4);
					if(obj.getString("code").equals("1")){
						// The chosen course (the label) and the server's courseid and user_pingfen
						// replace the stored ones. A pingfen of "0" shows the fixed text instead
						// of counting.
						JSONObject object = obj.getJSONArray("data").getJSONObject(0);
						UserIfor userInfor2 = SystemUtils.getUserInfor(context);
						userInfor2.setCourse(cours.getText().toString().trim());
						userInfor2.setCourseid(object.getString("courseid"));
						userInfor2.setUserPinfen(object.getString("user_pingfen"));
						SystemUtils.saveUserInfor(context, userInfor2.toString());
						if(!object.getString("user_pingfen").equals("0")){
							setJifenValues(object.getString("user_pingfen"), true);
						}else{
							setJifenValues(null, false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	boolean isMove = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any tile touch first closes the course popup, even while the side menu is open.
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
			popuIsShow = true;
		}
		// With the menu open the event is still consumed, because the method returns true below.
		if(!isOpenOntouch)
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
				break;
				case MotionEvent.ACTION_DOWN:
					v.startAnimation(animation);
				break;
				// Actions fire only on ACTION_UP. ACTION_MOVE is ignored, so lifting the finger
				// after sliding off the tile still opens its screen; ACTION_CANCEL only clears the
				// animation.
				case MotionEvent.ACTION_UP:
					v.clearAnimation();
					switch (v.getId()) {
					case R.id.main_table_kdsj:
						// For subject5 this tile and the mock-exam tile only show the not-open
						// dialog; for subject1 the zttx tile does.
						if (SystemUtils.getUserInfor(context).getSubject().equals(getResources().getString(R.string.subject5))) {
							showDialog(getResources().getString(R.string.no_open));
						}else
							UIHelper.ShowMainkdsj(context,cours.getText().toString().trim());
						break;
					case R.id.main_table_ctb:
						UIHelper.showErrorBook(context,cours.getText().toString());
						break;
					case R.id.collect_book:
						UIHelper.ShowLeftFragment(context, getString(R.string.left_infor5), 5);
						break;
					case R.id.main_table_zjlx:
						UIHelper.ShowMainSubject(context,cours.getText().toString().trim());
						break;
					case R.id.main_table_mnks:
						if (SystemUtils.getUserInfor(context).getSubject().equals(getResources().getString(R.string.subject5))) {
							showDialog(getResources().getString(R.string.no_open));
						}else
							UIHelper.ShowMainTest(context,cours.getText().toString().trim(),"0");
						break;
					case R.id.main_table_zttx:
						if (SystemUtils.getUserInfor(context).getSubject().equals(getResources().getString(R.string.subject1))) {
							showDialog(getResources().getString(R.string.no_open));
						}else
							UIHelper.ShowMainTest(context,cours.getText().toString().trim(),"1");
						break;
					case R.id.main_table_spkc:
						UIHelper.showVido(context,cours.getText().toString().trim());
						break;
					case R.id.main_table_wsks:
						// This tile passes the subject id instead of the course label.
						UIHelper.showGod(context,StringUtiles.getSubjectid(context));
						break;
					case R.id.main_table_rjyl:
						UIHelper.showAccumulate(context);
						break;
					}
				break;
				case MotionEvent.ACTION_CANCEL:
					v.clearAnimation();
				break;
			}
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(queue!=null){
			queue.cancelAll(this);
		}
		if(window!=null&&window.isShowing()){
			window.dismiss();
		}
	}
	
	@SuppressLint("InlinedApi")
	private void setTranslucantStatus(){
		// From KitKat on, the status bar is made translucent and then tinted transparent.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window win = getActivity().getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |=  bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(getActivity());
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);
	}

	/**
	 * Request bodies always carry the stored session_id. On a JSONException the stack trace is
	 * printed and the map, with whatever was put so far, is still returned.
	 */
	private JSONObject setpost(String sectionid){
		JSONObject map = new JSONObject();
		try {
			map.put("session_id", SystemUtils.getUserInfor(context).getSession_id());
			map.put("sectionid", sectionid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	private JSONObject qidaoPost(){
		JSONObject map = new JSONObject();
		try {
			map.put("session_id", SystemUtils.getUserInfor(context).getSession_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	private JSONObject sendCoursePost(String course){
		JSONObject map = new JSONObject();
		try {
			map.put("session_id", SystemUtils.getUserInfor(context).getSession_id());
			map.put("course",course);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			String scanResult = data.getExtras().getString("result");
			if(!TextUtils.isEmpty(scanResult)&&scanResult.contains("chapterid")){
				int code = StringUtiles.isVideo(scanResult);
				if(code==2){
					String sp[] = scanResult.split("chapterid=");
					String[] split = sp[sp.length - 1].split("&");
					Intent intent = new Intent(context,VidoDaitle.class);
					intent.putExtra("chapterid", split[0]);
					startActivity(intent);
				}else if(code==1){
					String[] split = scanResult.split("sectiondid=");
					sectionid = split[split.length - 1];
					downHandler.showDialog();
					downHandler.downValues(BaseURL.baseurl+BaseURL.sreecenInfor, 3, setpost(sectionid), handler);
				}
			}else{
				showeToast(getString(R.string.erweima));
			}
		}
	}

	private View mainBg;
	@Override
	public void setOnClose() {
		isOpenOntouch =false;
	}

	@Override
	public void setOnOpen() {
		isOpenOntouch = true;
	}
	@Override
	public void onStop() {
		super.onStop();
		if(queue!=null){
			queue.cancelAll(this);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(queue!=null){
			queue.cancelAll(this);
		}
	}
	/**
	 * 注册评分与考试倒计时回调
	 */
	public void interfaceCallBack(){
		WorkActivity.setOnPinfenCallBack(new OnPinfenResult() {
			@Override
			public void onPinfen(String pinfen) {
				jifen.setText(pinfen);
				jifen.setTextSize(30);
			}
		});
		SettingFragment.setOnPracticeTime(new OnPracticeTime() {
			@Override
			public void OnTimes(String day) {
				// The day string from settings goes through StringUtiles.getDays before display.
				String daystr = StringUtiles.getDays(day);
				if(!daystr.equals("0"))
					countDown.setText(daystr);
				else countDown.setText("0");
			}
		});
	}
	@Override
	public void onCourse(String name,String subject) {
		try {
			cours.setText(name);
			if(!TextUtils.isEmpty(SystemUtils.getUserInfor(context).getUserPinfen())
					&&!SystemUtils.getUserInfor(context).getUserPinfen().equals("0"))
			{
				setJifenValues(SystemUtils.getUserInfor(context).getUserPinfen(),true);
			}else{
				setJifenValues(null, false);
			}
		} catch (Exception e) {}
	}
	@Override
	public void updateNotify(UserIfor user) {
		if(user!=null){
			score.setText(user.getUser_jifen());
			if(user.getMessage()!=null){
				message.setText(user.getMessage());
				Animation messageAnimation = messageAnimation();
				messageAnimation.start();
			}
		}
	}
	/**
	 * Runs on the main thread and receives one tick every 50 ms from the timer. The tick's obj
	 * must parse as an int. code counts up one per tick and is shown. Once code reaches the
	 * target, the timer is cancelled and code resets to 0. Target "3" shows 1, 2, 3 and stops on
	 * the fourth tick. code resets only when a count finishes, so a count cut short by
	 * setJifenValues resumes from its last value.
	 */
	private Handler timeHandler = new Handler(){
					int code = 0;
					public void handleMessage(Message msg) {
						if(Integer.valueOf((String) msg.obj)<=code){
							if(timer!=null){
								timer.cancel();
								timer = null;
							}
							code = 0;
						}else{
							code++;
							jifen.setText(code+"");
							jifen.setTextSize(GUIutiles.sp2px(context, 20));
							jifen.getPaint().setFakeBoldText(true);
						}
					};
	};
	
	private void printKeyValue() {
		Intent intent = getActivity().getIntent();
		Bundle bun = intent.getExtras();  
		if (bun != null) {  
		    Set<String> keySet = bun.keySet();  
		    for (String key : keySet) {  
		        Object value = bun.getString(key);  
		    }
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	
	/**
	 * The dialog width is three quarters of the first screenSize value, e.g. 1080 gives 810.
	 * Tapping the text area cancels it.
	 */
	public void showDialog(String words){
		View view = LayoutInflater.from(context).inflate(R.layout.dailog_kaodian_layout, null);
		View dailog_text = view.findViewById(R.id.dialog_text);
		TextView title = (TextView) view.findViewById(R.id.shunxu_title);
		Drawable nav_up3 = getResources().getDrawable(R.drawable.main_error) ;
		// setCompoundDrawables needs bounds, so the icon is given its minimum size.
		nav_up3.setBounds(0, 0, nav_up3.getMinimumWidth(), nav_up3.getMinimumHeight());
		title.setCompoundDrawables(nav_up3, null, null, null);
		title.setGravity(Gravity.LEFT);
		title.setTextSize(20);
		title.setText(words);
		final Dialog dialog = new Dialog(context,R.style.CustomDialog);
		dailog_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setLayout(SystemUtils.screenSize(context)[0]*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
	/**
	 * Cancels any running count first. With isShow true, a new timer ticks at once and then every
	 * 50 ms toward values; with false, values is ignored and the fixed jifen label is shown.
	 */
	private void setJifenValues(String values,boolean isShow){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(isShow){
			timer = new Timer();
			TimerTask timetask = setTimeTask(values);
			timer.schedule(timetask, 00, 50);
		}else{
			jifen.setText(getString(R.string.jifen));
			jifen.setTextSize(GUIutiles.sp2px(context, 5));
		}
	}
	
	/**
	 * Each run posts a message holding only the target string; timeHandler reads it as obj and
	 * ignores what.
	 */
	private TimerTask setTimeTask(final String values){
		TimerTask timetask = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.obj=values;
				timeHandler.sendMessage(msg);
			}
		};
		return timetask;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onStart() {
		// Restarts the count whenever a pinfen is stored, even "0". With "0" the first tick sees 0
		// <= 0 and stops at once, leaving the label as it was.
		if(!TextUtils.isEmpty(SystemUtils.getUserInfor(context).getUserPinfen()))
			setJifenValues(SystemUtils.getUserInfor(context).getUserPinfen(),true);
		super.onStart();
	}
	
	
	private Animation messageAnimation(){
		// The loaded msg_tip animation is attached with setAnimation and given a linear
		// interpolator; updateNotify starts it.
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.msg_tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		msgIco.setAnimation(operatingAnim);
		return operatingAnim;
	}
}
