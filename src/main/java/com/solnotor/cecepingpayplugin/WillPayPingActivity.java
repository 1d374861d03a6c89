/*
 * Passes a charge to the payment screen and relays its outcome to Dart. On creation it reads the
 * charge body from its intent and starts a component inside this app's own package for a result.
 * When that result comes back, it shows a toast for the result string ("cancel" unless the code is
 * OK), pushes the string through the plugin's static event sink and closes itself.
 */
package com.solnotor.cecepingpayplugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class WillPayPingActivity extends FragmentActivity {
    String chargeBody;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Log.i("webSocket", "WillPayPingActivity启动完成");
        chargeBody = getIntent().getStringExtra("chargeBody");
        // A recreated activity is still waiting for the payment it started.
        if (savedInstanceState == null) preparePay();
    }

    private void preparePay(){
        //设置调起支付页面的组件
        Intent intent = new Intent();

        String packageName = getPackageName();
        Log.i("webSocket", "packageName = " + packageName);
        Log.i("webSocket", "this = " + this);

        // The class name is built from the running package: package "a.b" gives
        // "a.b.wxapi.WXPayEntryActivity", so that class must be declared in the host app.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        //设置charge值
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeBody);

        //开始调起
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        Bundle bundle = data != null ? data.getExtras() : null;
        // A missing intent or missing extras gives a null result, which matches none of the toast
        // cases but is still sent to Dart below.
        String result = bundle != null ? bundle.getString("pay_result") : null;
        // Backing out of the payment screen gives a result code other than OK: that is a cancel.
        if (resultCode != Activity.RESULT_OK) result = "cancel";
        Log.i("webSocket", "result = " + result);
        // Any other request code leaves this activity open and sends nothing to Dart.
        if (requestCode == 1000) {
            if (TextUtils.equals(result, "success")) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(result, "fail")) {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(result, "cancel")) {
                Toast.makeText(this, "您已取消支付", Toast.LENGTH_SHORT).show();
            }
            // Reaches Dart only after it has listened on the event channel, because the sink is
            // set only in the plugin's onListen.
            if (CecepingpaypluginPlugin.mEventSink != null) CecepingpaypluginPlugin.mEventSink.success(result);
            finish();
        }
    }
}
