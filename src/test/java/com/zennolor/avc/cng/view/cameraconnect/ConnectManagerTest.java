/*
 * Drives ConnectManager through Wi-Fi checks, access-point scans, joining networks, camera search
 * and connection, and sync-id exchange, and checks each result through the listener callbacks it
 * fires. setUp builds a dynamic proxy for ConnectManager.Listener that records every callback as
 * an array holding the method name followed by its arguments. Each test calls a manager method and
 * then awaits the named callback. The await blocks until that callback arrives and then clears the
 * record, so the next await sees only callbacks from the following step. The global camera holder
 * is reset before each test so no current camera carries over.
 */
package com.zennolor.avc.cng.view.cameraconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zennolor.avc.cng.core.dlna.DlnaWrapper;
import com.zennolor.avc.cng.model.CameraDevice;
import com.zennolor.avc.cng.model.ModelRegistry;
import com.zennolor.avc.cng.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {

	/**
	 * Appended to by the listener proxy and read by last. Each entry is [methodName, arg0, arg1,
	 * ...], so index n in a test is the callback's (n-1)th argument.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private WifiManager wifiManager;
	private ConnectManager manager;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts enabled; only wifiCheckResults turns it off, and only for its last check.
		wifiManager.setWifiEnabled(true);
		// The holder is shared global state that connectCamera sets, so it is cleared before every
		// test.
		ModelRegistry.getCameraHolder().setCurrentCamera(null);
		ConnectManager.Listener listener = (ConnectManager.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ConnectManager.Listener.class }, (proxy, method, args) -> {
					List<Object> call = new ArrayList<Object>();
					call.add(method.getName());
					// Callbacks without parameters arrive with null args, and then only the name
					// is stored.
					if (args != null) {
						call.addAll(Arrays.asList(args));
					}
					calls.add(call.toArray());
					return null;
				});
		manager = new ConnectManager(context, new Handler(Looper.getMainLooper()), listener);
	}

	/**
	 * Polls until a callback with this name is recorded and returns the latest one. It then clears
	 * every recorded call, including callbacks of other names that came in meanwhile.
	 */
	private Object[] await(String callback) {
		Waits.until(() -> last(callback) != null);
		Object[] call = last(callback);
		calls.clear();
		return call;
	}

	/**
	 * Searches from the newest end, so with repeated callbacks the most recent wins. It returns
	 * null when nothing matches, which is the condition await polls on.
	 */
	private Object[] last(String callback) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i)[0].equals(callback)) {
				return calls.get(i);
			}
		}
		return null;
	}

	@Test
	public void wifiCheckResults() {
		manager.startWifiCheck();
		// In the fresh state, the first callback argument is asserted to be 2.
		assertEquals(2, await("OnFinishStartWifiCheck")[1]);

		// Joining "home" changes the check result to 1. The await makes sure the join finished
		// before the check runs.
		manager.connectAccessPointWithPassword("home", "pw");
		await("OnFinishConnectAccessPoint");
		manager.startWifiCheck();
		assertEquals(1, await("OnFinishStartWifiCheck")[1]);

		// With Wi-Fi disabled the same check reports 3, a third distinct outcome.
		wifiManager.setWifiEnabled(false);
		manager.startWifiCheck();
		assertEquals(3, await("OnFinishStartWifiCheck")[1]);
	}

	@Test
	public void accessPointsComeFromTheScan() {
		// The first scan result advertises WPA2-PSK in its capabilities and the second only ESS,
		// giving one secured and one open entry.
		shadowOf(wifiManager).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("G100-A1B2C3", "00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
				ShadowScanResult.newInstance("cafe", "00:02", "[ESS]", -70, 2437)));
		manager.updateAccessPointList(1000);
		// The list is the callback's first argument, and its entries keep the scan order.
		List<AccessPoint> list = (List<AccessPoint>) await("OnFinishUpdateAccessPointList")[1];
		assertEquals(2, list.size());
		assertEquals("G100-A1B2C3", list.get(0).getSsid());
		assertTrue(list.get(0).isSecured());
		// The WPA2-PSK entry reports auth type 2.
		assertEquals(2, list.get(0).getAuthType());
		assertFalse(list.get(1).isSecured());
		// The manager hands out the same list object it reported through the callback.
		assertSame(list, manager.getAccessPointList());
	}

	@Test
	public void joinSearchAndConnectTheCamera() {
		// On the camera's network, a wrong password reports 6 in the second callback argument and
		// the right one reports 8.
		manager.connectAccessPointWithPassword("G100-A1B2C3", "wrong");
		assertEquals(6, await("OnFinishConnectAccessPoint")[2]);

		manager.connectAccessPointWithPassword("G100-A1B2C3", "camera123");
		assertEquals(8, await("OnFinishConnectAccessPoint")[2]);
		// Once joined to the camera network, the search finds exactly one device, carrying this
		// MAC and isDsc true.
		manager.searchCamera(false, 1);
		List<CameraDevice> found = (List<CameraDevice>) await("OnFinishSearchCamera")[1];
		assertEquals(1, found.size());
		CameraDevice camera = found.get(0);
		assertEquals("00:80:45:12:34:56", camera.mac);
		assertTrue(camera.isDsc());

		// Connecting reports true as the first argument and 0 as the fourth. It also makes this
		// exact camera object current and leaves DlnaWrapper connected.
		manager.connectCamera(camera, false);
		Object[] finish = await("OnFinishConnectCamera");
		assertEquals(true, finish[1]);
		assertEquals(0, finish[4]);
		assertSame(camera, ModelRegistry.getCameraHolder().getCurrentCamera());
		assertTrue(DlnaWrapper.isConnected());

		// Moving back to "home" reports 3, and a search there finds nothing, so the search result
		// follows the joined network.
		manager.connectAccessPointWithPassword("home", "pw");
		assertEquals(3, await("OnFinishConnectAccessPoint")[2]);
		manager.searchCamera(false, 1);
		assertTrue(((List<?>) await("OnFinishSearchCamera")[1]).isEmpty());
	}

	@Test
	public void cancelledSearchReportsIt() {
		// Cancelling right after starting must still end in OnFinishSearchCamera, with its second
		// argument true.
		manager.searchCamera(false, 5, 1);
		manager.cancelSearchCamera();
		Object[] finish = await("OnFinishSearchCamera");
		assertEquals(true, finish[2]);
	}

	@Test
	public void syncIdGoesBothWays() {
		Context context = RuntimeEnvironment.getApplication();
		// The local sync id is read from default shared preferences under ImageApp.SyncId, as the
		// later assertion shows.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ImageApp.SyncId", "user-7").commit();
		CameraDevice camera = new CameraDevice();
		// A camera that has not been sent an id reports an empty one.
		assertEquals("", manager.getCameraSyncId(camera).getId());

		manager.sendSyncIdToCamera(camera, manager.getLocalSyncId());
		// The finish callback carries the same camera object as its second argument. The camera
		// side then returns the id taken from preferences.
		assertSame(camera, await("OnFinishSyncId")[2]);
		assertEquals("user-7", manager.getCameraSyncId(camera).getId());

		// The camera-side value is set to user-9 through DlnaWrapper, and receiving it copies that
		// value into the local id.
		DlnaWrapper.setSyncId("user-9");
		manager.receiveSyncIdFromCamera(camera, manager.getCameraSyncId(camera));
		await("OnFinishSyncId");
		assertEquals("user-9", manager.getLocalSyncId().getId());
		// Resets the camera-side id so later tests don't see user-9.
		DlnaWrapper.setSyncId("");
	}
}
