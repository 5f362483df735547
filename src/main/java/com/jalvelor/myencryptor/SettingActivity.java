/*
 * Lets the user edit the stored password and choose an encryption type, keeping both in shared
 * preferences named after the app. onCreate fills the spinner and text field from the stored
 * values, then the spinner listener and text watcher call saveData on each change, so values are
 * written at once rather than on exit. save and back only check that the field is not empty before
 * finishing, showing a toast otherwise.
 */
package com.jalvelor.myencryptor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvelor.myencryptor.utils.StringUtils;

/**
 * 设置类
 * 
 */
public class SettingActivity extends Activity {

	private EditText edit_password;
	private Spinner spinner;
	private Toast toast;
	private SharedPreferences sharedPreferences;
	private ArrayAdapter<CharSequence> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sharedPreferences = getSharedPreferences(
				getString(R.string.app_name), android.content.Context.MODE_MULTI_PROCESS);
		spinner = findViewById(R.id.encrypt_type);
		edit_password = findViewById(R.id.edit_password);
		adapter = ArrayAdapter.createFromResource(SettingActivity.this,
				R.array.plantes, android.R.layout.simple_list_item_checked);
		spinner.setAdapter(adapter);
		long defaultEncryptType = Long.parseLong(getString(R.string.text_default_encrypt_type));
		// The stored type is a spinner position; the cast to int assumes it lies within the
		// array's range.
		spinner.setSelection((int) sharedPreferences.getLong(MyProperties.ENCRYPT_TYPE_NAME,
				defaultEncryptType));
		spinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		spinner.setVisibility(View.VISIBLE);
		edit_password.setText(sharedPreferences.getString(MyProperties.PASSWORD_NAME,
				getString(R.string.text_default_password)));
		// The watcher is added after setText, so loading the stored password does not trigger a
		// save.
		edit_password.addTextChangedListener(watcher);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showToast(String info) {
		// A single Toast is reused, so repeated messages replace the shown text instead of queuing
		// new toasts.
		if (toast == null) {
			toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setText(info);
		toast.show();
	}

	public void save(View v) {
		String password = edit_password.getText().toString();
		if (StringUtils.isEmpty(password)) {
			showToast(getString(R.string.text_empty_password));
		} else {
			finish();
		}
	}

	private void saveData() {
		String password = edit_password.getText().toString();
		// ArrayAdapter uses the position as the item id, so this stores the same index that
		// onCreate passes to setSelection.
		long encrypt_type = spinner.getSelectedItemId();
		sharedPreferences.edit().putString(MyProperties.PASSWORD_NAME, password).commit();
		sharedPreferences.edit().putLong(MyProperties.ENCRYPT_TYPE_NAME, encrypt_type)
				.commit();
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			saveData();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Behaves the same as save; nothing is written here because the listeners have already stored
	 * each change.
	 */
	public void back(View view) {
		String password = edit_password.getText().toString();
		if (StringUtils.isEmpty(password)) {
			showToast(getString(R.string.text_empty_password));
		} else {
			finish();
		}
	}

	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		// 在Spinner 中的选项被选择时得到触发
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			saveData();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
