/*
 * Signs a user in with a phone verification code or with a WeChat or QQ account, then opens the
 * next screen. A phone login goes through SMSSDK first. Tapping the code label calls
 * getVerificationCode and starts a 60-step countdown, and the login button submits the code; when
 * smsEventHandler reports the submit as complete, it fills loginCond and calls thirdLogin. The
 * platform buttons call UMShareAPI.getPlatformInfo, whose userInfoListener fills the same
 * loginCond and also calls thirdLogin. thirdLogin posts loginCond, stores the returned user in
 * preferences and the local database, and routes to AcMain or AcUserInfo; the SMS handler is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.gardevio.jw.group;

import com.gardevio.jw._sundry.ConstantJW;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.LoginCond;
import com.gardevio.jw._bean.LoginPO;
import com.gardevio.jw._bean.LoginVO;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._cus.LoadingDialog;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.main.AcMain;
import com.gardevio.jw.zone.AcUserInfo;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.ConnectException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description: 手机登录
 */
public class AcLogin extends Activity {

	/**
	 * Set to this activity in onCreate and used for toasts, preferences and intents from inside
	 * the callbacks.
	 */
	private Context context;
	
	//登录相关
	private LoginCond loginCond = new LoginCond();
	
	/**
	 * Phone number; it is read again, trimmed, when the submit succeeds, so the value at callback
	 * time is the one sent as thirdId.
	 */
	private EditText accountInput;
	/**
	 * Holds the SMS code the login button submits; loginByPassword sends the same field as
	 * "password".
	 */
	private EditText passwordInput;//实为获取验证码
	private ActionProcessButton loginButton;
	private ImageView weixinButton;
	private ImageView qqButton;
	private ImageView weiboButton;
	private TextView verifyCodeText;
	
	private LoadingDialog loadingDialog;
	private UMShareAPI shareApi;
	
