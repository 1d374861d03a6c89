/*
 * Follows one payment from Dart's payPing++ call through WillPayPingActivity, which starts the
 * payment screen for a result and reports back. Setup builds the started activity from its intent
 * and keeps the request it made. Each test then feeds a result back to it and checks the toast,
 * what Dart received on native_to_flutter and that the activity finished.
 */
package com.solnotor.cecepingpayplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.solnotor.app.DartSide;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** payPing++ from Dart, through WillPayPingActivity and the payment screen, back to Dart. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    private DartSide app;
    private List<Object> results;
    private ActivityController<WillPayPingActivity> willPayController;
    private WillPayPingActivity willPay;
    private ShadowActivity.IntentForResult paymentRequest;

    @Before
    public void payFromDart() {
        app = new DartSide();
        results = app.listen("native_to_flutter");
        assertEquals("支付中", app.call("flutter_to_native", "payPing++", "amount", 100));

        // Robolectric doesn't launch the started activity, so it is built from the captured
        // intent. Its own start-for-result is read back right after setup.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        willPayController = Robolectric.buildActivity(WillPayPingActivity.class, started).setup();
        willPay = willPayController.get();
        paymentRequest = shadowOf(willPay).getNextStartedActivityForResult();
    }

    @Test
    public void unpaidResultIsToastedSentToDartAndCloses() throws Exception {
        ComponentName alias = paymentRequest.intent.getComponent();
        assertEquals("com.solnotor.app.wxapi.WXPayEntryActivity", alias.getClassName());
        // The charge is the call's argument map as text, so amount 100 arrives as "{amount=100}".
        assertEquals("{amount=100}", paymentRequest.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // The request names an activity alias, so the real class is read from the package manager
        // before it is built. That screen finishes at once with a result.
        String target = willPay.getPackageManager().getActivityInfo(alias, 0).targetActivity;
        Activity payment = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), paymentRequest.intent).setup().get();
        assertTrue(payment.isFinishing());

        // Handing the screen's result back to WillPayPingActivity is what leads to the toast, the
        // "fail" event and the finish.
        shadowOf(willPay).receiveResult(paymentRequest.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("fail"), results);
        assertTrue(willPay.isFinishing());
    }

    @Test
    public void backingOutOfThePaymentIsACancel() {
        // A cancelled result with no data counts as a cancel, not a failure.
        shadowOf(willPay).receiveResult(paymentRequest.intent, Activity.RESULT_CANCELED, null);

        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("cancel"), results);
        assertTrue(willPay.isFinishing());
    }

    @Test
    public void resultBeforeDartListensStillCloses() {
        // With no sink the result can't reach Dart, but the toast is still shown and the activity
        // still finishes.
        CecepingpaypluginPlugin.mEventSink = null;
        shadowOf(willPay).receiveResult(paymentRequest.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(willPay.isFinishing());
    }

    @Test
    public void recreatedWhilePayingStartsNoSecondPayment() {
        // Clearing the starts from setup means that any request found after the recreate can only
        // come from the new instance.
        shadowOf(willPay).clearNextStartedActivities();
        willPayController.recreate();

        assertNull(shadowOf(willPayController.get()).getNextStartedActivityForResult());
    }
}
