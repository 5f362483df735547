/*
 * Shows a static introduction page whose back handler returns to MainActivity.
 */
package com.jalvelor.myencryptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class InterduceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interduce);
	}
	
	public void back(View view){
		Intent setIntent = new Intent();
		setIntent.setClass(this, MainActivity.class);
		startActivity(setIntent);
		// Finishes after starting MainActivity, so the introduction is not left on the back stack.
		finish();
	}

}
