/*
 * Runs the floating overlay that encrypts or decodes whatever is on the clipboard. onCreate
 * prepares preferences and a persistent notification, inflates a button panel and a hidden text
 * panel, and adds the button panel to the window manager. Every touch on the button panel goes
 * through onTouchListener. A drag moves the window and saves its position. A tap is mapped by
 * whichArea to an action: shrink, enlarge, encrypt, decode or open settings. Size state and window
 * position are kept in shared preferences, so the next start restores them. The decode action
 * attaches the full-screen text panel, and closeShowView or onDestroy removes it.
 */
package com.jalvelor.myencryptor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.jalvelor.myencryptor.tools.EncryptDecodeTool;
import com.jalvelor.myencryptor.utils.StringUtils;

import org.json.JSONObject;

public class FloatingWindowService extends Service{

	/**
	 * Fixed id for posting the notification in init and cancelling it in openSettingPage.
	 */
	public final static int NOTIFICATION_ID = 543856;

	SharedPreferences sharedPreferences;
	//定义浮动窗口布局
	private View buttonView;
	private View showView;

	private WindowManager windowManager = null;
	/**
	 * True while the full button set is shown; false while only the small layout is visible.
	 */
	private boolean isBig = true;
	private ImageView encryptView;
	private ImageView decodeView;
	private ImageView diminishView;
	private ImageView setView;
	private TextView showTextView;

	private RelativeLayout big_layout;
	private RelativeLayout small_layout;

	private AdView adView;

	//窗口参数
	public static WindowManager.LayoutParams buttonViewWmParams;
	public static WindowManager.LayoutParams showViewWmParams;


	private Intent serviceStop;
	/**
	 * Touch point inside the view at ACTION_DOWN, subtracted from raw coordinates so the window's
	 * corner keeps the same offset from the finger.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Raw touch point at ACTION_DOWN, with the status bar height already removed; used to measure
	 * how far the finger has travelled.
	 */
	private float down_x = 0;
	private float down_y = 0;
	/**
	 * Set once a drag passes the threshold, so ACTION_UP saves the position instead of treating
	 * the gesture as a tap.
	 */
	private boolean ismove = false;
	private Toast toast;
	NotificationManager notificationManager;

	/**
	 * Tests the rectangles in the order encrypt, decode, diminish, set, and the first one
	 * containing the point wins. A point in none of them falls back to DIMINISH. In the small
	 * state every point gives LARGEN, because the button rectangles are not consulted.
	 */
	private TOUCH_TYPE whichArea(float x_in, float y_in){
		TOUCH_TYPE type = TOUCH_TYPE.DIMINISH;

		if(!isBig)
			type = TOUCH_TYPE.LARGEN;
		else{
			int x = (int)x_in;
			int y = (int)y_in;
			Rect encryptViewRect = new Rect();
			Rect decodeViewRect = new Rect();
			Rect diminishViewRect = new Rect();
			Rect setViewRect = new Rect();
			encryptView.getGlobalVisibleRect(encryptViewRect);
			decodeView.getGlobalVisibleRect(decodeViewRect);
			diminishView.getGlobalVisibleRect(diminishViewRect);
			setView.getGlobalVisibleRect(setViewRect);
			
			if(encryptViewRect.left <= x && x <= encryptViewRect.right
					&& encryptViewRect.top <= y && y <= encryptViewRect.bottom)
				type = TOUCH_TYPE.ENCRYPT;
			else if(decodeViewRect.left <= x && x <= decodeViewRect.right
					&& decodeViewRect.top <= y && y <= decodeViewRect.bottom)
				type = TOUCH_TYPE.DECODE;
			else if(diminishViewRect.left <= x && x <= diminishViewRect.right
					&& diminishViewRect.top <= y && y <= diminishViewRect.bottom)
				type = TOUCH_TYPE.DIMINISH;
			else if(setViewRect.left <= x && x <= setViewRect.right
					&& setViewRect.top <= y && y <= setViewRect.bottom)
				type = TOUCH_TYPE.SET;
		}
		return type;
	}
	
