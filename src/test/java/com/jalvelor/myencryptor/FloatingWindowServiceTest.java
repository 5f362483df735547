/*
 * Robolectric tests that drive the floating-window service the way a user would and check its
 * effects on the clipboard, toasts, the saved preferences, the notification and the window layout.
 * Each test creates the service with a context of its own. It then finds the bar or the text panel
 * among the views the shadow window manager holds, and taps icons by sending touch events straight
 * into the bar. The service, MainActivity and these tests share one preferences file through
 * MainActivityTest.preferences(), so tests can change the password or the saved place before or
 * between taps. After every creation and touch, the main looper is idled so posted work has run
 * before anything is checked.
 */
package com.jalvelor.myencryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvelor.myencryptor.tools.EncryptDecodeTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowServiceTest {

	/**
	 * The clipboard is the app-wide one, so what the service writes is read back here with no
	 * reference to the service.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

	/** The windows added to the WindowManager that hold the given view: the bar or the panel. */
	private List<View> windows(int viewId) {
		// Every window the service has added is kept by the shadow window manager until removed,
		// so an empty result means the window is gone.
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
				.filter(window -> window.findViewById(viewId) != null).collect(Collectors.toList());
	}

	private View panel() {
		// Throws when no panel is showing; tests that expect no panel check windows(...).isEmpty()
		// instead.
		return windows(R.id.textView1).get(0);
	}

	/**
	 * Creates the service as the platform does: with a context of its own whose outer context is
	 * the service, so that the views it inflates find its android:onClick methods. Robolectric's
	 * ServiceController hands every service the application's context instead.
	 */
	private Service create(Intent intent) throws Exception {
		// Needs the service to have a public no-argument constructor, as the platform does.
		Service service = (Service) Class.forName(intent.getComponent().getClassName())
				.getDeclaredConstructor().newInstance();
		// A fresh context is made so its outer context can be pointed at the service without
		// changing the application's own context.
		Context base = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
		// setOuterContext and attach are hidden platform methods, so they are reached by
		// reflection.
		ReflectionHelpers.callInstanceMethod(base, "setOuterContext", from(Context.class, service));
		ReflectionHelpers.callInstanceMethod(Service.class, service, "attach",
				from(Context.class, base), from(ActivityThread.class, null),
				from(String.class, service.getClass().getSimpleName()), from(IBinder.class, null),
				from(Application.class, app), from(Object.class, null));
		// onCreate adds the bar; idling the main looper runs anything it posted before windows()
		// is searched.
		service.onCreate();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	private View startBar() throws Exception {
		return startBar(new Intent(app, FloatingWindowService.class));
	}

	private View startBar(Intent intent) throws Exception {
		// The service itself is not needed here; the bar is found by its view in the window list.
		create(intent);
		// The bar is found by big_layout even when it starts collapsed, since findViewById also
		// finds views that are GONE.
		return windows(R.id.big_layout).get(0);
	}

	private static void touch(View bar, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event goes straight to the bar's root view, so x and y are taken in the bar's own
		// coordinates; down time equals event time and meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		bar.dispatchTouchEvent(event);
		// The event is recycled only after dispatch has returned, and idling lets any handler the
		// touch posted run before the caller checks.
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A down and an up inside the icon's rect. */
	private static void tap(View bar, int iconId) {
		Rect rect = new Rect();
		// The icon's visible rect gives a point that is sure to lie inside it; down and up at the
		// same spot give zero movement, so the touch is not taken as a drag.
		bar.findViewById(iconId).getGlobalVisibleRect(rect);
		touch(bar, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
		touch(bar, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
	}

	private void setClipboard(String text) {
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	private String clipboardText() {
		// Assumes a primary clip whose first item has text; call it only after the service has
		// written one.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private String password() {
		// No password is saved in a fresh test, so the service is expected to fall back on this
		// default.
		return app.getString(R.string.text_default_password);
	}

	@Test
	public void beginStartsNotificationAndBarWhereItWasLeft() throws Exception {
		// Saved before the service starts, so its first layout must come from x 30, y 40 and the
		// collapsed state.
		MainActivityTest.preferences().edit().putInt(app.getString(R.string.location_x_name), 30)
				.putInt(app.getString(R.string.location_y_name), 40)
				.putBoolean(app.getString(R.string.is_big_state_name), false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.clickByLabel(main, R.string.text_begin);
		// The service is created from the very intent MainActivity sent, not from a new one.
		View bar = startBar(shadowOf(main).getNextStartedService());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id the service posts it under; its content intent
		// must open MainActivity.
		Notification notification = shadowOf(notifications).getNotification(FloatingWindowService.NOTIFICATION_ID);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getLayoutParams();
		assertEquals(30, params.x);
		assertEquals(40, params.y);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.small_layout).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.big_layout).getVisibility());
	}

	@Test
	public void tapEncryptEncryptsClipboard() throws Exception {
		View bar = startBar();
		setClipboard("hello 你好");
		tap(bar, R.id.encryptView);
		// With nothing saved, encryption is expected to use the default password and type 0.
		assertEquals(EncryptDecodeTool.encrypt("hello 你好", password(), 0), clipboardText());
		assertEquals(app.getString(R.string.text_encrypt_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapEncryptKeepsCiphertextAndRefusesEmptyPassword() throws Exception {
		View bar = startBar();
		// Text that already has the ciphertext prefix is left alone, yet the success toast is
		// still shown.
		setClipboard("E43B560ABCD");
		tap(bar, R.id.encryptView);
		assertEquals("E43B560ABCD", clipboardText());
		assertEquals(app.getString(R.string.text_encrypt_success), ShadowToast.getTextOfLatestToast());

		// With an empty saved password, encryption is refused with a toast and the clipboard keeps
		// the plain text.
		MainActivityTest.preferences().edit().putString(MyProperties.PASSWORD_NAME, "").commit();
		setClipboard("plain");
		tap(bar, R.id.encryptView);
		assertEquals("plain", clipboardText());
		assertEquals(app.getString(R.string.text_set_empty_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyClipboardIsReported() throws Exception {
		View bar = startBar();
		for (int icon : new int[]{R.id.encryptView, R.id.decodeView}) {
			// Cleared so the check below sees only the toast raised by this tap.
			ShadowToast.reset();
			tap(bar, icon);
			assertEquals(app.getString(R.string.empty_clipboard), ShadowToast.getTextOfLatestToast());
			// A clip holding only a URI has no text, so it must be reported the same way as an
			// empty clipboard.
			clipboard.setPrimaryClip(ClipData.newRawUri(null, Uri.parse("content://a/b")));
			tap(bar, icon);
			assertEquals(app.getString(R.string.empty_clipboard), ShadowToast.getTextOfLatestToast());
			// Emptied so the next icon starts from an empty clipboard again.
			clipboard.clearPrimaryClip();
		}
		// Neither icon may open the panel when there is nothing to work on.
		assertTrue(windows(R.id.textView1).isEmpty());
	}

	@Test
	public void tapDecodeShowsPlainTextAndClosePanelRemovesIt() throws Exception {
		View bar = startBar();
		// Type 1 ciphertext must decode as well as type 0; the plain text goes both to the
		// clipboard and into the panel.
		setClipboard(EncryptDecodeTool.encrypt("秘密 text", password(), 1));
		tap(bar, R.id.decodeView);
		assertEquals("秘密 text", clipboardText());
		View panel = panel();
		assertEquals("秘密 text", ((TextView) panel.findViewById(R.id.textView1)).getText().toString());

		// The panel's close button must remove the panel's whole window.
		panel.findViewById(R.id.close).performClick();
		assertTrue(windows(R.id.textView1).isEmpty());
	}

	@Test
	public void tapDecodeShowsPlainClipboardAndRejectsBadCiphertext() throws Exception {
		View bar = startBar();
		setClipboard("not encrypted");
		tap(bar, R.id.decodeView);
		// Text without the ciphertext prefix is shown in the panel as it is.
		assertEquals("not encrypted", ((TextView) panel().findViewById(R.id.textView1)).getText().toString());
		// Closed here so the final check can prove that no new panel was opened.
		panel().findViewById(R.id.close).performClick();

		// Carries the prefix but is rejected by decode, so only an error toast is expected.
		setClipboard("E43B5610101");
		tap(bar, R.id.decodeView);
		assertEquals(app.getString(R.string.text_error_ciphertext_input), ShadowToast.getTextOfLatestToast());

		MainActivityTest.preferences().edit().putString(MyProperties.PASSWORD_NAME, "").commit();
		setClipboard(EncryptDecodeTool.encrypt("x", "key", 0));
		tap(bar, R.id.decodeView);
		assertEquals(app.getString(R.string.text_set_empty_password), ShadowToast.getTextOfLatestToast());
		assertTrue(windows(R.id.textView1).isEmpty());
	}

	@Test
	public void diminishCollapsesAndSmallBarExpands() throws Exception {
		View bar = startBar();
		String key = app.getString(R.string.is_big_state_name);
		tap(bar, R.id.diminishView);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.small_layout).getVisibility());
		// The default passed is true, so reading false proves the collapse was written to
		// preferences.
		assertFalse(MainActivityTest.preferences().getBoolean(key, true));

		tap(bar, R.id.largenView);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.big_layout).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.small_layout).getVisibility());
		assertTrue(MainActivityTest.preferences().getBoolean(key, false));
	}

	@Test
	public void dragMovesBarAndNextStartUsesItsPlace() throws Exception {
		Service service = create(new Intent(app, FloatingWindowService.class));
		View bar = windows(R.id.big_layout).get(0);
		touch(bar, MotionEvent.ACTION_DOWN, 10, 10);
		// A move of 4 pixels must not shift the bar yet; x stays at its starting 0.
		touch(bar, MotionEvent.ACTION_MOVE, 14, 14);
		assertEquals(0, ((WindowManager.LayoutParams) bar.getLayoutParams()).x);
		touch(bar, MotionEvent.ACTION_MOVE, 60, 90);
		// The bar follows the finger by the total offset from the down point: 60 - 10 gives x 50.
		// y is not fixed here, only carried to the next start.
		touch(bar, MotionEvent.ACTION_UP, 60, 90);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getLayoutParams();
		int x = params.x;
		int y = params.y;
		assertEquals(50, x);
		// A drag must not count as a tap on the bar, so it stays expanded.
		assertEquals(View.VISIBLE, bar.findViewById(R.id.big_layout).getVisibility());

		// After onDestroy, a new service must place its bar where the drag left it.
		service.onDestroy();
		WindowManager.LayoutParams next = (WindowManager.LayoutParams) startBar().getLayoutParams();
		assertEquals(x, next.x);
		assertEquals(y, next.y);
	}

	@Test
	public void tapSetOpensMainStopsServiceAndRemovesBar() throws Exception {
		Service service = create(new Intent(app, FloatingWindowService.class));
		tap(windows(R.id.big_layout).get(0), R.id.setView);
		// Tapping the set icon must open MainActivity, ask for the service to stop and cancel its
		// notification.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(FloatingWindowService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(FloatingWindowService.NOTIFICATION_ID));

		// The stop request is only recorded, so onDestroy is called by hand; it must remove the
		// bar's window.
		service.onDestroy();
		assertTrue(windows(R.id.big_layout).isEmpty());
	}
}