	/**
	 * Replaced by a new CountdownTask on every startCountdown call.
	 */
	private TimerTask countdownTask;
	/**
	 * stopCountdown sets this to null because a cancelled Timer cannot schedule again;
	 * startCountdown makes a new one when it finds null.
	 */
	Timer timer = new Timer();
	/**
	 * Seconds left on the code label; each tick lowers it by one, and stopCountdown resets it to
	 * 60.
	 */
	private int countdown = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.login);
		// One listener instance serves all the buttons and dispatches on the view id.
		ClickHandler handler = new ClickHandler();
		
		accountInput = (EditText) findViewById(R.id.group_login_id_et);
		passwordInput = (EditText) findViewById(R.id.group_login_pw_et);
		loginButton = (ActionProcessButton) findViewById(R.id.group_login_login);
		loginButton.setOnClickListener(handler);
		weixinButton = (ImageView) findViewById(R.id.group_login_weixin);
		weixinButton.setOnClickListener(handler);
		qqButton = (ImageView) findViewById(R.id.group_login_qq);
		qqButton.setOnClickListener(handler);
		weiboButton = (ImageView) findViewById(R.id.group_login_weibo);
		weiboButton.setOnClickListener(handler);
		verifyCodeText = (TextView) findViewById(R.id.group_login_vericationTV);
		verifyCodeText.setOnClickListener(handler);
		
		// Needed before any platform login and by onActivityResult.
		shareApi = UMShareAPI.get(AcLogin.this);
		
		//注册短信验证回调
		SMSSDK.registerEventHandler(smsEventHandler);
	}
	
	private class ClickHandler implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_login_login:
				// Both fields are checked after trim, so input of only spaces counts as empty and
				// nothing is submitted.
				if(accountInput.getText().toString().trim().equals("") 
						|| passwordInput.getText().toString().trim().equals("")){
					//手机号或验证码不能为空
					ToastUtil.showToast(context, "手机号或验证码不能为空", Toast.LENGTH_SHORT);
					return;
				}
				// Only sends the code for checking. The login itself starts from smsEventHandler
				// once SMSSDK reports EVENT_SUBMIT_VERIFICATION_CODE as complete, so the dialog
				// shown next stays until that callback or thirdLogin hides it.
				SMSSDK.submitVerificationCode("86", accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
				showLoading(true);
				break;
			case R.id.group_login_weixin:
				showLoading(true);
				// The platform reply arrives in userInfoListener, which starts thirdLogin; its
				// error and cancel branches hide the dialog.
				SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
				shareApi.getPlatformInfo(AcLogin.this, shareMedia, userInfoListener);
				break;
			case R.id.group_login_qq:
				showLoading(true);
				shareMedia = SHARE_MEDIA.QQ;
				shareApi.getPlatformInfo(AcLogin.this, shareMedia, userInfoListener);
				break;
			case R.id.group_login_vericationTV:
				// Without a phone number, no code is requested and the countdown does not start.
				if(accountInput.getText().toString().trim().equals("")){
					ToastUtil.showShortToast(context,"手机号不能为空");
					return;
				}
				requestVerifyCode();
				break;
			default:
				break;
			}
		}
	}
	
	private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Chains to getPlatformInfo so the user details still end up in userInfoListener.
            shareApi.getPlatformInfo(AcLogin.this, platform, userInfoListener);
            ToastUtil.showShortToast(getApplicationContext(), "授权成功");
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        	ToastUtil.showShortToast(getApplicationContext(), "授权失败");
        	showLoading(false);
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.showShortToast(getApplicationContext(), "授权取消");
            showLoading(false);
        }
    };
    
    private UMAuthListener userInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Each platform supplies a different id key, and logType tells the server which one it
            // is: "3" with unionid for WeChat, "2" with openid for QQ. Missing keys give null from
            // the map. Any other platform falls through both branches and sends nothing.
            LogUtil.d("用户信息："+data.toString());
            //微信登录
        	if(platform == SHARE_MEDIA.WEIXIN){
        		loginCond.setLogType("3");
        		loginCond.setThirdId(data.get("unionid"));
        		loginCond.setNickName(data.get("screen_name"));
        		loginCond.setPortrait(data.get("profile_image_url"));
        		loginCond.setSex(data.get("gender"));
        		loginCond.setCountry(data.get("country"));
        		loginCond.setProvince(data.get("province"));
        		loginCond.setCity(data.get("city"));
        		// The device id is always sent empty; only the model comes from Build.
        		loginCond.setDevice_id("");
        		loginCond.setDevice_model(Build.MODEL);
        		thirdLogin();
        		
        	}else if(platform == SHARE_MEDIA.QQ){
        		//QQ登录
        		loginCond.setLogType("2");
        		loginCond.setThirdId(data.get("openid"));
        		loginCond.setNickName(data.get("screen_name"));
        		loginCond.setPortrait(data.get("profile_image_url"));
        		loginCond.setSex(data.get("gender"));
        		// No country is read from the QQ data, so an empty string is sent.
        		loginCond.setCountry("");
        		loginCond.setProvince(data.get("province"));
        		loginCond.setCity(data.get("city"));
        		loginCond.setDevice_id("");
        		loginCond.setDevice_model(Build.MODEL);
        		thirdLogin();
        	}
            
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
            showLoading(false);
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "登陆取消", Toast.LENGTH_SHORT).show();
            showLoading(false);
        }
    };
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration in onCreate so SMSSDK stops calling a handler
		// bound to this activity; stopCountdown cancels the timer so no later tick touches its
		// views.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		stopCountdown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** attention to this below ,must add this**/
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	/**
     * 用户名密码登录
     **/
    private void loginByPassword(){
    	// Sends the phone field as username and the code field as password; on code 200 only the
    	// uid is stored before AcMain opens.
    	RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/loginController/loginByNamePW");
    	params.addBodyParameter("username", accountInput.getText().toString().trim());
    	params.addBodyParameter("password", passwordInput.getText().toString().trim());
    	
    	x.http().post(params, new Callback.CommonCallback<String>() {
    				@Override
    				public void onSuccess(String result) {
    					LoginVO loginVO;
    					// The reply is parsed into LoginVO; code 200 means success, and any other
    					// code shows the server message.
    					loginVO = new Gson().fromJson(result, new TypeToken<LoginVO>() {}.getType());
    					if (loginVO.getCode() == 200) {
    						loginButton.setProgress(100);
    						PreferenceUtil.putPreference(context, "account", "uid", loginVO.getData().getId());
    						
    	    				Intent intent = new Intent();
    	    				intent.setClass(AcLogin.this, AcMain.class);
    	    				startActivity(intent);
    	    				//关闭登录页面
    	    				AcLogin.this.finish();
    					}else{
    						// A null message leaves just "登录失败"; a message "x" gives "登录失败：x".
    						String msg = loginVO.getMessage() == null ? "" : "：" + loginVO.getMessage();
    						ToastUtil.showToast(context, "登录失败" + msg, Toast.LENGTH_SHORT);
    						loginButton.setProgress(-1);
    						setInputsEnabled(true);
    					}
    				}

    				@Override
    				public void onError(Throwable ex, boolean isOnCallback) {
    					// HttpException and ConnectException get the network hint and any other
    					// error gets a generic toast; either way the button shows -1 and the
    					// inputs are enabled again.
    					if (ex instanceof HttpException || ex instanceof ConnectException) { // 网络错误
    						ex.printStackTrace();
    						ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
    						
    					} else {
    						ex.printStackTrace();
    						ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
    					}
    					loginButton.setProgress(-1);
    					setInputsEnabled(true);
    				}
    				@Override
    				public void onCancelled(Callback.CancelledException cex) {
    				}
    				@Override
    				public void onFinished() {
    				}
    			});
    }

    /**
     * 第三方登录
     **/
    private void thirdLogin(){
    	// Every field comes from loginCond, so both the phone path and the platform path fill it
    	// before calling. The phone path sets only thirdId, logType and the device fields, so the
    	// rest keep whatever an earlier attempt or the defaults left there.
    	RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/loginController/thirdLogin");
    	params.addBodyParameter("thirdId", loginCond.getThirdId());
    	params.addBodyParameter("nickName", loginCond.getNickName());
    	params.addBodyParameter("portrait", loginCond.getPortrait());
    	params.addBodyParameter("logType", loginCond.getLogType());
    	params.addBodyParameter("sex", loginCond.getSex());
    	params.addBodyParameter("country", loginCond.getCountry());
    	params.addBodyParameter("province", loginCond.getProvince());
    	params.addBodyParameter("city", loginCond.getCity());
    	params.addBodyParameter("device_id", loginCond.getDevice_id());
    	params.addBodyParameter("device_model", loginCond.getDevice_model());
    	
    	x.http().post(params, new Callback.CommonCallback<String>() {
    				@Override
    				public void onSuccess(String result) {
    					LoginVO loginVO;
    					loginVO = new Gson().fromJson(result, new TypeToken<LoginVO>() {}.getType());
    					if (loginVO.getCode() == 200) {
    						// On success the profile is saved under the "account" group in
    						// preferences and then mirrored into the UserPO table.
    						loginButton.setProgress(100);
    						LoginPO loginPO = loginVO.getData();
    						PreferenceUtil.putPreference(context, "account", "uid", loginPO.getId());
    						PreferenceUtil.putPreference(context, "account", "name", loginPO.getNickName());
    						PreferenceUtil.putPreference(context, "account", "portrait", loginPO.getPortrait());
    						PreferenceUtil.putPreference(context, "account", "sex", loginPO.getSex());
    						PreferenceUtil.putPreference(context, "account", "country", loginPO.getCountry());
    						PreferenceUtil.putPreference(context, "account", "province", loginPO.getProvince());
    						PreferenceUtil.putPreference(context, "account", "city", loginPO.getCity());
    						
    						//存储数据库
    						UserPO userPO = new UserPO();
    						userPO.setUser_id(loginPO.getId());
    						userPO.setName_nick(loginPO.getNickName());
    						userPO.setPortrait(loginPO.getPortrait());
    						userPO.setSex(loginPO.getSex());
    						userPO.setLogType(loginPO.getLogType());
    						userPO.setBirthday(loginPO.getBirthday());
    						userPO.setProvince(loginPO.getProvince());
    						userPO.setCity(loginPO.getCity());
    						DbManager db;
							try {
								db = x.getDb(DatabaseConfig.getInstance()
										.getDaoConfig());
								// Looks up an existing row with the same user_id. Copying that
								// row's id makes db.update overwrite it, so repeated logins keep
								// one row per user instead of saving duplicates. A DbException is
								// only printed, and navigation still goes ahead.
								UserPO user = db.selector(UserPO.class).where("user_id", "=", userPO.getUser_id()).findFirst();
								if (user != null) {
									userPO.setId(user.getId());
									db.update(userPO);
								} else {
									db.save(userPO);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
    						
    						//根据是否已填写资料跳转
    						if(Integer.parseInt(loginPO.getIsSetInfo()) == 1){
    							//已经填写资料
    							Intent intent = new Intent();
        	    				// Reached when isSetInfo parses to 1; a null or non-numeric value
        	    				// makes Integer.parseInt throw before any screen opens.
        	    				intent.setClass(context, AcMain.class);
        	    				AppHelper.getInstance().startActivity(context, intent);
    						}else{
    							//还未填写资料
    							Intent intent = new Intent(context, AcUserInfo.class);
    							// Any other number opens AcUserInfo with the stored user and a
    							// flag saying the call came from login.
    							intent.putExtra("userPO", userPO);//传递新插入的数据库数据
    							intent.putExtra("isFromLogin", true);
    							AppHelper.getInstance().startActivity(context, intent);
    						}
    	    				// The dialog is dismissed rather than hidden because the activity
    	    				// finishes right after.
    	    				if (loadingDialog != null) {
    	    					loadingDialog.dismiss();
    	    				}
						    //关闭登录页面
    	    				AcLogin.this.finish();
    					}else{
    						String msg = loginVO.getMessage() == null ? "" : "：" + loginVO.getMessage();
    						ToastUtil.showToast(context, "登录失败" + msg, Toast.LENGTH_SHORT);
    						loginButton.setProgress(-1);
    						setInputsEnabled(true);
    						// This path also hides the loading dialog shown by the click or
    						// platform step.
    						showLoading(false);
    					}
    				}

    				@Override
    				public void onError(Throwable ex, boolean isOnCallback) {
    					if (ex instanceof HttpException || ex instanceof ConnectException) { // 网络错误
    						ex.printStackTrace();
    						ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
    					} else {
    						ex.printStackTrace();
    						ToastUtil.showToast(context, "操作失败", Toast.LENGTH_SHORT);
    					}
    					loginButton.setProgress(-1);
    					setInputsEnabled(true);
    					showLoading(false);
    				}
    				@Override
    				public void onCancelled(Callback.CancelledException cex) {
    				}
    				@Override
    				public void onFinished() {
    				}
    			});
    }
    
    /**
     * 根据是否处于加载状态来启用或禁用用户名和密码输入（因为登录按钮的点击状态必须要改变）
     */
    private void setInputsEnabled(boolean enable) {
    	// The button is switched together with the fields; the callbacks in this class pass true
    	// here, after a failure.
    	accountInput.setEnabled(enable);
    	passwordInput.setEnabled(enable);
    	loginButton.setEnabled(enable);
    }
    
    /**
     * The dialog is created on the first show and then reused; hiding keeps it for the next show,
     * and a hide before any show does nothing.
     */
    private void showLoading(boolean show){
    	if(show){
    		if (loadingDialog == null) {
    			loadingDialog = LoadingDialog.create(context);
    		}
    		loadingDialog.show();
    	}else{
    		if (loadingDialog != null) {
    			loadingDialog.hide();
    		}
    	}
    }

    //获取短信验证码
 	private void requestVerifyCode(){
 		// The countdown starts before the request goes out, so the label is locked even if SMSSDK
 		// later reports an error; that error path then calls stopCountdown.
 		startCountdown();
 		SMSSDK.getVerificationCode("86", accountInput.getText().toString().trim());//发送短信验证
 	}

 	/**
 	 * Makes the label unclickable, then ticks every 1000 ms after a 1000 ms delay. Each call
 	 * schedules a fresh CountdownTask on the current timer.
 	 */
 	private void startCountdown() {
 		if(timer == null){
 			timer = new Timer();
 		}
 		verifyCodeText.setClickable(false);
 		countdownTask = new CountdownTask();
 		timer.schedule(countdownTask, 1000, 1000);
 	}
 	
 	/**
 	 * Does nothing when timer is already null, so the label is reset only once per countdown; a
 	 * timer made again by startCountdown can be stopped again.
 	 */
 	private void stopCountdown(){
 		if(timer != null){
 			//关闭计时器
			timer.cancel();
			timer = null;
			//设置图标可点击
			verifyCodeText.setClickable(true);
			countdown = 60;
			verifyCodeText.setText("获取验证码");
 		}
 	}
 	
 	/**
 	 * 短信验证回调
 	 */
 	EventHandler smsEventHandler = new EventHandler() {
 		// Results and errors for both SMS requests arrive here, and UI work is routed through
 		// runOnUiThread or the OnUiThread toast helper. A completed submit starts thirdLogin and a
 		// completed code request only shows a toast. Any other completed event except the
 		// supported-countries list counts as a failure.
 		public void afterEvent(int event, int result, Object data) {
 			LogUtil.d("event - " + event + "; result - " + result + "; data - " + data);
 			// 回调完成
 			if(result == SMSSDK.RESULT_COMPLETE){
 				if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
 					// 获取验证码请求成功
 					ToastUtil.showShortToastOnUiThread(context, "验证码请求已发送");
 				}
 				else if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
 					//手机方式登录
 					loginCond.setThirdId(accountInput.getText().toString().trim());
 					// Phone login: the trimmed number becomes thirdId with logType "1", and
 					// thirdLogin sends the same request it sends for the platforms.
 					loginCond.setLogType("1");
 					loginCond.setDevice_id("");
 					loginCond.setDevice_model(Build.MODEL);
 					//成功收到请求结果后发起登录请求
 					thirdLogin();
 				}
 				else if(event != SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){
 					ToastUtil.showShortToastOnUiThread(context, "验证码操作失败");
 					runOnUiThread(new Runnable() {
 					     public void run() {
 					       // 更新相应的ui
 					    	 showLoading(false);
 					    	stopCountdown();
 					     }
 					}); 
 				}
 			}else{
 				//回调异常，但是有可能短信实际上已经发出
 				((Throwable) data).printStackTrace();
 				// On a result that is not complete, data is cast to Throwable; the dialog is
 				// hidden and the countdown reset so a new code can be requested.
 				Throwable throwable = (Throwable) data;
				ToastUtil.showShortToastOnUiThread(context, "验证码操作错误");
				runOnUiThread(new Runnable() {
 				     public void run() {
 				       // 更新相应的ui
 				    	 showLoading(false);
 				    	stopCountdown();
 				     }
 				}); 
 			}
 		  }
 		};
 	
 	/**
 	 * Each tick runs on the timer thread and posts its view change to the UI thread.
 	 */
 	private class CountdownTask extends TimerTask{
		@Override
		public void run() {
			//由于Android程序都工作在ui线程，并且不允许子线程修改ui.所以要如下处理
			runOnUiThread(new Runnable() {
			     public void run() {
			       // 更新相应的ui
			       countdown--;
			       // Worked example: starting from 60, the label shows 59 after 1 s and 0 after 60
			       // s. The 61st tick drops countdown to -1, and stopCountdown, in the same run,
			       // replaces the text with "获取验证码" and restores 60.
			       verifyCodeText.setText(countdown + "");
			       if (countdown < 0) {
			    	   stopCountdown();
			       }
			     }
			}); 
		}
	}
 	
}
