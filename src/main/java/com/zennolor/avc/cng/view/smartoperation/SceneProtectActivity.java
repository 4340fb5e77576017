/*
 * Shows scene thumbnails from a SceneBrowseController in a grid and passes navigation and device
 * notices back to the calling activity. Like the highlight screen, onCreate reuses a controller
 * parked in SmartOperationHolder, or builds one seeded with the current index from the intent.
 * finish adds the controller's current position under "BrowsePositionKey" to resultBundle before
 * returning it. A result from request code 7 with RESULT_OK is examined for four notices, and the
 * first one found is copied into this activity's result, which then finishes, so the notice
 * travels further up the activity stack.
 */
package com.zennolor.avc.cng.view.smartoperation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.view.cameraconnect.GuidanceMenuActivity;
import com.zennolor.avc.cng.view.common.SmartOperationHolder;
import com.zennolor.avc.cng.view.parts.ThumbnailGridAdapter;
import com.zennolor.avc.cng.view.setting.BaseSettingActivity;

public class SceneProtectActivity extends BaseSettingActivity {

	Context context;
	Handler handler;
	
    Bundle resultBundle;
    
    /** 部分プロテクトブラウズコントローラ */
    SceneBrowseController controller;
    private SceneListener sceneListener;
    
    private ScenePlayerListener playerListener;
    
    private SceneGridAdapterHelper gridHelper;
    
