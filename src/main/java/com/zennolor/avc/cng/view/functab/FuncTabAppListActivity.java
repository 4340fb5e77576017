/*
 * Builds the list of function entries for the current camera and sends the user on to live view or
 * the browser based on results from screens it launched. onCreate reuses the FuncTabController
 * kept in ViewStateStore under FuncTabController.STORE_KEY, or creates and stores one, then wires
 * the live-view presenter and a view registry holding an observer. onResume rebuilds the list
 * through populateAppList every time the screen returns. releaseResources removes the stored
 * controller, so the next onCreate builds a fresh one.
 */
package com.zennolor.avc.cng.view.functab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zennolor.avc.cng.application.ApplicationHelper;
import com.zennolor.avc.cng.imageapp.R;
import com.zennolor.avc.cng.model.CameraModel;
import com.zennolor.avc.cng.model.CapabilityInfo;
import com.zennolor.avc.cng.model.DeviceModelHolder;
import com.zennolor.avc.cng.model.function.FunctionList;
import com.zennolor.avc.cng.view.common.LiveViewPresenter;
import com.zennolor.avc.cng.view.common.ViewController;
import com.zennolor.avc.cng.view.common.ViewRegistry;
import com.zennolor.avc.cng.view.common.ViewStateStore;
import com.zennolor.avc.cng.view.play.browser.MainBrowserActivity;

import java.util.ArrayList;
import java.util.Locale;

public class FuncTabAppListActivity extends BaseActivity {

	// -------------------------------------------------------------
	// variables
	// -------------------------------------------------------------
	Context				context;
	/**
	 * Created once in onCreate and handed to both the controller and the live-view presenter, so
	 * their callbacks run on this activity's thread.
	 */
	private Handler		handler;
	protected FuncTabHelper			helper;
	protected FuncTabController	    controller;
	protected FuncTabObserver	    observer;

	/**
	 * This and selectFormatType are read from the launch extras only when onCreate creates a new
	 * controller; with a reused controller they keep their defaults (0 and null).
	 */
	int 					selectMediaType;
	String 					selectFormatType;

	// for movie slideshow
	String					movieSlideshowFormat;

	// --------------------------------------------------------------
	// Create Dialog Methods
	// --------------------------------------------------------------
	public static Dialog createNotSupportedDialog(Context context) {
		// Not cancelable, so the dialog closes only through its OK listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.msg_func_not_supported);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.cmn_btn_ok, new NotSupportedOkListener());
		return builder.create();
	}

