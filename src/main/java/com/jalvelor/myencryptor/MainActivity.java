/*
 * Main screen for encrypting and decoding text typed or pasted into an input field, with the
 * result written to an output field. onCreate stops the floating service so only one of the two
 * runs, then registers a version tag with the push SDK and loads the banner and interstitial ads.
 * begin starts the floating service and finishes this activity. When an interstitial is ready it
 * is shown first, and the service starts once the ad is dismissed. Pressing back twice within
 * three seconds exits the process.
 */
package com.jalvelor.myencryptor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.jalvelor.myencryptor.tools.EncryptDecodeTool;
import com.jalvelor.myencryptor.utils.StringUtils;

import org.json.JSONObject;

public class MainActivity extends Activity {
	private Toast toast;
	
	private InterstitialAd interAd;
	private AdView adView;

	EditText inputEditText;
	EditText outputEditText;
	
	SharedPreferences sharedPreferences;
	
	private static String TAG = MainActivity.class.getName();
	/**
	 * Time of the last back press in milliseconds; 0 means none yet.
	 */
	private double back_pressed = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Intent setIntent = new Intent();
		setIntent.setClass(this, FloatingWindowService.class);
		// Stops the floating overlay while this screen is open; begin or the ad dismissal restarts
		// it.
		this.stopService(setIntent);
		
		// Same preference file as FloatingWindowService, so settings are shared between them.
		sharedPreferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		inputEditText = findViewById(R.id.inputEditText);
		outputEditText = findViewById(R.id.outputEditText);

		PushManager pushManager = PushManager.getInstance();
		Log.d(TAG, pushManager.getVersion(getApplicationContext()));
		Tag tag = new Tag();
		// Tags this install with the version string resource so pushes can be targeted by version.
		tag.setName("version" + getString(R.string.version));
		pushManager.setTag(getApplicationContext(), new Tag[]{tag});
		
		boolean iswork = pushManager.isPushTurnedOn(getApplicationContext());
		Log.d(TAG, iswork + ": iswork");
		String clientid = pushManager.getClientid(getApplicationContext());
		
