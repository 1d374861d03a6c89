/*
 * Hosts the Flutter UI and reports an install event to the analytics SDK that the application
 * class starts. The report runs on creation, after a permission result and again on destroy, each
 * time with the same fixed properties. Every step catches its own exceptions, so a reporting
 * failure cannot break the activity lifecycle.
 */
package com.solnotor.app;

import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FlutterActivity {
    /**
     * Sent with the permission request so that the result can be matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_MAIN_PHONE = 110;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackInstallation();
    }

    private void requestPermissions() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android6.0需要动态获取权限
                List<String> needRequestPermissonList = new ArrayList<>();

                trackInstallation();
                // The request is made only when the list holds at least one permission; with an
                // empty list no dialog is shown and only the install event above is sent.
                if(!needRequestPermissonList.isEmpty()){ //申请权限
                    ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSION_REQUEST_MAIN_PHONE);
                }
            } else {
                trackInstallation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            trackInstallation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Sends the event under the name "AppInstall" with a fixed channel and product name. It relies
     * on the SDK having been started in the application's onCreate, and any failure is caught and
     * printed.
     */
    public void trackInstallation() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", "google");
            properties.put("product_name", "示例国际版");
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
