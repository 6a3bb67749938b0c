/*
 * Shows and edits the signed-in user's profile: nickname, gender, district and avatar. Stored
 * profile values are loaded into fields and views when the view is created. Popups and dialogs
 * change those fields and set isChanaged, and the host activity's title-right button then submits
 * them on a worker thread whose reply reaches handler as message 1. The avatar path runs camera or
 * gallery, then the system crop, then a saved JPEG in the external img folder, which sendUserInfor
 * uploads with its reply as message 2. A successful reply rewrites the stored user info and
 * notifies the static listener.
 */
package com.peltera.modules.leftmenu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.base.BaseFragment;
import com.peltera.been.Citys;
import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.https.HttpUtil;
import com.peltera.https.LoginHttpUtils;
import com.peltera.modules.leftmenu.UserSetingActivity;
import com.peltera.modules.leftmenu.adapter.CityAdapter;
import com.peltera.modules.login.ChenagePWD;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.inf.OnUserInfoResultCallBack;
import com.peltera.widgets.IcoCircleImgaeView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the profile rows, the popup buttons and the host's title button. The profile
 * rows are told apart by view identity and the other buttons by id.
 */
public class UserInforFragment extends BaseFragment implements OnClickListener {
	private Context context;
	private TextView userId, userName, edit, man, userLaction;
	private IcoCircleImgaeView userIco;
	private View mview;
	private View icoView;
	private PopupWindow popuW;
	private Bitmap bitmap;
	private View genderLayout, laction;
	/**
	 * Nickname to submit. initWeight replaces this default with the stored nickname, and the edit
	 * dialog replaces it with a non-empty entry.
	 */
	private String userNameStr = "无";
	/**
	 * Stays "0" when the stored gender is neither "1" nor "2", and is sent as is in that case.
	 */
	private String gender = "0";
	private String district = "北京";
	/**
	 * True while the shared setting_userico popup acts as the gender picker. It switches the
	 * meaning of its geticon_photo and geticon_photolist buttons from camera/gallery to "1"/"2".
	 */
	private boolean isgender = false;
	private int editerCode = 0;// 1昵称，2地址
	/**
	 * Holds the last city picked in the city list until that dialog's confirm button copies it
	 * into district.
	 */
	private String dress = "";/* 地址缓存 */
	/*
	 * 拍照片上传相关
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照 
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择 
	private static final int PHOTO_REQUEST_CUT = 3;// 结果 
	/**
	 * Computed once when the class is loaded, as the load time in milliseconds plus ".jpg". Every
	 * capture, crop save, upload and decode in the process therefore uses the same file name.
	 */
	private static final String PHOTO_FILE_NAME = System.currentTimeMillis()+".jpg";
	private File tempFile;
	private Dialog loadingDialog;
	private Dialog dialog;
	private View pwd;
	/**
	 * Set true when the gender popup opens. Neither popuClose nor the back button resets it.
	 */
	public boolean popuIsShow=false;
    public interface OnUserInforChange{
    	void onUserName(String userName);
    	void onUserPhoto(String photoPath);
    }
    /**
     * Static, so one callback is shared by every instance and outlives any single fragment.
     */
    private static OnUserInfoResultCallBack listener;
    /**
     * A null argument is ignored, so any callback registered earlier stays in place.
     */
    public static void regeistCallBack(OnUserInfoResultCallBack callBack) {
    	if (callBack!=null) {
    		listener=callBack;
		}
    }
    private boolean isChanaged = false;

	public UserInforFragment() {
		super();
	}

	/**
	 * Keeps the given context. With the no-arg constructor, context stays null until onViewCreated
	 * fills it in.
	 */
	public UserInforFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the XML root's layout params are not resolved against the container.
		// Attaching the view is left to the fragment manager.
		return inflater.inflate(R.layout.userinfor_fragment_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mview = view;
		// Recreated by the system through the no-arg constructor, it takes its activity.
		if (context == null) {
			context = getActivity();
		}
		super.onViewCreated(view, savedInstanceState);
		// init must run before initWeight, because initWeight writes into the views that init
		// looks up.
		init();
		initWeight();
	}

