/*
 * Shows a first-run guide of four full-screen images with dot indicators, and a start button that
 * appears only on the last page. It also runs a consent dialog and a login chain. Agreeing in the
 * dialog records consent and initializes the JVerification SDK, whose callback sets appcode and
 * verifyEnable; the start button later reads these to choose one-click login or code login.
 * One-click login runs loginAuth, which trades the SDK token for a phone number. PhoneLogin then
 * logs in and saves a token, and GetLevel reads card data with that token and opens MainActivity.
 * Most failures along the way call StartCodeLogin, which opens CodeLoginActivity and closes this
 * screen.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.JVerifyUIView;
import com.dalvazo.client.view.utils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AndyViewPagerActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private Button ivLJTY;
	private LinearLayout button;
	private IndexGuideViewPagerAdapter vpAdapter;
	private List<View> views;

	/**
	 * Holds one dot per guide image, taken from the children of the ll layout; the dot at
	 * currentIndex is the green one.
	 */
	private ImageView[] dots;
	private int currentIndex;//当前图片的索引号

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Dialog dialog;
	/**
	 * Shared by PhoneLogin and GetLevel, which each reassign it on their own worker threads.
	 */
	private JSONObject jsonObject;
	/**
	 * verifyEnable and appcode start as false and 0 and change only in the SDK init callback.
	 * Until consent is given and init has answered, the start button therefore goes to code login.
	 */
	boolean verifyEnable = false;
	boolean isshow = false;
	private int appcode = 0;
	
	//引导图片资源
	private static final int[] pics = { 
			R.drawable.cs1,
			R.drawable.cs2, 
			R.drawable.cs3,
			R.drawable.cs4
				};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_anyview);

		//初始化引导图片列表
		initView();
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    for (int i=0; i<pics.length; i++) {
	    	ImageView iv = new ImageView(this);
	    	iv.setLayoutParams(mParams);
	    	iv.setImageResource(pics[i]);
	    	iv.setScaleType(ImageView.ScaleType.FIT_XY);
	    	views.add(iv);
	    }
	    
		// vp was already bound by initView earlier in onCreate; the adapter shows the image views
		// built just above.
		vpAdapter = new IndexGuideViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		//绑定回调
		vp.setOnPageChangeListener(this);
		ivLJTY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One-click login is tried only when init reported code 8000 and verification was
				// enabled; any other state opens code login.
				if (appcode == 8000){
					if (verifyEnable) {
						loginAuth();
						return;
					}else {
						StartCodeLogin();
					}
				}else StartCodeLogin();
			}
		});

		// One listener serves the dialog's privacy link, agreement link, agree button and cancel
		// button.
		dialog = utils.showPermissonDialog(AndyViewPagerActivity.this, "同意", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// firststart is written as false on every click, including the link clicks and
				// cancel, before the switch checks which view was tapped.
				preferences = getSharedPreferences("config", MODE_PRIVATE);
				editor = preferences.edit();
				//存入数据
				editor.putBoolean("firststart",false);
				//提交修改
				editor.commit();
				Intent intent = new Intent();
				switch (v.getId()) {
					case R.id.ys_tv:
						// Both links open Agreement_Activity and differ only in the type extra: 1
						// here and 0 for xy_tv.
						intent.setClass(AndyViewPagerActivity.this,Agreement_Activity.class);
						intent.putExtra("type",1);
						startActivity(intent);
						break;
					case R.id.xy_tv:
						intent.setClass(AndyViewPagerActivity.this,Agreement_Activity.class);
						intent.putExtra("type",0);
						startActivity(intent);
						break;
					case R.id.dialogOk:
						isshow = false;
						SharedPreferencesUtil.SetConsentState(AndyViewPagerActivity.this,true);
						dialog.dismiss();
						JVerificationInterface.setDebugMode(true);
						// Init starts only after consent; its asynchronous result fills appcode
						// and verifyEnable, which the start button reads.
						JVerificationInterface.init(AndyViewPagerActivity.this, new RequestCallback<String>() {
							@Override
							public void onResult(int code, String result) {
								appcode = code;
								verifyEnable = JVerificationInterface.checkVerifyEnable(AndyViewPagerActivity.this);
								Log.e("init","verifyEnable:"+verifyEnable);
								Log.e("init", "[init] code = " + code + " result = " + result);
							}
						});
						Log.e("dialogOk","dialogOk");
						break;
					case R.id.dialogCancel:
						// Declining records consent as false and closes the guide.
						SharedPreferencesUtil.SetConsentState(AndyViewPagerActivity.this,false);
						dialog.dismiss();
						finish();
						break;
				}
			}
		});

	}

	//初始化布局控件
	private void initView() {
		button = (LinearLayout) findViewById(R.id.button);
		vp = (ViewPager) findViewById(R.id.viewpager);
		ivLJTY = (Button) findViewById(R.id.iv_ljty);
		initDots();
	}

	//初始化小圆点
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Requires the ll layout to have at least pics.length children; getChildAt returns null
		// past the last child, and setEnabled would then throw.
		dots = new ImageView[pics.length];
		//循环取得小点图片
		for (int i = 0; i < pics.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(false);//都设为灰色
			dots[i].setTag(i);//设置位置tag，便于取出对应的位置
		}
		currentIndex = 0;
		// Page 0 starts selected, so its dot begins green.
		dots[currentIndex].setImageResource(R.drawable.indicator_green);//设置为绿色，即当前页面为绿色

	}

	//设置当前的引导页
	private void setCurDot(int positon) {
		// Out-of-range positions and reselecting the current page are ignored. Example: moving
		// from page 0 to 2 turns dot 2 green and dot 0 white, and sets currentIndex to 2.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}
		System.out.println("positon = " + positon); 
		dots[positon].setImageResource(R.drawable.indicator_green);
		System.out.println("currentIndex = " + currentIndex); 
		dots[currentIndex].setImageResource(R.drawable.indicator_white);

		currentIndex = positon;
	}

