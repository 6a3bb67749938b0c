/*
 * Shows a chapter-practice screen: a GET request through MyDownHandler returns the chapter list,
 * the handler parses it into tests and binds it to the expandable list, and a failure goes to
 * downloadErrorMessage instead. The radio group switches between order mode and random mode by
 * swapping the list adapter. Tapping a section builds a QestionType and opens one of three
 * dialogs, each of which starts practice through UIHelper.showDoWorkZJLX. In order mode the tapped
 * position is kept in group and child, so that the question-count callback registered on
 * WorkActivity can update that section's counts.
 */
package com.peltera.modules.chaptermain;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.peltera.WorkActivity;
import com.peltera.base.BaseActivity;
import com.peltera.been.QestionType;
import com.peltera.been.SubjectSection;
import com.peltera.been.SubjectTest;
import com.peltera.config.BaseURL;
import com.peltera.modules.chaptermain.adapter.SubjectListAdatper;
import com.peltera.modules.chaptermain.adapter.SubjectSXAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.DownLoadPost;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;
import com.peltera.utils.inf.OnUserInforCallBack;

import java.util.ArrayList;

public class SubjectTestActivity extends BaseActivity implements
		MyDownHandler.downloadErrorListenier {

	private ExpandableListView listview;
	private SubjectListAdatper adatper;
	private RequestQueue queue;
	private View back;
	private TextView titleName, titleRight;
	private MyDownHandler downHandler;
	private RadioGroup radigroup;
	private String extra;
	private TextView indcode;
	private TextView indcode2;
	private View loading;
	/**
	 * Set only when a section is tapped in order mode, and read by OnDoQestionSize to find the
	 * section to update; both start at 0 until the first such tap.
	 */
	private int group, child;
	/**
	 * Null until the first response reaches handler; the child-click listener checks for null, but
	 * the count callback and the mode switch read it directly.
	 */
	private ArrayList<SubjectTest> tests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明状态栏
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.subject_test_layout);
		init();
		initWeight();
	}

	/**
	 * 导入所有组件
	 */
	public void init() {

		radigroup = (RadioGroup) findViewById(R.id.subjecttest_radigroup);
		indcode = (TextView) findViewById(R.id.rbtn_indcode);
		indcode2 = (TextView) findViewById(R.id.rbtn_indcode2);
		loading = findViewById(R.id.loading_subject);
		titleName = (TextView) findViewById(R.id.main_title_name);
		back = findViewById(R.id.main_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight = (TextView) findViewById(R.id.main_title_right);
		listview = (ExpandableListView) findViewById(R.id.subject_listview);
		GUIutiles.setrbtnSize(this, indcode, 1);
		GUIutiles.setrbtnSize(this, indcode2, 2);
		// Registered on WorkActivity statically; size is the number of questions just answered,
		// added to this section's and its chapter's done counts.
		WorkActivity.setOnUserInforCallBack(new OnUserInforCallBack() {

			@Override
			public void OnDoQestionSize(int size) {
				int ch, su;
				SubjectTest test=tests.get(group);
				String chapter_count=test.getChapter_count();
				ArrayList<SubjectSection> sections=test.getSections();
				SubjectSection section=sections.get(child);
				String totalcount=section.getSection_totalcount();
				String count=section.getSection_count();
				// When a section was fully done, the practice restarted from 0, so the section
				// count becomes size and the chapter drops the old total first: chapter 50, total
				// 20, done 20, size 5 gives section 5 and chapter 35. Otherwise both simply grow:
				// done 8, chapter 30, size 3 gives 11 and 33. Integer.valueOf throws on
				// non-numeric strings.
				if (totalcount.equals(count)) {
					// 总题数和做过题一样
					ch = size;
					su = Integer.valueOf(chapter_count)-Integer.valueOf(totalcount)+size;
				} else {
					ch=Integer.valueOf(count)+size;
					su=Integer.valueOf(chapter_count)+size;
				}
				section.setSection_count(ch+"");
				test.setChapter_count(su+"");
				// Refreshes the order-mode adapter, which renders the section and chapter counts
				// changed above.
				adatper.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initWeight() {
		extra = getIntent().getStringExtra("course");
		titleName.setText("章节练习");
		// Errors come back through downloadErrorMessage because this activity is the listener; the
		// response string arrives in handler.
		downHandler = new MyDownHandler(this);
		downHandler.setCallBack(true);
		downHandler.setErrorListenier(this);
		downHandler.downValues(BaseURL.baseurl + BaseURL.subjectTest,
				Method.GET, new DownLoadPost(this).getChapterTest(extra),
				handler);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (tests != null) {
					SubjectTest test = tests.get(groupPosition);
					ArrayList<SubjectSection> sections = test.getSections();
					SubjectSection sect = sections.get(childPosition);
					// The size argument is empty here; in random mode each button in sjDailog
					// fills it in before the practice starts.
					QestionType qestionType = setQestionType(
							sect.getSection_count(),
							sect.getSection_totalcount(), "",
							sect.getSectionid());
					// In order mode a finished section (done equals total) asks whether to start
					// over, while an unfinished one shows its total and done counts.
					if (radigroup.getCheckedRadioButtonId() == R.id.subject_test_order) {
						if (sect.getSection_count().equals(
								sect.getSection_totalcount())) {
							dialog(qestionType);
							group = groupPosition;
							child = childPosition;
						} else {
							sxDailog(qestionType,sect.getSection_totalcount(), sect.getSection_count());
							group = groupPosition;
							child = childPosition;
						}
					} else {
						sjDailog(qestionType);
					}
				}
				// Returning false leaves the list's default click handling in place.
				return false;
			}
		});
		radigroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.subject_test_order) {
					indcode2.setVisibility(View.GONE);
					indcode.setVisibility(View.VISIBLE);
					// Switching back reuses the adapter built from the first response, so its
					// counts stay current.
					listview.setAdapter(adatper);

				} else {
					indcode2.setVisibility(View.VISIBLE);
					indcode.setVisibility(View.GONE);
					// A new random-mode adapter is built over the same tests on each switch into
					// random mode.
					SubjectSXAdapter adatper2 = new SubjectSXAdapter(
							SubjectTestActivity.this, tests,1);
					listview.setAdapter(adatper2);
				}
			}
		});
	}

	/**
	 * Reads the radio group at call time: order mode sends qtype "1" with a from/end range of done
	 * and total counts, random mode sends qtype "2" with a question size.
	 */
	public QestionType setQestionType(String from, String end, String size,
			String sectionid) {
		QestionType type = new QestionType();
		type.setSession_id(SystemUtils.getUserInfor(this).getSession_id());
		if (radigroup.getCheckedRadioButtonId() == R.id.subject_test_order) {
			type.setQtype("1");
			type.setQuestion_from(from);
			type.setQuestion_end(end);
			type.setSectionid(sectionid);
		} else {
			type.setQtype("2");
			type.setSectionid(sectionid);
			type.setQuestion_size(size);
		}
		return type;
	}

	/**
	 * 包含已做过题型的提示框
	 */
	public void sxDailog(final QestionType type, String size, String doSize) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dailog_kaodian_layout, null);
		View dailog_text = view.findViewById(R.id.dialog_text);
		TextView title = (TextView) view.findViewById(R.id.shunxu_title);
		// Joins four string resources around the section's total (size) and done (doSize) counts.
		title.setText(getString(R.string.question_sx_size1) + size
				+ getString(R.string.question_sx_size2)
				+ getString(R.string.question_sx_size3) + doSize
				+ getString(R.string.question_sx_size4));
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dailog_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showDoWorkZJLX(SubjectTestActivity.this, type,
						getQestionAct());
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		// The dialog is three quarters as wide as the value at index 0 from screenSize.
		dialog.getWindow().setLayout((SystemUtils.screenSize(this)[0] * 3) / 4,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * 随机提示框发现方法
	 */
	public void sjDailog(final QestionType type) {
		// Each of the three buttons writes its size (5, 10 or 15) into the same QestionType before
		// starting practice, so the last tap decides the size.
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.testingselector_layout, null);
		View five_btn = view.findViewById(R.id.dailog_btn1);
		five_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type.setQuestion_size("5");
				UIHelper.showDoWorkZJLX(SubjectTestActivity.this, type,
						getQestionAct());
				dialog.cancel();

			}
		});
		View ten_btn = view.findViewById(R.id.dailog_btn2);
		ten_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type.setQuestion_size("10");
				UIHelper.showDoWorkZJLX(SubjectTestActivity.this, type,
						getQestionAct());
				dialog.cancel();
			}
		});
		View fifteen_btn = view.findViewById(R.id.dailog_btn3);
		fifteen_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type.setQuestion_size("15");
				UIHelper.showDoWorkZJLX(SubjectTestActivity.this, type,
						getQestionAct());
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * The mode code passed with each QestionType: "1" for order, "2" for random, matching the
	 * qtype set in setQestionType.
	 */
	public String getQestionAct() {
		int id = radigroup.getCheckedRadioButtonId();
		return id == R.id.subject_test_order ? "1" : "2";
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shown for a finished section; "是" (yes) starts practice again and "否" (no) only closes the
	 * dialog.
	 */
	public void dialog(final QestionType type) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_two_button, null);
		DisplayMetrics dm = new DisplayMetrics();// 屏幕大小
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		TextView dailog_text = (TextView) view.findViewById(R.id.dialog_title);
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		dailog_text.setText(getString(R.string.question_sx_words));
		left.setText("是");
		right.setText("否");
		// Restarting means practice begins at question 0 instead of the done count that
		// setQestionType put in question_from.
		type.setQuestion_from("0");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				UIHelper.showDoWorkZJLX(SubjectTestActivity.this, type,
						getQestionAct());
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setLayout((screenWidth * 3) / 4,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * msg.obj carries the raw response text, which SubjectTest.getSubjectTests parses into
	 * chapters with their sections.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String respose = (String) msg.obj;
			tests = SubjectTest.getSubjectTests(respose);
			// With no chapters, the loading view stays visible and shows an error icon and the
			// no-course text instead of a list.
			if (tests.size() > 0) {
				adatper = new SubjectListAdatper(SubjectTestActivity.this, tests);
				listview.setAdapter(adatper);
				loading.setVisibility(View.GONE);
			} else {
				TextView loadingName = (TextView) loading
						.findViewById(R.id.loading_words);
				ImageView icon = (ImageView) loading
						.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.error);
				loadingName.setText(getString(R.string.no_coures));
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		if (queue != null)
			queue.cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		if (queue != null)
			queue.cancelAll(this);
		super.onDestroy();
	}

	@Override
	public void downloadErrorMessage(String mesStr) {
		// Acts only while the loading view is visible, that is, before a list has been shown;
		// tapping it resets the icon and text and repeats the request through repeatVolley, whose
		// result comes back to handler or to this method again.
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
}