	/**
	 * 触碰窗口事件，注意窗口相对于主界面始终有一个状态栏差
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener(){

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// 获取相对原点(左上角)的距离
			Rect frame = new Rect();
			v.getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is the status bar height; it is subtracted from raw Y
			// because the window's y is measured from below the status bar.
			int statusBarHeight = frame.top;

			float x_in = event.getRawX();
			float y_in = event.getRawY() - statusBarHeight;
			float view_x_in = event.getX();
			float view_y_in = event.getY();
			
			TOUCH_TYPE type = TOUCH_TYPE.DIMINISH;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down_x = x_in;
				down_y = y_in;
				mTouchStartX = view_x_in;
				mTouchStartY = view_y_in;

				break;
			case MotionEvent.ACTION_MOVE:
				// Uses the sum of X and Y travel, so a move of 5 px across and 4 px down (9 > 8)
				// starts a drag, while smaller jitter is still a tap.
				if(Math.abs(x_in - down_x) + Math.abs(y_in - down_y) > 8){
					ismove = true;
					// Example: ACTION_DOWN at view point (20, 30), then the finger at raw (220,
					// 330) with a 50 px status bar gives y_in 280, so the window moves to (200,
					// 250).
					updateViewPosition((int)(x_in - mTouchStartX), (int)(y_in - mTouchStartY));
				}
				break;

			case MotionEvent.ACTION_UP:

				
				if(!ismove){
					// Only a gesture that never passed the drag threshold triggers an action.
					type = whichArea(mTouchStartX, mTouchStartY);
					switch (type) {
							case DIMINISH:
								becomeBigSmall(true);
								break;
							case LARGEN:
								becomeBigSmall(false);
								break;
							case DECODE:

								decode();
								break;
							case ENCRYPT:

								encrypt();
								break;
							case SET:

								openSettingPage();
								break;
			
						}
				} else if(ismove){
					// Saves the last dragged position under the same keys that createView reads at
					// startup.
					sharedPreferences.edit().putInt(getString(R.string.location_x_name), (int)(x_in - mTouchStartX)).commit();
					sharedPreferences.edit().putInt(getString(R.string.location_y_name), (int)(y_in - mTouchStartY)).commit();
				}
					
				// Cleared on every ACTION_UP so the next gesture starts as a tap.
				ismove = false;
				
				break;
			}
			// Returns false, so the event is not marked as consumed by this listener.
			return false;
		}
	};
	
	@Override
	public void onCreate() {
		// Order matters: initView reads preferences set up in init, and createView attaches the
		// buttonView built by initView.
		init();
		//加载布局文件
		initView();
		//设置布局参数并加载
		createView();
	}

	private void init(){
		// The same preference file name and mode are used in MainActivity, so both read and write
		// the same password, encryption type and window state.
		sharedPreferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity, which stops this service in its onCreate.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.big);
		Notification notification = new NotificationCompat.Builder(this)
		.setLargeIcon(b)
		.setSmallIcon(R.drawable.big)
		.setContentTitle(getString(R.string.app_name))
		.setContentText(getString(R.string.app_notification))
		.setNumber(0)
		.setAutoCancel(false)
		.setContentIntent(pendingIntent)
		.build();
		
		notificationManager.notify(NOTIFICATION_ID, notification);
		// Points at this service class; openSettingPage passes it to stopService.
		serviceStop = new Intent();
		serviceStop.setClass(this, FloatingWindowService.class);
	}
	
	private void initView(){
		buttonView = LayoutInflater.from(this).inflate(R.layout.suspend_page, null);
		buttonView.setOnTouchListener(onTouchListener);
		
		big_layout = buttonView.findViewById(R.id.big_layout);
		small_layout = buttonView.findViewById(R.id.small_layout);
		encryptView = buttonView.findViewById(R.id.encryptView);
		decodeView = buttonView.findViewById(R.id.decodeView);
		diminishView = buttonView.findViewById(R.id.diminishView);
		setView = buttonView.findViewById(R.id.setView);
		
		// Restores the size state saved by becomeBigSmall; the default is the full layout.
		isBig = sharedPreferences.getBoolean(getString(R.string.is_big_state_name), true);
		if(!isBig){
			big_layout.setVisibility(View.GONE);
			small_layout.setVisibility(View.VISIBLE);
		}
		
		// Inflated once here, but only attached to the window manager in decode and detached in
		// closeShowView or onDestroy.
		showView = LayoutInflater.from(this).inflate(R.layout.text_page, null);

		// Places the banner inside the text panel, so it appears whenever decode shows that panel.
		initBaiduBannerAd(showView);
		showTextView = showView.findViewById(R.id.textView1);
	}

	/**
	 * 百度广告
	 */
	private void initBaiduBannerAd(View view){
		AdSettings.setKey(new String[] { "中国" });
		String adPlaceID = "BANNER_AD_PLACE_ID";
		
		// The banner is built with a fixed ad place id and added to the layout's ad container.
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

		RelativeLayout baidu_layout = view.findViewById(R.id.baiduAd);
		baidu_layout.addView(adView);
	}
	

