package com.zennolor.avc.cng.view.functab;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.cng.application.analytics.EventTracker;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.view.cameraconnect.GuidanceMenuActivity;
import com.zennolor.avc.cng.view.common.LiveViewPresenter;
import com.zennolor.avc.cng.view.common.ViewController;
import com.zennolor.avc.cng.view.common.ViewRegistry;

/**
 * Base of the tab screens: the tab buttons, the live view, and a controller that tells the screen's
 * registry of changes while the screen is shown.
 */
public abstract class BaseActivity extends FragmentActivity implements LiveViewPresenter.Listener {

	protected LiveViewPresenter presenter;
	protected ViewRegistry viewRegistry;

	protected abstract ViewController getController();

	/** Wires the tab buttons and reports the screen to analytics as category, action and label. */
	protected void initButtons(boolean showLiveView, int category, int action, int label) {
		findViewById(R.id.HomeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseActivity.this, GuidanceMenuActivity.class));
				finish();
			}
		});
		View liveView = findViewById(R.id.liveViewButton);
		liveView.setVisibility(showLiveView ? View.VISIBLE : View.GONE);
		liveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToLiveView();
			}
		});
		findViewById(R.id.browserButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOption(3);
			}
		});
		EventTracker.getInstance().sendEvent(this, category + "/" + action + "/" + label);
	}

	/** True when the option was handled. */
	public boolean handleOption(int id) {
		return false;
	}

	protected void goToLiveView() {
		presenter.open();
	}

	@Override
	public void onLiveViewUnavailable() {
		showDialog(20001);
	}

	protected void releaseResources() {
		viewRegistry = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getController() != null) {
			getController().attach(viewRegistry);
		}
	}

	@Override
	protected void onPause() {
		if (getController() != null) {
			getController().attach(null);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (isFinishing()) {
			releaseResources();
		}
		super.onDestroy();
	}

	/** A screen opened from here may ask to go on to the live view. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && "LiveView".equals(data.getStringExtra("MoveToOtherKey"))) {
			goToLiveView();
		}
	}
}
