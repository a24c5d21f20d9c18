/*
 * Drives GooglePlayActivity through Robolectric and checks the result code, the result extras, the
 * toasts and the purchase rows left in the IabDBManager database. Each test arms the next
 * IabHelper outcome with payNextFlow or failNextSetup, builds the activity with purchase, and then
 * waits with finish until the activity is finishing. The tests expect 0 for a completed purchase
 * and 1 for every refusal. Stored rows are found by orderId, and rows counts only those starting
 * with GPA., so a refused purchase must have removed anything it stored.
 */
package com.norlavex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;

import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.socialization.google.play.GooglePlayActivity;
import com.norlavex.socialization.google.play.GooglePlayHelper;
import com.norlavex.socialization.google.play.IabDBManager;
import com.norlavex.socialization.google.play.IabHelper;
import com.norlavex.support.base.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GooglePlayActivityTest extends GameTest {

    /**
     * Builds and sets up the activity from an intent carrying sku gem_pack_1, orderId order42 and
     * appId 10001. With isWithHelper it sets pay channel 2 and runs the singleton helper's
     * checkState on a MainActivity that was never started. Without it, it clears the static
     * instance field by reflection so no helper exists. requestCode 10001 is added only when
     * isWithRequestCode is true.
     */
    private static GooglePlayActivity purchase(boolean isWithHelper, boolean isWithRequestCode) {
        if (isWithHelper) {
            Settings.eglsPayChannel = 2;
            GooglePlayHelper.getInstance().checkState(Robolectric.buildActivity(MainActivity.class).get());
        } else {
            ReflectionHelpers.setStaticField(GooglePlayHelper.class, "instance", null);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GooglePlayActivity.class)
                .putExtra("sku", "gem_pack_1").putExtra("orderId", "order42").putExtra("appId", "10001");
        if (isWithRequestCode) {
            intent.putExtra("requestCode", 10001);
        }
        return Robolectric.buildActivity(GooglePlayActivity.class, intent).setup().get();
    }

    /**
     * Waits through serveUntil until the activity is finishing, then returns the result code it
     * set, so callers read the outcome only after the flow has ended.
     */
    private static int finish(Activity activity) {
        serveUntil(activity, true, activity::isFinishing);
        return shadowOf(activity).getResultCode();
    }

    /**
     * In LIKE, % matches any tail and the dot is literal, so this counts every row whose orderId
     * begins with GPA. The cursor is closed before the count is returned.
     */
    private static int rows() {
        Cursor cursor = new IabDBManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT purchaseTime FROM GooglePlay WHERE orderId LIKE ?", new String[]{"GPA.%"});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void withoutRequestCodeOrHelperOrSetupTheResultIsAnError() {
        // A missing requestCode, a missing helper and a failed setup each end with code 1. Only
        // the failed setup case has its toast checked, and that toast is BA002.
        assertEquals(1, finish(purchase(true, false)));
        assertEquals(1, finish(purchase(false, true)));
        IabHelper.failNextSetup();
        assertEquals(1, finish(purchase(true, true)));
        assertEquals("BA002", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidFlowEndsWithAnErrorAndNoRow() {
        // With no payNextFlow armed the flow is not paid, so the result is 1 and no GPA. row is
        // left behind.
        assertEquals(1, finish(purchase(true, true)));
        assertEquals(0, rows());
    }

    @Test
    public void paidFlowStoresConsumesAndReturnsThePurchase() {
        // Arms a paid flow with the default sku and payload, purchase state 0 and a consume that
        // succeeds.
        IabHelper.payNextFlow(null, null, 0, true);
        GooglePlayActivity activity = purchase(true, true);
        assertEquals(0, finish(activity));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("success", result.getStringExtra("status"));
        assertEquals("order42", result.getStringExtra("extra_1"));
        assertTrue(result.getStringExtra("data").contains("\"productId\":\"gem_pack_1\""));
        assertFalse(result.getStringExtra("signature").isEmpty());
        // The stored row is looked up by the orderId returned in the result. Its purchaseTime must
        // equal the returned one, which ties the result to what was written.
        Cursor cursor = new IabDBManager(activity).getReadableDatabase().rawQuery(
                "SELECT purchaseTime FROM GooglePlay WHERE orderId = ?", new String[]{result.getStringExtra("orderId")});
        assertTrue(cursor.moveToFirst());
        assertEquals(result.getStringExtra("purchaseTime"), cursor.getString(0));
        cursor.close();
    }

    @Test
    public void foreignPayloadOrSkuIsRefusedAndItsRowDeleted() {
        // A payload of order99 differs from the order42 the intent sends, which gives BA004. The
        // next case changes only the sku, to gem_pack_9. Afterwards no GPA. row may remain from
        // either case.
        IabHelper.payNextFlow(null, "order99", 0, true);
        assertEquals(1, finish(purchase(true, true)));
        assertEquals("BA004", ShadowToast.getTextOfLatestToast());
        IabHelper.payNextFlow("gem_pack_9", null, 0, true);
        assertEquals(1, finish(purchase(true, true)));
        assertEquals(0, rows());
    }

    @Test
    public void failedConsumeOrUnpurchasedStateIsAnError() {
        // A consume set to fail gives BA009, and purchase state 1 with a working consume gives
        // BA007.
        IabHelper.payNextFlow(null, null, 0, false);
        assertEquals(1, finish(purchase(true, true)));
        assertEquals("BA009", ShadowToast.getTextOfLatestToast());
        IabHelper.payNextFlow(null, null, 1, true);
        assertEquals(1, finish(purchase(true, true)));
        assertEquals("BA007", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWhileConsumingKeepsTheScreen() throws Exception {
        IabHelper.payNextFlow(null, null, 0, true);
        GooglePlayActivity activity = purchase(true, true);
        // Blocks until the private isPurchasing flag turns true, so back is pressed while the
        // purchase is in progress.
        serveUntil(activity, true, () -> ReflectionHelpers.<Boolean>getField(activity, "isPurchasing"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The back press must not end the activity, and the flow still completes afterwards with
        // code 0.
        assertFalse(activity.isFinishing());
        assertEquals(0, finish(activity));
        assertEquals(activity.getString(com.norlavex.ags.R.string.egls_agg_submitting_data), ShadowToast.getTextOfLatestToast());
        // After the flow has ended, onKeyDown for back still reports the key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }
}