	/**
	 * 设置窗口参数
	 */
	private void createView() {
		// 从service加入windowManager
		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		
		//设置悬浮按钮窗口参数
		buttonViewWmParams = new WindowManager.LayoutParams();
		// A phone-type overlay lets the window float above other apps; FLAG_NOT_FOCUSABLE leaves
		// key input with the app underneath.
		buttonViewWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		buttonViewWmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能抢占聚焦点
		buttonViewWmParams.gravity = Gravity.START | Gravity.TOP;

		// Restores the last dragged position, or the top-left corner when none has been saved.
		buttonViewWmParams.x = sharedPreferences.getInt(getString(R.string.location_x_name), 0);
		buttonViewWmParams.y = sharedPreferences.getInt(getString(R.string.location_y_name), 0);
		buttonViewWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		buttonViewWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		buttonViewWmParams.format = PixelFormat.RGBA_8888; // 背景透明
		// 显示悬浮按钮
		windowManager.addView(buttonView, buttonViewWmParams);
		windowManager.updateViewLayout(buttonView, buttonViewWmParams);
		
		//设置显示文本窗口参数
		showViewWmParams = new WindowManager.LayoutParams();
		showViewWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		showViewWmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能抢占聚焦点
		showViewWmParams.gravity = Gravity.START | Gravity.TOP;
		showViewWmParams.x = 0;
		showViewWmParams.y = 0;
		// 设置悬浮窗口长宽数据
		showViewWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		showViewWmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		showViewWmParams.format = PixelFormat.RGBA_8888; // 背景透明
	}

	/**
	 * 更新条目位置到某一个坐标系，(x,y)
	 */
	private void updateViewPosition(int x, int y) {
		// Writes into the shared layout params and reapplies them, so buttonViewWmParams always
		// holds the current window position.
		buttonViewWmParams.x = x;
		buttonViewWmParams.y = y;
		windowManager.updateViewLayout(buttonView, buttonViewWmParams);
	}
	
	/**
	 * 退出Service,消除悬浮视图
	 */
	@Override
	public void onDestroy() {
		// The text panel is removed too when it is still shown.
		if(showView.getParent() != null){
			windowManager.removeView(showView);
		}
		windowManager.removeView(buttonView);
		// buttonView was already removed from the window manager above.
		buttonView = null;
	}
	
