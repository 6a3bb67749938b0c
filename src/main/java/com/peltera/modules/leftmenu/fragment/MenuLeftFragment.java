/*
 * Drives a left side menu that shows the stored user's nickname, points and avatar, opens other
 * screens, and lets the user replace the avatar. Tapping the avatar opens a full-window popup; its
 * camera or gallery choice starts an activity for a result, and onActivityResult chains each
 * result into a 250 by 250 crop, saves the crop as a JPEG under the external storage's img folder,
 * and uploads it. The upload runs on a worker thread and posts the server reply to handler on the
 * main thread, which parses the JSON, rewrites the stored user record and shows the saved file.
 * PHOTO_FILE_NAME, context, popuW and loadingDialog are the state these steps share.
 */
package com.peltera.modules.leftmenu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.https.HttpUtil;
import com.peltera.modules.login.SelectorCourse;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;
import com.peltera.utils.inf.OnUserInfoResultCallBack;
import com.peltera.utils.inf.UserInforWatck;
import com.peltera.widgets.IcoCircleImgaeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLeftFragment extends Fragment implements View.OnClickListener,UserInforWatck{
	private Context context;
	private View mView,infor,list1,list2,list3,list4,leftSetting;
	/**
	 * Set when onClick opens the avatar popup and cleared when a popup button dismisses it.
	 */
	public boolean isShowPopu = false;
	private TextView userName,userSource;
	private Dialog loadingDialog;
	private IcoCircleImgaeView img;
	
	private static final int PHOTO_REQUEST_CAMERA = 1;// 相机请求码  
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册请求码  
	private static final int PHOTO_REQUEST_CUT = 3;// 剪切请求码  
	// 将拍取的照片保存在以该时间为名称的文件中  
	private static final String PHOTO_FILE_NAME=System.currentTimeMillis()+".jpg";
	/**
	 * Assigned only when a camera result arrives.
	 */
	private File tempFile;
	/**
	 * Holds the latest cropped image taken from the crop result.
	 */
	private Bitmap bitmap;
	private PopupWindow popuW;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String imgRespose = (String) msg.obj;
			loadingDialog.dismiss();
			try {
				JSONObject obj = new JSONObject(imgRespose);
				Toast.makeText(context, obj.getString("detail"), Toast.LENGTH_SHORT).show();
				// The detail toast shows on success and failure alike; only code "1" changes the
				// stored record and the avatar.
				if(obj.getString("code").equals("1")){
					String url = obj.getJSONObject("data").getString("image");
					UserIfor infor = SystemUtils.getUserInfor(context);
					infor.setLogo_small(url);
					// The stored record is replaced whole: cleared, then saved again as the
					// toString form that now carries the new logo_small.
					SystemUtils.clearUserInfor(context);
					SystemUtils.saveUserInfor(context, infor.toString());
 					// Shows the JPEG written locally before the upload, not the image at the
 					// returned url.
 					String filename = Environment.getExternalStorageDirectory().getPath()+"/img/"+PHOTO_FILE_NAME;
					Bitmap bitmap = BitmapFactory.decodeFile(filename);
					img.setImageBitmap(bitmap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	public MenuLeftFragment(){}
	/**
	 * Every method here reads context; a fragment recreated by the system through the no-arg
	 * constructor takes its activity in onCreateView.
	 */
	public MenuLeftFragment(Context context) {
		this.context=context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		// The view is inflated once and reused; the callback registration and initweight below
		// still run on every onCreateView call.
		if (mView == null) {
			initView(inflater, container);
		}
		// The callback sets the avatar from a decoded file path and the name label from a result
		// string; a null value for either is ignored.
		UserInforFragment.regeistCallBack(new OnUserInfoResultCallBack() {
			@Override
			public void onUserPhoto(String photopath) {
				if(photopath!=null){
					Bitmap bitmap = BitmapFactory.decodeFile(photopath);
					img.setImageBitmap(bitmap);
				}
			}
			@Override
			public void onResult(String result) {
				if(result!=null){
					userName.setText(result);
				}
			}
		});
		initweight();
		return mView;
	}
	@SuppressLint("InflateParams")
	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.mainleft_layout, null);
		userName = (TextView) mView.findViewById(R.id.user_name);
		userSource = (TextView) mView.findViewById(R.id.user_source);
		img = (IcoCircleImgaeView) mView.findViewById(R.id.user_img);
		// Fixes the avatar at 100dp on each side, while initweight loads its image at 80dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GUIutiles.dip2px(context,100),GUIutiles.dip2px(context,100));
		img.setLayoutParams(params);
		infor=mView.findViewById(R.id.left_infor);
		infor.setVisibility(View.GONE);
		list1=mView.findViewById(R.id.left_list1);
		list2=mView.findViewById(R.id.left_list2);
		list3=mView.findViewById(R.id.left_list3);
		list4=mView.findViewById(R.id.left_list4);
		leftSetting=mView.findViewById(R.id.left_tosetting);
		list1.setOnClickListener(this);
		list2.setOnClickListener(this);
		list3.setOnClickListener(this);
		list4.setOnClickListener(this);
		img.setOnClickListener(this);
		leftSetting.setOnClickListener(this);
	}
	public void initweight(){
		try {
			// Empty nickname or points keep the inflated text; any exception skips the remaining
			// steps silently, avatar loading included.
			UserIfor userInfor = SystemUtils.getUserInfor(context);
			if(!TextUtils.isEmpty(userInfor.getNickname())){
				userName.setText(userInfor.getNickname());
			}
			if(!TextUtils.isEmpty(userInfor.getUser_jifen())){
				userSource.setText(userInfor.getUser_jifen());
			}
			SystemUtils.setImgView(img, context, GUIutiles.dip2px(context, 80), GUIutiles.dip2px(context, 80));
		} catch (Exception e) {}
	}
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity; a registered view with no branch here does nothing.
		if (v == list1) {
			UIHelper.ShowLeftFragment(context,this.getString(R.string.left_infor1), 1);
		} else if (v == list2) {
			Intent intent = new Intent(context, SelectorCourse.class);
			intent.putExtra("go", true);
			startActivity(intent);
		}else if(v == leftSetting){
			UIHelper.ShowLeftFragment(context,this.getString(R.string.left_set),2 );
		}else if(v == img){
			View icoView = LayoutInflater.from(context).inflate(R.layout.setting_userico, null);
			// The popup covers the whole window. isShowPopu lets the host tell it is open.
			popuW = new PopupWindow(icoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// All three popup buttons go to the same handler class, each through a new instance.
			icoView.findViewById(R.id.geticon_back).setOnClickListener(new onPopuWindClick());
			TextView popu1=(TextView) icoView.findViewById(R.id.geticon_photo);
			TextView popu2=(TextView) icoView.findViewById(R.id.geticon_photolist);
			popu1.setOnClickListener(new onPopuWindClick());
			popu2.setOnClickListener(new onPopuWindClick());
			popuW.setAnimationStyle(R.style.popwin_anim_style);  
			popuW.showAtLocation(img, Gravity.FILL, 0, 0);
			isShowPopu = true;
		}
	}
	class onPopuWindClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A source choice launches its intent first and then dismisses the popup; the back
			// button dismisses only if the popup is still showing.
			switch (v.getId()) {
			case R.id.geticon_photo:
				camera();// 用户点击了从照相机获取  
				popuW.dismiss();
				isShowPopu = false;
				break;
			case R.id.geticon_photolist:
				gallery();// 用户点击了从图库选择图片  
				popuW.dismiss();
				isShowPopu = false;
				break;
			case R.id.geticon_back:
				if(popuW.isShowing()){
					popuW.dismiss();
					isShowPopu = false;
				}
				break;
			default:
				break;
			}
		}
	}
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted storage the intent carries no output file, and the camera branch of
		// onActivityResult then shows the no-storage toast if storage is still missing.
		if (hasSdcard()) {  
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri  
					.fromFile(new File(Environment  
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));  
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);  
	} 
	/**  
     * 从相册获取  
     */  
    public void gallery() {  
        // 激活系统图库 ，选择一张图片 
        Intent intent = new Intent(Intent.ACTION_PICK);  
        intent.setType("image/*");  
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);  
    }  
    // 判断手机是否有SD卡。
  			private boolean hasSdcard() {
  				// MEDIA_MOUNTED means the storage is readable and writable.
  				return Environment.getExternalStorageState().equals(
  						Environment.MEDIA_MOUNTED);
  			}  
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
  
        // A cancelled result returns here, which also skips the super call.
        if (resultCode == Activity.RESULT_CANCELED) {  
            return;  
        }  
        // A gallery result passes its content Uri to crop, and a camera result passes the file the
        // camera wrote at the storage root under PHOTO_FILE_NAME; both come back as request code 3
        // with the bitmap in the "data" extra.
        if (requestCode == PHOTO_REQUEST_GALLERY) {  
            if (data != null) {  
                // 得到图片的Uri  
                Uri uri = data.getData();  
                crop(uri);  
            }  
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {  
            if (hasSdcard()) {  
                tempFile = new File(Environment.getExternalStorageDirectory(),  
                		PHOTO_FILE_NAME);  
                crop(Uri.fromFile(tempFile));  
            } else {  
            	Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }  
  
        } else if (requestCode == PHOTO_REQUEST_CUT) {  
            // 取出裁剪后的图片，保存到SD卡并上传  
            bitmap = (Bitmap) data.getParcelableExtra("data");  
            if (hasSdcard()) {  
                File file = Environment.getExternalStorageDirectory();  
                // Writes a quality-100 JPEG to the img folder under the same name as the camera
                // file at the root, so the two files never collide.
                boolean flag = saveBitmapToSDCard(bitmap,
                        PHOTO_FILE_NAME, file.getPath() + "/img",  
                        true, 100);  
                
                // Only a saved file is uploaded.
                if(flag){
                	sendUserInfor(new File(file.getPath()+"/img/"+PHOTO_FILE_NAME));
                }
                
            }  
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    }  
  
  
    /*
     * 剪切图片 
     */  
    private void crop(Uri uri) {  
        // 裁剪图片意图  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // Asks for a square crop of 250 by 250 pixels returned inline as a bitmap rather than
        // written to a file.
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // 裁剪后输出图片的尺寸大小  
        intent.putExtra("outputX", 250);  
        intent.putExtra("outputY", 250);  
  
        intent.putExtra("outputFormat", "JPEG");// 图片格式  
        intent.putExtra("noFaceDetection", true);// 取消人脸识别  
        intent.putExtra("return-data", true);  
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT  
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  
    }  
  
    @SuppressLint("SdCardPath")
	public   boolean saveBitmapToSDCard(Bitmap bitmap, String filename,  
            String cachePath, boolean isJpg,int imgSize) {  
        if (bitmap == null) {  
            return false;  
        }     
        // A null or empty name is rejected before any file work.
        if (filename == null || (filename != null && filename.equals(""))) {  
          return false;  
        }  
        File makeDirectoryPathFile = new File(cachePath);  
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws IOException and the method returns false.
        if (!makeDirectoryPathFile.isDirectory()) {  
            makeDirectoryPathFile.mkdirs();  
        }       
        File file = new File(cachePath + File.separator + filename);  
        try {  
            // Returns false when the file exists, which is ignored; the stream below truncates it,
            // so a previous avatar with that name is overwritten.
            file.createNewFile();      
            OutputStream outStream = new FileOutputStream(file);       
            if (isJpg) {  
                // imgSize is the compress quality from 0 to 100; PNG is lossless and ignores it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, imgSize, outStream);  
            } else {  
                bitmap.compress(Bitmap.CompressFormat.PNG, imgSize, outStream);  
            }  
            outStream.close();
            // True here means the file was written and closed, not that compress succeeded.
            return true;  
        } catch (IOException e) {  
            return false;  
        }  
     }  
    /**
     * 上传头像
     * @param imgFile
     */
	public void sendUserInfor(File imgFile){
		// The handler dismisses this dialog, so it must exist before the worker thread can post a
		// reply.
		loadingDialog = SystemUtils.loadingDialog(context, "正在提交");
		loadingDialog.show();
		final Map<String, String> map = new HashMap<String, String>();
		// The form sends the session id as a field and the image as the file part named "img".
		map.put("session_id", SystemUtils.getUserInfor(context).getSession_id());
		final Map<String, File> filemap = new HashMap<String, File>();
		filemap.put("img", imgFile);
		new Thread(){
			public void run() {
				try {
					// Blocking HTTP call, kept off the main thread; getParmes builds the form
					// parameters from the map.
					String postImage = HttpUtil.postImage(BaseURL.baseurl+BaseURL.upUserIcon, StringUtiles.getParmes(map), filemap);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = postImage;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					// No reply: the handler closes the dialog and reports the failure.
					handler.obtainMessage(2, "").sendToTarget();
				}
			};
		}.start();
	}
	
	public void closePopu(){
		// popuW stays null until the avatar has been tapped once, hence the null check.
		if(popuW!=null&&popuW.isShowing()){
			popuW.dismiss();
		}
	}
	@Override
	public void updateNotify(UserIfor user) {
		// Only the points label is refreshed from the pushed user; a null user is ignored.
		if(user!=null){
			userSource.setText(user.getUser_jifen());
		}
	}
}
