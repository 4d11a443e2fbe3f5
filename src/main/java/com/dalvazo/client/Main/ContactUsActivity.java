/*
 * Shows a website and a phone number, each in a tappable row. Tapping a row reads the text
 * currently shown in its TextView; the web row opens it with ACTION_VIEW, and the phone row opens
 * the dialer with a tel: URI. Empty text does nothing.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvazo.R;

public class ContactUsActivity extends Activity implements View.OnClickListener {

	private LinearLayout layoutWeb;
	private TextView textWeb;
	private LinearLayout layoutPhone;
	private TextView textPhone;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		context = this;
		init();
		clickListener();
	}

	private void init() {

		layoutWeb = (LinearLayout) findViewById(R.id.layout_set_guangwang);
		textWeb = (TextView) findViewById(R.id.text_set_guanwang);
		layoutPhone = (LinearLayout) findViewById(R.id.layout_set_phone);
		textPhone = (TextView) findViewById(R.id.text_set_phone);

	}

	private void clickListener() {
		layoutWeb.setOnClickListener(this);
		layoutPhone.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_set_guangwang:

			String webUrl = textWeb.getText().toString().trim();

			// Only non-empty text is parsed, so a blank row starts no activity.
			if (!TextUtils.isEmpty(webUrl)) {
				Uri uriUrl = Uri.parse(webUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
			}

			break;
		case R.id.layout_set_phone:

			String phoneNum = textPhone.getText().toString().trim();

			if (!TextUtils.isEmpty(phoneNum)) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phoneNum));
				context.startActivity(intent);
			}

			break;
		default:

			break;
		}
	}

}
