package com.galdetia.doraemon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bookfastpos.yolofit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import config.AppConfig;
import stubserver.StudioServer;

/**
 * Starts the server replacement on a free local port, points the app at it and launches MainActivity
 * through its real start (logo screen, version check, settings, then the tabs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StudioServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        if (Boolean.getBoolean("yolofit.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        server = StudioServer.start(0);
        ApiClient.setBaseUrl(server.baseUrl());
        AppConfig.sessionId = null;
        AppConfig.userId = null;
    }

    /** The beacon scanner service the home tab binds for a logged-in member (Robolectric binds only registered services). */
    @Before
    public void registerBeaconService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.galdetia.doraemon.service.ibeacon.ScannerService.class),
                Robolectric.setupService(com.galdetia.doraemon.service.ibeacon.ScannerService.class).onBind(null));
    }

    @After
    public void stopServer() {
        // the answers still on their way reach this test's screens, not the next test's
        if (ApiClient.retrofit != null && controller != null) {
            waitForTheCalls();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** The app's calls that wait on a latch of hold(). */
    private final java.util.concurrent.atomic.AtomicInteger held = new java.util.concurrent.atomic.AtomicInteger();

    /** Waits until the app's calls, but for the held ones, have ended. */
    protected void waitForTheCalls() {
        waitUntil("the app's calls to end", this::callsEnded);
    }

    private boolean callsEnded() {
        if (ApiClient.retrofit == null) return true;
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() <= held.get();
    }

    /** The app's calls whose path contains the part get an empty answer (204, no body) instead of the server's. */
    protected void answerEmpty(String part) {
        intercept(chain -> !chain.request().url().toString().contains(part) ? chain.proceed(chain.request())
                : new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(204)
                .message("No Content").body(okhttp3.ResponseBody.create(null, "")).build());
    }

    /** The app's calls whose path contains the part wait until the returned latch is counted down. */
    protected java.util.concurrent.CountDownLatch hold(String part) {
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        intercept(chain -> {
            if (chain.request().url().toString().contains(part)) {
                held.incrementAndGet();
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                } finally {
                    held.decrementAndGet();
                }
            }
            return chain.proceed(chain.request());
        });
        return latch;
    }

    private void intercept(okhttp3.Interceptor interceptor) {
        ApiClient.init();
        okhttp3.OkHttpClient client = ((okhttp3.OkHttpClient) ApiClient.retrofit.callFactory()).newBuilder().addInterceptor(interceptor).build();
        ApiClient.retrofit = ApiClient.retrofit.newBuilder().client(client).build();
    }

    /** Launches the app and waits until the logo screen has given way to the tabs. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil("the tabs after the logo screen", () -> !(top() instanceof app.logo.LogoFragment) && activity.tabTypes.size() > 0);
        return activity;
    }

    /** Launches the app and logs the seed member in through the app's own login command. */
    protected MainActivity startAsMember() {
        startApp();
        logIn();
        return activity;
    }

    protected void logIn() {
        new app.login.LoginCommand(activity) {
            @Override
            public void onLoginStarted() {
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoginSuccess() {
            }
        }.login("0912345678", "yolo1234", false);
        waitUntil("the login", () -> AppConfig.sessionId != null);
        settle();
    }

    /** The added fragment of this class anywhere in the activity (child fragments and dialogs included). */
    protected <T extends Fragment> T find(Class<T> type) {
        java.util.ArrayDeque<Fragment> todo = new java.util.ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.poll();
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The texts a fragment shows (a dialog's window included). */
    protected java.util.List<String> shown(Fragment f) {
        View root = f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                ? ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
        return texts(root);
    }

    /** Taps the row of a list whose texts contain the given text. */
    protected void tapRow(View list, String text) {
        android.view.ViewGroup group = (android.view.ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The screen on top of the tabs (the fragment in main_root), or null when the tabs show. */
    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_root);
    }

    /** The fragment of the given class among the activity's (the tab pages included). */
    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Runs the main looper (and its clock) until the condition holds; the server answers on its own threads. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for two seconds of its clock, then on until the app's calls, but for the held ones, have ended and been answered. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        do {
            waitForTheCalls();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (!callsEnded());
    }

    /** Every text shown by the TextViews under root, in layout order. */
    protected static java.util.List<String> texts(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
