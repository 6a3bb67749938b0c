/*
 * Installs the application object as the process-wide handler for uncaught exceptions and sets up
 * push messaging at startup. On a crash it logs the throwable, relaunches MainActivity and exits
 * the process. Custom push messages are handled on the main thread. Each one is saved through
 * SystemUtils, copied into the stored user record and handed to MainActivity's content object
 * through a ConcreteWatched observer.
 */
package com.peltera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.MainActivity;
import com.peltera.been.UserIfor;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.inf.ConcreteWatched;
import com.peltera.utils.inf.UserInforWatck;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class MyApplication extends  Application implements Thread.UncaughtExceptionHandler{
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("Application", "uncaught exception", ex);
		Intent intent=new Intent(MyApplication.this,MainActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on an application
		// context rather than on an activity. CLEAR_TOP removes any activities above an existing
		// MainActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// System.exit(0) ends the crashed process right after the relaunch has been requested.
		System.exit(0);
	}
	private PushAgent mPushAgent;
	private int drmServerPort;
	public int getDrmServerPort() {
		return drmServerPort;
	}

	public void setDrmServerPort(int drmServerPort) {
		this.drmServerPort = drmServerPort;
	}
	@Override
    public void onCreate() {
        super.onCreate();
		// Registering before the push setup means exceptions thrown later in onCreate also reach
		// uncaughtException, as do exceptions from any thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(this);
	      PushAgent mPushAgent = PushAgent.getInstance(this);
	        //开启推送服务
	        mPushAgent.enable();
	        
	        UmengMessageHandler messageHandler = new UmengMessageHandler() {
	            /**
	             * 自定义消息的回调方法
	             * */
	            @Override
	            public void dealWithCustomMessage(final Context context, final UMessage msg) {
	                // Posting to the main looper runs the save and the observer notification on
	                // the UI thread, whichever thread delivers the callback.
	                new Handler(getMainLooper()).post(new Runnable() {

	                    @Override
	                    public void run() {
	                    	try{ 
		                    	SystemUtils.saveMessage(context, msg.custom,msg.extra.get("url"));
		                    	ConcreteWatched watched=new ConcreteWatched();
		            			// If getMContent() does not return a UserInforWatck, the cast
		            			// throws, and the catch below only logs it.
		            			watched.add((UserInforWatck) MainActivity.getMContent());
		            			UserIfor userIfor=SystemUtils.getUserInfor(context);
		            			userIfor.setMessage(msg.custom);
		            			watched.notifyWatcher(userIfor);
	                    	}catch(Exception e)
	                    	{
	                    		Log.i("Application", "messageERROR");
	                    	}
	                    }
	                });
	            }
	        };
	        mPushAgent.setMessageHandler(messageHandler);
    }
}
