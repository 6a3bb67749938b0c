/*
 * Runs a timed exam screen that loads a paper's questions and the candidate counts, lets the user
 * step through the questions, and submits the answers for a score. Each server reply comes back on
 * handler tagged with a request code, and dataP routes it by code: 11 builds one page per
 * question, TYPEPCOUNT fills the two count labels, and UPDATEPAPER handles the submit result. All
 * question pages share one UserDoAnyser, which getAnsyerLists later reads, index by index, to
 * build the submitted answers. When the "needtime" extra is present, a Timer counts down through
 * Mintue and Second, and those values also feed the time-taken figures in the submit body and the
 * result screen.
 */
package com.peltera.modules.testgold;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.peltera.base.BaseFragmentActivity;
import com.peltera.been.AnsyerList;
import com.peltera.been.Question;
import com.peltera.been.UserDoAnyser;
import com.peltera.config.BaseURL;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import com.peltera.modules.testgold.frangment.FristFrangment;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;
import com.peltera.views.CustomViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 进入试题界面
 * 
 */
public class GodDoWorkeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private View back;
	private TextView titleName, clock, countP, doCount;
	private TextView tvCode;
	private View up;
	private View next;
	private View update;
	private CustomViewPager viewpager;
	private ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
	private UserDoAnyser userDoAnyser;
	private DoWorkViewPagerAdapter adapter;
	private ProgressBar pg;
	private RequestQueue queue;
	private MyDownHandler downHandler;
	private Intent intent;
	private String time;
	private Timer timer;
	private TimerTask timerTask;
	private String testPepole;

	/**
	 * Receives every network reply; msg.obj carries the raw response text, and msg.what carries
	 * the request code that dataP switches on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String respose = (String) msg.obj;
			dataP(msg, respose);
		}

	};

	private Dialog dialog;
	private TextView score;
	private String pepoleCount;
	/**
	 * Request codes passed to downValues and echoed back in msg.what; the question list uses the
	 * literal 11 instead of a constant.
	 */
	private final int TYPEPCOUNT = 1;
	private final int UPDATEPAPER = 2;
	private Context context = GodDoWorkeActivity.this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_textview);
		downHandler = new MyDownHandler(this);
		// Both requests go out before init() runs, so replies are only handled later, as messages
		// on handler, after the views have been looked up.
		downHandler.downValues(BaseURL.baseurl + BaseURL.QUESTIONLIST, 11,
				getQuestionList(), handler);
		downHandler.downValues(BaseURL.baseurl + BaseURL.TESTCOUNT,
				TYPEPCOUNT, getPeoplePost(), handler);
		init();

	}

	private void init() {
		back = findViewById(R.id.main_back);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.main_title_name);
		viewpager = (CustomViewPager) findViewById(R.id.do_viewpager);
		// Swiping is turned off, so only the up and next buttons change the page, and they keep
		// the counter label and the progress bar in step.
		viewpager.setPagingEnabled(false);
		up = findViewById(R.id.tv_pager_up);
		next = findViewById(R.id.tv_paper_next);
		up.setOnClickListener(this);
		next.setOnClickListener(this);
		pg = (ProgressBar) findViewById(R.id.test_god_pg);
		tvCode = (TextView) findViewById(R.id.tv_do_code);
		update = findViewById(R.id.tv_paper_update);
		clock = (TextView) findViewById(R.id.test_time_click);

		countP = (TextView) findViewById(R.id.test_count); // 在线人数
		doCount = (TextView) findViewById(R.id.test_do_conut); // 考试人数

		update.setOnClickListener(this);
		userDoAnyser = new UserDoAnyser();
		intent = getIntent();
		// The exam length, in minutes, as a numeric string; if it is null, no countdown starts and
		// the elapsed time counts as zero.
		time = intent.getStringExtra("needtime");
		titleName.setText(SystemUtils.getUserInfor(this).getSubject());

		clock.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextPaint tp = clock.getPaint();
		tp.setFakeBoldText(true);

	}

	// 试题 list
	private JSONObject getQuestionList() {
		JSONObject map = new JSONObject();
		try {
			map.put("session_id", "10");
			map.put("testpaperid", getIntent().getStringExtra("pagerid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	// 考试人数
	private JSONObject getPeoplePost() {
		JSONObject map = new JSONObject();
		try {
			map.put("testpaperid", getIntent().getStringExtra("pagerid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	// 试卷提交
	private JSONObject updataExam() {
		JSONObject obj = new JSONObject();
		ArrayList<AnsyerList> lists = getAnsyerLists(true);
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < lists.size(); i++) {
				AnsyerList ansyerList = lists.get(i);
				JSONObject object = new JSONObject();
				object.put("questionid", ansyerList.getQuestionid());
				object.put("iscorrect", ansyerList.getIscorrect());
				object.put("point", ansyerList.getPoint());
				object.put("answer", ansyerList.getAnswer());
				object.put("isselection", "");
				object.put("testpaperid", getIntent().getStringExtra("pagerid"));
				object.put("userid", SystemUtils.getUserInfor(context)
						.getSession_id());
				array.put(object);
			}
			obj.put("session_id", SystemUtils.getUserInfor(context)
					.getSession_id());
			obj.put("dotime",
					Math.abs(getOldTime() - ((Mintue * 60) + Second)));
			obj.put("testpaperid", getIntent().getStringExtra("pagerid"));
			obj.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	// 在线人数，考试人数
	private String[] getCountPeple(String respose) {
		// Slot 0 holds the exam head count and slot 1 the online count; if code is not "1" or
		// parsing fails, both slots stay null and the labels read "在线null人".
		String[] count = new String[2];
		try {
			JSONObject obj = new JSONObject(respose);
			if (obj.getString("code").equals("1")) {
				String testCount = obj.getJSONArray("data").getJSONObject(0)
						.getString("personcount");
				String onlineCount = obj.getJSONArray("data").getJSONObject(0)
						.getString("onlinecount");
				count[0] = testCount;
				count[1] = onlineCount;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	private void dataP(Message msg, String values) {
		switch (msg.what) {
		case TYPEPCOUNT:
			// 在线人数，考试人数
			String[] countPeple = getCountPeple(values);
			String text = "在线" + countPeple[1] + "人";
			testPepole = "考试" + countPeple[0] + "人";
			setCountValues(countP, text);
			setCountValues(doCount, testPepole);
			break;
		case 11:
			// 试题列表
			ArrayList<Question> qestionList = Question.getGodQuestionList(values);
			for (Question question : qestionList) {
				listFragments.add(new FristFrangment(question, userDoAnyser));
			}
			findViewById(R.id.god_loading).setVisibility(View.GONE);
			// The bar is a one-based page counter: its max is the question count, and every later
			// page calculation in onClick and getAnsyerLists reads that max back.
			pg.setProgress(1);
			pg.setMax(qestionList.size());
			tvCode.setText("1" + "/" + qestionList.size());

			adapter = new DoWorkViewPagerAdapter(getSupportFragmentManager(),
					listFragments);
			viewpager.setAdapter(adapter);
			// The countdown starts only after the pages exist, so the time runs from when the
			// questions appear.
			if (time != null) {
				countDown(time);
			}
			break;
		case UPDATEPAPER:
			// 提交试卷
			setUpadateValues(values);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int currentItem = viewpager.getCurrentItem();
		switch (v.getId()) {

		case R.id.tv_pager_up: // 上一个
			// Going back from index 3 (page 4) shows "3/N", moves to index 2, and sets progress to
			// 3, which is the new page's one-based number.
			if (currentItem > 0) {
				tvCode.setText(currentItem + "/" + pg.getMax());
				viewpager.setCurrentItem(currentItem - 1);
				pg.setProgress(currentItem);
			}
			break;
		case R.id.tv_paper_next: // 下一个
			// Stops at the last page; from index 0 with 5 questions this shows "2/5", sets
			// progress to 2, and moves to index 1.
			if (currentItem + 1 != pg.getMax()) {
				pg.setProgress(currentItem + 2);
				tvCode.setText((currentItem + 2) + "/" + pg.getMax());
				viewpager.setCurrentItem(currentItem + 1);
			}
			break;
		case R.id.tv_paper_update: // 提交
			downHandler.showDialog();
			downHandler.downValues(BaseURL.baseurl + BaseURL.UPDATEQUESTION,
					UPDATEPAPER, updataExam(), handler);
			break;
		case R.id.main_back:
			setOnBackPressed();
			break;

		}
	}

	/**
	 * Walks indexes 0 to pg.getMax()-1 of the shared answer list, so that list must hold at least
	 * as many entries as there are questions. A null entry means the question was left blank: it
	 * gets iscorrect "2", an empty answer and the neutral background. With isUpdate true, only
	 * answered entries are returned, for the submit body; with false, every question is returned
	 * in order, for the review screen.
	 */
	private ArrayList<AnsyerList> getAnsyerLists(boolean isUpdate) {
		ArrayList<AnsyerList> list = new ArrayList<AnsyerList>();
		ArrayList<AnsyerList> updates = new ArrayList<AnsyerList>();
		for (int i = 0; i < pg.getMax(); i++) {
			// 获取用户选择答案的的key
			Question question = userDoAnyser.getList().get(i);
			AnsyerList ansyerList = new AnsyerList();
			if (question != null) {
				ansyerList.setIscorrect(question.getIscorrect());
				if (question.getIscorrect().equals("1")) {
					ansyerList.setTextBg(R.drawable.anyser_right);
				} else {
					ansyerList.setTextBg(R.drawable.ansyer_wrong);
				}
				ansyerList.setAnswer(question.getUserChoose());
				ansyerList.setQuestionid(question.getQuestionid());
				updates.add(ansyerList);
			} else {
				ansyerList.setIscorrect("2");
				ansyerList.setAnswer("");
				ansyerList.setTextBg(R.drawable.ansyer_nomrol);
			}
			list.add(ansyerList);
		}
		if (!isUpdate) {
			updates = list;
		}
		return updates;
	}

	// 在线人数，考试人数
	private void setCountValues(TextView view, String values) {
		SpannableString sbStr = new SpannableString(values);
		// Spans from index 2 to length-1, which covers the number between the two-character prefix
		// and the one-character suffix; for "在线12人" (length 5), that is characters 2 to 3, "12".
		sbStr.setSpan(new AbsoluteSizeSpan(10 * 2 * SystemUtils
				.getTextSize(this)), 2, values.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sbStr.setSpan(new StyleSpan(Typeface.BOLD), 2, values.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(sbStr);
	}

	private void setUpadateValues(String respose) {
		try {
			JSONObject obj = new JSONObject(respose);
			// The server's detail text is shown either way; only code "1" opens the score dialog,
			// and any other code closes the screen.
			showeToast(obj.getString("detail"));
			if (obj.getString("code").equals("1")) {
				JSONObject object = obj.getJSONArray("data").getJSONObject(0);
				showDialog(object.getString("totalpoint"),
						object.getString("avgdotime"),
						object.getString("paiming"),
						object.getString("maxpoint"),
						object.getString("minpoint"));
			} else {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void countDown(String timecout) {
		// Multiplying by 60 and then dividing by 60 leaves Mintue as the whole minute count and
		// Second at 0; "45" starts the clock at "45:0". A value that is not a number makes
		// Long.valueOf throw.
		Long vof = Long.valueOf(timecout);
		vof = vof * 60;
		Mintue = (int) (vof / 60);
		Second = (int) (vof - Mintue * 60);
		clock.setText(Mintue + ":" + Second);
		upTime();
	}

	/**
	 * The time remaining, updated by setCountDown once a second and read by updataExam and the
	 * review intent to work out the time taken.
	 */
	private int Mintue;
	private int Second;
	private int OldTime;

	private void upTime() {
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		};
		timer = new Timer();
		// Ticks every 1000 ms, starting at once, on the Timer's own thread, so each tick is posted
		// to mHandler rather than touching views directly.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Created while the activity is being built, so it runs setCountDown on that thread's looper,
	 * where updating the clock view is allowed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setCountDown();
		}

	};

	/**
	 * Counts down one second per call and pads minutes and seconds below 10 with a leading zero.
	 * When the minute rolls over, 1:00 becomes "00:59". At 0:10 it warns and turns the clock red,
	 * then shows "00:09". At 0:00 it stops the timer, so no more ticks arrive.
	 */
	public void setCountDown() {
		if (Mintue == 0) {
			if (Second == 10) {
				showeToast("考试剩最后十秒了");
				clock.setTextColor(Color.RED);
			}
			if (Second == 0) {
				clock.setText("00:00");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
			} else {
				--Second;
				if (Second >= 10) {
					clock.setText("0" + Mintue + ":" + Second);
				} else {
					clock.setText("0" + Mintue + ":0" + Second);
				}
			}
		} else {
			if (Second == 0) {
				Second = 59;
				--Mintue;
				if (Mintue >= 10) {
					clock.setText(Mintue + ":" + Second);
				} else {
					clock.setText("0" + Mintue + ":" + Second);
				}
			} else {
				--Second;
				if (Second >= 10) {
					if (Mintue >= 10) {
						clock.setText(Mintue + ":" + Second);
					} else {
						clock.setText("0" + Mintue + ":" + Second);
					}
				} else {
					if (Mintue >= 10) {
						clock.setText(Mintue + ":0" + Second);
					} else {
						clock.setText("0" + Mintue + ":0" + Second);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from posting to mHandler after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		super.onDestroy();
	}

	// 提交试卷成功
	private void showDialog(String userScore, final String avgdoTime,
			final String paiming, final String maxPiont, String minPiont) {
		int widthAndHight[] = SystemUtils.screenSize(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.god_dofinish_frangment, null);
		score = (TextView) view.findViewById(R.id.god_test_scr); // 得分
		TextView painMing = (TextView) view.findViewById(R.id.tv_painming); // 排名
		View rule = view.findViewById(R.id.god_dialog_about_rule);
		painMing.setText(paiming);
		score.setText(userScore);
		dialog = new Dialog(context, R.style.CustomDialog);
		// Touching outside cannot close the dialog, so the user leaves through one of its buttons
		// or the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.god_tofinish).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 查看解析
						Intent intent = new Intent(GodDoWorkeActivity.this,
								DoFinishActivity.class);
						intent.putParcelableArrayListExtra("finish",
								getAnsyerLists(false));
						Bundle bundle = new Bundle();
						bundle.putString("paiming", paiming);
						bundle.putString(
								"time",
								(getOldTime() - (Mintue * 60 + Second)) + "");
						bundle.putString("pepole", testPepole);
						bundle.putString("avgdotime", avgdoTime);
						bundle.putString("maxpoint", maxPiont);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
						// This screen closes as soon as the review screen starts, so no result
						// comes back to it.
						finish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
		rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRelaveDialog(getIntent().getStringExtra("testcount"));
			}
		});

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		setOnBackPressed();
		if (dialog != null && dialog.isShowing()) {
			finish();
		}
	}

	private void setOnBackPressed() {
		// initDialog, setDialogView and the left and right listeners are provided by
		// BaseFragmentActivity; here the left action submits the paper and the right action only
		// closes the prompt.
		final Dialog dialog = initDialog();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_two_button, null);
		setDialogView(view, dialog, "您尚未提交请提交试题", "返回", "提交");
		dialog.show();
		setOnClickLeft(new onClickLeftListenier() {

			@Override
			public void onClick(View view) { // 提交
				// Sends the same request as the submit button, so the reply goes through the same
				// UPDATEPAPER path in dataP.
				downHandler.showDialog();
				downHandler.downValues(BaseURL.baseurl
						+ BaseURL.UPDATEQUESTION, UPDATEPAPER, updataExam(),
						handler);
				dialog.cancel();
			}
		});
		setOnClickRight(new onClickRightListenier() { // 返回

					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
	}

	public UserDoAnyser getUserDoAnyser() {
		return userDoAnyser;
	}

	private Long getOldTime() {
		// Without "needtime" there is no countdown, and the time taken counts as 0.
		Long vof = time == null ? 0L : Long.valueOf(time);
		// Converts the exam length from minutes to seconds; for example, 30 gives 1800.
		return vof * 60;
	}
	
	private void showRelaveDialog(String values) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dailog_kaodian_layout, null);
		View dailog_text = view.findViewById(R.id.dialog_text);
		TextView title = (TextView) view.findViewById(R.id.shunxu_title);
		title.setGravity(Gravity.LEFT);
		title.setTextSize(GUIutiles.sp2px(this, 6.0f));
		title.setText(values);
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dailog_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		// The dialog is three quarters as wide as the first value returned by
		// SystemUtils.screenSize, and as tall as its content.
		dialog.getWindow().setLayout(
				SystemUtils.screenSize(this)[0] * 3 / 4,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