	/**
	 * The activity parameter is not passed to the listener; only the message and context shape the
	 * dialog.
	 */
	public static Dialog createMessageDialog(Context context, Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.cmn_btn_ok, new MessageOkListener());
		return builder.create();
	}

	/**
	 * Item order is fixed: geotag if supported, photo collage always, then camera function entries
	 * or home monitor, then the Japanese-locale block. For example, a function list of
	 * "FUNC_ID_SNAP_MOVIE" then "func_id_movie_slideshow" adds snap movie before slideshow,
	 * because ids match case-insensitively and keep list order.
	 */
	final void populateAppList() {

		ArrayList<AppItem> list = new ArrayList<AppItem>();

		CameraModel device = DeviceModelHolder.getInstance().getCurrentModel();

		CapabilityInfo newModelInfo = DeviceModelHolder.getModel();

		// The else-if means the geotag entry is added at most once, whether capability 1901 or the
		// spec reports support.
		if (DeviceModelHolder.getModel().supports(1901)) {
			AppItem item = new AppItem(R.drawable.func_geotag, R.string.func_item_geotag, R.string.func_geotag_detail
					, "func_id_geotag_setting", null);
			list.add(item);

		} else if ((newModelInfo != null) && (newModelInfo.getSpec() != null) && newModelInfo.getSpec().isSupported()) {
			AppItem item = new AppItem(R.drawable.func_geotag, R.string.func_item_geotag, R.string.func_geotag_detail
					, "func_id_geotag_setting", null);
			list.add(item);
		}
		
		list.add(new AppItem (R.drawable.func_photo_collage,  R.string.func_item_phcol,       R.string.func_phcol_detail,     "func_id_photo_collage",    null));

		// for Lumix
		if( device != null ) {
			int i;
			FunctionList fl = device.functions.getFunctionList();
			if( fl != null ) {
				int flSize = fl.getCount();
				for( i = 0 ; i < flSize ; i ++ ) {
					String funcId = fl.getFunctionId(i);
					if( funcId != null ) {
						if( funcId.equalsIgnoreCase("func_id_highlight_photo_collage") ) {
							list.add(new AppItem (R.drawable.func_auto_photo_collage, R.string.func_item_auto_phcol, R.string.func_auto_phcol_detail, funcId, null));
						} else if( funcId.equalsIgnoreCase("func_id_movie_slideshow") ) {
							list.add(new AppItem (R.drawable.func_movie_slideshow, R.string.func_item_highlight, R.string.func_highlight_detail, funcId, null));
						} else if( funcId.equalsIgnoreCase("func_id_stop_motion_animation_assist") ) {
							list.add(new AppItem (R.drawable.func_stop_motion, R.string.func_item_stopmotion, R.string.func_stopmotion_detail, funcId, null));
						} else if( funcId.equalsIgnoreCase("func_id_snap_movie") ) {
							list.add(new AppItem (R.drawable.func_snap_movie, R.string.func_item_snap_movie, R.string.func_snapmovie_detail, funcId, null));
						}
					}
				}
			}
		}
		// no current camera model
		else {
			// Home monitor appears only when there is no current camera model.
			list.add(new AppItem (R.drawable.func_home_monitor,  R.string.cmn_remote_watch,       R.string.func_homemonitor_detail,   "func_id_home_monitor",    null));
		}

		// external apps, Japanese locale only
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			// The separator uses -1 for every resource; the adapter draws it with the
			// separate-line layout passed below.
			list.add(new AppItem (-1,  -1,       -1,   "func_id_sepatate_line", null));
			list.add(new AppItem (R.drawable.picmate_logo, R.string.func_item_picmate, R.string.func_picmate_detail,
					"func_id_intent_package", "com.zennolor.avc.picmate"));

			// The smart app entry is hidden only when the spec exists, declares a restriction and
			// disallows it; a null model or spec keeps it visible.
			boolean smartAppHidden = newModelInfo != null
							&& newModelInfo.getSpec() != null && newModelInfo.getSpec().hasSmartAppRestriction() 
							&& !newModelInfo.getSpec().isSmartAppAllowed();
			if (!smartAppHidden) {
				list.add(new AppItem (R.drawable.psa_logo, R.string.func_item_smartapp, R.string.func_smartapp_detail,
						"func_id_intent_package", "com.zennolor.smart.gemini"));
			}
		}

		final AppListAdapter adapter = new AppListAdapter(context, R.layout.functab_applist_item, R.layout.functab_separate_line, list);
		ListView listView = findViewById(R.id.appListView);
		listView.setAdapter(adapter);
		// A new adapter and listener are set on each resume, replacing the previous ones.
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected ViewController getController() {
		return controller;
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		// Removing the stored controller before releasing it keeps a later onCreate from picking
		// up a released instance.
		ViewStateStore.remove(FuncTabController.STORE_KEY);
		if (controller != null) {
			controller.release();
			controller = null;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Null data goes straight to the parent, but non-null data with null extras returns
    	// without calling the parent.
    	if( data != null ){
			Bundle extras = data.getExtras();
    		if( extras == null ) {
    			return;
    		}
    		
    		// The flags are checked in a fixed order, LiveView, LiveViewSub, Browser, BrowserSub,
    		// and the first true one wins; if none is set, control falls through to the parent.
    		if( requestCode == 25 && resultCode == RESULT_OK ){
    			boolean moveRequested = extras.getBoolean("LiveView", false);
				if (moveRequested){
                    goToLiveView();
                    return;
    	        }
    			else {
    				moveRequested = extras.getBoolean("LiveViewSub", false);
    				if(moveRequested){
						Intent intent = ApplicationHelper.getLiveViewIntent(this, new LiveSubscribeCallback(this));
						// A null intent leaves this screen open, but the method still returns
						// without calling the parent.
						if (intent != null){
							intent.putExtra("LiveviewReasonLumixSubscribeKey", true);
							// This screen is finished before the next one starts, so Back does not
							// return here.
							finish();
							startActivity(intent);
						}
						return;
	    	        }
    				else {
    					moveRequested = extras.getBoolean("Browser", false);
    					if(moveRequested){
    		        		Intent intent = new Intent(this, MainBrowserActivity.class);	// GoTo Browser 
    			    	    finish();
    			    	    startActivity(intent);
    	    				return;
    	    	        }
    					else {
    						moveRequested = extras.getBoolean("BrowserSub", false);
        					if(moveRequested){
        		        		Intent intent = new Intent(this, MainBrowserActivity.class);	// GoTo Browser 
        		        		intent.putExtra("StartFromDmsNewFileFinish", true);
        			    	    finish();
        			    	    startActivity(intent);
        		        		
        	    				return;
        	    	        }
    					}
    				}
    			}
    		} else if( requestCode == 26 && resultCode == RESULT_OK ){
				// Request 26 always returns here, so the parent never sees it, even when the flag
				// is false.
				boolean galleryUpdated = extras.getBoolean("GalleryUpdateKey", false);
				if(galleryUpdated){
		    		Intent intent = new Intent(this, MainBrowserActivity.class);	// GoTo Browser 
		    		intent.putExtra("StartFromDmsNewFileFinish", true);
		    	    finish();
		    	    startActivity(intent);
		        }
				return;
    		}
    	}
        super.onActivityResult(requestCode, resultCode, data);	// call parent
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_functab_app_list);

		context = this;
		handler = new Handler();

		helper	= new FuncTabHelper(this);

		// ApplicationHelper.Init
		ApplicationHelper.init(this);

		// The controller outlives the activity through ViewStateStore; init runs on both paths so
		// it is rebound to the new context and handler.
		controller	= (FuncTabController) ViewStateStore.get(FuncTabController.STORE_KEY);
		if (controller == null) {
			controller = new FuncTabController(context, handler, helper);
			controller.init(context, handler);
			ViewStateStore.put(FuncTabController.STORE_KEY, controller);
			Bundle extras = getIntent().getExtras();
 			if (extras != null) {
 				selectFormatType = extras.getString("SelectFormatType_Key");
 				selectMediaType	= extras.getInt("SelectMediaType_Key", 0);
 				// movie slide show
 				movieSlideshowFormat = extras.getString("MovieSlideshowMediaFormatKey");
			}
		} else {
			controller.init(context, handler);
		}

		// Live
		presenter = new LiveViewPresenter();
		presenter.init(this, handler, this);
		
		// Observer
		viewRegistry = new ViewRegistry();
		observer    = new FuncTabObserver(this);
		// The activity and the observer are both registered, so events reach this screen and the
		// observer.
		viewRegistry.register(3, this);
		viewRegistry.register(observer);

	    initButtons(false, 10001, 10002, 50026);

		// Capability 1901 decides which of the two navigation buttons is shown and selected; the
		// other is hidden.
		if (DeviceModelHolder.getModel().supports(1901)) {
			this.findViewById(R.id.HomeButton).setSelected(true);
			this.findViewById(R.id.HomeButton).setVisibility(View.VISIBLE);
			this.findViewById(R.id.mainFunctionButton).setVisibility(View.GONE);
		}else{
			this.findViewById(R.id.mainFunctionButton).setSelected(true);
			this.findViewById(R.id.mainFunctionButton).setVisibility(View.VISIBLE);
			this.findViewById(R.id.HomeButton).setVisibility(View.GONE);
		}

	}

	@Override
	public boolean handleOption(int id) {
		// Ids 2 and 6 return true; id 3 opens the browser and returns false; the listed ids return
		// false without reaching the parent; any other id is delegated.
		boolean retval = false;

		switch (id) {
			case 2:
				retval = true;
				break;
			case 3:
				Intent intent = new Intent(this, MainBrowserActivity.class);
				finish();
				startActivity(intent);
				break;
			case 6:
				retval = true;
				break;
			case 1:
			case 4:
			case 5:
			case 10:
			case 11:
			case 12:
			case 13:
				break;
			default:
				retval = super.handleOption(id); // call parent class
				break;
		}

		return retval;
	}

	// --------------------------------------------------------------
	// Create Dialog Methods ( Override )
	// --------------------------------------------------------------
	@Override
	protected Dialog onCreateDialog(int id) {
		// A dialog from the parent takes precedence; ids matched by neither return null.
		Dialog dialog = super.onCreateDialog(id);
		if (dialog != null) {
			return dialog;
		}

		switch (id) {
			// Both ids show the same disconnected message.
			case 20001:	// Dialog,Connection Error
			case 30001:
			{
				String message = context.getText(R.string.cmn_msg_disconnected).toString();
				dialog = FuncTabAppListActivity.createMessageDialog(context, this, message);
			}
			break;
			case 50011:
			{
				dialog = viewRegistry.createDialog(this, controller, null, 50011);
			}
			break;
				// @ Dialog Not Supported
			case 90700:
			{
				dialog = FuncTabAppListActivity.createNotSupportedDialog(context);
			}
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {

		if (presenter != null) {
			// The presenter is reset with nulls before its reference is dropped, and before the
			// parent's teardown runs.
			presenter.init(null, null, null);
			presenter = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Rebuilding on every resume makes the list follow changes in the current model or its
		// function list.
		populateAppList();

	}

}
