/*
 * The device and the system around the app, under Robolectric: starts MainActivity with the
 * stand-in servers of stubs/ running, launches the activities that the app starts, lets the main
 * looper and the SDK's background threads run, and plays the user's, the page's and the device's
 * part. Used by the start (Start) and the tests.
 */
package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.solsario.tracking.sdk.Tracking;

import demo.JSBridge;
import demo.MainActivity;
import standin.AccountServer;
import standin.AnalyticsServer;
import standin.StandInNet;
import standin.TrackingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One instance per app run. LOADED and OPENED are static and cleared by each new Host.
 */
public class Host {

    /**
     * Records every address the app loads into a WebView (the javascript: ones reach the page), and plays the
     * browser for the pages that a stand-in serves: fetches the page, tells the WebView's client that it
     * started and finished, and follows the page's location.href as a browser does.
     */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        @RealObject
        private WebView web;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // super keeps ShadowWebView's own record of the last loaded address.
            super.loadUrl(url);
            LOADED.add(url);
            // Only hosts that StandInNet serves are fetched, and only once a client is set. Other
            // addresses, such as javascript: ones, are just recorded.
            if (StandInNet.serves(Uri.parse(url).getHost()) && getWebViewClient() != null) {
                // Posted so that loadUrl returns first and the callbacks come later on the main
                // looper, as a browser's would.
                new Handler(Looper.getMainLooper()).post(() -> browse(url));
            }
        }

        private void browse(String url) {
            WebViewClient client = getWebViewClient();
            client.onPageStarted(web, url, null);
            String page;
            try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole body.
                page = in.useDelimiter("\\A").next();
            } catch (IOException e) {
                // A failed fetch reports ERROR_CONNECT and skips onPageFinished.
                client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
                return;
            }
            client.onPageFinished(web, url);
            // Only the first location.href='…' in single quotes is followed.
            Matcher next = Pattern.compile("location\\.href='([^']*)'").matcher(page);
            // Followed only if the client doesn't take it over. The new load goes through loadUrl
            // again, so a chain of pages is walked.
            if (next.find() && !client.shouldOverrideUrlLoading(web, next.group(1))) {
                web.loadUrl(next.group(1));
            }
        }
    }

    public static final List<String> LOADED = new ArrayList<>();
    /** Every Intent that left the app for the system (no component of its own), such as a browser's or WeChat's address. */
    public static final List<Intent> OPENED = new ArrayList<>();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * How far the paused main looper has been run. settle advances it by real elapsed time, so
     * delayed posts fall due as in real time.
     */
    private long clock = System.currentTimeMillis();

    public Host() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // The system's handler, which the crash reporter passes a crash on to: it prints what
            // killed a thread, so that a thread left over from an earlier app doesn't end the JVM.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("crash in thread " + thread.getName() + ":");
                e.printStackTrace();
            });
        }
        LOADED.clear();
        OPENED.clear();
        // Runs before the servers start and MainActivity launches, so the new app sees none of the
        // last one's state.
        resetStatics();
        AccountServer.start();
        TrackingServer.start();
        AnalyticsServer.start();
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle();
    }

    /**
     * Stops the SDK thread of an earlier app of this JVM (with the reports it still had queued) and
     * forgets what that app left in static fields: the SDK's singletons and the
     * contexts, preferences, fragments, dialogs and toasts they hold, the logged-in user (released as the SDK
     * does it), the tracking SDK's init flag and the account server's accounts.
     */
    private static void resetStatics() {
        AccountServer.reset();
        // Runs before the fields are nulled, so it acts on the old instances.
        DodSdkEngine.getInstance().destory();
        DodUserManager.getInstance().freeAll();
        try {
            // Only class directories on disk are walked, since new File(URI) takes only file:
            // URLs.
            for (String root : new String[] {"com/galrodex/dodsdk", "com/solsario/tracking", "demo", "sdk"}) {
                for (URL url : Collections.list(Host.class.getClassLoader().getResources(root))) {
                    resetStatics(new File(url.toURI()), root.replace('/', '.'));
                }
            }
            // A static boolean is never matched by the field filter, so this one is reset by hand.
            Field inited = Tracking.class.getDeclaredField("isSDKInited");
            inited.setAccessible(true);
            inited.set(null, false);
        } catch (ReflectiveOperationException | URISyntaxException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatics(File dir, String pkg) throws ClassNotFoundException, IllegalAccessException {
        for (File file : dir.listFiles()) {
            // A nested class's file, Outer$Inner.class, yields the binary name that Class.forName
            // expects.
            String name = pkg + "." + file.getName().replace(".class", "");
            if (file.isDirectory()) {
                resetStatics(file, name);
                continue;
            }
            // false keeps scanning from running static initializers.
            Class<?> type = Class.forName(name, false, Host.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> held = field.getType();
                // Matches by declared type: non-final statics holding the class itself, or a
                // Context, Fragment, Dialog, SharedPreferences or Toast. Final fields can't be
                // reset here.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (held == type || Context.class.isAssignableFrom(held)
                        || Fragment.class.isAssignableFrom(held) || Dialog.class.isAssignableFrom(held)
                        || SharedPreferences.class.isAssignableFrom(held) || Toast.class.isAssignableFrom(held))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Lets the app run until it has been quiet for a moment: main looper, background threads, new activities. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        // Returns after 300 ms with nothing new, or after 5 s at most while the app stays busy.
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            long now = System.currentTimeMillis();
            // max() keeps a backward clock step from becoming a negative duration.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            // New or finished activities, or SDK work, restart the quiet period.
            if (systemRound() || sdkThreadBusy()) {
                quietSince = System.currentTimeMillis();
            }
            try {
                // Gives the SDK's and the servers' threads real time to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The SDK's server calls run on its own looper thread: busy while it has work due or is doing it. */
    private static boolean sdkThreadBusy() {
        Handler handler = DodSdkEngine.getDodApiHandler();
        // No handler counts as idle. isIdle looks only at work due now.
        return handler != null && !shadowOf(handler.getLooper()).isIdle();
    }

    /** Lets the app run on while the SDK's server-call thread has work queued (such as late reports), at most for the given time. */
    public void runWhileSdkQueued(Duration most) {
        long end = System.currentTimeMillis() + most.toMillis();
        Handler handler;
        while (System.currentTimeMillis() < end && (handler = DodSdkEngine.getDodApiHandler()) != null
                && !shadowOf(handler.getLooper()).getNextScheduledTaskTime().isZero()) {
            settle();
        }
    }

    /** Lets the app's clock and threads run for the given time. */
    public void run(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        // Can overshoot by one settle call, up to 5 s.
        while (System.currentTimeMillis() < end) {
            settle();
        }
    }

    /** Starts what the app asked to start and drops what it finished; true when anything changed. */
    private boolean systemRound() {
        boolean changed = false;
        Intent next;
        // Takes the started intents in the order they were started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with a component is one of the app's own activities. Others, such as a
            // browser's, are only recorded.
            if (next.getComponent() != null) {
                launch(next);
            } else {
                OPENED.add(next);
            }
            changed = true;
        }
        // Walks from the top down, so removing an entry doesn't shift the ones still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                stack.remove(i);
                // finish() alone doesn't destroy under Robolectric, so the controller drives the
                // rest of the lifecycle.
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                // Resumes the activity below only when the removed one was on top.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // Pauses the old top first, as the system does.
                stack.get(stack.size() - 1).pause();
            }
            // setup() drives create, start, resume and makes the activity visible.
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public MainActivity main() {
        // Assumes MainActivity is still at the bottom of the stack.
        return (MainActivity) stack.get(0).get();
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        // The shown list keeps dismissed dialogs too, so the last one still showing is taken.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The page calls dispatchMessage on the object MainWeb registered as "js2java". */
    public void js(int cmd, String json) {
        // MainActivity.webGame must already exist with its interface registered.
        JSBridge bridge = (JSBridge) shadowOf(MainActivity.webGame.getWeb()).getJavascriptInterface("js2java");
        bridge.dispatchMessage(cmd, json);
        settle();
    }

    /** Clicks, as a person can, the shown and enabled view of that id name, else a dialog's button with that text. */
    public void click(String name) {
        View view = find(name);
        if (view == null) {
            // The text fallback searches only the top dialog.
            view = findText(dialog() != null ? dialog().getWindow().getDecorView() : null, name);
        }
        // Hidden or disabled views are refused, as a person couldn't tap them.
        if (view == null || !view.isShown() || !view.isEnabled()) {
            throw new IllegalArgumentException("nothing to click: " + name);
        }
        view.performClick();
        settle();
    }

    public void type(String name, String text) {
        TextView view = (TextView) find(name);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        // setText fires text watchers as typing would, but sends no key events.
        view.setText(text);
        settle();
    }

    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        Dialog dialog = dialog();
        // Back goes to a showing dialog first, as on a device.
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        settle();
    }

    /** The device's connectivity changes to wifi, mobile or none, and the system broadcasts it. */
    public void network(String kind) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // "none" sets no active network. Any other kind gives a connected, available network;
        // anything but "wifi" counts as mobile.
        NetworkInfo info = "none".equals(kind) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                "wifi".equals(kind) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        // Lets registered receivers see the change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** The device's line-1 phone number, which one-key login reads, becomes number. */
    public void phone(String number) {
        // Doesn't settle; the number applies at the next read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    public boolean killed() {
        return org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    /** The view of that id name in the top dialog, else on the top activity: the shown one drawn last. */
    public View find(String name) {
        // Ids are looked up in the app's package; an unknown name gives null.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.quarevex.mgj");
        if (id == 0) {
            return null;
        }
        Dialog dialog = dialog();
        // A match in the dialog wins over one in the activity.
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), id, null) : null;
        return view != null ? view : find(top().getWindow().getDecorView(), id, null);
    }

    private static View find(View view, int id, View found) {
        // The first match is kept unless a later one is shown. So the last shown match wins, and a
        // hidden one is kept only if nothing else matches.
        if (view.getId() == id && (found == null || view.isShown())) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private static View findText(View view, String text) {
        // Returns the first shown match in tree order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The top activity and its visible fragment (the last one added, drawn on top). */
    public String shown() {
        String shown = top().getClass().getSimpleName();
        String fragmentShown = null;
        for (Fragment fragment : top().getFragmentManager().getFragments()) {
            // A later visible fragment overwrites an earlier one, so the last visible one is
            // reported.
            if (fragment.isVisible()) {
                fragmentShown = fragment.getClass().getSimpleName();
            }
        }
        return fragmentShown == null ? shown : shown + " / " + fragmentShown;
    }

    /** The top activity, its visible fragment and its shown views with their id names and texts. */
    public String screen() {
        StringBuilder out = new StringBuilder("screen: " + shown());
        views(top().getWindow().getDecorView(), out);
        return out.toString();
    }

    public static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder("dialog:");
        if (dialog instanceof AlertDialog) {
            out.append(" [").append(shadowOf((AlertDialog) dialog).getTitle()).append("] ")
                    .append(shadowOf((AlertDialog) dialog).getMessage());
        }
        views(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static String toastText(Toast toast) {
        StringBuilder out = new StringBuilder("toast:");
        if (toast.getView() != null) {
            views(toast.getView(), out);
        } else {
            out.append(' ').append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    private static void views(View view, StringBuilder out) {
        // Skips invisible and gone views along with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose package byte is 0x7f, the app's own, are named. NO_ID and framework ids
        // are not.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = label(view);
        boolean group = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0;
        // Lists a named leaf, a clickable named group, or an unnamed button that has text.
        if (name != null && (!group || view.isClickable()) || view instanceof Button && text != null) {
            out.append("\n  ").append(name != null ? name : "button").append(text != null ? ": " + text : "");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A text view's text (or hint); for a group, the first text of a child that has no id of its own. */
    private static CharSequence label(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, so a hint of Phone gives "(Phone)".
            return text.length() > 0 ? text.getText() : text.getHint() != null ? "(" + text.getHint() + ")" : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Children with an id are listed on their own, so they don't label the group.
                CharSequence text = child.getId() == View.NO_ID ? label(child) : null;
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