//	当滑动状态改变时调用
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

//	当前页面被滑动时调用
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

//	页面被选中时调用，最后一页显示按钮
	@Override
	public void onPageSelected(int position) {
		//设置底部小点选中状态
		setCurDot(position);
		// Index 3 is the last of the four guide images, so the start button shows only there.
		if (position == 3) {
			button.setVisibility(View.VISIBLE);
		}else {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if it is still showing, then dismisses any SDK login page and releases
		// the SDK.
		StopDialog();
		JVerificationInterface.dismissLoginAuthActivity();
		JVerificationInterface.destroy();
	}

	private void preLogin() {
		JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
			@Override
			public void onResult(final int code, final String message) {

			}
		});
	}
	/**
	 * Runs the SDK's one-click login with its portrait UI. Code 6000 means success, and content
	 * then holds the token, which is exchanged for a phone number on a new thread because that is
	 * a network call.
	 */
	private void loginAuth() {
		// Checked again at click time instead of relying on the stored flag; if verification is
		// disabled, code login opens at once.
		final boolean enable = JVerificationInterface.checkVerifyEnable(AndyViewPagerActivity.this);

		if (!enable) {
			StartCodeLogin();
			return;
		}
		JVerificationInterface.setCustomUIWithConfig(JVerifyUIView.getPortraitConfig(AndyViewPagerActivity.this));
		JVerificationInterface.loginAuth(this, false,new VerifyListener() {
			@Override
			public void onResult(final int code, final String content, final String operator) {
				// on success the content is the login token, which is not logged
				Log.e("onResult", "[" + code + "]" + "message=" + (code == 6000 ? "" : content) + ", operator=" + operator);
				if (code == 6000) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							List<NameValuePair> params = new ArrayList<>();
							// The SDK token is the only parameter sent.
							params.add(new BasicNameValuePair("token",content));

							try {
								String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/getJVeriPhoneNum",params);
								JSONObject jsonObject = new JSONObject(strMsg);
								if(jsonObject.has("code")){
									if(jsonObject.getInt("code") == 200){
										String phone = jsonObject.getString("data");
										Log.e("onResult", "登录成功phone:" + phone);
										// Only a non-empty number with no '*' goes to PhoneLogin,
										// with code 0; otherwise code login opens.
										if (!phone.contains("*") && !phone.equals("") && phone != null){
											PhoneLogin(phone,0);
										}else {
											StopDialog();
											StartCodeLogin();
										}
									}else {
										StopDialog();
										StartCodeLogin();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								StopDialog();
								StartCodeLogin();
							}
						}
					}.start();
				}else {
					StopDialog();
					StartCodeLogin();
				}
			}
		}, new AuthPageEventListener() {
			@Override
			public void onEvent(int code, String message) {
				Log.e("onResult", "[onEvent]. [" + code + "]" + "message=" + message);
			}
		});
	}

	/**
	 * finish after startActivity drops the guide, so going back from code login does not return
	 * here.
	 */
	public void StartCodeLogin(){
		Intent intent = new Intent();
		intent.setClass(this,CodeLoginActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * Posts the account and code on a worker thread; with server code 200, the data field is
	 * itself a JSON string holding token and first.
	 */
	public void PhoneLogin(final String strName,final int code){
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("account",strName));
				params.add(new BasicNameValuePair("code",code+""));

				try {
					String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/register_and_login",params);
					Log.e("HttpUtils","Login："+"account:"+strName);
					jsonObject = new JSONObject(strMsg);
					if(jsonObject.has("code")) {
						if (jsonObject.getInt("code") == 200) {
							final String data = jsonObject.getString("data");
							jsonObject = new JSONObject(data);
							final String token = jsonObject.getString("token");
							final String first = jsonObject.getString("first");
							// The token is saved before GetLevel starts, because GetLevel reads it
							// back from preferences.
							SharedPreferencesUtil.settoken(AndyViewPagerActivity.this, token);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SharedPreferencesUtil.SetLoginState(AndyViewPagerActivity.this, true);
									SharedPreferencesUtil.setuser(AndyViewPagerActivity.this, strName);
									SharedPreferencesUtil.SetPwd(AndyViewPagerActivity.this, "123abc");
									// first is handed to GetLevel, which stores it only when the
									// card request returns 200.
									GetLevel(first);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									StopDialog();
									StartCodeLogin();
								}
							});
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StopDialog();
							StartCodeLogin();
							// Exception texts containing "address" show the network-error toast;
							// every other failure shows the generic request-error toast.
							if(e.toString().contains("address")){
								utils.showToast(AndyViewPagerActivity.this,"网络错误",Toast.LENGTH_SHORT);
							}else utils.showToast(AndyViewPagerActivity.this,"请求数据异常，请重新操作或联系客服",Toast.LENGTH_SHORT);
						}
					});
					Log.e("GetCode", "error:"+e.toString());
				}
			}
		}.start();
	}

	/**
	 * Requests card info with the saved token; with code 200 it stores the start time, expiry,
	 * level, count and first flag.
	 */
	public void GetLevel(final String first){
		new Thread() {
			@Override
			public void run() {
				super.run();
				String token = SharedPreferencesUtil.gettoken(AndyViewPagerActivity.this);
				List<NameValuePair> params2 = new ArrayList<>();
				params2.add(new BasicNameValuePair("token",token));

				try {
					String strMsg = HttpUtils.HttpPost("http://203.0.113.10:8080/user/getUserCardInfo",params2);
					Log.e("GetLevel","strMsg:"+strMsg);
					// An empty reply does nothing, while any non-empty reply that parses opens
					// MainActivity, whether or not the code was 200.
					if (!strMsg.equals("")){
						jsonObject = new JSONObject(strMsg);
						int state = jsonObject.getInt("code");
						if (state == 200){
							String data = jsonObject.getString("data");
							jsonObject = new JSONObject(data);
							String starttime = jsonObject.getString("start_time");
							String Endtime = jsonObject.getString("expired_date");
							int CountAll = jsonObject.getInt("num");
							String level = jsonObject.getString("level");
							SharedPreferencesUtil.SetStartTime(AndyViewPagerActivity.this,starttime);
							SharedPreferencesUtil.SetEndTime(AndyViewPagerActivity.this,Endtime);
							SharedPreferencesUtil.SetLevel(AndyViewPagerActivity.this,level);
							SharedPreferencesUtil.setCount(AndyViewPagerActivity.this,CountAll);
							SharedPreferencesUtil.Setfirst(AndyViewPagerActivity.this,first);
							Log.e("getcount","CountAll:"+CountAll);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								StopDialog();
								Intent intent = new Intent();
								intent.setClass(AndyViewPagerActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					StartCodeLogin();
				}
			}
		}.start();

	}

	/**
	 * Dismisses and clears the dialog only while it is showing; a hidden dialog keeps its
	 * reference.
	 */
	public void StopDialog(){
		if(dialog!=null){
			if (dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
		}
	}

}
