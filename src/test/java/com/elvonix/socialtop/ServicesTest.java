/*
 * Checks the screens that spend stars on orders, and the settings links, against the server's
 * data. Each order test starts from the demo balance. It looks at both the label the app shows and
 * the order the server stored in its orders array. Refusals are checked too. An empty URL and a
 * cancelled confirmation must each leave no order, and a service the balance can't cover must
 * bring an error dialog. The settings test edits the config between two freshly built screens to
 * see a link hidden.
 */
package com.elvonix.socialtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvonix.socialtop.activity.OtherServicesActivity;
import com.elvonix.socialtop.activity.SocialTopSettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppHarness {

    @Test
    public void otherServicesOrderWithAUrl() throws Exception {
        MainActivity main = mainScreen();
        click(main.getWindow().getDecorView(), R.id.main_other_services);
        OtherServicesActivity services = next(main, OtherServicesActivity.class);
        settle();
        ListView list = services.findViewById(R.id.other_services_listView);
        // The list must hold exactly two services; the first costs 300 stars.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("1000 video channel views", text(row, R.id.hash_other_desc));
        assertEquals("300 stars", text(row, R.id.socialtop_other_order));

        Dialog form = clickForDialog(row, R.id.socialtop_other_order, R.id.other_service_dialog_url);
        assertEquals("Channel views", text(form, R.id.other_service_dialog_title));
        assertEquals("Real views for one video. Paste the video's link.", text(form, R.id.other_service_dialog_desc));
        // Submitting with the URL field empty only shows a toast, and pending must still be 0.
        click(form.getWindow().getDecorView(), R.id.other_services_dialog_submit);
        assertEquals("Please enter the url", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pending.get());

        // Each order tap opens a new form dialog, so the form is fetched again before it is
        // filled.
        form = clickForDialog(row, R.id.socialtop_other_order, R.id.other_service_dialog_url);
        ((EditText) form.findViewById(R.id.other_service_dialog_url)).setText("https://videos.example/v/42");
        Dialog done = clickForDialog(form.getWindow().getDecorView(), R.id.other_services_dialog_submit, R.id.socialtopDialogTitle);
        assertEquals("Success !", text(done, R.id.socialtopDialogTitle));
        // From the 500-star start, 500 - 300 = 200 is what the screen must show after the order.
        assertEquals("200", text(services.getWindow().getDecorView(), R.id.socialtop_other_coins_text));
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        // The server stores the pasted URL in the order's username field.
        assertEquals("https://videos.example/v/42", order.get("username").getAsString());

        // The second row's service needs more than the 200 stars left, so this submit must be
        // refused.
        form = clickForDialog(row(list, 1), R.id.socialtop_other_order, R.id.other_service_dialog_url);
        ((EditText) form.findViewById(R.id.other_service_dialog_url)).setText("https://pages.example/p/7");
        Dialog refused = clickForDialog(form.getWindow().getDecorView(), R.id.other_services_dialog_submit, R.id.socialtopDialogTitle);
        assertEquals("error !", text(refused, R.id.socialtopDialogTitle));
        assertEquals("You don't have enough stars for this order !", text(refused, R.id.socialtopDialogText));

        services.onBackPressed();
        assertTrue(services.isFinishing());
    }

    @Test
    public void fansForTheAccountAfterConfirmation() throws Exception {
        MainActivity main = mainScreen();
        click(main.getWindow().getDecorView(), R.id.main_fans);
        settle();
        ListView packages = ShadowDialog.getLatestDialog().findViewById(R.id.socialtop_friends_listView);
        assertEquals(3, packages.getAdapter().getCount());
        View row = row(packages, 0);
        assertEquals("100 fans", text(row, R.id.socialtop_follow_amount));

        // Cancelling the confirmation with the negative button must leave the orders array empty.
        click(row, R.id.socialtop_order_follow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, server.data().getAsJsonArray("orders").size());

        click(row, R.id.socialtop_order_follow);
        Dialog before = ShadowDialog.getLatestDialog();
        // button1 is the id Android gives an AlertDialog's positive button.
        before.findViewById(android.R.id.button1).performClick();
        Dialog done = waitForDialog(before, R.id.socialtopDialogTitle);
        assertEquals("Success !", text(done, R.id.socialtopDialogTitle));
        // The balance drops from 500 to 300, so this 100-fan package costs 200 stars.
        assertEquals("300", MainActivity.coins_value.getText().toString());
        assertEquals(View.GONE, main.socialtop_friends_progressBar.getVisibility());
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        // Unlike the URL orders, this one carries media type 1 and an account name as its
        // username.
        assertEquals("1", order.get("media_type").getAsString());
        assertEquals("sunny.days", order.get("username").getAsString());
    }

    /**
     * Builds a new main screen on each call, so a config change made between calls is seen by the
     * next settings screen.
     */
    private static SocialTopSettingsActivity settings() throws Exception {
        MainActivity main = mainScreen();
        click(main.getWindow().getDecorView(), R.id.main_settings);
        return next(main, SocialTopSettingsActivity.class);
    }

    /**
     * Clicks a link and returns the data URI of the intent it started. getNextStartedActivity
     * removes that intent, so each call reads its own.
     */
    private static String opens(Activity activity, int link) {
        click(activity.getWindow().getDecorView(), link);
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void settingsOpenTheConfigLinks() throws Exception {
        SocialTopSettingsActivity settings = settings();
        assertEquals("https://socialtop.example/privacy", opens(settings, R.id.privacy_policy));
        assertEquals("https://socialtop.example/terms", opens(settings, R.id.settings_terms_service));
        assertEquals("https://socialtop.example/free-stars", opens(settings, R.id.settings_free_coins));
        assertEquals("https://socialtop.example/apps", opens(settings, R.id.settings_more_apps));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_free_coins).getVisibility());
        click(settings.getWindow().getDecorView(), R.id.settings_back);
        assertTrue(settings.isFinishing());

        // An empty free-stars link must hide that entry on a newly opened settings screen.
        server.data().getAsJsonObject("config").addProperty("free_coins_link", "");
        assertEquals(View.GONE, settings().findViewById(R.id.settings_free_coins).getVisibility());
    }
}
