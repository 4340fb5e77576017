/*
 * Shows a grid of thumbnails from a HighlightBrowseController and lets the user pick media and
 * format, then start a highlight run from the selected items. onCreate reuses a controller parked
 * in SmartOperationHolder by onSaveInstanceState, or builds a new one seeded with the media type
 * from the launching intent. Navigation buttons write a "MoveToOtherKey" target into resultBundle
 * and call finish. finish returns that bundle with RESULT_OK, releases the controller and clears
 * the holder. Dialogs are requested by numeric id through showDialog and built in onCreateDialog.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.view.cameraconnect.GuidanceMenuActivity;
import com.zennolor.avc.cng.view.common.SmartOperationHolder;
import com.zennolor.avc.cng.view.connection.ConnectionDialogHelper;
import com.zennolor.avc.cng.view.connection.ConnectionStateListener;
import com.zennolor.avc.cng.view.parts.ProgressOverlay;
import com.zennolor.avc.cng.view.parts.ThumbnailGridAdapter;
import com.zennolor.avc.cng.view.setting.BaseSettingActivity;

public class HighlightActivity extends BaseSettingActivity {

	Context context;
	Handler handler;

	Bundle resultBundle;

	/** ハイライトブラウズコントローラ */
	HighlightBrowseController controller;
	private HighlightListener listener;
	private HighlightPlayerListener playerListener;

	private HighlightGridAdapterHelper gridHelper;

	GridView highlightGrid;

	/**
	 * Set when a highlight run is requested, so repeated taps do not start another run. The run's
	 * end clears it: the highlight made, or its error dialog dismissed.
	 */
	boolean executing = false;

	int mediaType = 0;

	ProgressDialog progressDialog = null;

	ProgressOverlay progressOverlay = null;

	ConnectionStateListener stateListener = new DeviceStateListener(this);

	/**
	 * Maps the dialog id to a message: 50106 and 50107 have their own texts, and any other id
	 * (here only 50104 reaches it) gets the confirm-camera text. It cannot be cancelled, so the
	 * user must press OK, which goes to DialogOkListener.
	 */
	private Dialog createErrorDialog(int dialogId) {
		int errorMessageId;
		switch (dialogId) {
		case 50106:
			errorMessageId = R.string.ply_highlight_create_error_no_highlight;
			break;
		case 50107:
			errorMessageId = R.string.ply_highlight_create_error_no_remain;
			break;
		default:
			errorMessageId = R.string.ply_highlight_create_error_confirm_cam;
			break;
		}
		return new AlertDialog.Builder(this)
				.setMessage(errorMessageId).setCancelable(false)
				.setPositiveButton(R.string.cmn_btn_ok, new DialogOkListener(this))
				.create();
	}

	/**
	 * Called from finish, so any navigation key written to resultBundle before finish() reaches
	 * the caller in the RESULT_OK intent.
	 */
	private void returnResult() {
		Intent returnIntent = new Intent();
		returnIntent.putExtras(resultBundle);
		setResult(RESULT_OK, returnIntent);
	}

	public void OnClickBrowser(View view) {
	}

	public void OnClickFormatSelect(View view) {
		if (isFinishing()) {
			return;
		}
		// Id 50115 is built by createFormatDialog. With showDialog, onCreateDialog runs only the
		// first time an id is shown and later shows reuse that dialog, so the item list and
		// preselection come from the settings at first display.
		showDialog(50115);
	}

	/**
	 * Preselects the current format index, and FormatChoiceListener handles the choice. A plain
	 * TextView serves as the title so its text colour can be forced to white.
	 */
	private Dialog createFormatDialog() {
		String[] items = controller.getSettings().getFormatItems();
		int defaultItem = controller.getSettings().getFormatIndex();
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setText(getText(R.string.play_highlight_format).toString());
		return new AlertDialog.Builder(this)
		.setCustomTitle(title)
		.setSingleChoiceItems(items, defaultItem, new FormatChoiceListener(
				this)).create();
	}

	/**
	 * Id 50103, shown when execute is pressed with nothing selected; OK goes to
	 * NotSelectedOkListener.
	 */
	private Dialog createNotSelectedDialog() {
		return new AlertDialog.Builder(this)
		.setMessage(R.string.ply_highlight_not_select_sceane)
		.setCancelable(false)
		.setPositiveButton(R.string.cmn_btn_ok, new NotSelectedOkListener(this))
		.create();
	}

	public void OnClickGeoTagging(View view) {
		if (isOperationLocked()) {
			return;
		}
		resultBundle.putString("MoveToOtherKey", "GeoTagging");
		finish();
	}

	/**
	 * Taps are ignored while a run is pending or the activity is finishing. With zero selected
	 * items it shows dialog 50103 and leaves executing false. Otherwise the flag is set before
	 * executeHighlight, so a second tap during the run returns at the first check.
	 */
	public void OnClickHighlightExecute(View view) {
		if (executing || isFinishing()) {
			return;
		}

		if (controller.getThumbnailList().getSelectedCount() <= 0) {
			showDialog(50103);
			return;
		}

		executing = true;
		controller.executeHighlight();
	}


	public void OnClickHighlightSetting(View view) {
		if (isFinishing()) return;
		controller.openHighlightSetting();
	}

	/**
	 * Finishes first and then starts the menu activity; finish still sets a result, but with no
	 * MoveToOtherKey written here.
	 */
	public void OnClickHome(View view) {
		if (isOperationLocked()) {
			return;
		}

		Intent intent = new Intent(context, GuidanceMenuActivity.class);
		finish();

		startActivity(intent);

	}

	public void OnClickLiveView(View view) {
		if (isOperationLocked()) {
			return;
		}
		resultBundle.putString("MoveToOtherKey",
				"LiveView");
		finish();
	}

	public void OnClickMediaSelect(View view) {
		if (isFinishing()) {
			return;
		}
		showDialog(50114);
	}

	protected Dialog createMediaDialog() {
		String[] items = controller.getSettings().getMediaItems();
		int defaultItem = controller.getSettings().getMediaIndex();
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setText(getText(R.string.play_highlight_media).toString());
		return new AlertDialog.Builder(this).setCustomTitle(title)
				.setSingleChoiceItems(items, defaultItem,
						new MediaChoiceListener(this)).create();
	}

	public void OnClickSetup(View view) {
		openOptionsMenu();
	}

	/**
	 * Relies on controller already being set in onCreate, because it attaches the grid helper to
	 * it and binds the grid to its thumbnail list. It also marks the browser tab button as
	 * selected.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		View view = findViewById(R.id.mainBrowserButton);
		view.setSelected(true);

		gridHelper = new HighlightGridAdapterHelper();
		gridHelper.attach(this, controller);

		highlightGrid = findViewById(R.id.highlight_gridView);
		ThumbnailGridAdapter adapter = new ThumbnailGridAdapter(context,
				R.layout.thumbnail_item, controller.getThumbnailList());
		highlightGrid.setAdapter(adapter);
		highlightGrid.setOnItemClickListener(new GridItemClickListener(this));
	}

	/**
	 * The result is set before the controller is released. The holder is cleared so a later
	 * onCreate builds a fresh controller instead of reusing this one.
	 */
	@Override
	public void finish() {
		returnResult();
		if (controller != null) {
			controller.release();
			controller = null;
		}
		SmartOperationHolder.setHighlightController(null);
		super.finish();
	}

	@Override
	protected Object createItem(int id) {
		switch (id) {
		default:
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		standardMode = false;
		setContentView(R.layout.activity_highlight);

		context = this;

		handler = new Handler();
		resultBundle = new Bundle();

		listener = new HighlightListener(this);
		playerListener = new HighlightPlayerListener(this);

		// 保持しているコントローラがあれば再利用する
		controller = SmartOperationHolder.getHighlightController(this, handler, listener,
				playerListener);

		// The media type from the intent is applied only to a newly built controller, so a reused
		// controller keeps its own settings. getInt yields 0 when the key is absent.
		if (controller == null) {
			controller = new HighlightBrowseController(this, handler, listener,
					playerListener);

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				int type = extras.getInt("SelectMediaType_Key");
				controller.getSettings().setMediaType(type);
			}

		}

		initViews();

		setEventCategories(10001, 10002);

		// The helper's dialog type decides how connection progress appears: 1 shows it directly, 2
		// keeps a ProgressDialog and 3 a ProgressOverlay. Any other value shows nothing.
		final int type = ConnectionDialogHelper.getDialogType();
		switch (type) {
		case 1:
			ConnectionDialogHelper.showProgress(context, stateListener, getClass().getSimpleName());
			break;
		case 2:
			progressDialog =  ConnectionDialogHelper.createProgressDialog(context,
					stateListener, getClass().getSimpleName());
			break;
		case 3:
			progressOverlay = ConnectionDialogHelper.createProgressOverlay(context,
					stateListener, getClass().getSimpleName());
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dialog = null;

		switch (id) {
		case 50114:
			dialog = createMediaDialog();
			break;
		case 50115:
			dialog = createFormatDialog();
			break;
		case 50103:
			dialog = createNotSelectedDialog();
			break;
		// These are the highlight error ids. Their dismiss listener is where, per the executing
		// field's rule, a failed run ends.
		case 50104:
		case 50106:
		case 50107:
			dialog = createErrorDialog(id);
			dialog.setOnDismissListener(new DialogDismissListener(this));
			break;
		case 60021:
			dialog = DisconnectDialogHelper.createAlertDialog(context, this, getText(R.string.msg_high_temperature_warning).toString());
			break;
		case 60022:
			dialog = DisconnectDialogHelper.createAlertDialog(context, this, getText(R.string.msg_camera_no_battery).toString());
			break;
		case 50105:
			dialog = DisconnectDialogHelper.createAlertDialog(context, this, getText(R.string.cmn_msg_disconnected).toString());
			break;
		case 50116:
			dialog = DisconnectDialogHelper.createMessageDialog(this, getText(R.string.ply_msg_select_max_num).toString());
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		if (releaseOnDestroy) {
			if (controller != null) {
				controller.destroy();
				controller = null;
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (isOperationLocked()) {
			return false;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (controller != null) {
			controller.setScrollPosition(getScrollPosition());
			SmartOperationHolder.setHighlightController(controller);
		}
	}

	/**
	 * Returns 0 until the grid has been bound.
	 */
	private int getScrollPosition() {
		int position = 0;
		if (highlightGrid != null) {
			position = highlightGrid.getFirstVisiblePosition();
		}
		return position;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (controller != null)
			controller.start();
	}



	@Override
	protected void onStop() {
		super.onStop();
	}

}
