/*
 * Shared helpers plus one test per account flow: sign up, verify, sign in, forgot password, my
 * account, change password and sign out. The helpers drive the UI. dialog reads tvMsg of the
 * latest showing dialog, submitExpecting clicks a button and compares that text at once, and type
 * and select fill fields. takePhoto and chooseFromGallery answer the picture chooser through the
 * Gallery provider under the "media" authority. Gallery keeps one static path that both its call
 * (the camera scan) and its query return, so the image file must exist at that path before the app
 * reads it. accountWithFarm creates server-side farms, trees and a task configuration through
 * Account.call, so that sign-in has data to load.
 */
package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Service.GetAllTaskService;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import isinwan.server.StandInServer;

/** The account jobs: sign up, verify, sign in, forgot password, my account, change password, sign out. */
public class AccountJobsTest extends AppTestBase {

    // ---- helpers of these tests ----

    static Login loginFromSplash() {
        // Opens Login the way a user does: Splash, the English button, then MainMenu. It waits
        // until the local database holds more than one country before tapping Login.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitUntil("language buttons", () -> splash.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE);
        click(splash, R.id.btEng);
        MainMenu menu = next(splash, MainMenu.class);
        waitUntil("countries", () -> new DatabaseHelper(menu).getAllCountryWithDialingCode().size() > 1);
        click(menu, R.id.btLogin);
        return next(menu, Login.class);
    }

    /** The message of the dialog on screen; null when none shows one. */
    static String dialog() {
        // A dialog without a tvMsg view, such as the picture chooser list, also yields null.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tvMsg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Taps the dialog's visible button (Yes, or the Dismiss that the one-button dialogs make of No). */
    static void tapDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling the main looper runs the work the click posted, so callers can check the next
        // screen at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // The spinner's selection callback is posted, so the looper is idled before dependent
        // fields are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void submitExpecting(Activity a, int button, String message) {
        click(a, button);
        // Reads the dialog right after the click with no wait, which suits the checks a screen
        // makes before sending any request.
        assertEquals(message, dialog());
    }

