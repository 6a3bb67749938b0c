/*
 * Shows one multiple-choice question with up to four option views, A to D, and records the user's
 * pick. setValues fills the header and options from the Question and registers this fragment with
 * an AnyserLinearLayout. On each selection that layout calls checkedAnyser, which stores the
 * choice and its correctness on the question and writes the question into the shared UserDoAnyser
 * under its code. The chosen string is saved under "doanyser" and given back to replaseValues
 * after recreation. When the system recreates the page through the no-arg constructor,
 * onViewCreated rebuilds the question from the arguments and takes the store from the hosting
 * GodDoWorkeActivity.
 */
package com.peltera.modules.testgold.frangment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.base.BaseFragment;
import com.peltera.been.Question;
import com.peltera.been.UserDoAnyser;
import com.peltera.config.BaseURL;
import com.peltera.modules.testgold.GodDoWorkeActivity;
import com.peltera.tiku.R;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.DoWorkUtils;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.widgets.AnsyerText;
import com.peltera.widgets.AnyserLinearLayout;

import java.util.ArrayList;

/**
 * 加载第一页的Frangment
 */
public class FristFrangment  extends BaseFragment implements AnyserLinearLayout.anyserInfor
{
	/**
	 * Option views in order A to D; setValues fills them by index from the question's description
	 * list.
	 */
	private AnsyerText tvA, tvB, tvC, tvD;
	/**
	 * Answer store shared with the exam; on recreation it is fetched from GodDoWorkeActivity
	 * rather than passed in.
	 */
	private UserDoAnyser userDoAnyser;
	private Question question;
	/**用户选择的答案*/
	private String chooseAnsyer;
	/**保存的答案*/
	private String saveAnsyer;
	/**问题类型*/
	private int questiontypeid;
	private TextView youAnsyer;
	private TextView qName;
	private ImageView qImg;
	private DoWorkUtils workUtils;
	/**
	 * Used when the system recreates the fragment; question and userDoAnyser stay null until
	 * onViewCreated restores them.
	 */
	public FristFrangment()
	{
		workUtils=new DoWorkUtils();
	}
	public FristFrangment(Question question,UserDoAnyser  userDoAnyser)
	{
		this.question=question;
		this.userDoAnyser=userDoAnyser;
		workUtils=new DoWorkUtils();
		// Kept in the arguments, so the page has its question when the system recreates it.
		Bundle args=new Bundle();
		args.putSerializable("question", question);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle)
	{
		return inflater.inflate(R.layout.testgod_first_page, null);
	}
	@Override
	public void onViewCreated(View  view,Bundle  savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (question==null)
		{
			// Brought back by the system: the question comes from the arguments, and its answer
			// goes to the exam's list again.
			question=(Question) getArguments().getSerializable("question");
			userDoAnyser=((GodDoWorkeActivity) getActivity()).getUserDoAnyser();
			// Only questions that already have an answer are put back into the store.
			if (question.getUserChoose()!=null)
			{
				userDoAnyser.setValues(question.getCode(), question);
			}
		}
		// Order matters: init looks up the views that setValues and replaseValues then write to.
		this.init(view);
		this.setValues();
		this.replaseValues(savedInstanceState);
		
	}
	private void init(View mView)
	{
		tvA = (AnsyerText) mView.findViewById(R.id.tv_a);
		tvB = (AnsyerText) mView.findViewById(R.id.tv_b);
		tvC = (AnsyerText) mView.findViewById(R.id.tv_c);
		tvD = (AnsyerText) mView.findViewById(R.id.tv_d);
		youAnsyer=(TextView) mView.findViewById(R.id.qestion_you_ansyer);
		qName=(TextView) mView.findViewById(R.id.test_god_qname);
		qImg=(ImageView) mView.findViewById(R.id.test_god_qname_img);
		mView.findViewById(R.id.tv_zhenti).setVisibility(View.GONE);
		mView.findViewById(R.id.tv_error_corr).setVisibility(View.GONE);
	}
	private void setValues()
	{
		// The type id arrives as a string; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		questiontypeid=Integer.valueOf(question.getQuestiontypeid());
		/**将这四个tv放到布局管理器里面并且设定他们的工作方式checkedAnyser { 当他们被选中之后触发的方法}*/
		AnyserLinearLayout anyserly=new AnyserLinearLayout(tvA, tvB, tvC, tvD);
		anyserly.setAnyserList(this);
		/**这些题目都是单选的题目*/
		if (questiontypeid!=1)
		{
			anyserly.setSingle(true);
		}
		/**如果是选非的这样的题目*/
		if (questiontypeid==5)
		{
			// For question type 5 the header shows the analyze text instead of the question name.
			this.questionTop(question.getAnalyze());
		}else
		{
			this.questionTop(question.getQuestionname());
		}
		ArrayList<String> qList=question.getQuestiondescription();
		// Only the first four descriptions are shown; with fewer than four, the remaining option
		// views keep their layout text.
		for (int i = 0; i <qList.size(); i++)
		{
			switch (i)
			{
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
	/**
	 * Called by AnyserLinearLayout with the current selection string; it is kept in chooseAnsyer
	 * so onSaveInstanceState can save it.
	 */
	@Override
	public void checkedAnyser(String anyserlist)
	{
		youAnsyer.setText(anyserlist);
		chooseAnsyer=anyserlist;
		question.setUserChoose(anyserlist);
		if (workUtils!=null)
		{
			// Correctness is worked out from the option answer and the selection and stored in
			// string form.
			question.setIscorrect(workUtils.ansyerIsRight(question.getOptionanswer(), anyserlist)+"");
		}
		// Rewritten on every change, so the store always holds the latest selection for this code.
		userDoAnyser.setValues(question.getCode(), question);
	}
	
	/**设置问题的介绍*/
	private void questionTop(String questionName)
	{
		// The header is the type label followed by the text; the first five characters are
		// coloured blue, which assumes the text is at least that long.
		String str=StringUtiles.qestionType(getActivity(), question.getQuestiontypeid())+questionName;
		if (str.contains("<img"))
		{
			/**文本*/
			qImg.setVisibility(View.VISIBLE);
			// Only the text before "<img" is shown. The image path is the part between src=" and "
			// style, with BaseURL.baseurl put in front; for example src="/up/a.png" style gives
			// baseurl + "/up/a.png".
			SpannableStringBuilder style = new SpannableStringBuilder(str.split("<img")[0].trim());
			style.setSpan(new ForegroundColorSpan(Color.rgb(63, 168, 236)), 0,
					5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			qName.setText(style);
			/**正式的图片*/
			String imagurl=BaseURL.baseurl+(str.split("src=\"")[1]).split("\" style")[0];
			// The file name after the last slash ("a.png" in the example) is passed to the image
			// loader together with the URL.
			String name=imagurl.substring(imagurl.lastIndexOf("/")+1);
			int screen[]=SystemUtils.screenSize(getActivity());
			// The image box is as wide as the screen and a quarter of that width high.
			AdapterImageUtils imageUtils=new AdapterImageUtils(getActivity(), qImg,R.drawable.img_defu,screen[0],screen[0]/4);
			imageUtils.executeImageView(qImg, R.drawable.img_defu, imagurl, "tiku/action/image", name);
		}else
		{
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(Color.rgb(63, 168, 236)), 0,
					5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			qName.setText(style);
		}
		
	}
/*******************记录保存的内容******************/
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saved only once something has been chosen, so replaseValues finds no key otherwise.
		if (chooseAnsyer!=null)
		{
			outState.putString("doanyser", chooseAnsyer);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Marks only the first letter found, checking A, B, C, D in turn; a saved "AC" marks only A.
	 */
	private void replaseValues(Bundle savedInstanceState)
	{
		if (savedInstanceState != null&&savedInstanceState.getString("doanyser")!=null)
		{
			saveAnsyer=savedInstanceState.getString("doanyser");
			chooseAnsyer=saveAnsyer;
			if (saveAnsyer.contains("A")) {
				tvA.setChoose();
			}else if (saveAnsyer.contains("B")) {
				tvB.setChoose();
			}else if (saveAnsyer.contains("C")) {
				tvC.setChoose();
			}else if (saveAnsyer.contains("D")) {
				tvD.setChoose();
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Runs the restore a second time, with the same bundle that onViewCreated already used.
		this.replaseValues(savedInstanceState);
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
