/*
 * Shows the result page after a practice session. It takes the answer list, difficulty, rating
 * text, flags and type from a DoFinish, then fills an answer grid through AnsyerAdapter, counts
 * right and wrong answers and writes a time stamp and a summary. When isshow is set it also opens
 * a dialog with the correct count, a score and a star rating. Tapping a grid cell forwards that
 * position to onToLookAnaylze, which onAttach takes by casting the host activity, so the host must
 * implement it. init must run before showDilog, because the dialog reads the code and score that
 * init computes.
 */
package com.peltera.modules.frangment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.base.BaseFragment;
import com.peltera.been.AnsyerList;
import com.peltera.been.DoFinish;
import com.peltera.modules.leftmenu.adapter.AnsyerAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.SystemUtils;
import com.peltera.widgets.BrandTextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DoFinishFragment extends BaseFragment implements
		View.OnClickListener {

	private ArrayList<AnsyerList> list = new ArrayList<AnsyerList>();
	private GridView gridview;
	private double score;
	private Dialog dialog;
	private TextView time, questionCode, listwords,listwords2;
	private Context context;
	private int code = 0;
	private boolean isshow = false;
	private double userScore = 0;
	private int arg = 0;
	private int defcult;
	private int type = 0;
	private String pingfen;
	/**
	 * All state comes from DoFinish here. The no-argument constructor leaves the fields at their
	 * defaults, including an empty list; onAttach takes the host activity as the context.
	 */
	public DoFinishFragment(Context context, DoFinish dofinish) {
		this.context = context;
		this.list = dofinish.getList();
		this.isshow = dofinish.isIsshow();
		this.arg = dofinish.getArg();
		this.defcult = dofinish.getDefcult();
		this.pingfen = dofinish.getPingfen();
		this.type = dofinish.getType();
	}
	public DoFinishFragment() {
	super();
	}


		@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so root layout params in the XML are ignored.
		View view = inflater.inflate(
				R.layout.dofinish_fragment_layout, null);
		return view;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init comes first: showDilog reads the code, score and userScore fields that init fills.
		init(view);
		if (isshow) {
			showDilog();
		}

	}
	
	public void init(View view) {
		gridview = (GridView) view.findViewById(R.id.answer_gridview);
		time = (TextView) view.findViewById(R.id.dofinish_time);
		questionCode = (TextView) view.findViewById(R.id.dofinish_qestion);
		listwords = (TextView) view.findViewById(R.id.ansyer_list_words);
		listwords2 = (TextView) view.findViewById(R.id.ansyer_list_words1);
		// The current time is formatted with the device's default locale, with a literal 日 after
		// the day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd日  HH:mm");
		String dateString = formatter.format(System.currentTimeMillis());
		time.setText(dateString);
		AnsyerAdapter adapterF = new AnsyerAdapter(context, list, arg);
		gridview.setAdapter(adapterF);
		int error = 0;
		// The counters are reset so a re-created view does not add onto earlier totals.
		code = 0;
		userScore = 0;
		for (int i = 0; i < list.size(); i++) {
			AnsyerList ansyerList = list.get(i);
			if (ansyerList != null) {
				// Points are summed for every non-null entry whether or not it was answered
				// correctly. The point string must parse as a double, or this throws.
				userScore+=Double.valueOf(ansyerList.getPoint());
				// "1" counts as right and "0" as wrong; any other value counts as neither, yet
				// still counts in list.size.
				if (list.get(i).getIscorrect().equals("1")) {
					code++;
				}
				if (list.get(i).getIscorrect().equals("0")) {
					error++;
				}
			}
		}
		// The denominator is list.size, which also counts null entries and answers that are
		// neither right nor wrong.
		questionCode.setText(new StringBuilder(String.valueOf(code)).append("/")
				.append(list.size()).toString());
		// percentage of correct answers among the answered questions
		BigDecimal bd = null;
		// Example: 7 right and 2 wrong give 7/9*100 = 77.77…, which is stored as 77.8. When the
		// sum is 0, bd stays null and score keeps its earlier value, starting at 0.
		int sum = code+error;
		if(sum!=0){
			bd = new BigDecimal(((double) code / sum) * 100);
		}
		if(bd!=null){
			score = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		StringBuffer sb = new StringBuffer("本次练习共"+(code+error)+"题，对"+code+"题，错"+error+"题，正确率"+score+"%;");
		// Type 10 sessions also report the summed points.
		if(type==10){
			sb.append("总得分"+userScore+"分");
		}
		StringBuffer sb1 = new StringBuffer("本试题平均难度系数为"+defcult+","+getString(R.string.ansyerlist_words1));
		listwords.setText(sb);
		listwords2.setText(sb1);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// anaylze comes from onAttach or setOnPageSize; if both left it null, a tap would
				// throw NullPointerException.
				anaylze.onPageSize(position);
			}
		});

	}

	public void showDilog() {
		
		// Elements 0 and 1 of the result are used as the dialog's width and height further down.
		int[] size = SystemUtils.screenSize(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dofininsh_layout, null);
		view.findViewById(R.id.answer_true).setOnClickListener(this);

		TextView rightCode = (TextView) view.findViewById(R.id.do_finish_right);
		BrandTextView jifen = (BrandTextView) view.findViewById(R.id.jifen);
		TextView words = (TextView) view.findViewById(R.id.dofinish_words);
		ImageView star2 = (ImageView) view.findViewById(R.id.star_mode);
		ImageView star3 = (ImageView) view.findViewById(R.id.imageView4);
		// The reward shown equals the number of correct answers.
		words.setText("你答对了"+code+"题奖励积分"+code);
		rightCode.setText("答对\n" + code);
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		String s = "";
		if(type==10){
			// For type 10 the score field is overwritten with the summed points, so the star
			// thresholds below then apply to points rather than to the percentage.
			score = userScore;
			s = score + " 分";
		}else{
			s = score + " %";
		}
		jifen.setText(s);
		jifen.setTextSize(TypedValue.COMPLEX_UNIT_PX, GUIutiles.sp2px(context, 20));
		// Below 60 both stars turn gray, and strictly between 60 and 75 only star3 does. Exactly
		// 60, or 75 and above, keeps the layout's images; for example 65 grays one star and 77.8
		// grays none.
		if(score<60){
			star2.setImageResource(R.drawable.star_gray);
			star3.setImageResource(R.drawable.star_gray);
		}else if(60<score&&score<75){
			star3.setImageResource(R.drawable.star_gray);
		}
		
		// The dialog takes 3/4 of width and 2/3 of height; for example, 1080×1920 gives 810×1280.
		dialog.getWindow().setLayout(size[0] * 3 / 4, size[1] * 2 / 3);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_true:
			// The guard makes a tap on an already dismissed dialog do nothing.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			break;

		default:
			break;
		}
	}
	private onToLookAnaylze anaylze;
	public interface onToLookAnaylze{
		public void onPageSize(int page);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity replaces any context passed to the constructor; the cast below throws
		// ClassCastException if the host does not implement onToLookAnaylze.
		context = activity;
		anaylze = (onToLookAnaylze) activity;
	}

	/**
	 * Replaces the listener that onAttach set from the activity.
	 */
	public void setOnPageSize(onToLookAnaylze anaylze) {
		this.anaylze = anaylze;
	}
}
