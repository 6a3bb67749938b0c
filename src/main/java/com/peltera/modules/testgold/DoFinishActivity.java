/*
 * Shows the result of a finished test from the "finish" list of answers and several extras: time
 * used, rank, top score and average time. init reads the extras and fills the summary labels, then
 * processingData counts right and wrong answers. It then draws the ratio on the round progress bar
 * and sets the seconds-per-question figure. initWeight runs last and puts the same answer list
 * into the grid adapter.
 */
package com.peltera.modules.testgold;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.base.BaseActivity;
import com.peltera.been.AnsyerList;
import com.peltera.modules.leftmenu.adapter.AnsyerAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;
import com.peltera.widgets.RoundProgressbar;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DoFinishActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvRight;
	private TextView tvWrong;
	private GridView gv;
	private ArrayList<AnsyerList> list;
	private AnsyerAdapter adapter;
	private RoundProgressbar pg;
	private TextView tvTime;
	private int[] size;
	private int rightCount = 0;
	private int wrongCount = 0;
	private BigDecimal ratio;
	private double score;
	private View back;
	private TextView titleName;
	private Bundle bundleExtra;
	private String useTime;
	private TextView ranking;
	private TextView speed;
	private TextView time;
	private TextView higestScore;
	private TextView userTime;
	private TextView paiM;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_fragment_godfinish);
		init();
		initWeight();
	}

	private void init() {
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvWrong = (TextView) findViewById(R.id.tv_wrong);
		gv = (GridView) findViewById(R.id.answer_gridview);
		list = getIntent().getParcelableArrayListExtra(
				"finish");
		pg = (RoundProgressbar) findViewById(R.id.roundProgressBar);
		tvTime = (TextView) findViewById(R.id.tv_time);
		size = SystemUtils.screenSize(this);
		back = findViewById(R.id.main_back);
		titleName = (TextView) findViewById(R.id.main_title_name);
		ranking = (TextView) findViewById(R.id.tv_god_paim);
		speed = (TextView) findViewById(R.id.tv_god_sdu);
		time = (TextView) findViewById(R.id.tv_god_time);
		higestScore =(TextView) findViewById(R.id.tv_god_topsc);
		userTime=(TextView) findViewById(R.id.tv_god_yourtime);
		back.setOnClickListener(this);
		titleName.setText(SystemUtils.getUserInfor(this).getSubject());

		bundleExtra = getIntent().getExtras();
		// The "time" extra must be a whole number of seconds as text, since it is parsed with
		// Integer.valueOf here and in processingData.
		useTime = bundleExtra.getString("time");
		tvTime.setText("用时 " + useTime);
		settTopType(ranking, bundleExtra.getString("paiming")+"名", 1);
		settTopType(higestScore, bundleExtra.getString("maxpoint")+"分", 1);
		// The average is rounded half up to whole seconds, shown only when above zero, and then
		// divided by 60 with truncation: "150.6" gives 151, then 2 minutes.
		BigDecimal scale = new BigDecimal(bundleExtra.getString("avgdotime")).setScale(0, BigDecimal.ROUND_HALF_UP);
		if (Integer.valueOf(scale.toString())>0) {
		settTopType(time, Integer.valueOf(scale.toString())/60+"分钟", 2);
		}
		settTopType(userTime, Integer.valueOf(useTime)/60+"分钟", 2);
		processingData();
	}

	private void initWeight() {
		adapter = new AnsyerAdapter(this, list,0);
		gv.setAdapter(adapter);
	}

	/**
	 * 处理数据
	 */
	private void processingData() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Answers whose flag is neither "1" nor "0" are counted in neither total and left
				// out of the ratio.
				if (list.get(i).getIscorrect().equals("1")) {
					rightCount++;
				} else if (list.get(i).getIscorrect().equals("0")) {
					wrongCount++;
				}
			}
		}

		double r = rightCount;
		double s = rightCount + wrongCount;
		// With no counted answers ratio stays null, score stays 0, so the ring shows "0" with
		// proportions {0, 1}.
		if (rightCount + wrongCount != 0) {
			ratio = new BigDecimal(r / s); // 算出正确率
		}
		if (ratio != null) {
			// With 7 right and 3 wrong, r / s is 0.7, the score becomes 0.70, the ring text
			// becomes "70", and the proportions are {0.7, 0.3}.
			score = ratio.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		// The ring is full screen width by a quarter of the screen height, centered horizontally.
		LinearLayout.LayoutParams pgp = new LinearLayout.LayoutParams(size[0],
				size[1] / 4);
		pgp.gravity = Gravity.CENTER_HORIZONTAL;
		pg.setLayoutParams(pgp);
		// The description order, wrong then right, differs from the proportion and color order
		// below, which is right then wrong.
		pg.setDescription(new String[] { String.valueOf(wrongCount),
				String.valueOf(rightCount) });
		BigDecimal setScale = new BigDecimal(score).multiply(
				new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
		pg.setText(setScale.toString());
		pg.setProportion(new float[] { (float) (score),
				(float) (1 - score) });
		pg.setColors(new int[] {
				getResources().getColor(R.color.bg_right),
				getResources().getColor(R.color.bg_wrong) });
		settvValues(tvRight,
				getResources().getString(R.string.right) + rightCount,
				Color.rgb(0, 151, 221));
		settvValues(tvWrong,
				getResources().getString(R.string.wrong) + wrongCount,
				Color.rgb(254, 164, 8));
		if (wrongCount + rightCount != 0) {
			// Integer division gives whole seconds per answer: 125 seconds over 10 answers shows
			// 12.
			settTopType(speed,Integer.valueOf(useTime)/(wrongCount+rightCount)+"秒/题", 3);
		}
	}

	private void settvValues(TextView tv, String content, int pointColor) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		ForegroundColorSpan pointChild = new ForegroundColorSpan(pointColor);
		// The first two characters, the label taken from resources, stay uncolored; the count
		// after them gets the color.
		int endLenth = 2;
		ssb.setSpan(pointChild, endLenth, content.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(ssb);
	}

	/**
	 * All but the last endLenth characters are drawn at double size, so the number stands out from
	 * its unit. For example "12名" with 1 enlarges "12", and "30秒/题" with 3 enlarges "30".
	 */
	private void settTopType(TextView tv, String content,int endLenth) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		RelativeSizeSpan pointChild = new RelativeSizeSpan(2f);
		ssb.setSpan(pointChild, 0, content.length() - endLenth,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(ssb);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
}