    GridView sceneGrid;
    
    
	/**
	 * リザルトを返す
	 */
	private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtras(resultBundle);
        setResult(RESULT_OK, returnIntent);
	}
	
	public void OnClickBrowser(View view) {
	}
	
	public void OnClickGeoTagging(View view){
		if (isOperationLocked()) return;
		resultBundle.putString("MoveToOtherKey", "GeoTagging");
		finish();
		
	}

	public void OnClickHome(View view) {
		if (isOperationLocked()) return;
		
    	// Finishes before starting the menu activity; the result then carries only the browse
    	// position.
    	Intent intent = new Intent(context, GuidanceMenuActivity.class);
   		finish();
   		
   		startActivity(intent);
		
	}
	
	public void OnClickLiveView(View view) {
		if (isOperationLocked()) return;
		resultBundle.putString("MoveToOtherKey", "LiveView");
		finish();
	}

	public void OnClickSetup(View view) {
		openOptionsMenu();
	}
    
    @Override
    protected void initViews() {
        super.initViews();
        gridHelper = new SceneGridAdapterHelper();
        gridHelper.attach(this, controller);
        
        View view = findViewById(R.id.mainBrowserButton);
        view.setSelected(true);

        sceneGrid = findViewById(R.id.sceneProtect_gridView);
        ThumbnailGridAdapter adapter = new ThumbnailGridAdapter(this, R.layout.thumbnail_item, controller.getThumbnailList());
        sceneGrid.setAdapter(adapter);
        sceneGrid.setOnItemClickListener(new SceneGridItemClickListener(this));
    }

    @Override
    public void finish() {
        if (controller != null) {
        	resultBundle.putInt("BrowsePositionKey", controller.getCurrentPosition());
        }
        returnResult();
		SmartOperationHolder.setSceneController(null);
		
		if (controller != null) {
			controller.release();
			controller = null;
		}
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // do/while(false) serves as an early-exit block. Only a non-null intent with extras,
        // request code 7 and RESULT_OK reaches handleExtras; anything else is ignored.
        do {
            if (data == null) break;

            Bundle bundle = data.getExtras();
            if (bundle == null) break;

            if (requestCode != 7) break;
            
            // 正常に戻った場合のみ処理
            if (resultCode != RESULT_OK) break;
            
            handleExtras(bundle);
            return;
        } while (false);

    }

    /**
     * Checks run in priority order, and the first match finishes the activity and stops the rest.
     * Example: extras holding DeviceDisconnectedKey=true and MoveToOtherKey="LiveView" forward
     * only DeviceDisconnectedKey.
     */
    private void handleExtras(Bundle extras) {
    	do {
    		if (handleDisconnected(extras)) break;
    		if (handleDeviceChanged(extras)) break;
    		if (handleMoveToOther(extras)) break;
    		if (handleAllDeleted(extras)) break;
    	} while (false);
    }

    /**
     * 移動通知あり
     * @param extras
     */
	private boolean handleMoveToOther(Bundle extras) {
		// A missing key gives null, so no navigation is forwarded.
		String moveTo = extras.getString("MoveToOtherKey");
		if (moveTo != null) {
			resultBundle.putString("MoveToOtherKey", moveTo);
			finish();
			return true;
		}
		return false;
	}

    
    /**
     * デバイス変更通知あり
     * @param extras
     */
	private boolean handleDeviceChanged(Bundle extras) {
		// getBoolean yields false for a missing key, so absence means no change.
		boolean deviceChanged = extras.getBoolean("DeviceChangedKey") ;
		if (deviceChanged) {
			resultBundle.putBoolean("DeviceChangedKey", deviceChanged);
			finish();
			return true;
		}
		return false;
	}

	/**
	 * デバイス切断通知あり
	 * @param extras
	 */
	private boolean handleDisconnected(Bundle extras) {
		boolean disconnected = extras.getBoolean("DeviceDisconnectedKey");
		if (disconnected) {
			resultBundle.putBoolean("DeviceDisconnectedKey", disconnected);
			finish();
			return true;
		}
		return false;
	}
	

	/**
	 * Forwards the notice that all contents were deleted.
	 */
	private boolean handleAllDeleted(Bundle extras) {
		boolean allDeleted = extras.getBoolean("ContentsAllDeleteKey");
		if (allDeleted) {
			resultBundle.putBoolean("ContentsAllDeleteKey", allDeleted);
			finish();
			return true;
		}
		return false;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		standardMode = false;
        setContentView(R.layout.activity_sceneprotect);

        context = this;

        handler = new Handler();
        
        resultBundle = new Bundle();

        playerListener = new ScenePlayerListener(this);
        sceneListener = new SceneListener(this);

		// 保持しているコントローラがあれば再利用する
		controller = SmartOperationHolder.getSceneController(this, handler, playerListener,
				sceneListener);

        if (controller == null) {
	        controller = new SceneBrowseController(this, handler, playerListener, sceneListener);
	        
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	        	// The key is used exactly as spelled. If it is absent, getInt gives 0 and the
	        	// controller starts at index 0.
	        	int currentIndex = extras.getInt("Player_CurrnetIndex_Key");
	        	controller.setCurrentIndex(currentIndex);
	        }
        }

		initViews();
		setEventCategories(10001, 10002);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
        case 30001:
            dialog = DisconnectDialogHelper.createNoticeDialog(context, this, getText(R.string.cmn_msg_disconnected).toString());
            break;
        case 50018:
            dialog = DisconnectDialogHelper.createNoticeDialog(context, this, getText(R.string.msg_high_temperature_warning).toString());
            break;
        case 50020:
            dialog = DisconnectDialogHelper.createNoticeDialog(context, this, getText(R.string.msg_camera_no_battery).toString());
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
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
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (isOperationLocked()) {
			return false;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        if (controller != null) {
        	controller.setScrollPosition(getScrollPosition());
			SmartOperationHolder.setSceneController(controller);
		}
    }
    
    /**
     * Prefers the controller's current position unless it is -1, falling back to the first visible
     * row, and returns 0 when the grid is not bound. Example: current position 12 gives 12; -1
     * with row 4 on top gives 4.
     */
    private int getScrollPosition() {
    	int position = 0;
    	if (sceneGrid != null) {
    		if (controller != null) {
    			position = controller.getCurrentPosition();
    			if (position != -1) {
    				return position;
    			}
    		}
    		position = sceneGrid.getFirstVisiblePosition();
    	}
    	return position;
    }
    
    @Override
    protected void onStart() {
		// Unlike the highlight screen, the controller is started before super.onStart.
		if (controller != null)
			controller.start();
		super.onStart();
	}

    @Override
    protected void onStop() {
        super.onStop();
    }
}