    private static File jpeg(File file, int width, int height) throws Exception {
        // A solid-colour ARGB bitmap saved as a quality-90 JPEG; the tests only ever read its
        // width back.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.rgb(200, 150, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the picture, picks the "Add Photo!" item, and returns the activity the app asked for. */
    private static ShadowActivity.IntentForResult pickPicture(Activity a, int item) {
        click(a, R.id.ivProfilePic);
        // The chooser is a support-library AlertDialog with a list; the tests use item 0 for the
        // camera and item 1 for the gallery.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's startActivityForResult intent, which is later answered through receiveResult.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** The camera: writes a photo where the app asked (EXTRA_OUTPUT, scanned into the media store) and answers RESULT_OK. */
    static void takePhoto(Activity a, int width, int height) throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowActivity.IntentForResult camera = pickPicture(a, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output Uri must be the one the scan returned, which shows the app passed the scanned
        // content Uri to the camera.
        assertEquals(Gallery.SCANNED, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes the photo at the path the scan recorded, before the result arrives.
        jpeg(new File(Gallery.path), width, height);
        // Replies with an empty Intent, so the app has to read the picture from its own output
        // Uri.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** The gallery: answers the pick with a media content Uri, whose DATA column names the image file. */
    static void chooseFromGallery(Activity a, int width, int height) throws Exception {
        ShadowActivity.IntentForResult chooser = pickPicture(a, 1);
        // The chooser wraps an ACTION_PICK intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // path is set before the provider is registered and the result is sent, so the app's query
        // returns this file.
        Gallery.path = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "palm.jpg"), width, height).getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The Uri's id is never checked, because Gallery answers every query with the same path.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** The media store as far as the pick and the camera need it: one image and its file path. */
    public static class Gallery extends ContentProvider {
        static final Uri SCANNED = Uri.parse("content://media/external/file/8");
        /**
         * Static, so the helpers and the provider instance Robolectric creates share it; it keeps
         * its value until the next pick or scan sets it.
         */
        static String path;

        /** The scan that Android (target below 30) makes of a file:// camera output: the file's content Uri. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // The scan's argument is taken as the output file's path; the query later returns that
            // path.
            path = arg;
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return b;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row, so any row the app reads gives path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Width of the picture the server holds for the user (it serves it at its URL). */
    static int heldPictureWidth(StandInServer server, String user) throws Exception {
        // Fetches ProfileImage from the server over HTTP and decodes it with ImageIO. A body that
        // is not an image yields null, and then getWidth throws.
        BufferedImage img = ImageIO.read(new URL("http://localhost:" + server.port() + "/" + server.user(user).getString("ProfileImage")));
        return img.getWidth();
    }

    private long codesLogged(String user) {
        // Counts log lines with " code] user <name> ", so both kinds of code line are counted. The
        // trailing space keeps "sara" from also matching a user such as "sarah".
        return server.log().stream().filter(l -> l.contains(" code] user " + user + " ")).count();
    }

    /** An account with one farm; trees and a care schedule when trees > 0. */
    static Account accountWithFarm(AppTestBase test, String user, String pass, int trees) throws Exception {
        Account a = test.createAccount(user, pass);
        // One farm at 24.7, 46.6 with city and country 1; its FarmID from the reply ties the trees
        // and the task configuration to it.
        int farm = a.call("addFarm", "FarmNameEN", "Palm Grove", "Lat", "24.7", "Long", "46.6", "CityID", 1, "CountryID", 1).getInt("FarmID");
        if (trees > 0) {
            JSONArray t = new JSONArray();
            // Trees are spaced 0.001 apart in latitude: with trees = 3 they sit at 24.700, 24.701
            // and 24.702.
            for (int i = 0; i < trees; i++)
                t.put(new JSONObject().put("FarmID", farm).put("ClassificationID", 1).put("Latitude", 24.7 + i / 1000.0)
                        .put("Longitude", 46.6).put("IsProductive", true).put("TreeAge", 40).put("Gender", "F"));
            a.call("addNakhla", "Trees", t);
            // Adds one task configuration for the farm, so sign-in loads a care schedule along
            // with the trees.
            a.call("updateTaskConfig", "FarmID", farm, "TaskID", 0, "LaborSize", 1, "LaborCapacity", 1, "TaskStartDate", "2030-01-05 00:00:00");
        }
        return a;
    }

    static void signInOn(Login login, String user, String pass) {
        type(login, R.id.etUsername, user);
        type(login, R.id.etPassword, pass);
        click(login, R.id.btLogin);
    }

    static void openDrawerRow(Activity a, int row) {
        // Tapping ivBell first makes the drawer rows reachable for the second click.
        click(a, R.id.ivBell);
        click(a, row);
    }

    // ---- one test per job ----

    @Test
    public void signUpChecksTheFormInOrderTakesAPhotoAndLeadsToVerification() throws Exception {
        Login login = loginFromSplash();
        click(login, R.id.btSignup);
        Signup s = next(login, Signup.class);
        // Each submit fixes one more field, so the order of checks is: name, e-mail, dialing code,
        // mobile, user name, password, match, picture.
        submitExpecting(s, R.id.btSignup, s.getString(R.string.invalid_fullname));
        type(s, R.id.etFirstName, "Huda");
        type(s, R.id.etLastName, "Nasser");
        type(s, R.id.etEmail, "huda@");
        submitExpecting(s, R.id.btSignup, s.getString(R.string.invalid_email));
        type(s, R.id.etEmail, "huda@palms.test");
        submitExpecting(s, R.id.btSignup, s.getString(R.string.country_code_select));
        select(s, R.id.spDialingCode, 2); // United Arab Emirates, 971
        submitExpecting(s, R.id.btSignup, s.getString(R.string.invalid_mobile));
        // The leading zero is dropped: "0551234567" with 971 is stored as "971-551234567".
        type(s, R.id.etMobieNo, "0551234567");
        submitExpecting(s, R.id.btSignup, s.getString(R.string.invalid_username));
        type(s, R.id.etUsername, "huda");
        submitExpecting(s, R.id.btSignup, s.getString(R.string.invalid_password));
        type(s, R.id.etPassword, "date1234");
        type(s, R.id.etConfirmPassword, "date12");
        submitExpecting(s, R.id.btSignup, s.getString(R.string.pass_mismatch));
        type(s, R.id.etConfirmPassword, "date1234");
        submitExpecting(s, R.id.btSignup, s.getString(R.string.profile_picture));

        // The 80x60 photo comes back 40 px wide.
        takePhoto(s, 80, 60);
        click(s, R.id.btSignup);
        next(s, Verification_Signup.class);

        JSONObject held = server.user("huda");
        assertEquals("Huda", held.getString("FirstName"));
        assertEquals("971-551234567", held.getString("MobileNo"));
        // A new account starts unverified on the Basic package, its UserID is saved in the
        // preferences, and one code has been logged.
        assertFalse(held.getBoolean("_Verified"));
        assertEquals("Basic", held.getJSONObject("_Account").getString("PackageNameEN"));
        assertEquals(String.valueOf(held.getInt("UserID")), new ISinwanPrefs(s).getUserID());
        assertEquals(1, codesLogged("huda"));
        assertEquals(40, heldPictureWidth(server, "huda")); // the photo, decoded at half size
    }

    @Test
    public void verifyingRefusesAWrongCodeResendsAndAcceptsTheLoggedOne() throws Exception {
        // Signs up through the API, so the account exists unverified without the sign-up screen.
        api("userSignUp", "FirstName", "Sara", "LastName", "Ali", "UserName", "sara", "Password", "nakhl99",
                "EmailAddress", "sara@palms.test", "MobileNo", "966-500000001");
        Login login = launch(Login.class, null);
        signInOn(login, "sara", "nakhl99"); // not verified yet: the server's ID 28
        Verification_Signup v = next(login, Verification_Signup.class);
        submitExpecting(v, R.id.btSubmit, v.getString(R.string.enter_verification_code));
        String first = server.lastCode("sara");
        // Picks a code that differs from the logged one: "0001" if the logged code is "0000", and
        // "0000" otherwise.
        type(v, R.id.etVerificationCode, first.equals("0000") ? "0001" : "0000");
        click(v, R.id.btSubmit);
        waitUntil("the server's answer", () -> "The code is not valid.".equals(dialog()));

        click(v, R.id.btResend);
        waitUntil("the resent code", () -> "A new verification code has been sent.".equals(dialog()));
        // The resend logs a second code, and the latest one is accepted.
        assertEquals(2, codesLogged("sara"));
        type(v, R.id.etVerificationCode, server.lastCode("sara"));
        click(v, R.id.btSubmit);
        waitUntil("verified", () -> "Your account is verified. You can sign in now.".equals(dialog()));
        assertTrue(server.user("sara").getBoolean("_Verified"));
        tapDialog(R.id.btYes);
        next(v, Login.class);
    }

    @Test
    public void signInShowsTheServersRefusalThenLoadsEverythingAndIsRemembered() throws Exception {
        Account a = accountWithFarm(this, "omar", "secret1", 3);
        Login login = loginFromSplash();
        signInOn(login, "omar", "wrong");
        waitUntil("the refusal", () -> "Invalid user name or password.".equals(dialog()));
        // Remember me is ticked before the correct sign-in; the new Splash at the end relies on
        // it.
        click(login, R.id.cbRememberMe);
        int before = server.log().size();
        signInOn(login, "omar", "secret1");
        Home home = next(login, Home.class);

        List<String> calls = new java.util.ArrayList<>();
        // The first word of each log line is the API call's name.
        for (String l : server.log().subList(before, server.log().size())) calls.add(l.substring(0, l.indexOf(' ')));
        // The first six calls after the sign-in must come in exactly this order.
        assertEquals(List.of("userValidate", "getStartupData", "getFarms", "getTrees", "getAllTaskConfiguration", "getAllNotifications"), calls.subList(0, 6));
        assertEquals(GetAllTaskService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(home);
        assertEquals("Palm Grove", db.getAllFarms().get(0).FarmNameEN);
        assertEquals(3, db.getAllTreesByFarmID(new ISinwanPrefs(home).getFarmID()).size());
        assertFalse(db.checkTreeTaskSize(new ISinwanPrefs(home).getFarmID()));
        assertTrue(db.getAllNotifications().stream().anyMatch(n -> "New farm added: Palm Grove".equals(n.PNMessageEN)));
        assertEquals(String.valueOf(a.userId), new ISinwanPrefs(home).getUserID());

        // Because the sign-in was remembered, a new Splash goes straight to Home.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        next(again, Home.class);
    }

    @Test
    public void forgotPasswordByMobileResetsThePassword() throws Exception {
        createAccount("laila", "oldpass1");
        Login login = loginFromSplash();
        click(login, R.id.tvForgotPassword);
        ForgotPassword f = next(login, ForgotPassword.class);
        // With every field empty, all_fields_error is shown.
        submitExpecting(f, R.id.btSubmit, f.getString(R.string.all_fields_error));
        type(f, R.id.etUsername, "laila");
        select(f, R.id.spDialingCode, 1); // Saudi Arabia, 966
        type(f, R.id.etInfoSendType, "0501234567");
        click(f, R.id.btSubmit);
        Verification v = next(f, Verification.class);
        assertEquals(1, server.log().stream().filter(l -> l.startsWith("[reset code] user laila")).count());
        type(v, R.id.etVerificationCode, server.lastCode("laila"));
        type(v, R.id.etNewPassword, "newpass2");
        type(v, R.id.etConfirmPassword, "newpass2");
        click(v, R.id.btSubmit);
        waitUntil("the reset", () -> "Your password has been changed. Please sign in.".equals(dialog()));
        // btNo is the one-button dialog's Dismiss, and it still leads to Login.
        tapDialog(R.id.btNo);
        Login again = next(v, Login.class);
        // The old password is refused after the reset; laila has no farm, so the new one leads to
        // AddFarmLand.
        signInOn(again, "laila", "oldpass1");
        waitUntil("the refusal", () -> "Invalid user name or password.".equals(dialog()));
        signInOn(again, "laila", "newpass2");
        next(again, AddFarmLand.class);
    }

    @Test
    public void myAccountShowsTheProfileAndSavesItsEdits() throws Exception {
        accountWithFarm(this, "omar", "secret1", 0);
        Home home = (Home) signIn("omar", "secret1", Home.class);
        openDrawerRow(home, R.id.rlAccount);
        MyAccount my = next(home, MyAccount.class);
        assertEquals("Omar Saleh", text(my, R.id.tvUserName));
        assertEquals("omar@farm.test", text(my, R.id.tvEmail));
        assertEquals("966-501234567", text(my, R.id.tvMobile));
        assertEquals("Basic", text(my, R.id.tvPackageHeading));
        // The expiry shown is one year from today.
        assertEquals(my.getString(R.string.expiring_on) + " " + java.time.LocalDate.now().plusYears(1), text(my, R.id.tvPackageExpiry));

        click(my, R.id.btEdit);
        UpdateProfile up = next(my, UpdateProfile.class);
        type(up, R.id.etFirstName, "Omar K.");
        type(up, R.id.etEmail, "omar.k@farm");
        submitExpecting(up, R.id.btSave, up.getString(R.string.invalid_email));
        type(up, R.id.etEmail, "omar.k@farm.test");
        // An emptied mobile number is refused with invalid_mobile.
        type(up, R.id.etMobieNo, "");
        submitExpecting(up, R.id.btSave, up.getString(R.string.invalid_mobile));
        select(up, R.id.spDialingCode, 3); // Kuwait, 965
        // With 965 selected, "099887766" is stored as "965-99887766", without the leading zero.
        type(up, R.id.etMobieNo, "099887766");
        chooseFromGallery(up, 120, 90);
        click(up, R.id.btSave);
        MyAccount after = next(up, MyAccount.class);

        JSONObject held = server.user("omar");
        assertEquals("Omar K.", held.getString("FirstName"));
        assertEquals("omar.k@farm.test", held.getString("EmailAddress"));
        assertEquals("965-99887766", held.getString("MobileNo"));
        // The 120x90 gallery picture is held at 60 px wide.
        assertEquals(60, heldPictureWidth(server, "omar"));
        assertEquals("Omar K. Saleh", text(after, R.id.tvUserName));
        assertEquals("omar.k@farm.test", text(after, R.id.tvEmail));
        assertEquals("965-99887766", text(after, R.id.tvMobile));
        // The saved picture path ends with the server's ProfileImage.
        assertTrue(new ISinwanPrefs(after).getProfilePic().endsWith(held.getString("ProfileImage")));
        android.widget.ImageView pic = after.findViewById(R.id.ivProfilePic);
        waitUntil("the new picture shown", () -> pic.getDrawable() != null);
    }

    @Test
    public void changePasswordIsSavedOnTheServer() throws Exception {
        accountWithFarm(this, "omar", "secret1", 0);
        Home home = (Home) signIn("omar", "secret1", Home.class);
        openDrawerRow(home, R.id.rlAccount);
        MyAccount my = next(home, MyAccount.class);
        click(my, R.id.tvChangePassword);
        ChangePassword c = next(my, ChangePassword.class);
        type(c, R.id.etOldPassword, "secret1");
        type(c, R.id.etNewPassword, "palm2024");
        type(c, R.id.etConfirmPassword, "palm2024");
        click(c, R.id.btSubmit);
        waitUntil("the change", () -> "Your password has been changed.".equals(dialog()));
        tapDialog(R.id.btNo);
        next(c, MyAccount.class);

        Login login = launch(Login.class, null);
        signInOn(login, "omar", "secret1");
        waitUntil("the refusal", () -> "Invalid user name or password.".equals(dialog()));
        signInOn(login, "omar", "palm2024");
        next(login, Home.class);
    }

    @Test
    public void signOutAsksThenLeavesForMainMenuAndIsNotRemembered() throws Exception {
        accountWithFarm(this, "omar", "secret1", 0);
        Login login = launch(Login.class, null);
        click(login, R.id.cbRememberMe);
        signInOn(login, "omar", "secret1");
        Home home = next(login, Home.class);
        openDrawerRow(home, R.id.rlSignout);
        assertEquals(home.getString(R.string.logoutMsg), dialog());
        // No leaves Home open; Yes finishes it and opens MainMenu.
        tapDialog(R.id.btNo); // No: stays
        assertFalse(home.isFinishing());
        openDrawerRow(home, R.id.rlSignout);
        tapDialog(R.id.btYes);
        next(home, MainMenu.class);
        assertTrue(home.isFinishing());

        // After signing out the account is no longer remembered, so Splash goes to MainMenu.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        next(again, MainMenu.class);
    }
}