	private void showToast(String str){
		// A single Toast is created lazily and reused, so a new message replaces the text shown
		// instead of queueing another toast.
		if(toast == null){
			toast = Toast.makeText(FloatingWindowService.this, str, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.setText(str);
		toast.show();
	}
	
	/**
	 * Detaches the text panel; it must currently be attached, because the window manager rejects
	 * removing a view it does not hold.
	 */
	public void closeShowView(View view){
		windowManager.removeView(showView);
	}

	/**
	 * true switches from the full layout to the small one, and false does the reverse. The new
	 * state is persisted for the next start.
	 */
	private void becomeBigSmall(boolean isBig_in){
		if(isBig_in){
			big_layout.setVisibility(View.GONE);
			small_layout.setVisibility(View.VISIBLE);
			isBig = false;
		} else {
			small_layout.setVisibility(View.GONE);
			big_layout.setVisibility(View.VISIBLE);
			isBig = true;
		}
		sharedPreferences.edit().putBoolean(getString(R.string.is_big_state_name), isBig).commit();
	}
	
	private void encrypt(){
		String text = getClipBoardText();
		if(StringUtils.isEmpty(text)){
			showToast(getString(R.string.empty_clipboard));
		} else {
			
			// Text that already carries the ciphertext header is written back to the clipboard
			// unchanged.
			if(text.startsWith(MyProperties.CIPHERTEXT_HEAD)){
				
			} else {
				String password = sharedPreferences.getString(MyProperties.PASSWORD_NAME, 
						getString(R.string.text_default_password));
				if(StringUtils.isEmpty(password)){
					showToast(getString(R.string.text_set_empty_password));
					return;
				}
				// The type is stored as a long, with a string resource as the fallback, and
				// narrowed to int for the tool.
				long default_type = Long.parseLong(getString(R.string.text_default_encrypt_type));
				int encrypt_type = (int) sharedPreferences.getLong(MyProperties.ENCRYPT_TYPE_NAME, 
						default_type);
				// The result replaces the clipboard content, so the user can paste the ciphertext
				// straight away.
				text = EncryptDecodeTool.encrypt(text, password, encrypt_type);
			}
			
			setClipBoardText(text);
			showToast(getString(R.string.text_encrypt_success));
		}
	}
	
	private void decode(){
		String text = getClipBoardText();
		if(StringUtils.isEmpty(text)){
			showToast(getString(R.string.empty_clipboard));
		} else {
			
			if(text.startsWith(MyProperties.CIPHERTEXT_HEAD)){
				// Only text starting with the header is decrypted, after the header is stripped.
				// Any other text is shown as it is.
				text = text.substring(MyProperties.CIPHERTEXT_HEAD.length());
				
				String password = sharedPreferences.getString(MyProperties.PASSWORD_NAME, 
						getString(R.string.text_default_password));
				if(StringUtils.isEmpty(password)){
					showToast(getString(R.string.text_set_empty_password));
					return;
				}
				// Element 0 is a status compared against EncryptDecodeTool.TRUE, and element 1 is
				// the plaintext. On failure the method returns before any panel is shown.
				String[] texts = EncryptDecodeTool.decode(text, password);
				
				if(texts[0].equals(EncryptDecodeTool.TRUE)){
					text = texts[1];
				} else {
					showToast(getString(R.string.text_error_ciphertext_input));
					return;
				}
			}
			
			// Attaches the full-screen text panel created in initView, using the parameters from
			// createView.
			windowManager.addView(showView, showViewWmParams);
			windowManager.updateViewLayout(showView, showViewWmParams);

			showTextView.setText(text);
			// Reads back what the text view holds and copies it to the clipboard, but only when it
			// is non-empty.
			if (showTextView.getText() != null) {
				if (showTextView.getText().toString().length() > 0) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, showTextView.getText().toString());
					clipboard.setPrimaryClip(clip);
				}
			}
		}
	}
	
	/**
	 * Reads only the first item of the primary clip. Returns an empty string when there is no
	 * primary clip or the item has no text, which callers treat as an empty clipboard.
	 */
	private String getClipBoardText(){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		if (clipboard.hasPrimaryClip()) {
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
			if (item.getText() != null) {
				return item.getText().toString();
			}
		}
		return "";
	}
	
	/**
	 * Stores the text as a plain-text clip with no label.
	 */
	private void setClipBoardText(String str){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(null, str);
		clipboard.setPrimaryClip(clip);
	}
	
	private void openSettingPage(){
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
		// existing MainActivity instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Stops this service, which triggers onDestroy and removes the overlay, then removes the
		// notification.
		stopService(serviceStop);
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped.
		return null;
	}
	
	/**
	 * Result of whichArea. LARGEN occurs only in the small state, and the rest name the buttons of
	 * the full layout.
	 */
	private enum TOUCH_TYPE{
		DIMINISH, LARGEN, DECODE, ENCRYPT, SET;
	}
}
