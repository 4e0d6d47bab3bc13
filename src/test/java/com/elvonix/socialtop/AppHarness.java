package com.elvonix.socialtop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.elvonix.socialtop.activity.SocialTopLoginActivity;
import com.elvonix.socialtop.stub.SocialTopStubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a phone would: from the launcher activity the manifest names, against the
 * stand-in server, which starts once and goes back to its data file before each test.
 */
public abstract class AppHarness {

    static SocialTopStubServer server;

    static {
        try {
            server = new SocialTopStubServer(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("socialtop.base_url", server.baseUrl());
    }

    /** Requests queued and not yet finished (answer delivered on the main thread). */
    static AtomicInteger pending;

    @Before
    public void resetServer() throws IOException {
        server.reset();
        AtomicInteger counter = new AtomicInteger();
        pending = counter;
        SocialTopController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                counter.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                counter.decrementAndGet();
            }
        });
    }

    /** Each test's app has its own queue: stop its threads. */
    @After
    public void stopQueue() {
        SocialTopController.getInstance().getRequestQueue().stop();
    }

    /** Waits until every request the app has made is answered. */
    static void settle() {
        waitFor("the app's requests", () -> pending.get() == 0);
    }

    /** A returning user (credentials stored by an earlier login) starts the app: the account screen. */
    static Activity returningUser() throws Exception {
        SocialTopController.getInstance().setUserid("demo");
        SocialTopController.getInstance().setPassword("demo123");
        Activity splash = launch();
        settle();
        return splash;
    }

    static SocialTopLoginActivity signedIn() throws Exception {
        return next(returningUser(), SocialTopLoginActivity.class);
    }

    /** Signed in, with the public account sunny.days named on the account screen. */
    static MainActivity mainScreen() throws Exception {
        SocialTopLoginActivity account = signedIn();
        type(account, R.id.login_username_editText, "sunny.days");
        click(account.getWindow().getDecorView(), R.id.loginButton);
        settle();
        MainActivity main = next(account, MainActivity.class);
        settle();
        return main;
    }

    /** Runs action while the server is down (its port refuses), then brings it back. */
    static void withServerDown(Runnable action) throws IOException {
        withServerAnswering(null, action);
    }

    /** Runs action while the server's port answers every call with page, or refuses if null; then brings the server back. */
    static void withServerAnswering(String page, Runnable action) throws IOException {
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        HttpServer other = page == null ? null : HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        if (other != null) {
            other.createContext("/", ex -> {
                byte[] body = page.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            other.start();
        }
        try {
            action.run();
        } finally {
            if (other != null) {
                other.stop(0);
            }
            server = new SocialTopStubServer(port);
        }
    }

    /** The user leaves the screen: it finishes and goes through pause, stop and destroy. */
    static void leave(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        activity.finish();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** The activity the manifest names MAIN/LAUNCHER, started as the launcher starts it. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that from asked for, and checks its class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        return expected.cast(start(intent));
    }

    /** Lets the main looper and the network run until cond holds (10 s at most). */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for a new dialog after the one that showed before the action and returns it. */
    static Dialog waitForDialog(Dialog before) {
        return waitForDialog(before, android.R.id.content);
    }

    /** Waits for a new showing dialog that holds the view id. */
    static Dialog waitForDialog(Dialog before, int id) {
        waitFor("a dialog", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != before && latest.isShowing() && latest.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view id in root and returns the dialog that then shows with dialogView in it. */
    static Dialog clickForDialog(View root, int id, int dialogView) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(root, id);
        return waitForDialog(before, dialogView);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view to click", view);
        view.performClick();
    }

    /** The row the list shows at position, as its adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
