/*
 * Hosts a QR scanner and returns what it reads to the calling activity, always through
 * finishWithResult, which puts the raw text or an empty string under the "QrKey" extra. onCreate
 * asks for camera permission when needed, then initScanner checks Google Play services before
 * placing QrScannerFragment in the container. The fragment reports back through the Listener
 * callbacks; scanned text is accepted only if parseWifiConfig yields an SSID. The
 * cameraDialogShown and resumeCount fields decide when onResume sets up the scanner again.
 */
package com.zennolor.avc.cng.view.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zennolor.avc.cng.application.gtm.BaseGtmActivity;
import com.zennolor.avc.cng.imageapp.R;

import com.zennolor.avc.cng.util.AppLog;
import com.zennolor.avc.cng.util.PermissionUtils;

import java.util.Hashtable;

import com.zennolor.avc.cng.view.dialog.type.DialogType;
import com.zennolor.avc.cng.view.dialog.DialogHelper;

public class QrCodeReaderVisionActivity extends BaseGtmActivity implements QrScannerFragment.Listener {

    private Context context;
    private Handler handler;
    
    /**
     * Passed to the Play services error dialog; its result comes back to onActivityLauncherResult,
     * whose case 10001 must stay equal to this value.
     */
    private final int requestCode = 10001;
    /**
     * Set when the Play services dialog is shown so that the onResume after it doesn't set up the
     * scanner again; onResume clears it each time.
     */
    private boolean cameraDialogShown = false;
    private int resumeCount = 0;

    
    /**
     * Only SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_DISABLED get the Play
     * services resolution dialog; any other non-success code falls to the app's own camera-failed
     * dialog.
     */
    private void initScanner() {
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        AppLog.debug(getClass().getSimpleName(), "errorCode = " + errorCode);
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container, new QrScannerFragment());
                ft.commit();
                break;

            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, errorCode, requestCode, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog closes this screen with RESULT_CANCELED.
                        finishWithResult(false);
                    }
                });
                cameraDialogShown = true;
                break;

            default:
                AppLog.debug(getClass().getSimpleName(), "開発者サービスが利用できないので終了");
                // The handler is created in onCreate, so this is skipped only if initScanner runs
                // before that.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.show((Activity)context, DialogType.ON_OPEN_CAMERA_FAILED, null);    // null - リスナを持たない場合（ContextをActivityにキャストした上でAPIを呼び出し）
                        }
                    });
                }
                break;

        }
    }

    /**
     * Callers that pass success=true must also pass the text, since qrString[0] is read; on
     * failure "QrKey" holds an empty string and the result is RESULT_CANCELED.
     */
    private void finishWithResult(boolean success, String... qrString) {
        Bundle bundle = new Bundle();
        bundle.putString("QrKey", success ? qrString[0] : "");

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }
    
    // 文字列をもとに、ルーターのSSIDとパスワードをパーズする
    public Hashtable parseWifiConfig(String qrCodeString) {
        
        if (qrCodeString == null) {
            return null;
        }
                
        int index = 0;

        try {
            // A trailing newline adds no element, because split drops trailing empty strings;
            // input made only of newlines gives an empty array, which returns null.
            String[] stringArray = qrCodeString.split("\n");
            if(stringArray.length == 0) {
                return null;
            }

            if(stringArray.length == 1) {               // 1行の場合は空白区切りの項目として解析する
                // Example: "SSID:home PASS:abc" gives SSID "home" and PW "abc". An empty token
                // from two spaces in a row ends the scan, so any tokens after it are ignored.
                String[] wifis = qrCodeString.split(" ");
                String ssid = "";
                String password = "";
                        
                for (String wifi : wifis) {
                    // PASS:/SSID: 以外の項目は評価しない
                    if (wifi.indexOf("PASS:") == 0 && wifi.length() > 5) {
                        password = wifi.substring(5);
                    } else if (wifi.indexOf("SSID:") == 0 && wifi.length() > 5) {
                        ssid = wifi.substring(5);
                    } else if (wifi.length() == 0) {
                        break;
                    }
                }
                  
                // Without an SSID token the text is rejected even when a password was found.
                if (ssid.equals("")) {
                    // SSIDが取得できない場合は解析失敗
                    return null;
                }     
                
                Hashtable returnTbl = new Hashtable<String, String>();
                
                returnTbl.put("SSID", ssid);
                returnTbl.put("PW", password);
                
                return returnTbl;
                
            } else {                                    // 複数行の場合は各パラメータを取得する
                // These defaults apply when the header lacks MDL or CRYPT lines.
                String mdl = "MV-1";
                String cryptMethod = "PLANE";            
                
                // index counts header lines up to and including the first empty line, so it ends
                // pointing at the first body line. Example: "MDL: X\nCRYPT: PLANE\n\nSSID: a\nPW:
                // b" stops at the third line with index 3, and the body starts at element 3.
                for (String param : stringArray) {
                    index++;
                    // MDL/CRYPT 以外の項目は評価しない
                    if (param.indexOf("MDL: ") == 0 && param.length() > 4) {
                        mdl = param.substring(5);
                    } else if (param.indexOf("CRYPT: ") == 0 && param.length() > 6) {
                        cryptMethod = param.substring(7);
                    } else if (param.length() == 0) {
                        break;
                    }
                }
                
                // With no empty line, or nothing after it, index reaches the array length and the
                // text is rejected.
                if(stringArray.length <= index) {
                    return null;
                }
                
                Hashtable returnTbl = new Hashtable<String, String>();
                returnTbl.put("MDL", mdl);
                returnTbl.put("CRYPT", cryptMethod);
                  
                // The crypt name is compared without regard to case; a value other than PLANE,
                // BASE64 or AES leaves only MDL and CRYPT in the table.
                if (cryptMethod.equalsIgnoreCase("PLANE")) {

                    // 本体暗号化方式が「PLANE」の場合
                    // QRコードから読み取った情報(SSID、PW、PASS、DeviceID)を返却用テーブルに格納
                    for (int i=index; i<stringArray.length; i++) {
                        if (stringArray[i].indexOf("SSID: ") == 0) {
                            String data = "";
                            if (stringArray[i].length() > 5) {
                                data = stringArray[i].substring(6);
                            }
                            returnTbl.put("SSID", data);
                        } else if (stringArray[i].indexOf("PW: ") == 0) {
                            String data = "";
                            if (stringArray[i].length() > 3) {
                                data = stringArray[i].substring(4);
                            }
                            returnTbl.put("PW", data);
                        } else if (stringArray[i].indexOf("PASS: ") == 0) {
                            String data = "";
                            if (stringArray[i].length() > 5) {
                                data = stringArray[i].substring(6);
                            }
                            // This value is stored under the key "PASS:", colon included.
                            returnTbl.put("PASS:", data);
                        } else if (stringArray[i].indexOf("DeviceID: ") == 0) {
                            String data = "";
                            if (stringArray[i].length() > 9) {
                                data = stringArray[i].substring(10);
                            }
                            returnTbl.put("DeviceID", data);
                        }
                    }

                } else if (cryptMethod.equalsIgnoreCase("BASE64") || cryptMethod.equalsIgnoreCase("AES")) {

                    // 本体暗号化方式が「BASE64」または「AES」の場合
                    // QRコードから読み取った暗号化情報を返却用テーブルに格納
                    if(stringArray.length > index) {
                        // Only the first body line is kept, unchanged.
                        returnTbl.put("BODY", stringArray[index]);
                    }
                }
                
                return returnTbl;
            }
            
           
        } catch (Exception e) {
            // Any exception thrown while parsing is treated as unreadable text and gives null.
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onScanStarted() {
    }

    @Override
    public void onCodeScanned(String text) {
        // Only the PLANE multi-line form and the single-line form put an SSID in the table, so
        // BASE64 and AES texts never finish here. The raw text is returned, not the parsed table.
        Hashtable decodeTbl = parseWifiConfig(text);
        if (decodeTbl != null && decodeTbl.containsKey("SSID")) {
            finishWithResult(true, text);
        }
    }

    @Override
    public void onScannerCancelled(QrScannerFragment.CancelReason cancelReason) {
        // Every cancel reason ends the same way, with a cancelled result.
        switch (cancelReason) {
            default:
                break;
        }

        finishWithResult(false);
    }


    @Override
    protected void onActivityLauncherResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Whatever result the Play services dialog returns, the screen closes as cancelled.
            case 10001:
                AppLog.debug(getClass().getSimpleName(), "resultCode = " + resultCode);
                finishWithResult(false);
                break;
            default:
                super.onActivityLauncherResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        handler = new Handler();
        setContentView(R.layout.qr_reader_vision);

        // Without camera permission the scanner is set up in onRequestPermissionsResult instead of
        // here.
        if (!PermissionUtils.hasCameraPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 35);
            return;
        }

        initScanner();
    }
    
    @Override
    public void onPositiveButtonClick(DialogType dialogType) {
        switch (dialogType) {
            // エラーダイアログ → QRコード読み取り画面終了
            case ON_OPEN_CAMERA_FAILED:
                finishWithResult(false);
                break;
            default:
                break;
        }
    }

    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 35 matches the request made in onCreate; initScanner runs whatever
            // grantResults holds.
            case 35:
                initScanner();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate, which already handled setup, so only later resumes
        // rebuild the scanner. Example: the first resume moves the count from 0 to 1 and skips; a
        // resume after returning from another screen sees 1 and sets up the scanner again.
        if (resumeCount++ > 0) {
            if (!cameraDialogShown) {
                initScanner();
            }
        }
        cameraDialogShown = false;
    }
    
}