		Log.d(TAG, clientid + " : clientid");
		
		
		initBaiduBannerAd();
		initBaiduInterInterstitialAd();
		pushManager.initialize(getApplicationContext());
		
	}
	
	private void showToast(String str){
		if(toast == null){
			toast = Toast.makeText(MainActivity.this, str, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setText(str);
		toast.show();
	}
	
	public void encrypt(View view){
		String text = inputEditText.getText().toString();
		// Input that already starts with the ciphertext header is copied to the output unchanged.
		if(text.startsWith(MyProperties.CIPHERTEXT_HEAD)){
			
		} else {
			String password = sharedPreferences.getString(MyProperties.PASSWORD_NAME, 
					getString(R.string.text_default_password));
			if(StringUtils.isEmpty(password)){
				showToast(getString(R.string.text_set_empty_password));
				return;
			}
			// The type is stored as a long, with the resource value as the default, and narrowed
			// to int.
			long default_type = Long.parseLong(getString(R.string.text_default_encrypt_type));
			int encrypt_type = (int) sharedPreferences.getLong(MyProperties.ENCRYPT_TYPE_NAME, 
					default_type);
			text = EncryptDecodeTool.encrypt(text, password, encrypt_type);
		}
		
		outputEditText.setText(text);
	}
	
	public void decode(View view){
		String text = inputEditText.getText().toString();
		
		
		if(text.startsWith(MyProperties.CIPHERTEXT_HEAD)){
			// The header is stripped first, so an input consisting only of the header counts as
			// empty.
			text = text.substring(MyProperties.CIPHERTEXT_HEAD.length());
			
			String password = sharedPreferences.getString(MyProperties.PASSWORD_NAME, 
					getString(R.string.text_default_password));
			if(StringUtils.isEmpty(text)){
				showToast(getString(R.string.text_empty_input));
				return;
			}
			if(StringUtils.isEmpty(password)){
				showToast(getString(R.string.text_empty_password));
				return;
			}
			String[] texts = EncryptDecodeTool.decode(text, password);
			
			// A failed decode shows an error and leaves the output field as it was.
			if(texts[0].equals(EncryptDecodeTool.TRUE)){
				text = texts[1];
			} else {
				showToast(getString(R.string.text_error_ciphertext_input));
				return;
			}
		}
		// Input without the header reaches here unchanged and is copied to the output as plain
		// text.
		outputEditText.setText(text);
	}
	
	public void paste(View view){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
        if (clipboard.hasPrimaryClip()) {
        	ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        	// An item with no text, such as a copied URI, leaves the input as it is.
        	if (item.getText() != null) {
        		String clipbordStr = item.getText().toString();
        		inputEditText.setText(clipbordStr);
        	}
        }
	}
	
	public void clean(View view){
		inputEditText.setText("");
	}
	
	public void copy(View view){
		String copyStr = outputEditText.getText().toString();
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(null, copyStr);
		// The clip has no label; an empty output field still replaces the clipboard with an empty
		// string.
		clipboard.setPrimaryClip(clip);
	}
	
	public void set(View view){
		Intent setIntent = new Intent();
		setIntent.setClass(this, SettingActivity.class);
		startActivity(setIntent);
	}
	
	public void begin(View view){
		// A ready interstitial is shown, and onAdDismissed then starts the service. Otherwise a
		// new ad is requested and the service starts at once.
		if(interAd.isAdReady()){
			interAd.showAd(this);
		} else {
			interAd.loadAd();
			Intent setIntent = new Intent();
			setIntent.setClass(this, FloatingWindowService.class);
			startService(setIntent);
			// Finishes so the overlay runs without this screen behind it.
			finish();
		}
	}
	
	public void interduce(View view){
		Intent setIntent = new Intent();
		setIntent.setClass(this, InterduceActivity.class);
		startActivity(setIntent);
		finish();
	}
	
	private void initBaiduBannerAd(){
		// The banner is added to this screen's ad container with a fixed place id.
		AdSettings.setKey(new String[] { "中国" });
		String adPlaceID = "BANNER_AD_PLACE_ID";
		
		adView = new AdView(this, adPlaceID);
		// 监听广告
		adView.setListener(new AdViewListener() {
			
			@Override
			public void onAdSwitch() {
				
			}
			@Override
			public void onAdShow(JSONObject arg0) {
			}
			@Override
			public void onAdReady(AdView arg0) {
			}
			@Override
			public void onAdFailed(String arg0) {
			}
			@Override
			public void onAdClick(JSONObject arg0) {
			}
		});

		RelativeLayout baidu_layout = findViewById(R.id.baiduAD);
		baidu_layout.addView(adView);
	}
	
	private void initBaiduInterInterstitialAd(){
		String adPlaceId = "INTERSTITIAL_AD_PLACE_ID";
		// Loaded once when created, then reloaded in begin and after each dismissal, so an ad can
		// be ready on the next visit.
		interAd = new InterstitialAd(this, adPlaceId);
		
		// 设置监听器
		interAd.setListener(new InterstitialAdListener() {
			
			@Override
			public void onAdReady() {
			}
			
			@Override
			public void onAdPresent() {
			}
			
			@Override
			public void onAdFailed(String arg0) {
			}
			
			@Override
			public void onAdDismissed() {
				/** 在广告被关闭时会调用，启动悬浮窗服务并关闭当前页面 */
				
				Intent setIntent = new Intent();
				// Starts the overlay only after the user closes the ad, matching the direct path
				// in begin.
				setIntent.setClass(MainActivity.this, FloatingWindowService.class);
				startService(setIntent);
				finish();
				// 重新加载广告
				interAd.loadAd();
			}
			
			@Override
			public void onAdClick(InterstitialAd arg0) {
				
			}
		});
		
		/**
		 * 最后我们来加载广告，调用loadAd()后，广告执行请求，并缓存最新的广告数据
		 * 
		 */
		
		interAd.loadAd();
	}
	
	@Override
	public void onBackPressed() {
		// Example: a press at t stores t and shows the hint; a second press at t+2000 passes 2000
		// < 3000 and exits, while one at t+4000 only shows the hint again.
		if(back_pressed+3000>System.currentTimeMillis()){
			finish();
			// Ends the whole process rather than only finishing this activity.
			System.exit(0);
		} else
			showToast(getString(R.string.press_again_exit));
		back_pressed=System.currentTimeMillis();
	}
}
