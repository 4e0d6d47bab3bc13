/*
 * Drives the app's paid screens under Robolectric and checks that stars and royal plans are
 * credited only when billing reports a paid purchase. Billing answers through IabHelper's static
 * approval flag. A test calls approveNextPurchase() just before the one click that should be paid,
 * so an earlier click on the same checkout must fail and leave the demo user's server record
 * unchanged. assertPaid() reads that flag by running a purchase flow of its own, which uses up any
 * pending approval, so each test calls it last. Config flags are written into the server data
 * before mainScreen() or returningUser() is called.
 */
package com.elvonix.socialtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.elvonix.socialtop.activity.SocialTopCheckoutActivity;
import com.elvonix.socialtop.activity.SocialTopHashtagsActivity;
import com.elvonix.socialtop.activity.SocialTopVIPCheckoutActivity;
import com.elvonix.socialtop.util.IabHelper;
import com.elvonix.socialtop.util.IabResult;
import com.elvonix.socialtop.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppHarness {

    /**
     * Opens the stars dialog from the main coins label and takes its first package, which must be
     * 500 stars with no discount. The checkout it opens must show that same package at $ 4.99.
     * Both stars flows depend on that first row being this package.
     */
    private static SocialTopCheckoutActivity starsCheckout(MainActivity main) throws Exception {
        click(main.getWindow().getDecorView(), R.id.coins_value);
        settle();
        RecyclerView packages = ShadowDialog.getLatestDialog().findViewById(R.id.socialtop_coins_recyclerView);
        View row = row(packages, 0);
        assertEquals("500 stars", text(row, R.id.socialtopCoinsText));
        assertEquals("0%", text(row, R.id.socialtopPromoOff));
        click(row, R.id.socialtopGetCoinsButton);
        SocialTopCheckoutActivity checkout = next(main, SocialTopCheckoutActivity.class);
        assertEquals("500 stars", text(checkout.getWindow().getDecorView(), R.id.checkout_coins));
        assertEquals("$ 4.99", text(checkout.getWindow().getDecorView(), R.id.checkout_price));
        return checkout;
    }

    /**
     * Takes the first plan in the royal dialog by tapping its price, then accepts the AlertDialog
     * that the tap brings up. Only its positive button leads to the VIP checkout returned here.
     */
    private static SocialTopVIPCheckoutActivity royalCheckout(MainActivity main) throws Exception {
        click(main.getWindow().getDecorView(), R.id.start_fan_order);
        settle();
        ListView plans = ShadowDialog.getLatestDialog().findViewById(R.id.socialtop_vipListView);
        click(row(plans, 0), R.id.daily_fans_price);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return next(main, SocialTopVIPCheckoutActivity.class);
    }

    @Test
    public void buyStarsCreditsOnlyAPaidPurchase() throws Exception {
        MainActivity main = mainScreen();
        SocialTopCheckoutActivity checkout = starsCheckout(main);
        // This first tap runs without an approval, so billing answers unpaid: the spinner must be
        // hidden again and the balance must still be the starting 500.
        click(checkout.getWindow().getDecorView(), R.id.checkoutNext);
        settle();
        assertEquals(View.GONE, checkout.findViewById(R.id.checoutProgressbar).getVisibility());
        assertEquals(500, server.user("demo").get("coins").getAsInt());

        IabHelper.approveNextPurchase();
        // Paid this time, so the balance becomes 500 + 500 = 1000 on both the server record and
        // the controller's count.
        Dialog done = clickForDialog(checkout.getWindow().getDecorView(), R.id.checkoutNext, R.id.checkout_status);
        assertEquals("Success", text(done, R.id.checkout_status));
        assertEquals("500 stars have been added to your account", text(done, R.id.checkout_status_details));
        assertEquals(1000, server.user("demo").get("coins").getAsInt());
        assertEquals(1000, SocialTopController.getInstance().getCoins());
        click(done.getWindow().getDecorView(), R.id.checkout_status_close);
        assertTrue(checkout.isFinishing());
        // The test calls onResume itself; the static coins_value label is only expected to read
        // 1000 after that call.
        main.onResume();
        assertEquals("1000", MainActivity.coins_value.getText().toString());
    }

    @Test
    public void deprecatedBuyingShowsItsDialogInstead() throws Exception {
        // The flag goes into the config before mainScreen(), so the app is built with buying
        // deprecated.
        server.data().getAsJsonObject("config").addProperty("buy_deprecated", 1);
        MainActivity main = mainScreen();
        // Armed up front: if either checkout reached billing it would take this approval, and the
        // final assertPaid(true) would fail.
        IabHelper.approveNextPurchase();
        expectDeprecation(starsCheckout(main), R.id.checkoutNext);
        expectDeprecation(royalCheckout(main), R.id.vip_checkoutNext);
        assertEquals(500, server.user("demo").get("coins").getAsInt());
        // The approval was never used: billing was not reached.
        assertPaid(true);
    }

    /**
     * Taps a checkout's next button and expects the unsupported-version notice instead of billing.
     * Its OK button must start an intent for the update link and close the checkout.
     */
    private static void expectDeprecation(Activity checkout, int next) {
        Dialog notice = clickForDialog(checkout.getWindow().getDecorView(), next, R.id.socialtop_dialog_desc);
        assertEquals("This version is no longer supported, please update !", text(notice, R.id.socialtop_dialog_desc));
        click(notice.getWindow().getDecorView(), R.id.socialtopDialogOk);
        Intent update = shadowOf(checkout).getNextStartedActivity();
        assertEquals("https://socialtop.example/update", update.getDataString());
        assertTrue(checkout.isFinishing());
    }

    /** Whether the next purchase goes through, as a test's own purchase flow sees it. */
    private static void assertPaid(boolean paid) {
        // A one-element array lets the lambda hand the result out. The stub calls the listener
        // before launchPurchaseFlow returns, so result[0] is set by the time the assertion runs.
        // Running this flow also clears any pending approval.
        IabResult[] result = new IabResult[1];
        new IabHelper(SocialTopController.getInstance(), "").launchPurchaseFlow(null, "probe", 1,
                (IabResult r, Purchase p) -> result[0] = r, "probe");
        assertEquals(paid, result[0].isSuccess());
    }

    @Test
    public void royalCheckoutRecordsOnlyAPaidPlan() throws Exception {
        MainActivity main = mainScreen();
        SocialTopVIPCheckoutActivity checkout = royalCheckout(main);
        assertEquals("50 fans/30 days", text(checkout.getWindow().getDecorView(), R.id.vip_checkout_fans));
        // Without an approval this tap must not record any royal end date.
        click(checkout.getWindow().getDecorView(), R.id.vip_checkoutNext);
        settle();
        assertFalse(server.user("demo").has("vip_end"));

        IabHelper.approveNextPurchase();
        Dialog done = clickForDialog(checkout.getWindow().getDecorView(), R.id.vip_checkoutNext, R.id.checkout_status);
        assertEquals("Success", text(done, R.id.checkout_status));
        assertEquals("50 fans subscription is added", text(done, R.id.checkout_status_details));
        // LocalDate.toString gives the yyyy-MM-dd form, so the server must store vip_end as today
        // plus 30 days in that same form.
        String end = java.time.LocalDate.now().plusDays(30).toString();
        assertEquals(end, server.user("demo").get("vip_end").getAsString());

        // The fan-order button is tapped twice, and only the dialog from the second tap is read;
        // it must name the stored end date.
        click(main.getWindow().getDecorView(), R.id.start_fan_order);
        settle();
        click(main.getWindow().getDecorView(), R.id.start_fan_order);
        assertEquals("Royal expires on " + end, text(ShadowDialog.getLatestDialog(), R.id.socialtop_active));
    }

    @Test
    public void hashtagsCopyToClipboardAndTapStartsThePurchase() throws Exception {
        server.data().getAsJsonObject("config").addProperty("facade", 1);
        SocialTopHashtagsActivity hashtags = next(returningUser(), SocialTopHashtagsActivity.class);
        RecyclerView grid = hashtags.findViewById(R.id.hashtags_recyclerView);
        // With 12 tiles in 3 columns, index 4 is the second tile of the second row (4 / 3 = 1, 4 %
        // 3 = 1), the Food tile.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View food = row(grid, 4);
        assertEquals("Food", text(food, R.id.hashtags_row_textView));

        // Armed before the tap so that the closing assertPaid(false) can show the tap used it.
        IabHelper.approveNextPurchase();
        click(food, R.id.hashtags_row_imageView);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String tags = hashtags.getString(R.string.socialtop_Food_hashtags);
        assertEquals(tags, text(sheet, R.id.socialtop_bottom_dialog_text));
        click(sheet, R.id.socialtop_bottom_dialog_copy);
        ClipboardManager clipboard = (ClipboardManager) hashtags.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(tags, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copied text", ShadowToast.getTextOfLatestToast());
        // The tap ran the activity's purchase flow, which took the approval.
        assertPaid(false);
    }
}
