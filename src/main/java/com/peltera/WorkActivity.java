/*
 * Runs a question-practice session whose mode comes from the launching intent's "code" extra.
 * onCreate binds the views, reads the extras and then starts the download for that mode.
 * MyDownHandler returns each response to handler, where msg.what is the request code. preData
 * turns the question list into one DoWorkFrangment per page of the ViewPager. Fragments report
 * answers through OngetAnsyer into the ansyers map. Submission always uses request code 12, so
 * gotoFinish handles it and opens the DoingWorkActivity report; in exam mode (code 10) a
 * one-second Timer drives a countdown that submits by itself when it reaches zero.
 */
package com.peltera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MainActivity;
import com.peltera.base.BaseFragmentActivity;
import com.peltera.been.AnsyerList;
import com.peltera.been.Knowledge;
import com.peltera.been.QestionType;
import com.peltera.been.Question;
import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.modules.DoingWorkActivity;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import com.peltera.modules.leftmenu.adapter.AnsyerAdapter;
import com.peltera.modules.testgold.DoWorkFrangment;
import com.peltera.tiku.R;
import com.peltera.utils.DownLoadPost;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;
import com.peltera.utils.inf.ConcreteWatched;
import com.peltera.utils.inf.OnPinfenResult;
import com.peltera.utils.inf.OnUserInforCallBack;
import com.peltera.utils.inf.UserInforWatck;
import com.peltera.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做题界面
 */
