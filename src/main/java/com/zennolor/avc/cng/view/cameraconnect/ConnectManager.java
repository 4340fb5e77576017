/*
 * Each public step posts its OnStart report, then runs on a new worker thread started by work. It
 * ends by posting its OnFinish report with the cancel state seen at that moment. Steps share four
 * things: the canceled flag, the worker that cancel interrupts, the cached access point list, and
 * ModelRegistry's current camera. A successful connect sets that camera and disconnectWifi clears
 * it. The access point list must be filled by updateAccessPointList before a join, or the join
 * reports a null access point. release drops reports still pending.
 */
package com.zennolor.avc.cng.view.cameraconnect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.model.SyncIdInfo;
import com.zennolor.avc.cng.model.function.FunctionList;
import com.zennolor.avc.cng.model.service.ServiceFactory;
import com.zennolor.avc.cng.model.service.WifiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the phone to a camera: checks and enables Wi-Fi, lists and joins access points,
 * searches the network for cameras and opens a session with one. Each step runs off the UI thread
 * and reports its start and finish to the Listener on the handler.
 */
public class ConnectManager {

	public interface Listener {
		void OnStartWifiOff();

		void OnFinishWifiOff(boolean aSuccess);

		void OnStartStartWifiCheck();

		/** aCheckResult: 1 connected, 2 on but not connected, 3 off. */
		void OnFinishStartWifiCheck(int aCheckResult, boolean isCanceled);

		void OnStartSetWifiEnable();

		void OnFinishSetWifiEnable(boolean aIsSuccess, int aError, boolean aIsCanceled);

		void OnStartUpdateAccessPointList();

		void OnFinishUpdateAccessPointList(List<AccessPoint> aList);

		void OnStartConnectAccessPoint();

		/** aConnectResult: 3 or 8 connected, 6 wrong password, 7 NFC history to reset, else failed. */
		void OnFinishConnectAccessPoint(AccessPoint aAccessPoint, int aConnectResult, boolean isCanceled, boolean isOwnCamera);

		void OnStartSearchCamera();

		void OnFinishSearchCamera(List<CameraDevice> aList, boolean isCanceled, boolean isEasyWifiAuthorized);

		void OnStartConnectCamera();

		/**
		 * aErrorCode: 1 connected elsewhere, 2 unsupported, 3 high temperature (with success),
		 * 5 refused, 6 another phone asked, 7 failed, 9 timed out.
		 */
		void OnFinishConnectCamera(boolean aIsSuccess, CameraDevice aConnectedCamera, boolean isCanceled, int aErrorCode);

		void OnStartWaitApConnect();

		void OnFinishWaitApConnect();

		void OnFinishSyncId(boolean aAccepted, CameraDevice aConnectedCamera);

		void OnFinishLogin(boolean aSuccess);

		void OnFinishLogout(boolean aSuccess);

		void OnAcceptPairing(boolean aAccepted);

		void OnStartSyncId();

		void OnCameraBusy(boolean isBusy);

		void OnPasswordlessState(int aState, String aCameraName);
	}

	/** How long a join or a wait for an access point may take. */
	static long waitMillis = 30000L;

	/**
	 * Default-preferences key holding this phone's sync id.
	 */
	private static final String LOCAL_SYNC_ID = "ImageApp.SyncId";

	/**
	 * Volatile so worker threads see what rebind sets on the UI thread.
	 */
	private volatile Context context;
	private volatile Handler handler;
	private volatile Listener listener;
	private final WifiService wifi;

	/**
	 * Set by cancel and cleared by work at the start of each step. A cancel made before a step
	 * starts therefore does not affect that step.
	 */
	private volatile boolean canceled;
	/**
	 * The most recently started thread; cancel interrupts only this one.
	 */
	private Thread worker;
	/**
	 * Replaced by each access point update. findAccessPoint looks up joined networks here.
	 */
	private List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
	/**
	 * The last camera passed to connectCamera, kept even if that connection fails.
	 */
	private volatile CameraDevice connectTarget;
	/**
	 * Set by each search and read by isCameraSelectable.
	 */
	private volatile boolean lastSearchNfc;

