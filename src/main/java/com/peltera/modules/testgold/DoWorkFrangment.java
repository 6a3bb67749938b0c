/*
 * Shows one quiz question as a page with up to four answer options, records the user's choice,
 * marks options right or wrong, and reports the answer to the host activity through
 * OngetAnsyerListListener. onAttach must run first: it supplies the question, the launch code and
 * the listener. onViewCreated then binds the views, fills them by question type, and restores any
 * saved choice. Selections arrive through checkedAnyser from AnyserLinearLayout, and onClick
 * handles the delayed submit button and an error-correction dialog whose server reply comes back
 * to the handler field.
 */
package com.peltera.modules.testgold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltera.WorkActivity;
import com.peltera.base.BaseFragment;
import com.peltera.been.AnsyerList;
import com.peltera.been.Question;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.DoWorkUtils;
import com.peltera.utils.DownLoadPost;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.widgets.AnsyerText;
import com.peltera.widgets.AnyserLinearLayout;

import java.util.ArrayList;

public class DoWorkFrangment extends BaseFragment implements AnyserLinearLayout.anyserInfor,
		View.OnClickListener {

	/**
	 * Implemented by the host activity (onAttach casts it) and receives the question's code
	 * together with the AnsyerList built from the user's choice.
	 */
	public interface OngetAnsyerListListener {
		public void OngetAnsyer(int code, AnsyerList anyser);
	}

	private AnyserLinearLayout anyserly;

	private TextView qName;

	private ImageView qImg;

	private View moreUpdata;

	private View other;

	private AnsyerText tvA;

	private AnsyerText tvB;

	private AnsyerText tvC;

	private AnsyerText tvD;

	private View mView;

	private TextView youAnsyer;

	private View errCorr;

	private TextView relativeTv;

	private RatingBar doDef;

	private TextView analyzeTv;

	private View line;

	private View zhenti;

	/**
	 * Current selection, one character per chosen option; setChooseValues finds each option view
	 * by that character as its tag. It stays null until a choice is made or restored, and
	 * onSaveInstanceState persists it.
	 */
	private String chooseAnsyer;

	private String saveAnsyer;

	private int questiontypeid;

	private OngetAnsyerListListener getAnyser;

	/**
	 * Launch code taken from the activity intent, 0 when absent; the value 10 skips immediate
	 * marking in checkedAnyser and sends question type "0" with an error correction.
	 */
	private int code;

	private Question question;

	private DoWorkUtils workUtils;

	/**
	 * Receives the server response from the error-correction post; SystemUtils.isDownLoad decides
	 * which toast appears.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String respose = (String) msg.obj;
			if (SystemUtils.isDownLoad(respose)) {
				showeToast("提交成功");
			} else {
				showeToast("提交失败");
			}
		}

	};

	/**
	 * Leaves question null, so onAttach must find a "question" entry in the arguments.
	 */
	public DoWorkFrangment() {
		super();
		workUtils = new DoWorkUtils();
	}

	public DoWorkFrangment(Question question) {
		super();
		this.question = question;
		workUtils = new DoWorkUtils();
		// Kept in the arguments, so the page has its question when the system recreates it.
		Bundle args = new Bundle();
		args.putSerializable("question", question);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.testgod_first_page, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: setValues writes into views bound by init, and replaseValues reads
		// questiontypeid set by setValues.
		init(view);
		setValues();
		replaseValues(savedInstanceState);

	}

	private void init(View mView) {

		this.mView = mView;
		tvA = (AnsyerText) mView.findViewById(R.id.tv_a);
		tvB = (AnsyerText) mView.findViewById(R.id.tv_b);
		tvC = (AnsyerText) mView.findViewById(R.id.tv_c);
		tvD = (AnsyerText) mView.findViewById(R.id.tv_d);
		youAnsyer = (TextView) mView.findViewById(R.id.qestion_you_ansyer);
		qName = (TextView) mView.findViewById(R.id.test_god_qname);
		qImg = (ImageView) mView.findViewById(R.id.test_god_qname_img);
		moreUpdata = mView.findViewById(R.id.more_updat);
		other = mView.findViewById(R.id.question_other);
		relativeTv = (TextView) mView.findViewById(R.id.qestion_relative_ansyer);

		doDef = (RatingBar) mView.findViewById(R.id.do_def);
		analyzeTv = (TextView) mView.findViewById(R.id.question_analyze);
		line = mView.findViewById(R.id.dowork_line);
		moreUpdata.setOnClickListener(this);
		anyserly = new AnyserLinearLayout(tvA, tvB, tvC, tvD);
		anyserly.setAnyserList(this);

		errCorr = mView.findViewById(R.id.tv_error_corr);
		errCorr.setOnClickListener(this);

		zhenti = mView.findViewById(R.id.tv_zhenti);
	}

	@SuppressLint("NewApi")
	private void setValues() {

		// The question comes from the one-argument constructor or, after recreation, from the
		// arguments, and its type id must parse as an integer. Type 1 allows several choices, type
		// 4 shows only A and B, type 2 shows the submit button, and type 5 hides all four options.
		questiontypeid = Integer.valueOf(question.getQuestiontypeid());

		// Every type except 1 is limited to a single selection.
		if (questiontypeid != 1) {
			anyserly.setSingle(true);
		}

		if (questiontypeid == 4) {
			tvC.setVisibility(View.GONE);
			tvD.setVisibility(View.GONE);
		}
		if (questiontypeid == 2) {
			moreUpdata.setVisibility(View.VISIBLE);
		}
		if (questiontypeid == 5) {
			tvA.setVisibility(View.GONE);
			tvB.setVisibility(View.GONE);
			tvC.setVisibility(View.GONE);
			tvD.setVisibility(View.GONE);

		}
		/**
		* 对问题题目设置    
		*/
		if (questiontypeid == 5) {
			// Type 5 shows the analysis text as the question body.
			questionTop(question.getAnalyze());
		} else {
			questionTop(question.getQuestionname());
		}

		analyzeTv.setText(question.getAnalyze());
		relativeTv.setText(question.getOptionanswer());
		if (!TextUtils.isEmpty(question.getDifficulty())) {

			// Difficulty must parse as an integer and becomes the star count, so "3" gives three
			// stars.
			doDef.setNumStars(Integer.valueOf(question.getDifficulty()));

		}
		// Exampropertyid "2" shows the zhenti marker here; replaseValues later tests for "1"
		// instead.
		if (!TextUtils.isEmpty(question.getExampropertyid())
				&& question.getExampropertyid().equals("2")) {

			zhenti.setVisibility(View.VISIBLE);
		} else {
			zhenti.setVisibility(View.GONE);
		}
		ArrayList<String> qList = question.getQuestiondescription();
		if (qList != null) {
			// Options map by position, 0 to A through 3 to D; entries past the fourth are ignored.
			for (int i = 0; i < qList.size(); i++) {

				switch (i) {
				case 0:

					tvA.setText(qList.get(i));
					break;
				case 1:
					tvB.setText(qList.get(i));
					break;
				case 2:

					tvC.setText(qList.get(i));
					break;
				case 3:
					tvD.setText(qList.get(i));
					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public void checkedAnyser(String anyserlist) {
		youAnsyer.setText(anyserlist);
		chooseAnsyer = anyserlist;

		question.setUserChoose(anyserlist);
		if (workUtils != null) {
			question.setIscorrect(""
					+ workUtils.ansyerIsRight(question.getOptionanswer(),
							anyserlist));
		}
		// 设置回调
		AnsyerList list = workUtils.getAnsyerList(""
				+ workUtils.ansyerIsRight(question.getOptionanswer(),
						anyserlist), question.getQuestionid(), anyserlist);
		// With code 10 the answer is still reported, but options are neither marked nor locked.
		if (questiontypeid == 1 || questiontypeid == 4) {
			if (code != 10) {
				setChooseValues(anyserlist);
				showOther();
				anyserly.closeThouch();
			}
			getAnyser.OngetAnsyer(question.getCode(), list);
		}

	}

	private void questionTop(String questionName) {
		// The type prefix is prepended, and the first five characters are coloured, so html must
		// be at least five characters long or setSpan throws.
		String html = StringUtiles.qestionType(getActivity(),
				question.getQuestiontypeid()) + questionName;
		if (html.contains("<img")) {
			qImg.setVisibility(View.VISIBLE);

			// Only the text before the first "<img" is shown, with its last three characters
			// coloured as well.
			SpannableStringBuilder style = new SpannableStringBuilder(
					html.split("<img")[0].trim());

			style.setSpan(new ForegroundColorSpan(Color.rgb(63, 168, 236)), 0,
					5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.rgb(63, 168, 236)),
					style.length() - 3, style.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			qName.setText(style);
			// The path sits between the first src=" and the following " style; for src="/up/a.png"
			// style=... the URL is baseurl plus "/up/a.png" and fileName is "a.png". Without that
			// pattern the [1] index throws.
			String url = BaseURL.baseurl
					+ html.split("src=\"")[1].split("\" style")[0];
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			int[] screenSize = SystemUtils.screenSize(getActivity());
			// The image box is screen width by a quarter of it, for example 1080 by 270 pixels.
			AdapterImageUtils imageUtils = new AdapterImageUtils(getActivity(),
					qImg, R.drawable.img_defu, screenSize[0], screenSize[0] / 4);
			imageUtils.executeImageView(qImg, R.drawable.img_defu, url,
					"tiku/action/image", fileName);
		} else {
			SpannableStringBuilder style = new SpannableStringBuilder(html);
			style.setSpan(new ForegroundColorSpan(Color.rgb(63, 168, 236)), 0,
					5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			qName.setText(style);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only a real choice is stored, so replaseValues returns early when nothing was picked.
		if (chooseAnsyer != null) {
			outState.putString("doanyser", chooseAnsyer);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reapplies a saved choice: marks options, locks input, hides the type-2 submit button and
	 * shows the analysis. It runs from onViewCreated, onActivityCreated and onViewStateRestored,
	 * each time with the same bundle.
	 */
	private void replaseValues(Bundle savedInstanceState) {
		if ((savedInstanceState == null)
				|| (savedInstanceState.getString("doanyser") == null)) {

			return;
		}

		saveAnsyer = savedInstanceState.getString("doanyser");
		chooseAnsyer = saveAnsyer;
		if (questiontypeid == 2) {
			moreUpdata.setVisibility(View.GONE);
		}
		// Decides zhenti visibility again, now by exampropertyid "1", overriding what setValues
		// chose.
		if (!TextUtils.isEmpty(question.getExampropertyid())
				&& question.getExampropertyid().equals("1")) {

			zhenti.setVisibility(View.VISIBLE);
		} else {
			zhenti.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(saveAnsyer)) {
			setChooseValues(saveAnsyer);
			youAnsyer.setText(saveAnsyer);
		}
		// Input is locked even when the saved string is empty.
		anyserly.closeThouch();
		showOther();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (question == null) {
			// After recreation the system uses the no-argument constructor, so the question comes
			// back from the arguments.
			question = (Question) getArguments().getSerializable("question");
		}
		// Read from the intent: when the system brings the page back, WorkActivity has not set its
		// code yet.
		code = activity.getIntent().getIntExtra("code", 0);
		// Throws ClassCastException if the activity does not implement the listener.
		getAnyser = (OngetAnsyerListListener) activity;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		replaseValues(savedInstanceState);
		// The host must be a WorkActivity; isIslook true means review mode, with options locked
		// and submit hidden.
		WorkActivity activity = (WorkActivity) getActivity();
		if (activity.isIslook()) {
			/**
			* 针对查看作业		
			*/
			anyserly.closeThouch();
			moreUpdata.setVisibility(View.GONE);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		replaseValues(savedInstanceState);
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 with data shows the analysis without checking the setting that showOther
		// consults.
		if ((data != null) && (resultCode == 1)) {
			anyserly.closeThouch();
			moreUpdata.setVisibility(View.GONE);
			other.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		/**
		* 多操之后，自己更新答案		
		*/
		if (v == moreUpdata) {

			// Submitting with no choice only shows a toast; otherwise the answer is reported,
			// marked and locked.
			if (chooseAnsyer == null) {
				showeToast("请选择选项");
			} else {
				AnsyerList list = workUtils.getAnsyerList(""
						+ workUtils.ansyerIsRight(question.getOptionanswer(),
								chooseAnsyer), question.getQuestionid(),
						chooseAnsyer);
				getAnyser.OngetAnsyer(question.getCode(), list);
				setChooseValues(chooseAnsyer);
				showOther();
				anyserly.closeThouch();
				moreUpdata.setVisibility(View.GONE);
			}
		}

		if (v == errCorr) {
			showErrorCurrDialog();

		}

	}

	public void setOnGetAnyser(OngetAnsyerListListener getAnyser) {
		this.getAnyser = getAnyser;
	}

	private void showOther() {
		// SystemUtils.getErrorShow decides whether the analysis panel appears; INVISIBLE keeps the
		// divider's space.
		if (SystemUtils.getErrorShow(getActivity())) {
			other.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			other.setVisibility(View.GONE);
			line.setVisibility(View.INVISIBLE);
		}
	}

	/**
	*  设置选中答案的正确错误	
	*/
	private void setChooseValues(String chooseAnsyer) {
		// Chosen letters are marked right if present in the correct answer, otherwise wrong; the
		// second loop also marks correct letters that were missed. For answer "AC" and choice
		// "AB": A right, B wrong, C right. Each letter must match an option view tag.
		if (chooseAnsyer == null) {
			chooseAnsyer = "";
		}
		for (int i = 0; i < chooseAnsyer.length(); i++) {
			String str = (String) chooseAnsyer.subSequence(i, i + 1);
			AnsyerText tagTV = (AnsyerText) mView.findViewWithTag(str);
			if (question.getOptionanswer().contains(str)) {

				tagTV.setRightAnyser();
			} else {
				tagTV.setErrorAnyser();
			}

		}
		for (int i = 0; i < question.getOptionanswer().length(); i++) {
			String str = (String) question.getOptionanswer()
					.subSequence(i, i + 1);
			AnsyerText tagTV = (AnsyerText) mView.findViewWithTag(str);
			if (!chooseAnsyer.contains(str)) {
				tagTV.setRightAnyser();
			}
		}
	}

	/**
	 * Builds a correction dialog three quarters of the screen wide, for example 810 pixels on a
	 * 1080-pixel screen.
	 */
	private void showErrorCurrDialog() {
		final View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ly_updata_error, null);
		DisplayMetrics dm = new DisplayMetrics();
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		final EditText editer = (EditText) view.findViewById(R.id.dialog_editer);
		left.setText("提交");
		right.setText("返回");

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DownLoadPost post = new DownLoadPost(getActivity());
				// question type "0" is sent when the activity runs with code 10
				String questionType = "1";
				if (code == 10) {
					questionType = "0";
				}
				MyDownHandler downHandler = new MyDownHandler(getActivity());
				downHandler.showDialog();
				// Posts the trimmed text, question id and type; the response goes to the handler
				// field, which shows the result toast.
				downHandler.downValues(BaseURL.baseurl
						+ "/client/error_correction.php", 0,
						post.getErrCourr(editer.getText().toString().trim(),
								question.getQuestionid(), questionType),
						handler);
				// Closes at once without waiting for the server response.
				dialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setLayout(screenWidth * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();

	}
}
