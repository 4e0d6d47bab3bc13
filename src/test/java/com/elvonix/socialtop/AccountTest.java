/*
 * Drives the account flows through the real screens, starting from the launcher activity: splash,
 * walkthrough, register, login, password reset and automatic login of a returning user. Each test
 * reaches its screen with registerScreen or loginScreen, taps buttons and types into fields, then
 * checks the dialogs, toasts, started intents, the singleton controller and the server's stored
 * data. The harness resets the server before each test, so accounts and config start from the same
 * data file. Requests run on real threads, so every answer is waited for with waitFor or
 * waitForDialog before it is asserted.
 */
package com.elvonix.socialtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elvonix.socialtop.activity.SocialTopHashtagsActivity;
import com.elvonix.socialtop.activity.SocialTopLoginActivity;
import com.elvonix.socialtop.activity.SocialTopMainLoginActivity;
import com.elvonix.socialtop.activity.SocialTopRegisterActivity;
import com.elvonix.socialtop.activity.SocialTopSplashActivity;
import com.elvonix.socialtop.activity.SocialTopWalkthroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {

    /**
     * The exact text SocialTopErrorHandling shows when a request gets no HTTP answer.
     */
    static final String DOWN = "Cannot reach the server, please check your connection";

    static SocialTopRegisterActivity registerScreen() throws Exception {
        Activity splash = launch();
        // Advancing the main looper's clock by three seconds lets the splash move on to the
        // walkthrough without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity walkthrough = next(splash, SocialTopWalkthroughActivity.class);
        click(walkthrough.getWindow().getDecorView(), R.id.walkthrough_btn_skip);
        return next(walkthrough, SocialTopRegisterActivity.class);
    }

    static SocialTopMainLoginActivity loginScreen() throws Exception {
        SocialTopRegisterActivity register = registerScreen();
        // The register screen's login link is the only route to the login screen that these
        // helpers use.
        click(register.getWindow().getDecorView(), R.id.reg_login_link);
        return next(register, SocialTopMainLoginActivity.class);
    }

    /** Types the credentials, taps Log in and waits for the answer. */
    static void logIn(SocialTopMainLoginActivity login, String userid, String password) {
        type(login, R.id.login_main_username_editText, userid);
        type(login, R.id.login_main_password_editText, password);
        // Clearing earlier toasts means a toast read after this call belongs to this login
        // attempt.
        ShadowToast.reset();
        click(login.getWindow().getDecorView(), R.id.loginMainButton);
        // The progress bar is hidden on every outcome, so this waits for a success or a refusal
        // alike.
        waitFor("the login answer", () -> login.findViewById(R.id.login_main_progressBar).getVisibility() == View.GONE);
    }

    private static Dialog submit(Activity activity, int button) {
        // Without the dialog that showed before the click, an older dialog still on record could
        // be mistaken for the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity.getWindow().getDecorView(), button);
        return waitForDialog(before);
    }

    @Test
    public void registerCreatesAccountOnceAndRefusesBlankFields() throws Exception {
        SocialTopRegisterActivity register = registerScreen();
        // Blank fields are refused on the device: the error dialog shows and the spinner never
        // became visible.
        Dialog blank = submit(register, R.id.regMainButton);
        assertEquals("Error !", text(blank, R.id.socialtopDialogTitle));
        assertEquals(View.GONE, register.findViewById(R.id.reg_main_progressBar).getVisibility());

        type(register, R.id.reg_main_username_editText, "newbie");
        type(register, R.id.reg_main_password_editText, "s3cret");
        Dialog success = submit(register, R.id.regMainButton);
        assertEquals("Success !", text(success, R.id.socialtopDialogTitle));
        // A successful registration clears the username field, and the server stores the password
        // exactly as typed.
        assertEquals("", text(register.getWindow().getDecorView(), R.id.reg_main_username_editText));
        assertEquals("s3cret", server.user("newbie").get("password").getAsString());

        type(register, R.id.reg_main_username_editText, "newbie");
        type(register, R.id.reg_main_password_editText, "other");
        // The same user id is refused on a second registration, even with a different password.
        Dialog taken = submit(register, R.id.regMainButton);
        assertEquals("Failure !", text(taken, R.id.socialtopDialogTitle));
        assertEquals("User id already exists !", text(taken, R.id.socialtopDialogText));
    }

    @Test
    public void loginStoresCredentialsAndConfigThenOpensAccountScreen() throws Exception {
        SocialTopMainLoginActivity login = loginScreen();
        Dialog blank = submit(login, R.id.loginMainButton);
        assertEquals("Error !", text(blank, R.id.socialtopDialogTitle));

        logIn(login, "demo", "wrong");
        // A wrong password gives a toast and starts no activity.
        assertEquals("Wrong user id or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        logIn(login, "demo", "demo123");
        SocialTopController controller = SocialTopController.getInstance();
        assertEquals("demo", controller.getUserid());
        assertEquals("demo123", controller.getPassword());
        // These values come from the server's data file through the login answer, so the
        // controller holds config as well as credentials after login.
        assertEquals(500, controller.getCoins());
        assertEquals(25, controller.getDaily_coins());
        assertEquals("https://socialtop.example/privacy", controller.getPrivacyPolicy());
        assertEquals("https://socialtop.example/free-stars", controller.getFreeCoinsLink());
        assertEquals("https://socialtop.example/terms", controller.getTerms_of_service());
        next(login, SocialTopLoginActivity.class);
    }

    @Test
    public void loginFollowsObsoleteAndFacadeConfig() throws Exception {
        // With facade set in the config, the same login opens the hashtags screen instead of the
        // account screen.
        server.data().getAsJsonObject("config").addProperty("facade", 1);
        SocialTopMainLoginActivity login = loginScreen();
        logIn(login, "demo", "demo123");
        next(login, SocialTopHashtagsActivity.class);

        // The next start logs in with the stored credentials and meets the obsolete flag.
        server.data().getAsJsonObject("config").addProperty("obsolete_this", 1);
        Dialog before = ShadowDialog.getLatestDialog();
        Activity splash = launch();
        // Launching again logs in from the stored credentials, and the obsolete flag answers with
        // a dialog.
        Dialog obsolete = waitForDialog(before);
        assertEquals("This version is no longer supported, please update !", text(obsolete, R.id.socialtop_dialog_descTextView));
        // Nothing may start while the obsolete dialog is up; only its OK button leaves the splash,
        // by opening the update link.
        assertNull(shadowOf(splash).getNextStartedActivity());
        click(obsolete.getWindow().getDecorView(), R.id.socialtopDialogOk);
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals("https://socialtop.example/update", view.getDataString());
    }

    @Test
    public void changePasswordReplacesTheOldOne() throws Exception {
        SocialTopMainLoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), R.id.login_reset_link);
        assertEquals(View.VISIBLE, login.findViewById(R.id.reset_coLayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_coLayout).getVisibility());

        type(login, R.id.reset_main_username_editText, "demo");
        type(login, R.id.reset_old_password_editText, "not-it");
        type(login, R.id.reset_new_password_editText, "fresh1");
        // Only the old password is wrong here; after the failure the username and new password
        // fields still hold what was typed, which the next step relies on.
        assertEquals("Failure !", text(submit(login, R.id.resetMainButton), R.id.socialtopDialogTitle));

        type(login, R.id.reset_old_password_editText, "demo123");
        assertEquals("Success !", text(submit(login, R.id.resetMainButton), R.id.socialtopDialogTitle));
        // Success clears the new password field.
        assertEquals("", text(login.getWindow().getDecorView(), R.id.reset_new_password_editText));

        click(login.getWindow().getDecorView(), R.id.reset_login_link);
        logIn(login, "demo", "demo123");
        // After the change the old password is refused and only the new one opens the account
        // screen.
        assertEquals("Wrong user id or password", ShadowToast.getTextOfLatestToast());
        logIn(login, "demo", "fresh1");
        next(login, SocialTopLoginActivity.class);
    }

    @Test
    public void forgotPasswordMailsSupportAndRegisterLinkOpensRegister() throws Exception {
        SocialTopMainLoginActivity login = loginScreen();
        click(login.getWindow().getDecorView(), R.id.forgot_login);
        Intent mail = shadowOf(login).getNextStartedActivity();
        // The support address is read from the scheme-specific part of the mail intent's mailto
        // URI.
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        click(login.getWindow().getDecorView(), R.id.login_reg_link);
        next(login, SocialTopRegisterActivity.class);
    }

    @Test
    public void returningUserIsLoggedInFromStoredCredentials() throws Exception {
        // A successful login stores the credentials that the following launch uses.
        logIn(loginScreen(), "demo", "demo123");
        Activity splash = launch();
        assertEquals(SocialTopSplashActivity.class, splash.getClass());
        // peekNextStartedActivity leaves the intent in place, so next below can still take it and
        // check its class.
        waitFor("auto-login", () -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, SocialTopLoginActivity.class);

        // Changing the password on the server makes the stored one wrong without touching the
        // device.
        server.user("demo").addProperty("password", "changed-elsewhere");
        ShadowToast.reset();
        Activity again = launch();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong user id or password", ShadowToast.getTextOfLatestToast());
        // On refusal the splash stays open with its spinner hidden.
        assertEquals(View.GONE, again.findViewById(R.id.splash_progressBar).getVisibility());
    }

    @Test
    public void serverDownToastsAndHidesEachSpinner() throws Exception {
        SocialTopRegisterActivity register = registerScreen();
        // Starting the login flow launches a second app run while the register screen from the
        // first run stays usable.
        SocialTopMainLoginActivity login = loginScreen();
        // Logging in first stores credentials, so the splash launched while the server is down
        // attempts an automatic login and must show its own toast.
        logIn(login, "demo", "demo123");
        // withServerDown takes a Runnable, which cannot throw checked exceptions, so launch's
        // ClassNotFoundException is caught inside and rethrown as an AssertionError.
        withServerDown(() -> {
            type(register, R.id.reg_main_username_editText, "x");
            type(register, R.id.reg_main_password_editText, "y");
            expectDownToast(register, R.id.regMainButton, R.id.reg_main_progressBar);
            logIn(login, "demo", "demo123");
            assertEquals(DOWN, ShadowToast.getTextOfLatestToast());
            type(login, R.id.reset_main_username_editText, "demo");
            type(login, R.id.reset_old_password_editText, "demo123");
            type(login, R.id.reset_new_password_editText, "z");
            expectDownToast(login, R.id.resetMainButton, R.id.reset_main_progressBar);
            ShadowToast.reset();
            try {
                Activity splash = launch();
                waitFor("the splash's toast", () -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals(DOWN, ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, splash.findViewById(R.id.splash_progressBar).getVisibility());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Answers are delivered on the main looper, which runs only inside waitFor, so right after the
     * click the spinner must still be visible; once the toast shows, it must be hidden.
     */
    private static void expectDownToast(Activity activity, int button, int spinner) {
        ShadowToast.reset();
        click(activity.getWindow().getDecorView(), button);
        assertTrue(activity.findViewById(spinner).getVisibility() == View.VISIBLE);
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(DOWN, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(spinner).getVisibility());
    }
}
