/*
 * Shows the access point settings screen with the MAC address fields and the OK and Cancel buttons
 * hidden, carrying the incoming access point values back as the result. Every call to finish first
 * runs returnResult, which copies use case, priority and SSID into the result bundle, passes it to
 * AccessPointUtils.save and sets RESULT_OK. onCreateDialog builds progress, disconnect and
 * invalid-SSID dialogs by id and leaves other ids to the parent.
 */
package com.zennolor.avc.cng.view.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.AccessPointInfo;
import com.zennolor.avc.cng.model.DeviceModelHolder;
import com.zennolor.avc.cng.view.smartoperation.SmartOperationDialogs;

public class SetupAccessPointInfoActivity extends BaseSettingActivity2 {

	private Context context	= null;

	/**
	 * Created in onCreate; returnResult fills it and passes the same bundle to save and to the
	 * result intent.
	 */
	private Bundle	resultExtras;

	/**
	 * Stays false in this class, so onCreate hides both buttons.
	 */
	private boolean	buttonsVisible	= false;

	/**
	 * Null when the activity is launched without extras; the result then carries no access point
	 * keys.
	 */
	private AccessPointInfo accessPointInfo	= null;

	@Override
	protected void initViews() {
		setHeader(-1, -1);
		setFooter(103, -1);
	}

	@Override
	protected Object resolveItem(int key) {
		return null;
	}

	private void returnResult() {

		if (accessPointInfo != null) {
			resultExtras.putInt("APINFO_USECASE_NUM", accessPointInfo.useCase);
			resultExtras.putInt("APINFO_PRIORITY_NUM", accessPointInfo.priority);
			resultExtras.putString("APINFO_SSID", accessPointInfo.ssid);
		}
		// Save runs even when the bundle is empty.
		AccessPointUtils.save(resultExtras);

		// Do Return extras
		Intent data = new Intent();
		data.putExtras(resultExtras);
		setResult(RESULT_OK, data);
	}

	@Override
	public void finish() {
		// The result has to be set before super.finish so the caller receives it.
		returnResult();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_setup_access_point_info);
		setContentView(R.layout.activity_setup_access_point_setting);

		context	= this;
		handler = new Handler();

		resultExtras	= new Bundle();

		Bundle extras = this.getIntent().getExtras();
		if( extras != null ) {
			accessPointInfo = new AccessPointInfo();
			// A missing int key yields 0 and a missing SSID yields null.
			accessPointInfo.useCase		= extras.getInt("APINFO_USECASE_NUM");
			accessPointInfo.priority	= extras.getInt("APINFO_PRIORITY_NUM");
			accessPointInfo.ssid		= extras.getString("APINFO_SSID");
		}
		
		TextView macText = findViewById(R.id.setup_macaddress_textview);
		macText.setVisibility(View.GONE);
		EditText macEdit = findViewById(R.id.setup_macaddress_editview);
		macEdit.setVisibility(View.GONE);

		Button buttonOk = findViewById(R.id.setup_ok_button);
		if( buttonsVisible == false ) {
			buttonOk.setVisibility(View.GONE);
		}
		
		Button buttonCancel = findViewById(R.id.setup_cancel_button);
		if( buttonsVisible == false ) {
			buttonCancel.setVisibility(View.GONE);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids matched here never reach the parent; other ids fall back to it below.
		Dialog dialog = null;
		switch (id) {
			case 0:	// progress
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getText(R.string.cmn_msg_just_a_moment).toString());
				progressDialog.setCancelable(false);
			}
			break;
			case 1:	// connection error
				{
					String msg = getText(R.string.cmn_msg_disconnected).toString();
					dialog = SmartOperationDialogs.createMessageDialog(context, this, msg);
				}
				break;
			case 2:	// invalid SSID or password
				{
					String msg = getText(R.string.msg_network_invalid_ssid_or_pass).toString();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// The listener gets this activity so the OK press can act on the screen.
					builder.setMessage(msg).setPositiveButton(R.string.cmn_btn_ok, new SsidErrorListener(this));
					dialog = builder.create();
				}
				break;
		}

		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (DeviceModelHolder.getModel().isLoggedIn() && AccessPointUtils.isValid(this)) {
		}
	}

}