public class WorkActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		DoWorkFrangment.OngetAnsyerListListener,
		MyDownHandler.downloadErrorListenier {
	private Context context = WorkActivity.this;
	private Button ansyer, collect, help, btnCollect;
	private View back, updata, testcolloct, testAsyer;
	private ProgressBar pgBar;
	private CustomViewPager viewPager;
	private DoWorkViewPagerAdapter adapter;
	private DownLoadPost post;
	private TextView titleName, prgCode, right, tv_time, time_jishi;
	/**
	 * One fragment per downloaded question, appended in list order, so page i shows qestionList
	 * item i; its size is the page count used for progress, submission loops and the unanswered
	 * count.
	 */
	private ArrayList<Fragment> listFragments = new ArrayList<>();
	private ArrayList<Question> qestionList = new ArrayList<>();
	/**
	 * Answers keyed by page index. A repeated answer on the same page replaces the earlier one, so
	 * the map size is the number of distinct pages answered.
	 */
	private HashMap<Integer, AnsyerList> ansyers = new HashMap<Integer, AnsyerList>();
	private MyDownHandler downHandler;
	private String act, cellectType;
	private PopupWindow window;
	/**
	 * code picks the mode (1 chapter, 4 knowledge point, 5 prediction, 6 wrong answers, 7
	 * collected wrong answers, 10 exam) and doubles as the request code of the first download;
	 * ViewPagerCode is the page after the one last scrolled, used for auto-advance.
	 */
	private int code, ViewPagerCode;
	private QestionType extra;
	/**
	 * Set from the "one" extra; hides the bottom bar and turns the title's right text into the
	 * finish button.
	 */
	private boolean oneQestion;
	public static onPaperTimeOver over;
	private View loading;
	/**
	 * Number of entries put into the last submission payload; reported to callback after a
	 * chapter-ordered submission.
	 */
	private int userDoQestionSize;
	/**
	 * Both callbacks are static, so they are shared by all instances and the last one set through
	 * the static setters wins.
	 */
	private static OnUserInforCallBack callback;
	private static OnPinfenResult pinfenResult;
	/**
	 * Report extras kept after submission so that back in review mode can reopen the report.
	 */
	private Bundle bundle;
	private boolean islook;
	private Drawable img;
	/**
	 * timecout is the exam length in minutes from the "time" extra; minute and second hold the
	 * remaining countdown.
	 */
	private int timecout;
	private int minute;
	private int second;
	/**
	 * While true, timer ticks are forwarded to mHandler; the clock button, onStop and onRestart
	 * flip it.
	 */
	private boolean isPause = true;
	private boolean timeStop = false;
	private boolean isBack = false;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Runs on the main thread with download results: msg.what is the request code given to
	 * downValues and msg.obj is the response string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			preData(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first because inforInit writes to views it binds; inforInit must precede
		// the download because it sets code.
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.dowork_layout);
		init();
		inforInit();
		// With an unknown code, including 0 when the extra is missing, nothing is requested and
		// the loading view stays up.
		selectDownValues(code, downHandler);
	}

	/**
	 * ansyer and updata are the same view, as are collect and btnCollect. The error listener is
	 * this activity, so a failed first load can show a retry in downloadErrorMessage.
	 */
	private void init() {
		ansyer = (Button) findViewById(R.id.dowork_ansyer);
		collect = (Button) findViewById(R.id.dowork_collect);
		help = (Button) findViewById(R.id.dowork_help);
		back = findViewById(R.id.main_back);
		titleName = (TextView) findViewById(R.id.main_title_name);
		prgCode = (TextView) findViewById(R.id.progress_code);
		viewPager = (CustomViewPager) findViewById(R.id.fragement_viewpage);
		pgBar = (ProgressBar) findViewById(R.id.question_bar);
		loading = findViewById(R.id.loading_layout);
		right = (TextView) findViewById(R.id.main_title_right);
		tv_time = (TextView) findViewById(R.id.test_time);
		time_jishi = (TextView) findViewById(R.id.time_jishi);
		testcolloct = findViewById(R.id.test_collect);
		testAsyer = findViewById(R.id.test_help);
		updata = findViewById(R.id.dowork_ansyer);
		btnCollect = (Button) findViewById(R.id.dowork_collect);
		btnCollect.setOnClickListener(this);
		updata.setOnClickListener(this);
		testcolloct.setOnClickListener(this);
		testAsyer.setOnClickListener(this);
		back.setOnClickListener(this);
		ansyer.setOnClickListener(this);
		help.setOnClickListener(this);
		back.setOnClickListener(this);
		downHandler = new MyDownHandler(context);
		downHandler.setCallBack(true);
		downHandler.setErrorListenier(this);
		post = new DownLoadPost(context);
	}

	/**
	 * 根据请求码来加载不同的数据,和显示不同类型的界面
	 * 
	 * @param code
	 * @param downHandler
	 */
	private void selectDownValues(int code, final MyDownHandler downHandler) {
		if (downHandler != null) {
			switch (code) {
			// In chapter-ordered mode (act "1") progress is offset by the range in the subject
			// extra; for example question_from "20" and question_end "50" shows 21/50.
			case 1:
				// 加载章节考点对应数据
				extra = getIntent().getParcelableExtra("subject");
				if (act != null && act.equals("1")) {
					titleName.setText(R.string.subject_ordeom);
					pgBar.setMax(Integer.valueOf(extra.getQuestion_end()));
					pgBar.setProgress(Integer.valueOf(extra.getQuestion_from()) + 1);
					prgCode.setText(Integer.valueOf(extra.getQuestion_from())
							+ 1 + "/"
							+ Integer.valueOf(extra.getQuestion_end()));
				} else {
					titleName.setText(R.string.subject_redeom);
				}
				// The request code passed here comes back as msg.what, so each mode lands in the
				// matching preData case.
				downHandler.downValues(BaseURL.baseurl + BaseURL.subjectQuestion,
						1, post.getChapter(extra), handler);
				break;
			case 4:
				// 真题考点练习
				downHandler.downValues(BaseURL.baseurl + BaseURL.knowleDaietl, 4,
						post.getKnowledge(getIntent()
								.getStringExtra("knowledgeid")), handler);
				break;
			case 5:
				// 真题预测类型
				downHandler.downValues(BaseURL.baseurl + BaseURL.ACCUMULATE, 5,
						post.getAccumulate(getIntent().getStringExtra(
								"sectionid")), handler);
				break;
			case 6:
				// 错题练习流程
				downHandler.downValues(BaseURL.baseurl + BaseURL.collectlistContents,
						6, post.getErrorPost(getIntent().getStringExtra(
								"questionid")), handler);
				break;
			case 7:
				// 收藏错题练习流程
				downHandler.downValues(BaseURL.baseurl + BaseURL.collectlistContents,
						7, post.getcollectPost(getIntent().getStringExtra(
								"questionid")), handler);
				break;
			// The exam case is last, so falling out of the switch is the same as a break.
			case 10:
				// 真题考试模式
				downHandler.downValues(BaseURL.baseurl + BaseURL.testquestion, 10,
						post.gettestPost(getIntent().getStringExtra(
								"testpaperid")), handler);
			}
		}
	}

	private void inforInit() {
		Intent intent = getIntent();
		code = intent.getIntExtra("code", 0);
		act = intent.getStringExtra("act");
		titleName.setText(intent.getStringExtra("name"));
		cellectType = intent.getStringExtra("sectionid");
		// Only true is copied, so oneQestion stays false unless the extra is present and true.
		if (intent.getBooleanExtra("one", false)) {
			oneQestion = true;
		}
		if (oneQestion) {
			findViewById(R.id.dowork_bottom).setVisibility(View.GONE);
			findViewById(R.id.yinying).setVisibility(View.GONE);
			right.setText("完成");
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only codes 6 and 4 submit from here, as request 12; other single-question
					// modes just close without sending answers.
					if (code == 6 || code == 4) {
						downHandler.showDialog();
						downHandler.downValues(BaseURL.baseurl
								+ BaseURL.updataQestionList, 12,
								getUpValues(ansyers), handler);
					} else {
						finish();
					}
				}
			});
		}

		// In exam mode the timer starts here, before the questions arrive, and swiping is off, so
		// only the previous and next buttons move between pages.
		if (code == 10) {
			// 隐藏底部布局,同时隐藏顶部布局,开放隐藏布局,设置计时器
			findViewById(R.id.dowork_bottom).setVisibility(View.GONE);
			findViewById(R.id.dowork_top).setVisibility(View.VISIBLE);
			timecout = getIntent().getIntExtra("time", 0);
			findViewById(R.id.testpagper).setVisibility(View.VISIBLE);
			// 设置监听事件
			findViewById(R.id.tv_pager_up).setOnClickListener(this);
			findViewById(R.id.tv_paper_next).setOnClickListener(this);
			findViewById(R.id.tv_paper_update).setOnClickListener(this);
			// 开启计时器
			timerCode();
			// 设置不可滑动
			viewPager.setPagingEnabled(false);
		} else {
			viewPager.setPagingEnabled(true);
		}
	}

	// 加载数据后的数据处理
	private void preData(Message msg) {
		if (msg != null) {
			String respose = (String) msg.obj;
			// Cases 1, 5, 6, 7 and 10 all parse the same question list format; case 4 wraps the
			// list in a Knowledge object.
			switch (msg.what) {
				case 1:// 考点习题的加载
					qestionList = Question.getQestionList(respose);
					setVeiwPager(qestionList);
					break;
				// Marking the current question "1" keeps the collect button from sending the same
				// request again.
				case 3:// 添加收藏
					if (SystemUtils.isDownLoad(respose)) {
						showeToast("收藏成功");
						qestionList.get(viewPager.getCurrentItem())
								.setIscollect("1");
						collect.setPressed(true);
					} else {
						showeToast("收藏失败");
					}
					break;
				case 4:// 真题练习模式加载值
					Knowledge knowleage = Knowledge.getKnowleage(respose);
					qestionList = knowleage.getList();
					// Progress restarts at the first page, so 8 questions shows "1/8".
					pgBar.setProgress(1);
					pgBar.setMax(qestionList.size());
					prgCode.setText("1/" + qestionList.size());
					setVeiwPager(qestionList);
					break;
				case 5:
					// 真题预测类型
					qestionList = Question.getQestionList(respose);
					setVeiwPager(qestionList);
					break;
				case 6:
					// 错题练习
					qestionList = Question.getQestionList(respose);
					setVeiwPager(qestionList);
					break;
				case 7:
					// 收藏了的错题练习
					qestionList = Question.getQestionList(respose);
					setVeiwPager(qestionList);
					break;
				case 10:
					// 真题考试练习模式下加载数据
					qestionList = Question.getQestionList(respose);
					setVeiwPager(qestionList);
					break;
				case 12:
					// 提交完成后进入的数据页面
					gotoFinish(respose);
					break;
			}
		}
	}

	/**
	 * 选择加载viewPager
	 *
	 * @param qestionList2
	 */
	private void setVeiwPager(ArrayList<Question> qestionList2) {
		// A null or empty list leaves the loading view visible and sets no adapter.
		if (qestionList2 != null && qestionList2.size() > 0) {
			for (Question question : qestionList2) {
				// Fragments are appended, not replaced, so each call adds pages after any already
				// present.
				listFragments.add(new DoWorkFrangment(question));
			}
			loading.setVisibility(View.GONE);
			adapter = new DoWorkViewPagerAdapter(getSupportFragmentManager(),
					listFragments);
			// The listener is attached before the adapter, so the first page's scroll callback can
			// register this activity as that fragment's answer listener.
			viewPager.setOnPageChangeListener(this);
			viewPager.setAdapter(adapter);
		}
	}

	/**
	 * @return 返回添加收藏的JSON值
	 */
	public JSONObject getCellectQ() {
		// Builds the add-to-collection request for the question on the current page; on
		// JSONException the partly filled object is still returned.
		JSONObject obj = new JSONObject();
		try {
			Question question = qestionList.get(viewPager.getCurrentItem());
			obj.put("session_id", SystemUtils.getUserInfor(context)
					.getSession_id());
			obj.put("act", "add");
			obj.put("ctype", "1");
			obj.put("sectionid", question.getSectionid());
			obj.put("chapterid", question.getChapterid());
			obj.put("cid", question.getQuestionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 真题考试模式下的答案统计和提交
	 *
	 * @return JsonObject
	 */
	private JSONObject getTestUpValues(HashMap<Integer, AnsyerList> list) {
		// Walks pages 0 to count-1 and skips pages with no answer or with iscorrect "2". Example:
		// 5 pages with answers on 0, 2 and 3, page 3 marked "2", sends 2 entries and sets
		// userDoQestionSize to 2.
		JSONObject object = new JSONObject();
		try {
			object.put("session_id", SystemUtils.getUserInfor(context)
					.getSession_id());
			JSONArray array = new JSONArray();
			for (int i = 0; i < listFragments.size(); i++) {
				AnsyerList ansyerList = list.get(i);
				if (ansyerList != null && !ansyerList.getIscorrect().equals("2")) {
					JSONObject obj = new JSONObject();
					obj.put("iscorrect", ansyerList.getIscorrect());
					obj.put("questionid", ansyerList.getQuestionid());
					obj.put("isselection", "1");
					obj.put("testpaperid", getIntent().getStringExtra("testpaperid"));
					obj.put("userid", SystemUtils.getUserInfor(context)
							.getSession_id());
					obj.put("answer", ansyerList.getAnswer());
					obj.put("point", ansyerList.getPoint());
					array.put(obj);
				}
			}
			userDoQestionSize = array.length();
			object.put("data", array);
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * @return 返回在完成之后的数据和做题型号界面的处理方式
	 */
	public JSONObject getUpValues(HashMap<Integer, AnsyerList> list) {
		// Practice payload: sectionid comes from the intent for code 4, otherwise from the subject
		// extra when it is non-empty, and is left out otherwise.
		JSONObject object = new JSONObject();
		try {
			object.put("act", act);
			object.put("courseid", SystemUtils.getUserInfor(context)
					.getCourseid());
			object.put("session_id", SystemUtils.getUserInfor(context)
					.getSession_id());
			if (code == 4) {
				object.put("sectionid", getIntent().getStringExtra("sectionid"));
			} else if (extra != null && !TextUtils.isEmpty(extra.getSectionid())) {
				object.put("sectionid", extra.getSectionid());
			}
			JSONArray array = new JSONArray();
			// Same page walk and "2" filtering as the exam payload, but each entry carries only
			// iscorrect, questionid and point.
			for (int i = 0; i < listFragments.size(); i++) {
				AnsyerList ansyerList = list.get(i);
				if (ansyerList != null && !ansyerList.getIscorrect().equals("2")) {
					JSONObject obj = new JSONObject();
					obj.put("iscorrect", ansyerList.getIscorrect());
					obj.put("questionid", ansyerList.getQuestionid());
					obj.put("point", ansyerList.getPoint());
					array.put(obj);
				}
			}
			userDoQestionSize = array.length();
			object.put("data", array);
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * @return 返回完成的题的正确性数组
	 */
	public ArrayList<AnsyerList> getDofinshWork() {
		// The result has one slot per page, with null for unanswered pages, so list index still
		// equals page index.
		ArrayList<AnsyerList> list = new ArrayList<>();
		for (int i = 0; i < listFragments.size(); i++) {
			AnsyerList ansyerList = ansyers.get(i);
			list.add(ansyerList);
		}
		return list;
	}

	/**
	 * Shows the answer sheet as a full-screen popup; the adapter's third argument is question_from
	 * in chapter-ordered mode, -1 in exam mode and 0 otherwise. Tapping a cell jumps to that page;
	 * window is replaced on each call and is what onBackBefore dismisses first.
	 */
	public void popuSet() {
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.answer_layout, null);
		GridView gd = (GridView) inflate.findViewById(R.id.answer_gridview);
		AnsyerAdapter adapterF;
		if (act != null && act.equals("1")) {
			adapterF = new AnsyerAdapter(this, getDofinshWork(),
					Integer.valueOf(extra.getQuestion_from()));
		} else {
			if (code == 10) {
				adapterF = new AnsyerAdapter(this, getDofinshWork(), -1);
			} else {
				adapterF = new AnsyerAdapter(this, getDofinshWork(), 0);
			}
		}
		gd.setAdapter(adapterF);
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				viewPager.setCurrentItem(position);
				window.dismiss();
			}
		});
		window = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setAnimationStyle(R.style.popwin_anim_style);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.showAsDropDown(prgCode);

		inflate.findViewById(R.id.answer_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		// 交卷 on the sheet submits the answers and then closes the popup.
		inflate.findViewById(R.id.answer_up).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answerUp();
						window.dismiss();
					}
				});
	}

	/** 交卷: sends the answers (paperanswer in exam mode, updataQestionList otherwise). */
	private void answerUp() {
		// Both URLs use request code 12, so either response is handled by gotoFinish.
		downHandler.setShowDialog(true);
		if (code == 10) {
			String url = BaseURL.baseurl + BaseURL.paperanswer;
			downHandler.downValues(url, 12,
					getTestUpValues(ansyers), handler);
		} else {
			String url = BaseURL.baseurl + BaseURL.updataQestionList;
			downHandler.downValues(url, 12,
					getUpValues(ansyers), handler);
		}
	}

	/**
	 * The server's detail text is always shown; nothing else happens unless its code is "1". A
	 * missing key throws JSONException, which is caught at the end, leaving the session open.
	 */
	private void gotoFinish(String response) {
		try {
			System.out.println(response);
			JSONObject lianXiObj = new JSONObject(response);
			showeToast(lianXiObj.getString("detail"));
			if (lianXiObj.getString("code").equals("1")) {
				// Practice modes update the stored user and notify listeners; exam mode instead
				// stops the timer so the countdown cannot submit a second time.
				if (code != 10) {
					String pingfen = lianXiObj.getJSONObject("data").getString(
							"user_pingfen");
					// The points follow the server's; a score of "0" is neither saved nor reported.
					UserIfor userInfor = SystemUtils.getUserInfor(context);
					userInfor.setUser_jifen(lianXiObj.getJSONObject("data").getString("user_jifen"));
					if (pingfen != null && !pingfen.equals("0")) {
						userInfor.setUserPinfen(pingfen);
						if (pinfenResult != null) {
							pinfenResult.onPinfen(pingfen);
						}
					}
					SystemUtils.saveUserInfor(context, userInfor.toString());
					// Home and the side menu show the new points, as after the daily sign-in.
					if (MainActivity.getMContent() != null) {
						// Home content and the left menu are both notified with the updated user
						// object.
						ConcreteWatched watched = new ConcreteWatched();
						watched.add((UserInforWatck) MainActivity.getMContent());
						watched.add(MainActivity.getLeftFragment());
						watched.notifyWatcher(userInfor);
					}
				} else {
					// 移除掉计时器
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}
				}
				// Single-question sessions get no report page.
				if (!oneQestion) {
					// 只有当不是单个练习题的时候才会去新建一个报告页
					Intent intent = new Intent(this, DoingWorkActivity.class);
					bundle = new Bundle();
					bundle.putParcelableArrayList("finsh", getDofinshWork());
					bundle.putInt("type", code);
					bundle.putString("title", "练习报告");
					// Extras for the report: "finsh" holds one answer slot per page, "type" the
					// session mode and "code" 4.
					bundle.putInt("code", 4);
					// 累加各题难度,求平均难度
					double codeS = 0;
					for (Question i : qestionList) {
						if (TextUtils.isEmpty(i.getDifficulty())) {
							codeS += 0;
						} else {
							codeS += Integer.valueOf(i.getDifficulty());
						}
					}
					bundle.putDouble("diffuclt", codeS / listFragments.size());
					// Chapter-ordered mode passes its starting offset to the report and tells
					// callback how many answers were sent.
					if (code == 1 && act.equals("1")) {
						bundle.putInt("arg",
								Integer.valueOf(extra.getQuestion_from()));
						if (callback != null) {
							callback.OnDoQestionSize(userDoQestionSize);
						}
					} else {
						bundle.putInt("arg", 0);
					}
					intent.putExtras(bundle);
					// Request 1; the report's result comes back in onActivityResult.
					startActivityForResult(intent, 1);
				} else {
					// A single question in knowledge-point mode asks whether to go on to the next
					// point; other single-question modes close.
					if (code == 4) {
						dialog();
					} else {
						finish();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_help:
			// 查看答题情况
			popuSet();
			break;
		case R.id.tv_pager_up:
			// 上一题
			if (viewPager.getCurrentItem() >= 0) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			break;
		// Sends the exam answers directly, with no confirmation dialog.
		case R.id.tv_paper_update:
			// 最后一题的时候的提交数据
			downHandler.setShowDialog(true);
			downHandler.downValues(
					BaseURL.baseurl + BaseURL.paperanswer, 12,
					getTestUpValues(ansyers), handler);
			break;
		case R.id.tv_paper_next:
			// 下一题
			if (pgBar.getProgress() == listFragments.size()) {
				// 完成所有题
				dialog();
			}
			if (viewPager.getCurrentItem() <= listFragments.size()) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			break;
		case R.id.dowork_collect:
			// Only an uncollected question ("0") is sent; the response is handled as request 3.
			if (qestionList.get(viewPager.getCurrentItem()).getIscollect()
					.equals("0")) {
				downHandler.showDialog();
				downHandler.downValues(BaseURL.baseurl + BaseURL.collectQ, 3,
						getCellectQ(), handler);
			}
			break;
		case R.id.dowork_ansyer:
			popuSet();
			break;
		case R.id.dowork_help:
			UIHelper.showDoingWork(context, "帮助", 0);
			break;
		// The title back button goes through the same checks as the system back key.
		case R.id.main_back:
			if (!onBackBefore()) {
				finish();
			}
			break;
		}
	}

	public int getCode() {
		return code;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Called repeatedly during a scroll with the left page's index. It syncs the collect button
	 * with that question's flag, registers this activity as the fragment's answer listener and
	 * stores the next page; for example scrolling on page 2 sets ViewPagerCode to 3.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		DoWorkFrangment item = (DoWorkFrangment) adapter.getItem(arg0);
		Question question = qestionList.get(arg0);
		if (question.getIscollect() != null && question.getIscollect().equals("1")) {
			collect.setPressed(true);
		} else {
			collect.setPressed(false);
		}
		item.setOnGetAnyser(this);
		ViewPagerCode = arg0 + 1;
	}

	@Override
	public void onPageSelected(int arg0) {
		// Chapter-ordered progress adds the range start: page 0 with from "20" and end "50" shows
		// 21/50; otherwise page index + 1 over the page count.
		if (act != null && act.equals("1")) {
			pgBar.setProgress(arg0 + 1
					+ Integer.valueOf(extra.getQuestion_from()));
			prgCode.setText(arg0 + 1 + Integer.valueOf(extra.getQuestion_from())
					+ "/" + Integer.valueOf(extra.getQuestion_end()));
		} else {
			pgBar.setProgress(arg0 + 1);
			prgCode.setText(arg0 + 1 + "/" + listFragments.size());
		}
	}

	/**
	 * Stores the answer by page. Outside exam mode, with the user's auto-next setting on, a
	 * correct answer moves to ViewPagerCode. When the progress bar reaches its maximum, the finish
	 * dialog opens.
	 */
	@Override
	public void OngetAnsyer(int page, AnsyerList list) {
		// 判断正确后跳转到下一题
		ansyers.put(page, list);

		if (code != 10) {
			if (SystemUtils.getIsNext(context)) {
				if (list.getIscorrect().equals("1")) {
					viewPager.setCurrentItem(ViewPagerCode);
				}
			}
		}
		if (pgBar.getProgress() == pgBar.getMax()) {
			dialog();
		}
	}

	public interface onPaperTimeOver {
		public void onTime(int second);
	}

	public static void setOnPinfenCallBack(OnPinfenResult pinfen) {
		pinfenResult = pinfen;
	}

	public static void setOnUserInforCallBack(OnUserInforCallBack listener) {
		callback = listener;
	}

	/**
	 * Result 2 with a page in "code" switches to review mode: it jumps to that page, hides the
	 * answer controls, sets islook and refreshes the pages. Exam mode also re-enables swiping. Any
	 * other result, including a plain back from the report, closes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dat) {
		if (resultCode == 2 && dat != null) {
			int page = dat.getIntExtra("code", 0);
			viewPager.setCurrentItem(page);
			findViewById(R.id.dowork_bottom).setVisibility(View.GONE);
			findViewById(R.id.yinying).setVisibility(View.GONE);
			setIslook(true);
			adapter.notifyDataSetChanged();
			if (code == 10) {
				findViewById(R.id.dowork_top).setVisibility(View.GONE);
				findViewById(R.id.testpagper).setVisibility(View.GONE);
				viewPager.setPagingEnabled(true);
			}
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, dat);
	}

	/**
	 * @return 是否查看了
	 */
	public boolean isIslook() {
		return islook;
	}

	/**
	 * @param islook
	 *            设置是否可以查看
	 */
	public void setIslook(boolean islook) {
		this.islook = islook;
	}

	/**
	 * onBackBefore returns true when it consumed the back press; only otherwise does the default
	 * back run.
	 */
	@Override
	public void onBackPressed() {
		if (!onBackBefore()) {
			super.onBackPressed();
		}
	}

	/**
	 * The wording is chosen from the launching intent, not from the code field. Only the
	 * knowledge-point variant's left button returns result 1 and finishes; the submit variant's
	 * left button submits the answers as the answer sheet's 交卷 does.
	 */
	private void dialog() {
		// 是否全部完成，是否继续下一要点的练习
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_two_button, null);
		// The dialog is three quarters of the screen width, e.g. 810 px on a 1080 px wide display.
		DisplayMetrics dm = new DisplayMetrics();
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		TextView dailog_text = (TextView) view.findViewById(R.id.dialog_title);
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		// The wording is chosen from the intent's code extra, and the click handler below repeats
		// the same test so text and action match.
		final int intCode = getIntent().getIntExtra("code", 0);
		if (intCode == 4 && !getIntent().getBooleanExtra("no", false)) {
			dailog_text.setText("是否继续下一考点");
			left.setText("是");
			right.setText("否");
		} else {
			dailog_text.setText("已做到最后一题是否交卷");
			left.setText("提交");
			right.setText("取消");
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (intCode == 4 && !getIntent().getBooleanExtra("no", false)) {
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {
					answerUp();
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dailog_text.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(screenWidth * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * Converts the whole-minute length to seconds and back, so seconds always start at 0; for
	 * example time 90 gives minute 90 and second 0. The task runs on the Timer's thread and only
	 * posts a message, so the countdown itself changes on the main thread in mHandler.
	 */
	public void timerCode() {
		Long vof = Long.valueOf(timecout);
		Long sof = vof * 60;
		minute = (int) (sof / 60);
		second = (int) (sof - minute * 60);
		tv_time.setText(minute + ":" + second);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 0;
				if (isPause) {
					mHandler.sendMessage(msg);
				}
			}
		};
		timer = new Timer();
		// A zero delay makes the first tick run at once, so the clock drops one second as soon as
		// the session opens.
		timer.schedule(timerTask, 0, 1000);
		findViewById(R.id.time_onclick).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clock button toggles isPause and the icon; while paused, ticks are
						// dropped rather than queued.
						if (!isBack) {
							if (isPause == true) {
								isPause = false;
								time_jishi
										.setBackgroundResource(R.drawable.time_play);
							} else {
								isPause = true;
								time_jishi
										.setBackgroundResource(R.drawable.time_stop);
							}

						}
					}
				});
	}

	public static void setOnPaperTimeOver(onPaperTimeOver timeOver) {
		over = timeOver;
	}

	/**
	 * @param values
	 *            要设置的文字
	 * @param tv
	 *            要设置的textView
	 */
	private void setTimeTextView(String values, TextView tv) {
		SpannableStringBuilder style = new SpannableStringBuilder(values);
		style.setSpan(new RelativeSizeSpan(2f), 0, values.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(style);
		tv.setTextSize(GUIutiles.sp2px(context, 5));
	}

	// 考试倒计时,每秒一次
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (minute == 0) {
				if (second == 10) {
					Toast.makeText(context, "考试时间剩十秒了", Toast.LENGTH_SHORT)
							.show();
					if (over != null) {
						over.onTime(second);
					}
					tv_time.setTextColor(Color.RED);
				}
				if (second == 0) {
					tv_time.setText("00:00");
					setTimeTextView("00:00", tv_time);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}
					downHandler.setShowDialog(true);
					downHandler
							.downValues(
									BaseURL.baseurl + BaseURL.paperanswer, 12,
									getTestUpValues(ansyers), handler);
				} else {
					second = second - 1;
					if (second >= 10) {
						setTimeTextView("0" + minute + ":" + second, tv_time);
					} else {
						setTimeTextView("0" + minute + ":" + second, tv_time);
					}
				}
			} else {
				if (second == 0) {
					second = 59;
					minute = minute - 1;
					if (minute >= 10) {
						setTimeTextView(minute + ":" + second, tv_time);
					} else {
						setTimeTextView("0" + minute + ":" + second, tv_time);
					}
				} else {
					second = second - 1;
					if (second >= 10) {
						if (minute >= 10) {
							setTimeTextView(minute + ":" + second, tv_time);
						} else {
							setTimeTextView("0" + minute + ":" + second, tv_time);
						}
					} else {
						if (minute >= 10) {
							setTimeTextView(minute + ":0" + second, tv_time);
						} else {
							setTimeTextView("0" + minute + ":0" + second, tv_time);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the foreground resumes ticking even if the user had paused the clock
		// before leaving.
		if (!timeStop) {
			isPause = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick can reach mHandler after the activity is gone, then
		// closes the download handler's requests.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		downHandler.closeVolley();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While the activity is stopped, ticks are not forwarded, so the exam clock does not run
		// in the background.
		if (!timeStop) {
			isPause = false;
		}
	}

	@Override
	public void downloadErrorMessage(String mesStr) {
		// Only acts while the loading view is showing, that is, during the first load; a tap on it
		// restores the loading look and repeats the last request.
		if (loading != null && loading.isShown()) {
			final TextView loadingName = (TextView) loading
					.findViewById(R.id.loading_words);
			final ImageView icon = (ImageView) loading
					.findViewById(R.id.loading_icon);
			icon.setImageResource(R.drawable.error);
			loadingName.setText(getString(R.string.no_values));
			loading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingName.setText(getString(R.string.loading_values));
					icon.setImageResource(R.drawable.loading_img);
					downHandler.repeatVolley();
				}
			});
		}
	}

	/**
	 * Returns true when back was handled here. Order: an open answer-sheet popup is closed first;
	 * in review mode the report is reopened with isshow false as request 2; otherwise, with pages
	 * still unanswered, a confirmation opens. Example: 10 pages with 7 answered asks about 3
	 * questions.
	 */
	private boolean onBackBefore() {
		if (window != null && window.isShowing()) {
			// 先返回窗体
			window.dismiss();
			return true;
		} else if (isIslook() && bundle != null) {
			// 后退出查看界面状态
			Intent intent = new Intent(WorkActivity.this,
					DoingWorkActivity.class);
			bundle.putBoolean("isshow", false);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			return true;
		} else {
			if (listFragments.size() - ansyers.size() > 0) {
				final Dialog dialog = initDialog();
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
				setDialogView(view, dialog, "你还有" + (listFragments.size() - ansyers.size()) + "道题没有做完是否退出",
						"退出", "返回");
				// The left button only closes the prompt; the right one closes the activity.
				setOnClickLeft(new onClickLeftListenier() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				setOnClickRight(new onClickRightListenier() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
				dialog.show();
				return true;
			}
		}
		return false;
	}
}
