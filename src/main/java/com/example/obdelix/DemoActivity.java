/*
 * Drives a login and payment SDK entirely through reflection. onCreate loads the SDK class by
 * name, takes its singleton from getInstance, and reads optional static fields from it to choose
 * test server URLs and test payment values. Every action and lifecycle callback then looks up a
 * public SDK method by name and exact parameter types with classGetMethod, and calls it on that
 * singleton through methodInvoke. This means sdkClass and instance must be set before any other
 * call. Buttons trigger login, account switch, payment, exit and four role reports built from the
 * fixed role fields, and login also starts automatically once the layout is shown.
 */
package com.example.obdelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galbevia.game.LogUtil;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.net.UrlManager;
import com.galbevia.game.lib.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends Activity {
	/**
	 * 选择服务器(行为日志)
	 */
	private static final int SELECTSERVER = 1;
	/**
	 * 创建角色(行为日志)
	 */
	private static final int CREATEROLE = 2;
	/**
	 * 进入游戏(行为日志)
	 */
	private static final int ENTERGAME = 3;
	/**
	 * 等级改变(行为日志)
	 */
	private static final int LEVELCHANGE = 4;
	/**
	 * 退出游戏(行为日志)
	 */
	private static final int EXITGAME = 5;
	/**
	 * Set to this activity in onCreate and passed as the Context to every SDK call and toast.
	 */
	private Context mContext;

	/**
	 * Filled by the login listener only when the SDK reports result 1; it stays null until then.
	 */
	private String mUid;
	/**
	 * 服务器ID
	 */
	private String mServiceid = "1001";
	/**
	 *  服务器名称
	 */
	private String mServiceName = "1服-测试服";
	/**
	 *  游戏名称
	 */
	private String mGameName = "模拟游戏";
	/**
	 * 角色ID
	 */
	private String mRoleId = "1001001";
	/**
	 * 角色名称
	 */
	private String mRoleName = "角色名称";
	/**
	 * 公会名称
	 */
	private String mPartyName = "公会";
	/**
	 * 角色类型
	 */
	private String mRoleType = "战士";
	/**
	 * vip等级
	 */
	private String mVip = "1";
	/**
	 * 角色等级
	 */
	private int mLevel = 11;
	/**
	 * 金币余额
	 */
	private String mGameMoney = "600";
	/**
	 * 角色创建时间
	 */
	private long mRoleCTime = 1488853527;
	/**
	 * 角色等级变更时间
	 */
	private long mRolechangeTime = 1488855527;
	
	/**
	 * Resolved once in onCreate; every method and field lookup below reads from this class.
	 */
	private Class<?> sdkClass;
	/**
	 * Receiver for every methodInvoke call; it holds whatever getInstance returned, so all SDK
	 * calls go to that one object.
	 */
	private Object instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 上下文对象
		 */
		mContext = this;

		// The inner try only separates ClassNotFoundException. Every failure just prints its stack
		// trace and onCreate carries on with instance still null.
		try {
			try {
				// getInstance is invoked with a null receiver, so it has to be a static method
				// with no parameters.
				sdkClass = Class.forName("com.galbevia.game.GALBEVIA");
				Method method = sdkClass.getMethod("getInstance");
				instance = method.invoke(null);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} 
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}
		

		// A missing field makes classGetVar return null, so test URLs are the default. A present
		// field is cast to Boolean, so it must hold a boolean.
		Object isTestUrlVar = classGetVar("isTestUrl");
		boolean isTestUrl = false;
		if (isTestUrlVar == null) {
			isTestUrl = true;
		}else{
			isTestUrl = (Boolean) isTestUrlVar;
		}
		/**
		 * 测试环境下使用测试服务器地址
		 */
		if (isTestUrl) {
			// These overrides are written before doInit, so they are already in place when initSDK
			// is invoked.
			UrlManager.INIT_URL = "https://sdk-test.example/Activate";
			UrlManager.CHECKLOGIN_URL = "https://sdk-test.example/Login";
			UrlManager.PAY_URL = "https://sdk-test.example/Pay";
			UrlManager.REPINFO_URL = "https://sdk-test.example/GameInfo";
			UrlManager.VERSIONURL = "https://sdk-test.example/Version";
			LogUtil.showLog("MergeUrl更新");
		}

		/**
		 * 初始化监听
		 */
		doInit();
		/**
		 * addview未使用xml，可按实际情况使用xml
		 */
		LinearLayout mLayout = new LinearLayout(this);
		// The root column holds two rows, each added with weight 1, so the rows split the leftover
		// vertical space equally.
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setPadding(20, 20, 20, 20);
		LinearLayout mFunctionLayout = new LinearLayout(this);
		mFunctionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFunctionLayout.setOrientation(LinearLayout.HORIZONTAL);
		mFunctionLayout.setPadding(20, 50, 20, 20);
		Button loginButton = new Button(this);
		loginButton.setText("登录");
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		// Width 0 with weight 1 makes the buttons of a row share its width equally; this row holds
		// four.
		mFunctionLayout.addView(loginButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button changeAccountButton = new Button(this);
		changeAccountButton.setText("切换账号");
		changeAccountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChangeAccount();
			}
		});

		mFunctionLayout.addView(changeAccountButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button payButton = new Button(this);
		payButton.setText("支付");
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPay();
			}
		});
		mFunctionLayout.addView(payButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button extButton = new Button(this);
		extButton.setText("退出");
		extButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doExit();
			}
		});

		mFunctionLayout.addView(extButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout mSubmitDataLayout = new LinearLayout(this);
		mSubmitDataLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mSubmitDataLayout.setOrientation(LinearLayout.HORIZONTAL);
		mSubmitDataLayout.setPadding(20, 20, 20, 20);
		
		Button selectsubButton = new Button(this);
		selectsubButton.setText("选择区服上传");
		selectsubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		Button createsubButton = new Button(this);
		createsubButton.setText("创建角色上传");
		createsubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCreatesub();
			}
		});
		mSubmitDataLayout.addView(createsubButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		Button entersubButton = new Button(this);
		entersubButton.setText("进入游戏上传");
		entersubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEntersub();
			}
		});
		mSubmitDataLayout.addView(entersubButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		
		Button levelChangesubButton = new Button(this);
		levelChangesubButton.setText("等级改变上传");
		levelChangesubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLevelChangesub();
			}
		});
		mSubmitDataLayout.addView(levelChangesubButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button exitGamesubButton = new Button(this);
		exitGamesubButton.setText("退出游戏上传");
		exitGamesubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExitGamesub();
			}
		});
		mSubmitDataLayout.addView(exitGamesubButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		mLayout.addView(mFunctionLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mLayout.addView(mSubmitDataLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setContentView(mLayout);
		
		// Login is requested as soon as the SDK is initialised and the view is set, without
		// waiting for a tap. Its result arrives in the listener registered by doInit.
		doLogin();
	}

	protected void doInit() {
		// The listener is registered before initSDK is invoked. The lookup needs the exact
		// listener interface type as the parameter type.
		Method methodSetYNGameListener = classGetMethod("setYNGameListener",GALBEVIAListener.class);
		
		methodInvoke(methodSetYNGameListener, new GALBEVIAListener() {

			public void onPaySuccess() {
				Util.toast(mContext, "支付成功");
			}

			public void onPayFail() {
				Util.toast(mContext, "支付失败");
			}

			public void onPayCancel() {
				Util.toast(mContext, "支付取消");
			}

			public void onLogoutSuccess() {
				Util.toast(mContext, "注销成功");
			}

			// The uid is stored only when the JSON field result equals 1. A missing result reads
			// as 0 through optInt, and malformed JSON is only printed; in both cases mUid is left
			// as it was. For example, result 1 with uid "42" sets mUid to "42".
			public void onLoginSuccess(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					int result = obj.optInt("result");
					if (1 == result) {
						mUid = obj.optString("uid");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public void onLoginFail() {
				Util.toast(mContext, "登录失败");
			}

			public void onLoginCancel() {
				Util.toast(mContext, "登录取消");
			}

			public void onInitSuccess() {
				Util.toast(mContext, "初始化成功");
			}

			public void onInitFail(String data) {
				Util.toast(mContext, "初始化失败");
			}

			@Override
			public void onExitGame() {

				// 退出游戏
				Util.toast(mContext, "退出游戏");
				// The activity closes here, once the SDK reports the exit that doExit requested
				// from the exit button or the back key.
				finish();
			}

		});
		
		Method methodInitSDK = classGetMethod("initSDK",Context.class);
		
		/** 初始化SDK */
		methodInvoke(methodInitSDK,mContext);

	}

	protected void doLogin() {
		Method methodLogin = classGetMethod("login",Context.class);
		
		methodInvoke(methodLogin,mContext);
	}
	
	protected void doChangeAccount(){
		Method methodChangeAccount = classGetMethod("changeAccount",Context.class);
		
		methodInvoke(methodChangeAccount,mContext);
	}

	protected void doPay() {

		// The amount defaults to 100 unless the SDK class declares testAmount, which must hold an
		// int because of the Integer cast. testproductName works the same way with a String and
		// falls back to the fixed product name.
		Object testAmountVar = classGetVar("testAmount");
		int testAmount = 100; 
		if (testAmountVar != null) {
			testAmount = (Integer) testAmountVar;
		}
		
		Object testproductNameVar = classGetVar("testproductName");
		String testproductName = "商品名称"; 
		if (testproductNameVar != null) {
			testproductName = (String) testproductNameVar;
		}
		
		String productId = "1";
		String productDesc = "商品说明";
		String currencyName = "交易单位";
		
		// The order id is the current time in milliseconds written as a decimal string. The amount
		// and product name come from the lookups above; everything else comes from fixed demo
		// strings and the role fields, with the ratio fixed at the string 10.
		GALBEVIAPayInfo payInfo = new GALBEVIAPayInfo();
		// 订单号
		payInfo.orderId = String.valueOf(System.currentTimeMillis());
		// 交易总额
		payInfo.amount = testAmount;
		// 游戏商品id
		payInfo.productId = productId;
		// 游戏商品描述
		payInfo.productDesc= productDesc;
		// 游戏商品名称
		payInfo.productName = testproductName;
		// 服务器ID
		payInfo.serverId = mServiceid;
		// 服务器名称
		payInfo.serverName = mServiceName;
		// 交易单位
		payInfo.currencyName= currencyName;
		// 角色等级
		payInfo.roleLevel= mLevel;
		// 角色ID
		payInfo.roleId = mRoleId;
		// 角色名称
		payInfo.roleName = mRoleName;
		// vip等级
		payInfo.vipLevel= mVip;
		// 金币余额
		payInfo.balance= mGameMoney;
		// 公会名
		payInfo.partyName = mPartyName;
		// 兑换比例
		payInfo.ratio = "10";
		// 订单自定义参数
		payInfo.ext= "订单自定义参数";

		// The parameter types are listed as Context then pay info, the same order as the arguments
		// passed to methodInvoke.
		Method methodPay = classGetMethod("pay",Context.class, GALBEVIAPayInfo.class);
		
		methodInvoke(methodPay, mContext , payInfo);
	}
	
	/**
	 * 退出游戏
	 */
	public void doExit(){
		// Nothing is finished here; the activity closes only when the SDK calls the listener's
		// onExitGame.
		Method methodExitGame = classGetMethod("exitGame",Context.class);
		methodInvoke(methodExitGame,mContext);
	}
	
	protected void doCreatesub() {
		
		// Each of the four role reports builds the same role info from the fixed fields. They
		// differ only in the SDK method called: createRole, enterGame, levelChange or roleExit.
		GALBEVIARoleInfo roleInfo = new GALBEVIARoleInfo();
		roleInfo.serverId = mServiceid; //选择的区服ID
		roleInfo.serverName = mServiceName;//选择的区服名称
		roleInfo.roleId = mRoleId;//玩家角色ID
		roleInfo.roleName = mRoleName;//玩家角色名称
		roleInfo.roleLevel = mLevel;//玩家角色等级
		roleInfo.roleType = mRoleType;//角色类型
		roleInfo.partyName = mPartyName;//门派名称
		roleInfo.vipLevel= mVip;//VIP等级
		roleInfo.balance = mGameMoney;//金币余额
		roleInfo.roleCTime = mRoleCTime;//角色创建时间(时间戳)
		roleInfo.rolechangeTime = mRolechangeTime;//角色等级变化时间(时间戳)

		Method methodCreateRole = classGetMethod("createRole",Context.class, GALBEVIARoleInfo.class);
		
		methodInvoke(methodCreateRole, mContext, roleInfo);
	}
	
	
	protected void doEntersub() {
		
		GALBEVIARoleInfo roleInfo = new GALBEVIARoleInfo();
		roleInfo.serverId = mServiceid; //选择的区服ID
		roleInfo.serverName = mServiceName;//选择的区服名称
		roleInfo.roleId = mRoleId;//玩家角色ID
		roleInfo.roleName = mRoleName;//玩家角色名称
		roleInfo.roleLevel = mLevel;//玩家角色等级
		roleInfo.roleType = mRoleType;//角色类型
		roleInfo.partyName = mPartyName;//门派名称
		roleInfo.vipLevel= mVip;//VIP等级
		roleInfo.balance = mGameMoney;//金币余额
		roleInfo.roleCTime = mRoleCTime;//角色创建时间(时间戳)
		roleInfo.rolechangeTime = mRolechangeTime;//角色等级变化时间(时间戳)

		// Same payload as doCreatesub, reported to the SDK under enterGame.
		Method methodEnterGame = classGetMethod("enterGame",Context.class, GALBEVIARoleInfo.class);
		
		methodInvoke(methodEnterGame, mContext, roleInfo);
	}
	
	
	protected void doLevelChangesub() {
		
		GALBEVIARoleInfo roleInfo = new GALBEVIARoleInfo();
		roleInfo.serverId = mServiceid; //选择的区服ID
		roleInfo.serverName = mServiceName;//选择的区服名称
		roleInfo.roleId = mRoleId;//玩家角色ID
		roleInfo.roleName = mRoleName;//玩家角色名称
		roleInfo.roleLevel = mLevel;//玩家角色等级
		roleInfo.roleType = mRoleType;//角色类型
		roleInfo.partyName = mPartyName;//门派名称
		roleInfo.vipLevel= mVip;//VIP等级
		roleInfo.balance = mGameMoney;//金币余额
		roleInfo.roleCTime = mRoleCTime;//角色创建时间(时间戳)
		roleInfo.rolechangeTime = mRolechangeTime;//角色等级变化时间(时间戳)

		// mLevel is assigned only in its declaration, so every level-change report sends 11.
		Method methodLevelChange = classGetMethod("levelChange",Context.class, GALBEVIARoleInfo.class);
		
		methodInvoke(methodLevelChange, mContext, roleInfo);
	}
	
	
	protected void doExitGamesub() {
		
		GALBEVIARoleInfo roleInfo = new GALBEVIARoleInfo();
		roleInfo.serverId = mServiceid; //选择的区服ID
		roleInfo.serverName = mServiceName;//选择的区服名称
		roleInfo.roleId = mRoleId;//玩家角色ID
		roleInfo.roleName = mRoleName;//玩家角色名称
		roleInfo.roleLevel = mLevel;//玩家角色等级
		roleInfo.roleType = mRoleType;//角色类型
		roleInfo.partyName = mPartyName;//门派名称
		roleInfo.vipLevel= mVip;//VIP等级
		roleInfo.balance = mGameMoney;//金币余额
		roleInfo.roleCTime = mRoleCTime;//角色创建时间(时间戳)
		roleInfo.rolechangeTime = mRolechangeTime;//角色等级变化时间(时间戳)

		// Reports the role leaving, but unlike doExit it never leads to finish.
		Method methodRoleExit = classGetMethod("roleExit",Context.class, GALBEVIARoleInfo.class);
		
		methodInvoke(methodRoleExit, mContext, roleInfo);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle override runs the Activity superclass method first, then forwards the
		// same event to the SDK, with this activity as the Context.
		Method methodOnStart = classGetMethod("onStart",Context.class);
		methodInvoke(methodOnStart,mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Method methodOnResume = classGetMethod("onResume",Context.class);
		methodInvoke(methodOnResume,mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Method methodOnPause = classGetMethod("onPause",Context.class);
		methodInvoke(methodOnPause,mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Method methodOnStop = classGetMethod("onStop",Context.class);
		methodInvoke(methodOnStop,mContext);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Method methodOnRestart = classGetMethod("onRestart",Context.class);
		methodInvoke(methodOnRestart,mContext);
	}

	@Override
	protected void onDestroy() {
		// The SDK is told after super.onDestroy has run, still receiving this activity as the
		// Context.
		super.onDestroy();
		Method methodOnDestroy = classGetMethod("onDestroy",Context.class);
		methodInvoke(methodOnDestroy,mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// int.class matches primitive int parameters; Method.invoke unboxes the boxed request and
		// result codes that varargs passes in.
		Method methodOnActivityResult = classGetMethod("onActivityResult",Context.class,int.class,int.class,Intent.class);
		methodInvoke(methodOnActivityResult,mContext,requestCode,resultCode,data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike the other forwards, the Intent comes before the Context. The lookup and the call
		// must keep that same order.
		Method methodOnNewIntent = classGetMethod("onNewIntent",Intent.class,Context.class);
		methodInvoke(methodOnNewIntent,intent,mContext);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Method methodOnBackPressed = classGetMethod("onBackPressed",Context.class);
		methodInvoke(methodOnBackPressed,mContext);
	}
	
	/**
	 * 返回键退出游戏
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed into the SDK exit flow, and returning false reports the key event
		// as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doExit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * getMethod finds only public methods, inherited ones included, whose parameter types match
	 * exactly. When the name or types don't match, the error is logged and null is returned.
	 */
	protected Method classGetMethod(String methodName, Class<?>... parameterTypes){
		try {
			return sdkClass.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetMethod -> NoSuchMethodException = " + e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetMethod -> IllegalArgumentException = " + e.toString());
		}
		return null;
	}
	
	/**
	 * Only fields declared directly on the SDK class are found, and the object passed to Field.get
	 * is ignored for static fields. Primitive values come back boxed, which is what the Boolean
	 * and Integer casts rely on. A missing field, or one this class may not access, is logged and
	 * yields null; callers treat null as "use the default".
	 */
	protected Object classGetVar(String fieldName){
		try {
			Field f = sdkClass.getDeclaredField(fieldName);  
			return f.get(sdkClass);  
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetVar -> IllegalArgumentException = " + e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			LogUtil.showLogError(fieldName + " 不存在");
			LogUtil.showLogError("classGetVar -> NoSuchFieldException = " + e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetVar -> IllegalAccessException = " + e.toString());
		}
		return null;
	}
	
	/**
	 * Reflective failures are logged and shown as a toast instead of being thrown, and the caller
	 * carries on. These include wrong arguments, no access, and an exception raised inside the SDK
	 * method, which arrives wrapped in InvocationTargetException.
	 */
	protected void methodInvoke(Method method,Object... args)
	{
		try {
			method.invoke(instance,args);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtil.showLogError("methodInvoke -> IllegalArgumentException = " + e.toString() + " 被调用方法参数与传参不匹配");
			LogUtil.showToast(mContext,"被调用方法参数与传参不匹配");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtil.showLogError("methodInvoke -> IllegalAccessException = " + e.toString() + " 被调用方法不为public调用权限不够");
			LogUtil.showToast(mContext,"被调用方法不为public调用权限不够");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			LogUtil.showLogError("methodInvoke -> InvocationTargetException = " + e.toString()+ " 被调用方法内部未被捕获的异常");
			LogUtil.showToast(mContext,"被调用方法内部未被捕获的异常");
		}
	}
}
