/*
 * Stand-in for Ping++'s payment screen (billing, not served): no payment can be made here, so it
 * reads the charge and answers unpaid.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent data = new Intent()
                .putExtra("pay_result", "fail")
                .putExtra("error_msg", charge == null ? "invalid_charge" : "unpaid");
        setResult(RESULT_OK, data);
        finish();
    }
}
