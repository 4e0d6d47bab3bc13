/*
 * Exercises what a signed-in user does after login: adding the public account, the main screen's
 * counts and tile grid, the daily bonus, fan and like orders, the VIP plans and the order history.
 * Tests reach the main screen through the harness, which stores credentials, launches the app and
 * waits with settle until every queued request is finished. Lists and grids are checked by
 * building rows straight from their adapters, and order sheets are read as the latest dialog
 * shown. Server data and the controller singleton are checked after each order, as well as the
 * screens.
 */
package com.elvonix.socialtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.elvonix.socialtop.activity.OrderHistoryActivity;
import com.elvonix.socialtop.activity.SocialTopLoginActivity;
import com.elvonix.socialtop.activity.SocialTopLoginHelpActivity;
import com.elvonix.socialtop.activity.SocialTopMediaActivity;
import com.elvonix.socialtop.activity.SocialTopVIPCheckoutActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHarness {

    /**
     * Waits for the answer dialog and then lets every request finish, so the next call starts with
     * no request still running.
     */
    private static Dialog account(SocialTopLoginActivity account, String username) {
        type(account, R.id.login_username_editText, username);
        Dialog dialog = clickForDialog(account.getWindow().getDecorView(), R.id.loginButton, R.id.socialtopDialogText);
        settle();
        return dialog;
    }

    /** Taps the home grid's tile at position (Posts, Fans, Orders). */
    private static void tile(MainActivity main, int position) {
        // row binds a fresh view holder for the position, so clicking its image runs the same
        // handler the on-screen tile would.
        click(row((RecyclerView) main.findViewById(R.id.homeRecyclerView), position), R.id.hashtags_row_imageView);
    }

    /** Opens the posts screen's manual order dialog and fills in 300 for a post's URL. */
    private static View manualOrderForm(SocialTopMediaActivity media) {
        // The dialog is recognised by its URL field, which only the manual order form has.
        View form = clickForDialog(media.getWindow().getDecorView(), R.id.socialtop_manual_submit, R.id.manual_dialog_url)
                .getWindow().getDecorView();
        ((android.widget.EditText) form.findViewById(R.id.manual_dialog_url)).setText("https://photos.example/p/Bq9");
        ((android.widget.EditText) form.findViewById(R.id.manual_dialog_wanted)).setText("300");
        return form;
    }

    private static View sheet() {
        // Order sheets are shown as dialogs, so the one shown last is the open sheet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void accountScreenAddsOnlyPublicExistingAccounts() throws Exception {
        SocialTopLoginActivity account = signedIn();
        // An empty username is refused with a toast before any request.
        click(account.getWindow().getDecorView(), R.id.loginButton);
        assertEquals("username is blank", ShadowToast.getTextOfLatestToast());

        assertEquals("Your account should be public !", text(account(account, "quiet.corner"), R.id.socialtopDialogText));
        assertEquals("Account doesn't exist or this account can not be added !",
                text(account(account, "no.such.user"), R.id.socialtopDialogText));
        // While every path answers with a plain HTML login page, the public account is refused in
        // the same way as a missing one.
        withServerAnswering("<html><body>Log in to see this page</body></html>", () -> assertEquals(
                "Account doesn't exist or this account can not be added !", text(account(account, "sunny.days"), R.id.socialtopDialogText)));
        // None of the three refusals started the main screen.
        assertNull(shadowOf(account).getNextStartedActivity());

        click(account.getWindow().getDecorView(), R.id.login_help);
        next(account, SocialTopLoginHelpActivity.class);
        click(account.getWindow().getDecorView(), R.id.login_contact);
        Intent mail = shadowOf(account).getNextStartedActivity();
        assertEquals("contact@support.example", mail.getData().getSchemeSpecificPart());
        // The contact mail carries the signed-in user id in its body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("UserID: demo"));

        type(account, R.id.login_username_editText, "sunny.days");
        click(account.getWindow().getDecorView(), R.id.loginButton);
        settle();
        next(account, MainActivity.class);
        // Adding the account stores its username on the server, and the controller receives the
        // account's id and its posts JSON.
        assertEquals("sunny.days", server.user("demo").get("username").getAsString());
        assertEquals("178420011", SocialTopController.getInstance().getOut_userid());
        assertTrue(SocialTopController.getInstance().getJSONPosts().contains("Bq2102"));
    }

    @Test
    public void mainScreenShowsStarsProfileAndGrid() throws Exception {
        MainActivity main = mainScreen();
        View root = main.getWindow().getDecorView();
        // Star count, profile counts and daily bonus all come from the server's data file.
        assertEquals("500", MainActivity.coins_value.getText().toString());
        assertEquals("sunny.days", text(root, R.id.full_name));
        assertEquals("@sunny.days", text(root, R.id.user_name));
        assertEquals("1520", text(root, R.id.followers_count));
        assertEquals("310", text(root, R.id.fan_following_count));
        assertEquals("25", text(root, R.id.daily_coins_count));
        RecyclerView grid = main.findViewById(R.id.homeRecyclerView);
        // The grid has three tiles; the third is Orders.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Orders", text(row(grid, 2), R.id.hashtags_row_textView));
        assertNotNull(((ImageView) main.findViewById(R.id.homeProfileImageView)).getDrawable());
    }

    @Test
    public void dailyBonusOncePerDay() throws Exception {
        MainActivity main = mainScreen();
        click(main.getWindow().getDecorView(), R.id.dailyCoinsConstraintLayout);
        settle();
        // Claiming adds the daily 25 to the 500 stars: 525 on screen and on the server.
        assertEquals("525", MainActivity.coins_value.getText().toString());
        assertEquals(525, server.user("demo").get("coins").getAsInt());
        click(main.getWindow().getDecorView(), R.id.dailyCoinsConstraintLayout);
        settle();
        // A second claim on the same day is refused and the balance stays at 525.
        assertEquals("You have already claimed today's stars, come back tomorrow", ShadowToast.getTextOfLatestToast());
        assertEquals(525, server.user("demo").get("coins").getAsInt());

        int toasts = ShadowToast.shownToastCount();
        click(main.getWindow().getDecorView(), R.id.dailyCoinsConstraintLayout);
        // The screen is left before the answer arrives; no toast may appear afterwards, so the
        // count must not change.
        leave(main);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void fansSheetFiltersByTypeAndOrders() throws Exception {
        MainActivity main = mainScreen();
        tile(main, 1);
        View sheet = sheet();
        assertEquals("@sunny.days", text(sheet, R.id.order_username_text));
        Spinner types = sheet.findViewById(R.id.fans_spinner);
        assertEquals(2, types.getAdapter().getCount());
        // Picking the second fan type reloads the package list for that type, which has one
        // package at 400 stars.
        types.setSelection(1);
        settle();
        ListView packages = sheet.findViewById(R.id.socialtop_follow_listView);
        assertEquals(1, packages.getAdapter().getCount());
        assertEquals("400", text(row(packages, 0), R.id.socialtop_follow_coins));

        Dialog done = clickForDialog(row(packages, 0), R.id.socialtop_order_follow, R.id.socialtopDialogTitle);
        assertEquals("Success !", text(done, R.id.socialtopDialogTitle));
        // 500 stars minus the 400-star package leaves 100, on screen and on the server.
        assertEquals("100", MainActivity.coins_value.getText().toString());
        assertEquals(100, server.user("demo").get("coins").getAsInt());
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("3", order.get("media_type").getAsString());

        Dialog poor = clickForDialog(row(packages, 0), R.id.socialtop_order_follow, R.id.socialtopDialogTitle);
        // With 100 stars left, the same 400-star order is refused.
        assertEquals("You don't have enough stars for this order !", text(poor, R.id.socialtopDialogText));

        // A private account is refused without any request being left unfinished.
        SocialTopController.getInstance().setPrivate(true);
        Dialog refused = clickForDialog(row(packages, 0), R.id.socialtop_order_follow, R.id.socialtopDialogTitle);
        assertEquals("Your account is private. Private account doesn't work!! !", text(refused, R.id.socialtopDialogText));
        assertEquals(0, pending.get());
    }

    @Test
    public void vipSheetShowsPlansExpiryAndOpensCheckout() throws Exception {
        // The account is given a VIP end date on the server before the main screen loads.
        server.user("demo").addProperty("vip_end", "2027-01-15");
        MainActivity main = mainScreen();
        click(main.getWindow().getDecorView(), R.id.start_fan_order);
        settle();
        // The first opening of the sheet hides the expiry line; opened again, it shows the
        // server's date.
        assertEquals(View.GONE, sheet().findViewById(R.id.socialtop_active).getVisibility());
        click(main.getWindow().getDecorView(), R.id.start_fan_order);
        settle();
        View sheet = sheet();
        assertEquals("Royal expires on 2027-01-15", text(sheet, R.id.socialtop_active));
        ListView plans = sheet.findViewById(R.id.socialtop_vipListView);
        assertEquals(2, plans.getAdapter().getCount());
        View plan = row(plans, 0);
        assertEquals("50 fans/day", text(plan, R.id.daily_fans_amount));
        click(plan, R.id.daily_fans_price);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping a plan's price asks for confirmation; only the positive button opens checkout.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        SocialTopVIPCheckoutActivity checkout = next(main, SocialTopVIPCheckoutActivity.class);
        assertEquals("50 fans/30 days", text(checkout.getWindow().getDecorView(), R.id.vip_checkout_fans));
        assertEquals("$ 9.99", text(checkout.getWindow().getDecorView(), R.id.vip_checkout_price));
        // Checkout shows the plan's fans and price and receives the plan's transaction id in its
        // intent.
        assertEquals("royal_50_30", checkout.getIntent().getStringExtra("transaction_id"));
    }

    @Test
    public void postsOrderLikesViewsAndManualOrders() throws Exception {
        MainActivity main = mainScreen();
        tile(main, 0);
        SocialTopMediaActivity media = next(main, SocialTopMediaActivity.class);
        RecyclerView posts = media.findViewById(R.id.OtherMediaRecyclerView);
        assertEquals(3, posts.getAdapter().getItemCount());
        // The first post shows its like count, and its view icon is hidden while the second post's
        // is shown.
        assertEquals("120", text(row(posts, 0), R.id.socialtop_media_likeCount));
        assertEquals(View.GONE, row(posts, 0).findViewById(R.id.socialtop_media_viewImage).getVisibility());
        assertEquals(View.VISIBLE, row(posts, 1).findViewById(R.id.socialtop_media_viewImage).getVisibility());
        RecyclerView.Adapter adapter = posts.getAdapter();
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(posts, 0);
        // Binding a holder for the second row and then the first must hide the view icon again, so
        // binding sets the visibility both ways instead of only showing it.
        adapter.bindViewHolder(recycled, 1);
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.socialtop_media_viewImage).getVisibility());

        click(row(posts, 0), R.id.socialtop_media_CardView);
        settle();
        View sheet = sheet();
        // For the first post the views option is disabled, so only likes can be ordered.
        assertTrue(!sheet.findViewById(R.id.socialtop_view_radioButton).isEnabled());
        ListView likes = sheet.findViewById(R.id.socialtop_likeListView);
        assertEquals("60 stars", text(row(likes, 0), R.id.socialtop_like_coins));
        Dialog done = clickForDialog(row(likes, 0), R.id.socialtop_order_like, R.id.socialtopDialogTitle);
        assertEquals("Success !", text(done, R.id.socialtopDialogTitle));
        // Ordering the 60-star like package leaves 440 of the 500 stars on the posts screen.
        assertEquals("440", text(media.getWindow().getDecorView(), R.id.socialtop_other_coins_text));

        CountDownLatch likesAnswered = new CountDownLatch(1);
        SocialTopController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Counts down when the like prices for the second post have come back from the
            // network, before they are delivered on the main looper.
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().endsWith("socialtop_likePrice2")) {
                likesAnswered.countDown();
            }
        });
        click(row(posts, 1), R.id.socialtop_media_CardView);
        assertTrue(likesAnswered.await(10, TimeUnit.SECONDS));
        ListView views = sheet().findViewById(R.id.socialtop_likeListView);
        synchronized (server) { // the views list waits at the server while the likes answer is delivered
            ((RadioButton) sheet().findViewById(R.id.socialtop_view_radioButton)).setChecked(true);
            shadowOf(Looper.getMainLooper()).idle();
            // Switching to views while the likes answer is delivered must not fill the list with
            // like prices: it still has no adapter.
            assertNull(views.getAdapter());
        }
        settle();
        // Once the views answer arrives, the list shows the views packages, and the order is
        // stored with media type 4.
        assertEquals("500", text(row(views, 0), R.id.socialtop_like_amount));
        clickForDialog(row(views, 0), R.id.socialtop_order_like, R.id.socialtopDialogTitle);
        assertEquals("4", server.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("media_type").getAsString());

        Dialog manual = clickForDialog(media.getWindow().getDecorView(), R.id.socialtop_manual_submit, R.id.manual_dialog_url);
        click(manual.getWindow().getDecorView(), R.id.manual_dialog_submit);
        // An empty manual form is refused with a toast and sends nothing.
        assertEquals("Please enter the url and like amount", ShadowToast.getTextOfLatestToast());
        View form = manualOrderForm(media);
        android.widget.RadioGroup group = form.findViewById(R.id.socialtop_like_radioGroup);
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        Dialog accepted = clickForDialog(form, R.id.manual_dialog_submit, R.id.socialtopDialogTitle);
        assertEquals("Success !", text(accepted, R.id.socialtopDialogTitle));
        JsonObject order = server.data().getAsJsonArray("orders").get(2).getAsJsonObject();
        assertEquals("6", order.get("media_type").getAsString());
        assertEquals("300", order.get("wanted").getAsString());
        assertEquals("390", text(media.getWindow().getDecorView(), R.id.socialtop_other_coins_text));

        click(manualOrderForm(media), R.id.manual_dialog_submit);
        Dialog progress = ShadowDialog.getLatestDialog();
        leave(media);
        settle();
        // The screen is left while the manual order runs; the progress dialog is still the latest
        // dialog, so no result dialog is shown after leaving.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ordersListShowsHeaderThenNewestOrder() throws Exception {
        // 2000 stars are enough for both orders below.
        server.user("demo").addProperty("coins", 2000);
        MainActivity main = mainScreen();
        tile(main, 1);
        Spinner types = sheet().findViewById(R.id.fans_spinner);
        types.setSelection(0);
        settle();
        ListView packages = sheet().findViewById(R.id.socialtop_follow_listView);
        // The second package is ordered first and the first package second, so the history must
        // list them newest first.
        clickForDialog(row(packages, 1), R.id.socialtop_order_follow, R.id.socialtopDialogTitle);
        clickForDialog(row(packages, 0), R.id.socialtop_order_follow, R.id.socialtopDialogTitle);

        tile(main, 2);
        OrderHistoryActivity history = next(main, OrderHistoryActivity.class);
        settle();
        ListView orders = history.findViewById(R.id.order_history_listView);
        // One header row plus the two orders.
        assertEquals(3, orders.getAdapter().getCount());
        View header = row(orders, 0);
        assertEquals("Order", text(header, R.id.socialtop_order_orderid));
        assertEquals("Type", text(header, R.id.socialtop_order_media_type));
        View newest = row(orders, 1);
        // The newest row is the later order, of the first package: 100 fans, shown as Fans,
        // Pending, for the added account.
        assertEquals("100", text(newest, R.id.socialtop_order_wanted));
        assertEquals("Fans", text(newest, R.id.socialtop_order_media_type));
        assertEquals("sunny.days", text(newest, R.id.socialtop_order_username));
        assertEquals("Pending", text(newest, R.id.socialtop_order_status));
        // The older order, of the second package, comes last with 500.
        assertEquals("500", text(row(orders, 2), R.id.socialtop_order_wanted));
    }
}
