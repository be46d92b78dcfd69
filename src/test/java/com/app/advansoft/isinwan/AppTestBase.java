package com.app.advansoft.isinwan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import isinwan.server.StandInServer;

/**
 * Shared set-up of the app's tests: a fresh stand-in server on a free port for each test, the
 * app pointed at it, and helpers that let Volley's replies and the app's own threads arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The screens re-select spinner rows inside their own listeners; Robolectric's default
        // spinner shadow would call the listener again on each re-selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StandInServer.start(0);
        System.setProperty("isinwan.server.url", "http://localhost:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Calls the stand-in server directly, as another client of it would (to make the accounts,
     * farms and trees that a job starts from). The fields are name/value pairs.
     */
    public JSONObject api(String method, Object... fields) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i + 1 < fields.length; i += 2) body.put((String) fields[i], fields[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** A verified account made on the server; {@link #call} sends its UserID and LoginKey. */
    public class Account {
        public final String userName, password;
        public int userId, accountId;
        public String loginKey;

        Account(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public JSONObject call(String method, Object... fields) throws Exception {
            Object[] all = new Object[fields.length + 6];
            all[0] = "UserID"; all[1] = userId; all[2] = "LoginKey"; all[3] = loginKey;
            all[4] = "AccountID"; all[5] = accountId;
            System.arraycopy(fields, 0, all, 6, fields.length);
            return api(method, all);
        }
    }

    public Account createAccount(String userName, String password) throws Exception {
        Account a = new Account(userName, password);
        JSONObject signUp = api("userSignUp", "FirstName", "Omar", "LastName", "Saleh", "UserName", userName,
                "Password", password, "EmailAddress", userName + "@farm.test", "MobileNo", "966-501234567");
        int id = signUp.getJSONObject("UserAccount").getInt("UserID");
        api("verifyUSerAccount", "UserID", id, "Code", server.lastCode(userName));
        JSONObject account = api("userValidate", "UserName", userName, "Password", password).getJSONObject("UserAccount");
        a.userId = account.getInt("UserID");
        a.accountId = account.getInt("AccountID");
        a.loginKey = account.getString("LoginKey");
        return a;
    }

    /** Signs in through the app's Login screen and returns the screen that the login chain opens. */
    public static Activity signIn(String userName, String password, Class<? extends Activity> expected) {
        Activity login = launch(com.app.advansoft.isinwan.Activities.Login.class, null);
        ((android.widget.EditText) login.findViewById(R.id.etUsername)).setText(userName);
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText(password);
        click(login, R.id.btLogin);
        return next(login, expected);
    }

    /** Idles the main looper until the condition holds (Volley delivers replies there). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one, then creates, starts and resumes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        // Intents with no component (Android's permission request) are passed over.
        waitUntil("an activity started from " + from.getClass().getSimpleName(), () ->
                (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName()))
            fail("expected " + expected.getSimpleName() + " but got " + started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("view " + id, v);
        return ((TextView) v).getText().toString();
    }

    /** Opens the side drawer with the toolbar's bell, taps the row and returns the screen it opens. */
    public static <T extends Activity> T drawer(Activity from, int row, Class<T> expected) {
        click(from, R.id.ivBell);
        from.findViewById(row).performClick();
        return next(from, expected);
    }

    /** "title: message" of the last dialog shown if it is a showing dialog_del_confirm, else "". */
    public static String lastDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.tvMsg) == null) return "";
        return text(d.getWindow().getDecorView(), R.id.tvtitle) + ": " + text(d.getWindow().getDecorView(), R.id.tvMsg);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the list's rows again, as a scroll does. */
    public static void redraw(Activity a, int listId) {
        ((BaseAdapter) ((ListView) a.findViewById(listId)).getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
