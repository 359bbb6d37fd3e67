/*
 * Collects an invoice title, address and phone number and returns them to the calling activity as
 * a result. The fields are package-visible so the subclass can assign the views and title.
 * fillFromIntent prefills the three inputs from the launching intent, and submitInvoice validates
 * them before returning.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Validator;

/**
 * 开发票界面
 */
public class InvoiceActivity extends Activity {
	Topbar topbar;
	EditText titleInput;
	EditText addressInput;
	EditText telInput;

	String title;

	void fillFromIntent() {
		try {
			MyApplication.getInstance().applyStatusBar(InvoiceActivity.this);
			CommonUtils.initTopbar(this, topbar, title);
			// Applied before the prefill so the tel field offers a phone keypad.
			telInput.setInputType(InputType.TYPE_CLASS_PHONE);
			titleInput.setText(getIntent().getStringExtra("extra1"));
			addressInput.setText(getIntent().getStringExtra("extra2"));
			telInput.setText(getIntent().getStringExtra("extra3"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void submitInvoice() {
		try {
			// Emptiness is checked first, then the phone format, and each failure shows its own
			// toast. Nothing goes back to the caller until both checks pass.
			if (CommonUtils.allNotEmpty(titleInput.getText().toString(), addressInput
					.getText().toString(), telInput.getText().toString())) {
				if (Validator.isPhoneNumber(telInput.getText().toString())) {
					Intent intent = new Intent();
					intent.putExtra("returndata", "success");
					intent.putExtra("taitou", titleInput.getText().toString());
					intent.putExtra("address", addressInput.getText().toString());
					intent.putExtra("tel", telInput.getText().toString());
					// The caller receives result code 1 with returndata set to success, and the
					// three values under the keys taitou, address and tel.
					setResult(1, intent);
					CommonUtils.finishWithAnimation(this);
				} else {
					CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin1));
				}
			} else {
				CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
