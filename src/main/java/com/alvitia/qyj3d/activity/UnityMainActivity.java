/*
 * Hosts the Unity player as the activity's whole content view and exposes public methods that pass
 * account, payment, role-tracking and channel requests to the shared ISdkManager from
 * SdkProxyManager, and device queries to DeviceInfo. Each lifecycle, focus, configuration and
 * state callback goes to both the manager and the player, so the SDK and the engine see the same
 * changes. Brightness reads and writes are queued on a Handler, and a read answers asynchronously
 * through SdkUnityFunction.CBUnity rather than by a return value. Logging stays off until
 * Showlog(true) sets a static flag that every instance shares.
 */
package com.alvitia.qyj3d.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.alvitia.qyj3d.DeviceInfo;
import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.SdkUnityFunction;
import com.alvitia.qyj3d.sdk.SdkProxyManager;

public class UnityMainActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    Context mContext = null;
	/**
	 * Written to the log once, at the end of onCreate.
	 */
	private static final String version = "1.6.0";
	/**
	 * Static so the static log() can read it; false until Showlog is called.
	 */
	private static boolean showLog = false;
	public static final String TAG = "UnityMainActivityTag";
	
	/**
	 * Obtained once per activity instance; every SDK call and lifecycle hook below goes through
	 * this same object.
	 */
	ISdkManager manager = SdkProxyManager.GetInstance();


	/**
	 * Message codes for screenBrightnessHandler: GetBrightness reports the current value and
	 * SetBrightness applies msg.obj.
	 */
	private static final int GetBrightness = 0;
	private static final int SetBrightness = 1;

	@SuppressLint({"NewApi", "HandlerLeak"})
	private Handler screenBrightnessHandler = new Handler(){
		public void handleMessage(Message msg) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			int what = msg.what;
			log("handleMessage light what:" + what + " screenBrightness:" + lp.screenBrightness + " obj:" + msg.obj);
			switch (what){
				case GetBrightness:					
					// The value is sent as text. A window with no brightness override reports
					// -1.0; otherwise it reports a fraction from 0 to 1, e.g. "0.5".
					SdkUnityFunction.CBUnity("GetScreenBrightnessCallBack", Float.valueOf(lp.screenBrightness).toString());
					break;
				case SetBrightness:
					// msg.obj holds the Float boxed in SetSreenBrightness. Changing lp alone has
					// no effect until setAttributes is called on the next line.
					lp.screenBrightness = (Float)msg.obj;
					getWindow().setAttributes(lp);
					break;
			}
		}
	};
    
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState){
        // Do not use the activity title bar  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        // The requestWindowFeature call above has to come before setContentView, or the window
        // would already be built with a title bar.
        super.onCreate(savedInstanceState); 
       
		// ========================================== Bugly崩溃上报
		String appId = "YOUR_BUGLY_APP_ID";
		// Crash reporting starts before the Unity player is created, so crashes from player
		// startup onward are reported.
		CrashReport.initCrashReport(this, appId, false);
		CrashReport.enableBugly(true);
        
        // Gives the window a 32-bit RGBX surface format for the player to render into.
        getWindow().setFormat(PixelFormat.RGBX_8888);
    
        // The player is the entire content view and takes focus so that key events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        // mContext is this same activity; it is set before initSdk because every manager call
        // receives it.
        mContext = this;
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        initSdk();
        log("version:" + version);
    }
    
    //国内出海初始化
    public void initSdk() {
    	// Receives the activity twice, once as Activity and once as Context.
    	manager.initSdk(this, mContext);
	}

	//登录SDK
	public void loginSdk(final String customInfo) {
		// Posted to the UI thread, so the method returns before login starts and may be called
		// from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				manager.login(UnityMainActivity.this, mContext, customInfo);
			}
		});
	}

	//是否打印日志
	public void Showlog(boolean log) {
		// Static, so it switches logging for every instance at once.
		showLog = log;
	}

	//退出APP
	public void quitkApp(){
		// Runs on the UI thread. After finish() the process is killed, so the whole app exits
		// instead of returning to an earlier task.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("QuitkApp");
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	//切换账号
	public void switchAccount(){
		// Unlike loginSdk and quitkApp, this and the following SDK calls run on the caller's
		// thread.
		manager.switchAccount(this, mContext);
	}
	//是否有切换账号功能
	public boolean hasSwitchAccount() {
		return manager.hasSwitchAccount();
	}
	//是否有登出功能
	public boolean hasLogout() {
		return manager.hasLogout();
	}
	//登出账号
	public void logout() {
		manager.logout(this, mContext);
	}

	//是否有退出框
	public boolean hasExitDialog() {
		return manager.hasExitDialog(mContext);
	}

	//获取渠道号
	public String getGameChannelId(){
		return manager.getGameChannelId();
	}

	//获取渠道参数1
	public String getChannelParameter1() {
		return manager.getChannelParameter1();
	}

	//获取渠道参数2
	public String getChannelParameter2() {
		return manager.getChannelParameter2();
	}

	//显示退出框
	public void showExitDialog() {
		manager.showExitDialog(mContext);
	}

	//是否有渠道中心
	public boolean hasChannelCenter() {
		return manager.hasChannelCenter(mContext);
	}

	//打开渠道中心
	public void openChannelCenter() {
		manager.openChannelCenter(mContext);
	}

	//创建角色log
	public void createRoleLog(final String roleId,final String roleName,final String roleType,final String roleLv,final String roleVipLv,
			final String roleSex,final String roleCTime,final String partyName,final String serverId,final String serverName, 
			final String diamond,final String moneyType,final String custom) {
		// All thirteen role fields are passed on as strings in the same order, without checks
		// here.
		manager.createRoleLog(this, mContext, roleId, roleName, roleType, roleLv, roleVipLv, roleSex, roleCTime, partyName, serverId, serverName, diamond, moneyType, custom);
	}
	
	//角色升级log
	public void roleLvUpgradeLog(final String roleId,final String roleName,final String roleType,final String roleLv,final String roleVipLv,
			final String roleSex,final String roleCTime,final String partyName,final String serverId,final String serverName, 
			final String diamond,final String moneyType,final String custom) {
		manager.roleLvUpgradeLog(this, mContext, roleId, roleName, roleType, roleLv, roleVipLv, roleSex, roleCTime, partyName, serverId, serverName, diamond, moneyType, custom);
	}

	//进入场景log
	public void enterSceneLog(final String roleId,final String roleName,final String roleType,final String roleLv,final String roleVipLv,
			final String roleSex,final String roleCTime,final String partyName,final String serverId,final String serverName, 
			final String diamond,final String moneyType,final String custom) {
		manager.enterSceneLog(this, mContext, roleId, roleName, roleType, roleLv, roleVipLv, roleSex, roleCTime, partyName, serverId, serverName, diamond, moneyType, custom);
	}
	
	//支付
	public void pay(final String roleId,final String roleName,final String roleLv,final String serverId,final String serverName, 
			final String amount,final String exchange,final String productId,final String productName,
			final String productDesc,final String custom) {
		// The amount and exchange values go on as strings; no number parsing happens here.
		manager.pay(this, mContext, roleId, roleName, roleLv, serverId, serverName, amount, exchange, productId, productName, productDesc, custom);
	}

	public void exitGame() {
		manager.exitGame();
	}

	//======================== 工具方法 ===================================
    //获得系统版本号
    public String GetDeviceVersion() {    	 
    	 // The user-visible release string, such as "9" or "12".
    	 return android.os.Build.VERSION.RELEASE;    	 
     }
    
    //检查外部存储空间是否可用
    public boolean CheckExternalStorage(){
    	// True only for a read-write mount; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
    	// gives false.
    	return Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED); 
    }
    
    // 获得设备的MAC
	public String GetMAC() {
		// This query and the following device queries give DeviceInfo the activity as context,
		// except getCpuName, which passes nothing; results are returned as DeviceInfo gives them.
		return DeviceInfo.GetMAC(mContext);
	}
	
	//是否模拟器
	public boolean CheckEmulator() {
		return DeviceInfo.CheckEmulator(mContext);
	}
    
    // 获取MEID码（电信版）
  	public String GetMEID() {
  		return DeviceInfo.GetMEID(mContext);
  	}
    // 获得设备的IMEI
  	public String[] GetIMEI() {
  		return DeviceInfo.GetIMEI(mContext);
  	}
	//获取包名
	public String GetPackageName() {
		return DeviceInfo.GetPackageName(mContext);
	}
    //获取CPU型号
  	public String getCpuName() {
  		return DeviceInfo.getCpuName();
  	}
  	//=============== Activity State ======================
    // Start Unity
    @Override public void onStart(){
    	// Order is framework, then SDK, then engine, so the player starts only after the manager
    	// has seen onStart.
    	super.onStart();
        manager.onStart();
    	mUnityPlayer.start();
    }
    
    @Override public void onStop(){
    	super.onStop();
        manager.onStop();
    }
   
    // Quit Unity
    @Override public void onDestroy ()
    {
        // The player is shut down before the activity is torn down, and the manager is told last.
        mUnityPlayer.quit();
        super.onDestroy();
        manager.onDestroy();
    }
    
    // Resume Unity
    @Override public void onResume()
    {
        // The player resumes only after the manager, so SDK state is ready before the engine runs
        // again.
        super.onResume();
        manager.onResume();
        mUnityPlayer.resume();
    }
    
  //Pause Unity
    @Override public void onPause()
    {
        super.onPause();
        manager.onPause();
        // The player is paused after the manager has handled onPause.
        mUnityPlayer.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        manager.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        manager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results go only to the manager; the player receives none.
    	manager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        manager.onConfigurationChanged(newConfig);
        // The engine gets the new configuration after the SDK has processed it.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        manager.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        manager.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
        manager.onWindowFocusChanged(hasFocus);
        // Focus changes reach the player last; the player uses them to resume or suspend input.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

	@Override
		public boolean dispatchKeyEvent(KeyEvent event)
		{
			// ACTION_MULTIPLE events, repeated keys or a character string, go straight to the
			// player. All other key events take normal dispatch, which ends in onKeyDown and
			// onKeyUp.
			if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
				return mUnityPlayer.injectEvent(event);
			return super.dispatchKeyEvent(event);
		}
		
		// Pass any events not handled by (unfocused) views straight to UnityPlayer
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
		/**
		 * The player's return value decides whether the key counts as consumed.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
		/**
		 * Receives touches that no view consumed and hands them to the engine.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
		/*API12*/
		public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

      @Override
      public void onWindowAttributesChanged(
        WindowManager.LayoutParams params) {
       super.onWindowAttributesChanged(params);
       // Attribute changes, including the brightness set through the handler, are passed on to the
       // manager.
       manager.onWindowAttributesChanged(params);
      }
      
      
      public static void log(String msg) {
      	if (showLog) {
      		// Each newline gets the prefix again, so "a\nb" logs as two prefixed lines; a null
      		// message prints as "null".
      		Log.i(TAG, "fnsdk: [log]: " + (msg == null ? "null" : msg.replace("\n", "\nfnsdk: [log]: ")));
      	}
      }

		@SuppressLint("NewApi")
		public void doRestartApp(int time){
			// time is in milliseconds from now on the wall clock; 2000 schedules the relaunch
			// about two seconds ahead.
			log("========doRestartApp "+time);
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// Request code 0 with an immutable PendingIntent that wraps the package's own launch
			// intent.
			PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// RTC does not wake a sleeping device, so the relaunch may wait until the device is
			// awake; plain set() is inexact from API 19 onward.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis()+time, restartIntent);
			// The process dies right after scheduling, so the alarm's launch starts a new process.
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		public void GetSreenBrightness(){
			// Only queues the request. The answer comes later through the
			// GetScreenBrightnessCallBack callback.
			Message msg = new Message();
			msg.what = GetBrightness;
			screenBrightnessHandler.sendMessage(msg);
		}
		
		public void SetSreenBrightness(float screenBrightness){
			Message msg = new Message();
			msg.what = SetBrightness;
			// The float is boxed to Float. From 0 to 1 sets the level, and a negative value goes
			// back to the system setting.
			msg.obj = screenBrightness;
			screenBrightnessHandler.sendMessage(msg);
		}
    
	public int GetFringeHeight() {
		// Reports the status-bar height as the fringe height only when the vendor notch feature is
		// present; otherwise 0.
		if (hasNotchInScreenAtOPPO()) return getStatusBarHeight();
		return 0;
	}
   
	public boolean hasNotchInScreenAtOPPO() {
		// Checks a vendor-defined system feature string through PackageManager.
		return getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
   
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the framework dimen by name; 0 means no such resource, and the method then
		// returns 0.
		int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			// Already converted to pixels for the screen density.
			result = this.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
    
}