	/**
	 * Uses context (the activity), and wires the host activity's title button
	 * to this fragment.
	 */
	public void init() {
		userId = (TextView) mview.findViewById(R.id.userinfor_userid);
		userName = (TextView) mview.findViewById(R.id.userinfor_username);
		edit = (TextView) mview.findViewById(R.id.userinfor_edit);
		// setFlags replaces all of the paint's flags with underline alone, which makes the edit
		// label read as a link.
		edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		userIco = (IcoCircleImgaeView) mview.findViewById(R.id.userinfor_icon);
		// Fixes the avatar at 100dp square, converted to pixels. This matches the size passed to
		// setImgView in initWeight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GUIutiles.dip2px(context, 100),GUIutiles.dip2px(context, 100));
		userIco.setLayoutParams(params);
		man = (TextView) mview.findViewById(R.id.man);
		genderLayout = mview.findViewById(R.id.gender);
		laction = mview.findViewById(R.id.laction);
		userLaction = (TextView) mview.findViewById(R.id.userinfor_location);
		pwd=mview.findViewById(R.id.userinfor_editpwd);

		userIco.setOnClickListener(this);
		edit.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		laction.setOnClickListener(this);
		pwd.setOnClickListener(this);
		// The title button is in the host activity's layout, so the host must contain
		// main_title_right and the fragment must be attached when this runs.
		getActivity().findViewById(R.id.main_title_right).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == userIco) {
			// Each tap inflates a new popup and overwrites popuW. The popup's buttons are new
			// views each time, which is why they are matched by id below.
			icoView = LayoutInflater.from(context).inflate(
					R.layout.setting_userico, null);
			popuW = new PopupWindow(icoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			((TextView) icoView.findViewById(R.id.geticon_back))
					.setOnClickListener(this);
			((TextView) icoView.findViewById(R.id.geticon_photo))
					.setOnClickListener(this);
			((TextView) icoView.findViewById(R.id.geticon_photolist))
					.setOnClickListener(this);
			popuW.setAnimationStyle(R.style.popwin_anim_style);
			popuW.showAtLocation(userIco, Gravity.FILL, 0, 0);
		} else if (v.getId() == R.id.geticon_back) {
			if (popuW.isShowing()) {
				popuW.dismiss();
				// Clearing isgender makes the next popup opened from the avatar act as a photo
				// picker again.
				isgender=false;
			}
		} else if (v.getId() == R.id.geticon_photo) {
			// In gender mode this button means gender "1" and only marks a change; otherwise it
			// starts the camera.
			if (isgender) {
				man.setText("男");
				popuW.dismiss();
				gender = "1";
				isgender=false;
				isChanaged = true;
			} else {
				camera();
				popuW.dismiss();
			}
		} else if (v.getId() == R.id.geticon_photolist) {
			if (isgender) {
				man.setText("女");
				popuW.dismiss();
				gender = "2";
				isgender=false;
				isChanaged  = true;
			} else {
				gallery();
				popuW.dismiss();
			}
		} else if (v.getId() == R.id.userinfor_edit) {
			setEditDialog("请输入昵称");
			// editerCode is set after the dialog is built, which works because it is read only
			// when the confirm button is clicked later.
			editerCode = 1;
		} else if (v.getId() == R.id.main_title_right) {
			// Submits only if some field changed; otherwise the tap does nothing. The loading
			// dialog goes into the dialog field so that handler case 1 can dismiss it.
			if (isChanaged) {
				dialog = SystemUtils.loadingDialog(context, "正在提交");
				dialog.show();
				editUserName();
			}
		} else if (v.getId() == R.id.gender) {
			// Set before the popup is built, so the check just below relabels both buttons.
			isgender = true;
			icoView = LayoutInflater.from(context).inflate(
					R.layout.setting_userico, null);
			popuW = new PopupWindow(icoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			((TextView) icoView.findViewById(R.id.geticon_back))
					.setOnClickListener(this);
			TextView popu1 = (TextView) icoView
					.findViewById(R.id.geticon_photo);
			TextView popu2 = (TextView) icoView
					.findViewById(R.id.geticon_photolist);
			popu1.setOnClickListener(this);
			popu2.setOnClickListener(this);
			if (isgender) {
				popu1.setText("男");
				popu2.setText("女");
			}
			popuW.setAnimationStyle(R.style.popwin_anim_style);
			popuW.showAtLocation(userIco, Gravity.FILL, 0, 0);
			popuIsShow=true;
		} else if (v.getId() == R.id.laction) {
			// dialog() uses its own confirm button, so this code only matters for the edit-dialog
			// branch.
			editerCode = 2;
			dialog();
		}else if(v ==pwd){
			Intent intent=new Intent(context, ChenagePWD.class);
			intent.putExtra("lose", false);
			startActivity(intent);
		}
	}
	public void initWeight() {
		UserIfor userInfor = SystemUtils.getUserInfor(context);
		userNameStr = userInfor.getNickname();
		userId.setText(userInfor.getEmail());
		userName.setText(userNameStr);
		SystemUtils.setImgView(userIco, context,GUIutiles.dip2px(context, 100),GUIutiles.dip2px(context, 100));
		district = userInfor.getDistrict();
		userLaction.setText(district);
		// Any other stored gender leaves the label as the layout defines it and gender at "0".
		if (userInfor.getGender().equals("1")) {
			man.setText("男");
			gender = "1";
		} else if (userInfor.getGender().equals("2")) {
			man.setText("女");
			gender = "2";
		}
	}
	
	/**
	 * Shows a loading dialog, then posts the session id as form parameters and the file under the
	 * "img" key. The reply is always delivered as message 2, with an empty string when an
	 * IOException occurs.
	 */
	public void sendUserInfor(File file){
		loadingDialog = SystemUtils.loadingDialog(context, "正在提交");
		loadingDialog.show();
		final Map<String	 , String> map=new HashMap<String, String>();
	    map.put("session_id", SystemUtils.getUserInfor(context).getSession_id());
	    final Map<String,File> filemap=new HashMap<String, File>();
	    filemap.put("img", file);
	    // The upload runs off the UI thread. Results come back through handler, which is bound to
	    // the looper of the thread that constructed the fragment.
	    new Thread(){
	    	public void run() {
	    		try {
					String postImage = HttpUtil.postImage(BaseURL.baseurl+BaseURL.upUserIcon,StringUtiles.getParmes(map), filemap);
					Message msg=new Message();
					msg.what=2;
					msg.obj=postImage;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					// No reply: the handler closes the dialog and reports the failure.
					handler.obtainMessage(2, "").sendToTarget();
				}
	    	};
	  }.start();
	}
	/**
	 * what 1 carries the profile-edit reply and what 2 carries the avatar-upload reply. Both carry
	 * the raw response text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String respose = (String) msg.obj;
				// On success, the stored profile is read, cleared and saved again with the three
				// edited fields.
				if (LoginHttpUtils.isUp(respose)) {
					showeToast("修改成功");
					dialog.dismiss();
					UserIfor userInfor = SystemUtils.getUserInfor(context);
					SystemUtils.clearUserInfor(context);
					userInfor.setNickname(userNameStr);
					userInfor.setDistrict(district);
					userInfor.setGender(gender);
					SystemUtils.saveUserInfor(context, userInfor.toString());
					((UserSetingActivity) context).finish();
					if (listener!=null) {
						listener.onResult(userInfor.getNickname());
					}
				} else {
					Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				break;
			case 2:
				String str=(String) msg.obj;
				// Dismissed before parsing, so the dialog also closes for the empty reply from the
				// failure path. That empty string makes the JSONObject constructor throw, which
				// leads to the failure toast.
				loadingDialog.dismiss();
				try {
					JSONObject obj=new JSONObject(str);
					// The server's detail text is shown whether or not the upload succeeded.
					Toast.makeText(context, obj.getString("detail"), Toast.LENGTH_SHORT).show();
					// Code "1" means success. The returned image URL is stored as logo_small,
					// while the view shows the local cropped file instead of fetching the URL.
					if (obj.getString("code").equals("1")) {
						String url=obj.getJSONObject("data").getString("image");
						UserIfor infor =SystemUtils.getUserInfor(context);
						infor.setLogo_small(url);
						SystemUtils.clearUserInfor(context);
						SystemUtils.saveUserInfor(context, infor.toString());
						String filename = Environment.getExternalStorageDirectory().getPath() + "/img/" + PHOTO_FILE_NAME;
						userIco.setImageBitmap(BitmapFactory.decodeFile(filename));
						if (listener!=null) {
							listener.onUserPhoto(filename);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};
	/**
	 * 
	 * 从对话框选择地址
	 */
	protected void dialog() {
		// Reads the city list from a raw resource into a two-level expandable list. A child click
		// only previews the choice; the right button commits it to district and marks a change.
		View view = LayoutInflater.from(context).inflate(
				R.layout.selector_city_layout, null);
		DisplayMetrics dm = new DisplayMetrics();
		// This local dialog hides the dialog field, so handler case 1 still dismisses the loading
		// dialog and not this one.
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		ExpandableListView listview = (ExpandableListView) view
				.findViewById(R.id.dialog_listview);
		View right = view.findViewById(R.id.city_right);
		final TextView city = (TextView) view.findViewById(R.id.city_name);
		InputStream is = context.getResources().openRawResource(R.raw.city);
		final ArrayList<Citys> getcity = Citys.getcity(readTextFromSDcard(is));
		CityAdapter adapter = new CityAdapter(context, getcity);
		listview.setAdapter(adapter);
		listview.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Joins group and child with a slash; for example, group "A" and child "B" give
				// "A/B".
				dress = getcity.get(groupPosition).getCityName() + "/"
						+ getcity.get(groupPosition).getList().get(childPosition);
				city.setText(dress);
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Commits whatever dress holds. If nothing was picked since the fragment was
				// created, that is the empty string.
				district = dress;
				userLaction.setText(district);
				isChanaged = true;
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// On a 1080×1920 screen this gives a 720×960 dialog.
		dialog.getWindow().setLayout(screenWidth * 2 / 3, screenHeight * 1 / 2);
		dialog.show();
	}
	/**
	 *提交用户信息 
	 */
	public void editUserName() {
		// The reply is always delivered as message 1, with an empty string on any exception, which
		// isUp then judges.
		new Thread() {
			public void run() {
				super.run();
				try {
					byte[] bytes = HttpUtil.SendPostRequest(BaseURL.baseurl+ BaseURL.editUserInfor,getPostInfor(), "utf-8");
					Message msg = new Message();
					msg.what = 1;
					// Decodes with the platform default charset, while the request is sent with
					// "utf-8".
					String str = new String(bytes);
					msg.obj = str;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// No reply: handled as a failed edit.
					handler.obtainMessage(1, "").sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * 组装提交的用户信息
	 * @return
	 */
	public Map<String, String> getPostInfor() {
		// Builds a JSON object with the session id, act "edit", nickname, gender and district. The
		// whole object is passed through StringUtiles.getvalues and sent as the single form field
		// "p".
		JSONObject obj = new JSONObject();
		try {
			obj.put("session_id", SystemUtils.getUserInfor(context)
					.getSession_id());
			obj.put("act", "edit");
			obj.put("nickname", userNameStr);
			obj.put("gender", gender);
			obj.put("district", district);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", StringUtiles.getvalues(obj.toString()));
		return map;
	}
	/**
	 * The left button confirms and the right button cancels. editerCode decides whether the
	 * entered text becomes the nickname (1) or the district (2).
	 */
	public void setEditDialog(String titlename) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.editer_dialog, null);
		DisplayMetrics dm = new DisplayMetrics();
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		TextView dailog_text = (TextView) view.findViewById(R.id.dialog_title);
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		dailog_text.setText(titlename);
		final EditText editer = (EditText) view
				.findViewById(R.id.dialog_editer);
		left.setText("确定");
		right.setText("取消");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editerCode == 1) {
					String name = editer.getText().toString().trim();
					// editerCode is reset only on the nickname branch.
					editerCode = 0;
					// An empty field keeps the nickname.
					if (!name.equals("")) {
						userNameStr = name;
						userName.setText(userNameStr);
						isChanaged = true;
					}
					dialog.dismiss();
				} else if (editerCode == 2) {
					// district takes the trimmed text even when it is empty; only the label update
					// and isChanaged are skipped for empty input.
					district = editer.getText().toString().trim();
					if (!district.equals("")) {
						userLaction.setText(district);
						isChanaged = true;
					}
					dialog.dismiss();
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dailog_text.setOnClickListener(this);
		dialog.setContentView(view);
		// Width is three quarters of the screen (1080 px gives 810) and the height wraps the
		// content.
		dialog.getWindow().setLayout(screenWidth * 3 / 4,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
	  /** 
	   *    * 从相册中取图片  
	   *     */   
	    public void gallery() {     
	        // 激活系统图库，选择一张图片     
	        Intent intent = new Intent(Intent.ACTION_PICK);     
	        // The picked image's Uri comes back through data.getData() in onActivityResult under
	        // PHOTO_REQUEST_GALLERY.
	        intent.setType("image/*");     
	        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY     
	        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);     
	    }   
	  
	    /** 
	     *    * 从相机获取  
	     *     */   
	    public void camera() {     
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);     
	        // 判断存储卡是否可用，存储照片文件     
	        if (hasSdcard()) {     
	            // With storage mounted, the camera writes its photo to this file. Without it there
	            // is no output extra, and the result branch shows a toast instead of cropping.
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));     
	         }     
	        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);     
	    } 
	    
	    @Override   
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {     
	    	// Cancelled picks, captures and crops are ignored.
	    	if (resultCode!=Activity.RESULT_CANCELED) {
	    		  if (requestCode == PHOTO_REQUEST_GALLERY) {     
	 	            if (data != null) {     
	 	                // 得到图片的全路径     
	 	                Uri uri = data.getData();     
	 	                crop(uri);     
	 	            }     
	 	        } else if (requestCode == PHOTO_REQUEST_CAMERA) {     
	 	        	 // Reopens the same file name that camera() passed as EXTRA_OUTPUT.
	 	        	 if (hasSdcard()) {     
	 	                tempFile = new File(Environment.getExternalStorageDirectory(),     
	 	                PHOTO_FILE_NAME);     
	 	                crop(Uri.fromFile(tempFile));     
	 	            } else {     
	 	                Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();     
	 	            }    
	 	        } else if (requestCode == PHOTO_REQUEST_CUT) {     
	 	            // Because of return-data, the crop returns the bitmap inline. A null bitmap
	 	            // makes saveBitmapToSDCard return false, so nothing is uploaded.
	 	            bitmap = data.getParcelableExtra("data");     
	 	            if (hasSdcard()) {  
	 	                File sdRoot = Environment.getExternalStorageDirectory();    
	 	                String imgDir = sdRoot.getPath() + "/img";
	 	                // Saved as JPEG at quality 100 into the img folder, the same path that is
	 	                // uploaded below, once saved, and decoded after upload.
	 	                boolean isSaveOk = saveBitmapToSDCard(bitmap, PHOTO_FILE_NAME, imgDir, true, 100); 
	 	                if (isSaveOk) {
	 	                    File file = new File(sdRoot.getPath()+ "/img/"+ PHOTO_FILE_NAME);
	 	                    sendUserInfor(file);
	 	                }
	 	            }  
	 	        }     
	 	        // Reached only for results that were not cancelled.
	 	        super.onActivityResult(requestCode, resultCode, data);     
	    	}
	           
	        
	    }
	    /**    
	     *   * 调用系统裁剪图片功能    
	     *     */    
	    private void crop(Uri uri) {     
	        // Requests a 1:1 crop scaled to 250×250 px, with the result handled under
	        // PHOTO_REQUEST_CUT.
	        Intent intent = new Intent("com.android.camera.action.CROP");     
	        intent.setDataAndType(uri, "image/*");     
	        intent.putExtra("crop", "true");     
	        // aspectX,aspectY是宽高的比例     
	        intent.putExtra("aspectX", 1);     
	        intent.putExtra("aspectY", 1);     
	        // outputX,outputY是裁剪图片宽高     
	        intent.putExtra("outputX", 250);     
	        intent.putExtra("outputY", 250);     
	        intent.putExtra("outputFormat", "JPEG");
	        intent.putExtra("noFaceDetection", true); // no face   
	        intent.putExtra("return-data", true);     
	        startActivityForResult(intent, PHOTO_REQUEST_CUT);     
	    }  
	    /**
	     * True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
	     */
	    private boolean hasSdcard() {     
	        String state = Environment.getExternalStorageState();     
	        if (state.equals(Environment.MEDIA_MOUNTED)) {     
	            return true;     
	        } else {     
	            return false;     
	        }     
	    }  
	    
	    /**
	     * Reads the whole stream line by line and appends "\n" after every line, including the
	     * last. An IOException stops reading and returns what was read so far. The stream is not
	     * closed here.
	     */
	    private String  readTextFromSDcard(InputStream is)  
	 {  
	  InputStreamReader reader = new InputStreamReader(is);  
	  BufferedReader   bufferedReader = new BufferedReader(reader);  
	  StringBuffer   buffer = new StringBuffer("");  
	  String str;  
	  try {   
	   while((str = bufferedReader.readLine()) != null){  
	    buffer.append(str);   
	    buffer.append("\n");  }  }   
	  catch (IOException e)   {e.printStackTrace();  }  
	  return buffer.toString();  } 
	    
	    /**
	     * Returns false for a null bitmap or a null or empty filename, and creates the directory
	     * if it is missing. An existing file of that name is truncated by FileOutputStream. size
	     * is the 0–100 compress quality; isJpg picks JPEG over PNG, and PNG ignores the quality
	     * value.
	     */
	    public boolean saveBitmapToSDCard(Bitmap bitmap, String filename, String cachePath, boolean isJpg, int size)  {  
		    boolean isFileSave = false;  
		    if(bitmap == null || filename == null 
		    		|| filename == null || filename.equals("")) return false;  
		  
		    File   makeDirectoryPathFile = new File(cachePath);  
		    if(!makeDirectoryPathFile.isDirectory())  {  
		     makeDirectoryPathFile.mkdirs();  
		    }  
		    
		    File   file = new File(cachePath + File.separator + filename);  
		    try   
		    {  file.createNewFile();  
		     OutputStream  outStream = new FileOutputStream(file);
		      if (isJpg) {
		    	  bitmap.compress(Bitmap.CompressFormat.JPEG, size,   
		    	  outStream);  
		      } else {
		    	  bitmap.compress(Bitmap.CompressFormat.PNG, size,   
		    	  outStream);  
		      }
		      outStream.close();
		      // Reports success once the file is closed, whatever compress returns.
		      isFileSave = true;
		      }  
		    catch   (IOException  e)  { }  
		    return   isFileSave;  
	      } 
	    
	    /**
	     * Does nothing when no popup has been created or it is already hidden. It does not touch
	     * isgender or popuIsShow.
	     */
	    public void popuClose(){
	    	if (popuW!=null) {
	    		if (popuW.isShowing()) {
	    			popuW.dismiss();
				}
			}
	    }
	
}
