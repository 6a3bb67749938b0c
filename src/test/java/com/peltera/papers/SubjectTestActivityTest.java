package com.peltera.papers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.modules.chaptermain.SubjectTestActivity;
import com.peltera.tiku.R;

import standin.Users;

@RunWith(RobolectricTestRunner.class)
public class SubjectTestActivityTest {

	private Context context;
	private Users.User user;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestSupport.startServer();
		TestSupport.signIn(context, "13800000002");
		user = TestSupport.server.users.byPhone("13800000002");
	}

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** As UIHelper.ShowMainSubject starts it, with the course label of the home screen. */
	static SubjectTestActivity open(Context context, String course) throws Exception {
		Intent intent = new Intent(context, SubjectTestActivity.class);
		intent.putExtra("course", course);
		SubjectTestActivity activity = Robolectric.buildActivity(SubjectTestActivity.class, intent).setup().get();
		View loading = activity.findViewById(R.id.loading_subject);
		TextView words = (TextView) loading.findViewById(R.id.loading_words);
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE
				|| context.getString(R.string.no_coures).equals(words.getText().toString()));
		return activity;
	}

	/** The "done/total题" text and progress of a group (child -1) or child row. */
	static String row(SubjectTestActivity activity, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.subject_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View row = child < 0 ? adapter.getGroupView(group, false, null, list)
				: adapter.getChildView(group, child, false, null, list);
		ProgressBar pb = (ProgressBar) row.findViewById(R.id.subject_listpb);
		return ((TextView) row.findViewById(R.id.subject_course)).getText() + " "
				+ ((TextView) row.findViewById(R.id.subject_code)).getText() + " " + pb.getProgress() + "/" + pb.getMax();
	}

	@Test
	public void listsChaptersWithThisUsersDoneCounts() throws Exception {
		// answers recorded earlier: question 1 twice, 2 wrong, 5; another user's answer does not count
		TestSupport.server.store.add(user, "answer", "1", "1");
		TestSupport.server.store.add(user, "answer", "1", "0");
		TestSupport.server.store.add(user, "answer", "2", "0");
		TestSupport.server.store.add(user, "answer", "5", "1");
		TestSupport.server.store.add(TestSupport.server.users.byPhone("13800000001"), "answer", "3", "1");
		SubjectTestActivity activity = open(context, "财经法规与职业道德");
		assertEquals("章节练习", ((TextView) activity.findViewById(R.id.main_title_name)).getText().toString());
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.subject_listview);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("会计法律制度 3/8题 3/8", row(activity, 0, -1));
		assertEquals("会计法律制度的构成 2/4题 2/4", row(activity, 0, 0));
		assertEquals("1/4题", row(activity, 0, 1).split(" ")[1]);
		assertEquals("0/8题", row(activity, 1, -1).split(" ")[1]);
	}

	@Test
	public void courseWithoutContentShowsNoCourse() throws Exception {
		SubjectTestActivity activity = open(context, "会计基础");
		View loading = activity.findViewById(R.id.loading_subject);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(context.getString(R.string.no_coures),
				((TextView) loading.findViewById(R.id.loading_words)).getText().toString());
		assertEquals(R.drawable.error, shadowOf(((android.widget.ImageView) loading.findViewById(R.id.loading_icon))
				.getDrawable()).getCreatedFromResId());
	}
}
