package com.ValraRel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the replies of the backend stand-in, and finding shown text. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The next screen that the activity starts, once it has started one. */
    static Intent started(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Class<?> startedClass(Activity activity) throws Exception {
        return Class.forName(started(activity).getComponent().getClassName());
    }

    /** Clicks each entry's view ({id, screen class}) in turn and checks the screen that it opens. */
    static void assertEachOpens(Activity activity, Object[][] entries) throws Exception {
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(entry[1], startedClass(activity));
        }
    }

    /** The onboarding form, once one other than {@code shown} (null for none) is showing. */
    static AlertDialog onboardingForm(Dialog shown) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The view under root whose text is, or begins with, the given text; null if none is shown. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a "loading" dialog still shows. */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** A port on this machine where nothing listens, so that a connection to it is refused. */
    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** A server on this machine that answers every request with a page that is not JSON; stop it after use. */
    static HttpServer garbledServer() throws IOException {
        HttpServer garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbled.createContext("/", exchange -> {
            byte[] page = "<html>Service Unavailable</html>\n".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        garbled.start();
        return garbled;
    }

    /**
     * While open, notes the path of each connection that the app opens on the main thread, and refuses
     * the connections whose URL contains {@code refused} (null for none), as when the server can't be reached.
     */
    static final class Connections extends ProxySelector implements AutoCloseable {
        final List<String> onMainThread = new CopyOnWriteArrayList<>();
        private final ProxySelector direct = ProxySelector.getDefault();
        private final String refused;
        private final int closedPort;

        Connections(String refused) throws IOException {
            this.refused = refused;
            closedPort = closedPort();
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (!uri.getScheme().equals("socket") && Thread.currentThread() == Looper.getMainLooper().getThread()) {
                onMainThread.add(uri.getPath());
            }
            if (refused != null && uri.toString().contains(refused)) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort)));
            }
            return direct.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        @Override
        public void close() {
            ProxySelector.setDefault(direct);
        }
    }
}
