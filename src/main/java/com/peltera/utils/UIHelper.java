/*
 * Static helpers that each build an explicit Intent for one screen, attach the extras that screen
 * reads, and start it from the given Context. The helpers share no state, and each one returns
 * after calling startActivity. The extra keys differ from helper to helper ("title", "course",
 * "code", "coures", "papertype", "username"), so a receiving screen has to read exactly the key
 * and type its helper writes.
 */
package com.peltera.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltera.WorkActivity;
import com.peltera.been.QestionType;
import com.peltera.modules.DoingWorkActivity;
import com.peltera.modules.chaptermain.SubjectTestActivity;
import com.peltera.modules.leftmenu.AccumulateActivity;
import com.peltera.modules.leftmenu.ErrorBook;
import com.peltera.modules.leftmenu.UserSetingActivity;
import com.peltera.modules.login.ChenagePWD2;
import com.peltera.modules.login.SelectorCourse;
import com.peltera.modules.testgold.ChooseAction;
import com.peltera.modules.testmain.TestingCActivity;
import com.peltera.modules.testmodemain.PracticeTestActivity;
import com.peltera.modules.videomain.VidoActivty;

/**
 * @Description：操作主界面跳转类
 */
public class UIHelper {

	public static void showRegest(Context context) {
		// Opens the course selector and attaches no extras.
		Intent i = new Intent(context, SelectorCourse.class);
		context.startActivity(i);
	}

	public static void showDoingWork(Context context, String course, int code) {
		Intent mIntent = new Intent(context, DoingWorkActivity.class);
		// "title" carries the course string, while "code" is an int, so the target must read it
		// with getIntExtra.
		mIntent.putExtra("title", course);
		mIntent.putExtra("code", code);
		context.startActivity(mIntent);
	}

	public static void ShowMainkdsj(Context context, String course) {
		Intent i = new Intent(context, TestingCActivity.class);
		i.putExtra("course", course);
		context.startActivity(i);
	}

	public static void ShowMainSubject(Context context, String course) {
		Intent i = new Intent(context, SubjectTestActivity.class);
		i.putExtra("course", course);
		context.startActivity(i);
	}

	public static void ShowMainTest(Context context, String course,
			String papertype) {
		Intent i = new Intent(context, PracticeTestActivity.class);
		// Course and paper type both travel as strings under separate keys.
		i.putExtra("course", course);
		i.putExtra("papertype", papertype);
		context.startActivity(i);
	}

	public static void ShowLeftFragment(Context context, String title, int code) {
		// Sends the same title/int code pair as showDoingWork, but to the settings screen.
		Intent i = new Intent(context, UserSetingActivity.class);
		i.putExtra("title", title);
		i.putExtra("code", code);
		context.startActivity(i);
	}

	public static void showDoWorkZJLX(Context context,
			QestionType quesParcel, String content) {
		Intent i = new Intent(context, WorkActivity.class);
		// The question object goes through a Bundle as a Parcelable under "subject", so
		// QestionType has to be Parcelable; "code" is fixed at 1 for this entry point.
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("subject", quesParcel);
		i.putExtras(mBundle);
		i.putExtra("act", content);
		i.putExtra("code", 1);
		context.startActivity(i);
	}

	public static void showErrorBook(Context context, String course) {

		Intent i = new Intent(context, ErrorBook.class);
		i.putExtra("title", "错题本");
		// The course is stored under "coures", not "course", and the error book screen has to read
		// that spelling.
		i.putExtra("coures", course);
		context.startActivity(i);
	}

	public static void showAccumulate(Context context) {
		Intent i = new Intent(context, AccumulateActivity.class);
		// Only a fixed title is passed; no course is attached.
		i.putExtra("title", "日积月累");
		context.startActivity(i);
	}

	public static void showVido(Context context, String course) {
		Intent i = new Intent(context, VidoActivty.class);
		i.putExtra("title", "视频课程");
		i.putExtra("course", course);
		context.startActivity(i);

	}

	public static void showGod(Context context, String course) {
		Intent i = new Intent(context, ChooseAction.class);
		// The course string is sent under "code", unlike the int "code" the other helpers send.
		i.putExtra("code", course);
		context.startActivity(i);
	}

	public static void showPwdNext(Context context, String phone) {
		Intent i = new Intent(context, ChenagePWD2.class);
		// The phone value is passed under "username" for the next password screen.
		i.putExtra("username", phone);
		context.startActivity(i);
	}
}
