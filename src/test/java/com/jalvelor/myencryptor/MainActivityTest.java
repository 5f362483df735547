/*
 * Robolectric tests of the main screen: launching from the launcher intent, encrypting and
 * decoding what is in the input box, the paste, clean, copy, settings, begin and introduction
 * buttons, and the back key. Every test starts from fresh preferences and then writes the password
 * or encryption type it needs into the shared file before the activity reads it. preferences() and
 * clickByLabel() are package-level helpers that the service and settings tests reuse.
 */
package com.jalvelor.myencryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.jalvelor.myencryptor.tools.EncryptDecodeTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The test application; its package manager, clipboard and started-service records are what
	 * the assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The one preferences file that the screens and the service share. */
	static SharedPreferences preferences() {
		Application app = RuntimeEnvironment.getApplication();
		// The file is named after the app_name string and is private to the app; every screen and
		// the service must open this same name to see the same values.
		return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String run(MainActivity activity, String input, int buttonId) {
		// inputEditText and outputEditText are read directly from the activity, so the fields must
		// stay visible to this package.
		activity.inputEditText.setText(input);
		activity.findViewById(buttonId).performClick();
		return activity.outputEditText.getText().toString();
	}

	private static ClipboardManager clipboard(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Test
	public void startsFromLauncherIntentAndEncrypts() throws Exception {
		// Starting from the launcher intent checks that the manifest's launcher entry really names
		// an activity that runs.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		RelativeLayout ad = activity.findViewById(R.id.baiduAD);
		// The ad container must hold an ad view as its first child once the screen is set up.
		assertTrue(ad.getChildAt(0) instanceof AdView);
		// Opening the main screen must stop any running floating-window service.
		assertEquals(FloatingWindowService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The push manager logs each tag it is given, so the version tag is checked through those
		// logs.
		assertTrue(ShadowLog.getLogsForTag("PushManager").stream()
				.anyMatch(log -> log.msg.equals("tag: version" + app.getString(R.string.version))));

		EditText input = activity.findViewById(R.id.inputEditText);
		input.setText("hello");
		activity.findViewById(R.id.image_encrypt).performClick();
		EditText output = activity.findViewById(R.id.outputEditText);
		assertEquals(EncryptDecodeTool.encrypt("hello", app.getString(R.string.text_default_password), 0),
				output.getText().toString());
	}

	@Test
	public void encryptUsesSavedPasswordAndType() {
		// The type is stored as a long; type 1 must give the hex form, whose text starts with
		// E43B560.
		preferences().edit().putString(MyProperties.PASSWORD_NAME, "key").putLong(MyProperties.ENCRYPT_TYPE_NAME, 1).commit();
		String cipher = run(start(), "你好 hello", R.id.image_encrypt);
		assertTrue(cipher.startsWith("E43B560"));
		// decode is handed the text after its first six characters and returns the status first
		// and the plain text second.
		assertEquals("你好 hello", EncryptDecodeTool.decode(cipher.substring(6), "key")[1]);
	}

	@Test
	public void encryptCopiesCiphertextAndRefusesEmptyPassword() {
		MainActivity activity = start();
		// Input that already has the ciphertext prefix is copied to the output unchanged.
		assertEquals("E43B560ABCD", run(activity, "E43B560ABCD", R.id.image_encrypt));

		preferences().edit().putString(MyProperties.PASSWORD_NAME, "").commit();
		// With an empty password the output keeps the value of the run before and a toast is
		// shown.
		assertEquals("E43B560ABCD", run(activity, "plain", R.id.image_encrypt));
		assertEquals(app.getString(R.string.text_set_empty_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void decodeGivesPlainText() {
		preferences().edit().putString(MyProperties.PASSWORD_NAME, "key").commit();
		assertEquals("秘密 text", run(start(), EncryptDecodeTool.encrypt("秘密 text", "key", 0), R.id.image_decode));
	}

	@Test
	public void decodeErrorPaths() {
		MainActivity activity = start();
		// Text without the ciphertext prefix is passed through to the output as it is.
		assertEquals("plain", run(activity, "plain", R.id.image_decode));

		// The prefix with nothing after it counts as empty input, not as bad ciphertext.
		run(activity, "E43B56", R.id.image_decode);
		assertEquals(app.getString(R.string.text_empty_input), ShadowToast.getTextOfLatestToast());

		run(activity, "E43B561zz", R.id.image_decode);
		assertEquals(app.getString(R.string.text_error_ciphertext_input), ShadowToast.getTextOfLatestToast());

		preferences().edit().putString(MyProperties.PASSWORD_NAME, "").commit();
		// The output still holds "plain" from the first run, which proves that the two failed runs
		// and this refused one left it unchanged.
		assertEquals("plain", run(activity, EncryptDecodeTool.encrypt("x", "key", 1), R.id.image_decode));
		assertEquals(app.getString(R.string.text_empty_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pastePutsClipboardInInput() {
		MainActivity activity = start();
		clipboard(activity).setPrimaryClip(ClipData.newPlainText(null, "from clipboard"));
		activity.findViewById(R.id.image_paste).performClick();
		assertEquals("from clipboard", activity.inputEditText.getText().toString());

		// A clip with only a URI has no text, so paste must leave the input as it was.
		clipboard(activity).setPrimaryClip(ClipData.newRawUri(null, Uri.parse("content://a/b")));
		activity.findViewById(R.id.image_paste).performClick();
		assertEquals("from clipboard", activity.inputEditText.getText().toString());
	}

	@Test
	public void cleanEmptiesInput() {
		MainActivity activity = start();
		activity.inputEditText.setText("text");
		activity.findViewById(R.id.image_clean).performClick();
		assertEquals("", activity.inputEditText.getText().toString());
	}

	@Test
	public void copyPutsOutputOnClipboard() {
		MainActivity activity = start();
		activity.outputEditText.setText("result");
		activity.findViewById(R.id.image_copy).performClick();
		assertEquals("result", clipboard(activity).getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void settingsOpensSettingActivity() {
		MainActivity activity = start();
		activity.findViewById(R.id.image_set).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Settings opens on top; the main screen stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void beginStartsFloatingWindowAndCloses() {
		MainActivity activity = start();
		clickByLabel(activity, R.string.text_begin);
		assertEquals(FloatingWindowService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// Begin starts the floating service and closes the main screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void introductionOpensAndItsBackReopensMain() {
		MainActivity activity = start();
		activity.findViewById(R.id.image_interduce).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(activity.isFinishing());

		// The introduction screen is built from the intent main actually sent, so any extras it
		// carries are passed along.
		InterduceActivity interduce = Robolectric.buildActivity(InterduceActivity.class, intent).setup().get();
		clickByLabel(interduce, R.string.text_back);
		assertEquals(MainActivity.class.getName(),
				shadowOf(interduce).getNextStartedActivity().getComponent().getClassName());
		assertTrue(interduce.isFinishing());
	}

	@Test
	public void firstBackShowsHint() {
		MainActivity activity = start();
		activity.onBackPressed();
		assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		// The first back press only shows a hint; the screen stays open.
		assertFalse(activity.isFinishing());
	}

	/** Clicks the view whose text is the given string: the buttons that R.java gives no id. */
	static void clickByLabel(Activity activity, int stringId) {
		ArrayList<View> found = new ArrayList<>();
		// Matching is on the shown text, so a label found inside another view's text would also
		// match and fail the count below.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId),
				View.FIND_VIEWS_WITH_TEXT);
		// Exactly one match is required, so a missing or repeated label fails here and the wrong
		// view is never clicked.
		assertEquals(1, found.size());
		found.get(0).performClick();
	}
}