	public ConnectManager(Context context, Handler handler, Listener listener) {
		this.context = context;
		this.handler = handler;
		this.listener = listener;
		this.wifi = ServiceFactory.getWifiService(context, handler, true);
	}

	/** Hands the manager to a recreated screen. */
	public void rebind(Context context, Handler handler, Listener listener) {
		// A running worker keeps going. Its later reports reach the new listener because post
		// reads these fields when it reports.
		this.context = context;
		this.handler = handler;
		this.listener = listener;
	}

	private synchronized void work(Runnable step) {
		// The cancel flag is reset here, before the thread starts, so the new step begins
		// uncancelled.
		canceled = false;
		worker = new Thread(step, "ConnectManager");
		worker.start();
	}

	/** Runs the report on the handler unless the manager was released first. */
	private void post(final Runnable report) {
		// Read once into a local because release may null the field meanwhile.
		Handler h = handler;
		if (h != null) {
			h.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the handler's thread, since release may run between posting
					// and running; such a report is then dropped.
					if (listener != null) {
						report.run();
					}
				}
			});
		}
	}

	private synchronized void cancel() {
		canceled = true;
		if (worker != null) {
			worker.interrupt();
		}
	}

	/** Sleeps unless cancelled; false once cancelled. */
	private boolean pause(long millis) {
		// The interrupt from cancel ends the sleep early. The return value depends only on
		// canceled, not on whether the sleep finished.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// cancelled
		}
		return !canceled;
	}

	public void startWifiCheck() {
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnStartStartWifiCheck();
			}
		});
		work(new Runnable() {
			@Override
			public void run() {
				// 3 when Wi-Fi is off, 1 when the phone is on any network, not only a camera's,
				// and 2 when it is on but not associated.
				final int result = !wifi.isEnabled() ? 3 : wifi.getSsid() != null ? 1 : 2;
				final boolean wasCanceled = canceled;
				post(new Runnable() {
					@Override
					public void run() {
						listener.OnFinishStartWifiCheck(result, wasCanceled);
					}
				});
			}
		});
	}

	public void startWifiConnect(boolean automatic) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnStartSetWifiEnable();
			}
		});
		work(new Runnable() {
			@Override
			public void run() {
				final boolean enabled = wifi.setEnabled(true);
				final boolean wasCanceled = canceled;
				post(new Runnable() {
					@Override
					public void run() {
						// Error 0 on success, 1 otherwise.
						listener.OnFinishSetWifiEnable(enabled, enabled ? 0 : 1, wasCanceled);
					}
				});
			}
		});
	}

	public void updateAccessPointList(final int timeoutMillis) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnStartUpdateAccessPointList();
			}
		});
		work(new Runnable() {
			@Override
			public void run() {
				// The first scan always runs, even with a timeout of 0.
				long deadline = System.currentTimeMillis() + timeoutMillis;
				List<ScanResult> results = wifi.scan();
				// Rescans every 500 ms while results are empty, until the deadline or a cancel. A
				// timeout of 2000 allows about four rescans; a non-empty first scan ends at once.
				while (results.isEmpty() && System.currentTimeMillis() < deadline && pause(500L)) {
					results = wifi.scan();
				}
				List<String> known = wifi.getConfiguredSsids();
				final List<AccessPoint> list = new ArrayList<AccessPoint>();
				for (ScanResult result : results) {
					// A target is a network whose scanned SSID matches a saved network name.
					list.add(new AccessPoint(result, known.contains(result.SSID)));
				}
				// The cache is replaced before the report, so getAccessPointList already returns
				// the new list when OnFinishUpdateAccessPointList runs.
				accessPoints = list;
				post(new Runnable() {
					@Override
					public void run() {
						listener.OnFinishUpdateAccessPointList(list);
					}
				});
			}
		});
	}

	public List<AccessPoint> getAccessPointList() {
		return accessPoints;
	}

	public void connectAccessPoint(AccessPoint accessPoint) {
		// With no password, WifiService.connect joins the network as an open one.
		joinAccessPoint(accessPoint.getSsid(), null, false);
	}

	public void connectAccessPointWithPassword(String ssid, String password) {
		joinAccessPoint(ssid, password, false);
	}

	/** Joins a network named by QR code or NFC, first waiting for it to appear. */
	public void connectDirect(String ssid, String password) {
		joinAccessPoint(ssid, password, true);
	}

	private boolean isVisible(String ssid) {
		// Each check starts a new scan and reads its results.
		for (ScanResult result : wifi.scan()) {
			if (ssid.equals(result.SSID)) {
				return true;
			}
		}
		return false;
	}

	private void joinAccessPoint(final String ssid, final String password, final boolean waitForIt) {
		work(new Runnable() {
			@Override
			public void run() {
				// Only connectDirect waits, and only when the phone is not already on the network
				// and a scan does not show it.
				if (waitForIt && !ssid.equals(wifi.getSsid()) && !isVisible(ssid)) {
					post(new Runnable() {
						@Override
						public void run() {
							listener.OnStartWaitApConnect();
						}
					});
					long deadline = System.currentTimeMillis() + waitMillis;
					boolean visible = false;
					// Polls every 500 ms for up to waitMillis, and stops early on cancel.
					while (!visible && System.currentTimeMillis() < deadline && pause(500L)) {
						visible = isVisible(ssid);
					}
					// Gives up without reporting OnStartConnectAccessPoint or
					// OnFinishConnectAccessPoint. A cancel during the wait ends here too.
					if (!visible) {
						post(new Runnable() {
							@Override
							public void run() {
								listener.OnFinishWaitApConnect();
							}
						});
						return;
					}
				}
				post(new Runnable() {
					@Override
					public void run() {
						listener.OnStartConnectAccessPoint();
					}
				});
				// Stays 0, meaning failed, unless set below.
				int result = 0;
				if (!DlnaWrapper.acceptsPassword(ssid, password)) {
					result = 6;
				} else if (wifi.setEnabled(true) && wifi.connect(ssid, password)) {
					long deadline = System.currentTimeMillis() + waitMillis;
					// Polls every 200 ms until the phone reports the SSID, the wait runs out, or a
					// cancel comes.
					while (!ssid.equals(wifi.getSsid()) && System.currentTimeMillis() < deadline && pause(200L)) {
						// waiting for the phone to join
					}
					// Checked again so a timeout or cancel before joining leaves the result at 0.
					if (ssid.equals(wifi.getSsid())) {
						result = DlnaWrapper.isReachable(ssid) ? 8 : 3;
					}
				}
				final int connectResult = result;
				final boolean wasCanceled = canceled;
				// Null when the SSID was not in the last access point list, as in a direct join
				// without a scan.
				final AccessPoint joined = findAccessPoint(ssid);
				post(new Runnable() {
					@Override
					public void run() {
						listener.OnFinishConnectAccessPoint(joined, connectResult, wasCanceled, connectResult == 8);
					}
				});
			}
		});
	}

	private AccessPoint findAccessPoint(String ssid) {
		for (AccessPoint accessPoint : accessPoints) {
			if (ssid.equals(accessPoint.getSsid())) {
				return accessPoint;
			}
		}
		return null;
	}

	public void searchCamera(boolean nfc, int interval) {
		searchCamera(nfc, 1, interval, null);
	}

	public void searchCamera(boolean nfc, int retryCount, int interval) {
		searchCamera(nfc, retryCount, interval, null);
	}

	/** Looks for cameras up to retryCount times, interval seconds apart; ssid limits it to one camera's network. */
	public void searchCamera(boolean nfc, final int retryCount, final int interval, final String ssid) {
		// Recorded before the worker starts, so isCameraSelectable reflects this search at once.
		lastSearchNfc = nfc;
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnStartSearchCamera();
			}
		});
		work(new Runnable() {
			@Override
			public void run() {
				final List<CameraDevice> found = new ArrayList<CameraDevice>();
				// At least one attempt is made even when retryCount is 0 or less. With retryCount
				// 3 and interval 2, attempts run at about 0, 2 and 4 seconds.
				for (int i = 0; i < Math.max(1, retryCount) && !canceled; i++) {
					// The pause comes only before a retry; a cancel during it ends the search.
					if (i > 0 && !pause(interval * 1000L)) {
						break;
					}
					String network = wifi.getSsid();
					// A camera counts when it is reachable on the current network and, if an SSID
					// was given, that network matches it. The break keeps found to at most one
					// camera.
					if (DlnaWrapper.isReachable(network) && (ssid == null || ssid.equals(network))) {
						found.add(describeCamera());
						break;
					}
				}
				final boolean wasCanceled = canceled;
				post(new Runnable() {
					@Override
					public void run() {
						// isEasyWifiAuthorized is passed as false.
						listener.OnFinishSearchCamera(found, wasCanceled, false);
					}
				});
			}
		});
	}

	/**
	 * Builds the camera from the values DlnaWrapper reports for the reachable one. The function
	 * list is parsed from the comma-separated "functions" value.
	 */
	private static CameraDevice describeCamera() {
		CameraDevice camera = new CameraDevice();
		camera.name = DlnaWrapper.get("name");
		camera.mac = DlnaWrapper.get("mac");
		camera.ssid = DlnaWrapper.get("ssid");
		camera.password = DlnaWrapper.get("password");
		camera.deviceType = DlnaWrapper.getNumber("deviceType");
		camera.version = DlnaWrapper.get("version");
		camera.extendedVersion = DlnaWrapper.get("extendedVersion");
		camera.isConfigured = DlnaWrapper.getFlag("configured");
		camera.isHomeMonitorSupported = DlnaWrapper.getFlag("homeMonitor");
		camera.lensOut = DlnaWrapper.getFlag("lensOut");
		camera.modeInfo.modeId = DlnaWrapper.get("modeId");
		camera.modeInfo.easyWifi = DlnaWrapper.getFlag("easyWifi");
		camera.modeInfo.easyWifiNoUstream = DlnaWrapper.getFlag("easyWifiNoUstream");
		camera.modeInfo.twinCamera = DlnaWrapper.getFlag("twinCamera");
		camera.functions.setFunctionList(new FunctionList(DlnaWrapper.get("functions")));
		return camera;
	}

	public void connectCamera(final CameraDevice camera, boolean nfc) {
		// Recorded before the worker starts, so getConnectTarget answers while the connection is
		// running.
		connectTarget = camera;
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnStartConnectCamera();
			}
		});
		work(new Runnable() {
			@Override
			public void run() {
				int busySeconds = DlnaWrapper.getNumber("busySeconds");
				// A busy camera is reported busy, waited on for busySeconds (a cancel cuts the
				// wait short), then reported free before going on.
				if (busySeconds > 0) {
					reportBusy(true);
					pause(busySeconds * 1000L);
					reportBusy(false);
				}
				// A non-empty approval value brings the passwordless state 4 with the camera's
				// name, before the connect.
				if (!DlnaWrapper.get("approval").isEmpty()) {
					post(new Runnable() {
						@Override
						public void run() {
							listener.OnPasswordlessState(4, camera.name);
						}
					});
				}
				// A cancel gives -1 without trying to connect. Otherwise the connect uses the
				// phone's current network.
				int result = canceled ? -1 : DlnaWrapper.connect(wifi.getSsid());
				// 0 and 3 both count as success. errorCode carries the raw result, so a plain
				// success reports 0.
				final boolean success = result == 0 || result == 3;
				final int errorCode = result;
				final boolean wasCanceled = canceled;
				// Set on the worker before the report and only for an uncancelled success, so
				// DeviceModelHolder can see the camera when OnFinishConnectCamera runs.
				if (success && !wasCanceled) {
					ModelRegistry.getCameraHolder().setCurrentCamera(camera);
				}
				post(new Runnable() {
					@Override
					public void run() {
						listener.OnFinishConnectCamera(success, camera, wasCanceled, errorCode);
					}
				});
			}
		});
	}

	private void reportBusy(final boolean busy) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnCameraBusy(busy);
			}
		});
	}

	/**
	 * Each cancel method stops whichever step is running, not only the one it names.
	 */
	public void cancelConnectAccessPoint() {
		cancel();
	}

	public void cancelWaitApConnect() {
		cancel();
	}

	public void cancelSearchCamera() {
		cancel();
	}

	public void cancelConnectCamera() {
		cancel();
	}

	/** The answer to the Wi-Fi connect question: yes goes on to the access points. */
	public void confirmWifiConnect(boolean confirmed) {
		// A no answer does nothing and reports nothing.
		if (confirmed) {
			startWifiConnect(false);
		}
	}

	public void disconnectWifi() {
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnStartWifiOff();
			}
		});
		work(new Runnable() {
			@Override
			public void run() {
				// The session is closed and the current camera cleared before Wi-Fi goes off, so
				// screens find no camera afterwards.
				DlnaWrapper.disconnect();
				ModelRegistry.getCameraHolder().setCurrentCamera(null);
				final boolean off = wifi.setEnabled(false);
				post(new Runnable() {
					@Override
					public void run() {
						listener.OnFinishWifiOff(off);
					}
				});
			}
		});
	}

	public boolean isSyncIdSupported() {
		return DlnaWrapper.getFlag("syncIdSupported");
	}

	public SyncIdInfo getCameraSyncId(CameraDevice camera) {
		// A null id from the camera becomes empty in SyncIdInfo.
		return new SyncIdInfo(DlnaWrapper.get("syncId"), DlnaWrapper.getFlag("loggedIn"));
	}

	public SyncIdInfo getLocalSyncId() {
		// The stored id, or empty if none, with loggedIn false.
		return new SyncIdInfo(preferences().getString(LOCAL_SYNC_ID, ""), false);
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void sendSyncIdToCamera(final CameraDevice camera, final SyncIdInfo syncId) {
		work(new Runnable() {
			@Override
			public void run() {
				// Writes the id to the camera, then reports it as accepted; reportSyncId always
				// passes true.
				DlnaWrapper.setSyncId(syncId.getId());
				reportSyncId(camera);
			}
		});
	}

	public void receiveSyncIdFromCamera(final CameraDevice camera, final SyncIdInfo syncId) {
		work(new Runnable() {
			@Override
			public void run() {
				// The commit writes synchronously, so it runs on the worker thread rather than the
				// UI thread.
				preferences().edit().putString(LOCAL_SYNC_ID, syncId.getId()).commit();
				reportSyncId(camera);
			}
		});
	}

	private void reportSyncId(final CameraDevice camera) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.OnFinishSyncId(true, camera);
			}
		});
	}

	/** 0 setting, 1 remote, 2 upload. */
	public int getCameraMode(CameraDevice camera) {
		return DlnaWrapper.getNumber("cameraMode");
	}

	public boolean isLiveViewRequested() {
		return DlnaWrapper.getFlag("liveViewRequested");
	}

	/** Several cameras may be offered for choice unless an NFC touch named one. */
	public boolean isCameraSelectable() {
		return !lastSearchNfc;
	}

	public CameraDevice getConnectTarget() {
		return connectTarget;
	}

	public void release() {
		// Cancels the running step and drops the listener and handler, so later reports go nowhere
		// until rebind.
		cancel();
		listener = null;
		handler = null;
	}
}
