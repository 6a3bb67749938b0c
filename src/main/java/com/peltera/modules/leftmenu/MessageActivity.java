/*
 * Shows the push message list. onCreate asks MyDownHandler to fetch the message endpoint and
 * passes it the handler. handleMessage then parses the reply into UmengMsg items, hides the
 * loading view and fills the list. Tapping an item marks it read through SystemUtils and on the
 * item itself, opens its push URL if there is one, and redraws the list so the row takes the read
 * style.
 */
package com.peltera.modules.leftmenu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.base.BaseActivity;
import com.peltera.been.UmengMsg;
import com.peltera.config.BaseURL;
import com.peltera.modules.leftmenu.adapter.MessageAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息界面
 * 
 */
public class MessageActivity extends BaseActivity {
	private ListView listview;
	private View loading;
	private TextView titleName;
	private MessageAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String respose = (String) msg.obj;
			ArrayList<UmengMsg> list = new UmengMsg().getMessages(
					MessageActivity.this, respose);
			loading.setVisibility(View.GONE);
			adapter = new MessageAdapter(MessageActivity.this, list);
			titleName.setText("消息(" + list.size() + ")");
			listview.setAdapter(adapter);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_message_activity);
		init();
		MyDownHandler doHandler = new MyDownHandler(this);
		// The download starts only after init, so the loading view, title and list already exist
		// when the reply reaches the handler.
		doHandler.downValues(BaseURL.baseurl + BaseURL.MESAGE, 1, new JSONObject(), handler);
	}

	/**
	 * 初始化
	 */
	private void init() {
		listview = (ListView) findViewById(R.id.msg_listview);
		titleName = (TextView) findViewById(R.id.main_title_name);
		findViewById(R.id.main_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		loading = findViewById(R.id.loading_msg);
		// 监听item条目
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// adapter is set only in handleMessage, and the list has no rows to tap before
				// then, so adapter is not null when this runs.
				UmengMsg item = (UmengMsg) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String url = item.getPushurl();
				SystemUtils.setIsRead(MessageActivity.this, item.getPushid());// 标记为已读
				// MessageAdapter draws isread 0 as read, so the notifyDataSetChanged below changes
				// the row style without a new download.
				item.setIsread(0); // 设置本地的为已读
				if (!TextUtils.isEmpty(url)) {
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
