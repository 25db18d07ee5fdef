/*
 * Screen for sending one SMS. The body comes from the SMS_CONTENT extra and can be edited, and the
 * number is typed or picked from contacts. Send checks the number and then the content, sends
 * through SmsManager, reports RESULT_OK to the caller and closes. Cancel closes without setting a
 * result.
 */
package com.obtemex.outassistant.android.activity.tool;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Util;

/**
 * 短信发送: 内容由调用方通过SMS_CONTENT传入, 号码可从联系人选
 */
public class SMSSendActivity extends BaseActivity implements OnClickListener {
	private Util util = null;
	private EditText addressEditText;
	private EditText contentEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		this.setContentView(R.layout.tool_sms);
		util.setDefaultTitle(R.string.tool_sms_title);
		bottomOnClick(this);

		addressEditText = (EditText) findViewById(R.id.sms_address);
		contentEditText = (EditText) findViewById(R.id.sms_content);
		// A missing extra gives null, which leaves the content field empty.
		contentEditText.setText(getIntent().getStringExtra("SMS_CONTENT"));
		findViewById(R.id.add_address_img).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_img:
			// Opens the phone-number picker. The resource id doubles as the request code that
			// onActivityResult checks.
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
					R.id.tool_map_sms_getaddress_return);
			break;
		case R.id.btn_send:
			if (util.isEmpty(addressEditText)) {
				util.showEmpty(addressEditText, R.string.tool_sms_address_null);
			} else if (util.isEmpty(contentEditText)) {
				util.showEmpty(contentEditText, R.string.tool_sms_content_null);
			} else {
				// The null sent and delivery intents mean no report comes back, so the success
				// toast follows the call directly.
				SmsManager.getDefault().sendTextMessage(util.getEditString(addressEditText), null,
						util.getEditString(contentEditText), null, null);
				util.showToast(R.string.message_send_success);
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			// Any other view is passed to BaseActivity.onClick.
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == R.id.tool_map_sms_getaddress_return && resultCode == RESULT_OK && data != null) {
			// Only the NUMBER column is requested, so column 0 holds it. A cancelled pick, null
			// data or an empty cursor leaves the field unchanged.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					addressEditText.setText(cursor.getString(0));
				}
				cursor.close();
			}
		}
	}
}
