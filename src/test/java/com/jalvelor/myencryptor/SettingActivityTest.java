/*
 * Robolectric tests of the settings screen: it shows the password and encryption type saved in the
 * shared preferences, writes changes back, and closes through save or back only when the password
 * is not empty. A change is proved by opening the main screen afterward and checking that its
 * encryption uses the new values.
 */
package com.jalvelor.myencryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalvelor.myencryptor.tools.EncryptDecodeTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsSavedValuesAndSavesEachChangeForMainScreen() {
		// Written before the screen is built, so it must show them as soon as it is set up.
		MainActivityTest.preferences().edit()
				.putString(MyProperties.PASSWORD_NAME, "old").putLong(MyProperties.ENCRYPT_TYPE_NAME, 1).commit();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		EditText password = activity.findViewById(R.id.edit_password);
		Spinner type = activity.findViewById(R.id.encrypt_type);
		assertEquals("old", password.getText().toString());
		assertEquals(1, type.getSelectedItemPosition());

		password.setText("new key");
		type.setSelection(0);
		// Idled so the spinner's selection change is delivered before save is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		MainActivityTest.clickByLabel(activity, R.string.text_save);
		assertTrue(activity.isFinishing());

		// A new main screen reads the saved values when it starts, so its output proves the key
		// and type 0 were stored.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.inputEditText.setText("text");
		main.findViewById(R.id.image_encrypt).performClick();
		assertEquals(EncryptDecodeTool.encrypt("text", "new key", 0), main.outputEditText.getText().toString());
	}

	@Test
	public void saveAndBackCloseOnlyWithPassword() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_password)).setText("");
		// Save and back must both refuse an empty password with a toast and keep the screen open;
		// the toast is reset each round.
		for (int label : new int[]{R.string.text_save, R.string.text_back}) {
			ShadowToast.reset();
			MainActivityTest.clickByLabel(activity, label);
			assertEquals(app.getString(R.string.text_empty_password), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
		((EditText) activity.findViewById(R.id.edit_password)).setText("key");
		// With a password entered, back closes the screen.
		MainActivityTest.clickByLabel(activity, R.string.text_back);
		assertTrue(activity.isFinishing());
	}
}
