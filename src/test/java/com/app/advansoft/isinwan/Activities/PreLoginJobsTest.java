/*
 * Drives the screens reachable before sign-in against the server: the main menu's statistics,
 * notification badge and device-token registration, plus share, notifications, help, about and the
 * language setting. It also covers the Arabic menu, where buttons swap roles, and the fallbacks
 * used when there is no network or the server cannot be reached. start() writes the language
 * preferences directly so MainMenu opens as it would after the language choice. settled() then
 * waits for the menu's background startup chain before a test acts. menuFrom() does the same for a
 * menu reached by navigation, counting updateDeviceToken lines in the server log so it waits for a
 * fresh registration rather than an earlier one.
 */
package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The jobs before sign-in: main menu, share, notifications, help, about and the language setting. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreLoginJobsTest extends AppTestBase {

    /** MainMenu as Splash opens it once a language is chosen, after its startup chain has finished. */
    private MainMenu start(boolean english) {
        // The preferences are written through the application context before any activity exists,
        // so MainMenu reads them on creation.
        ISinwanPrefs prefs = new ISinwanPrefs(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setLangSelectedOnLoad(true);
        prefs.setIsEnglishSelected(english);
        // A fresh start has made no updateDeviceToken call yet, hence 0.
        return settled(Robolectric.buildActivity(MainMenu.class).setup().get(), 0);
    }

    private MainMenu menuFrom(Activity from) {
        // The count is taken before the menu is reached so that settled waits for a new
        // registration, not the earlier one.
        int sent = calls("updateDeviceToken");
        return settled(next(from, MainMenu.class), sent);
    }

    /** Waits for the menu's chain: startup data, notifications (the badge), device token (hides the wait dialog). */
    private MainMenu settled(MainMenu menu, int sent) {
        TextView badge = menu.findViewById(R.id.app_bar).findViewById(R.id.tvCount);
        // All three must hold: a new token call in the log, the wait dialog hidden and a badge
        // with text; it relies on a dialog having been shown already.
        waitUntil("the startup chain", () -> calls("updateDeviceToken") > sent && !ShadowDialog.getLatestDialog().isShowing()
                && badge.getText().length() > 0);
        return menu;
    }

    private int calls(String method) {
        int n = 0;
        // Log lines begin with the method name and a space, so a method whose name only starts
        // with the same letters is not counted.
        for (String line : server.log()) if (line.startsWith(method + " ")) n++;
        return n;
    }

    private static String heading(Activity a) {
        // The heading lives in the app_bar layout, not in the screen's own views.
        return text(a.findViewById(R.id.app_bar), R.id.tvHeading);
    }

    private static void waitForDialog(String message) {
        // Polls until the latest dialog is showing and its tvMsg equals the message exactly.
        waitUntil("a dialog saying " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.tvMsg);
            return d.isShowing() && msg != null && msg.getText().toString().equals(message);
        });
    }

    private static ListView list(Activity a, int id) {
        ListView lv = a.findViewById(id);
        // Waits for an adapter with at least one row, so an empty list ends in a timeout here.
        waitUntil("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    private static String rowText(ListView lv, int position, int id) {
        // getView with no view to reuse builds a fresh row, so rows off screen can be read too.
        return text(lv.getAdapter().getView(position, null, lv), id);
    }

    private static void trees(Account a, int farmId, int count) throws Exception {
        org.json.JSONArray trees = new org.json.JSONArray();
        for (int k = 0; k < count; k++)
            trees.put(new JSONObject().put("FarmID", farmId).put("ClassificationID", 1).put("Latitude", 24.7 + k / 1000.0).put("Longitude", 46.6));
        a.call("addNakhla", "Trees", trees);
    }

    @Test
    public void mainMenuShowsStatsAndBadgeAndSendsDeviceToken() throws Exception {
        Account salem = createAccount("salem", "palm2024");
        // Three trees on the first farm, none on the second, and a third farm on a second account
        // gives 2 users, 3 farms and 3 trees.
        trees(salem, salem.call("addFarm", "FarmNameEN", "North Grove", "CountryID", 1, "CityID", 1).getInt("FarmID"), 3);
        salem.call("addFarm", "FarmNameEN", "South Grove", "CountryID", 1, "CityID", 1);
        createAccount("huda", "date1234").call("addFarm", "FarmNameEN", "Oasis", "CountryID", 1, "CityID", 1);

        MainMenu menu = start(true);
        assertEquals("2 users manage 3 farms with 3 palm trees", text(menu, R.id.tvStats));
        // On a fresh device the badge counts one message.
        assertEquals("1", text(menu.findViewById(R.id.app_bar), R.id.tvCount));
        // The reference tables are stored (the first parsed, Task, and the last, Color, whose list starts with a prompt).
        DatabaseHelper db = new DatabaseHelper(menu);
        // Reads the startup data straight from the server to know how many rows each table should
        // hold.
        JSONObject data = api("getStartupData");
        int colours = data.getJSONArray("Color").length();
        // The stored colour list has one extra row, the prompt; this polls because storing can end
        // after the menu settles.
        waitUntil("the reference tables stored", () -> db.getAllColors().size() == colours + 1);
        assertEquals(data.getJSONArray("Task").length(), db.getAllTasks().size());
        // The farm count is kept in the AccountInfo preferences.
        assertEquals(3, menu.getSharedPreferences("AccountInfo", 0).getInt("FarmCount", 0));

        ISinwanPrefs prefs = new ISinwanPrefs(menu);
        List<JSONObject> devices = server.devices();
        // Exactly one device is registered on the server.
        assertEquals(1, devices.size());
        assertEquals(prefs.getFCMToken(), devices.get(0).getString("DeviceToken"));
        assertFalse(prefs.getFCMToken().isEmpty());
        // Locale is EN because start(true) chose English.
        assertEquals("EN", devices.get(0).getString("Locale"));
        assertEquals(prefs.getDeviceID(), devices.get(0).getString("DeviceID"));
    }

    @Test
    public void shareWritesScreenshotAndOffersItToChooser() throws Exception {
        MainMenu menu = start(true);
        click(menu, R.id.btShare);

        // The share writes its screenshot to this fixed file under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Screenshots/mainmenu.png");
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        View root = menu.getWindow().getDecorView();
        // The screenshot covers the whole decor view at its full size.
        assertEquals(root.getWidth(), shot.getWidth());
        assertEquals(root.getHeight(), shot.getHeight());

        // Read straight after the click, with no wait, so the share is started within the click
        // handling.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream extra is a file URI of the same PNG.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(menu.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void notificationsListedInChosenLanguage() throws Exception {
        Account salem = createAccount("salem", "palm2024");
        // Arabic farm names are set because this menu starts in Arabic.
        salem.call("addFarm", "FarmNameEN", "North Grove", "FarmNameAR", "البستان الشمالي", "CountryID", 1, "CityID", 1);
        salem.call("addFarm", "FarmNameEN", "South Grove", "FarmNameAR", "البستان الجنوبي", "CountryID", 1, "CityID", 1);

        // A fresh device gets the server's public message.
        MainMenu menu = start(false);
        // The fresh device's badge shows a single message.
        assertEquals("1", text(menu.findViewById(R.id.app_bar), R.id.tvCount));

        // After a sign-in and sign-out, the device also gets its last user's messages.
        click(menu, R.id.btLogin);
        Login login = next(menu, Login.class);
        ((EditText) login.findViewById(R.id.etUsername)).setText("salem");
        ((EditText) login.findViewById(R.id.etPassword)).setText("palm2024");
        click(login, R.id.btLogin);
        Home home = next(login, Home.class);
        click(home, R.id.rlSignout);
        // Confirms the sign-out dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        // menuFrom waits for the token registration that follows the sign-out.
        MainMenu again = menuFrom(home);
        TextView badge = again.findViewById(R.id.app_bar).findViewById(R.id.tvCount);
        // 3 = the public message plus one new-farm message for each of the account's two farms.
        assertEquals("3", badge.getText().toString());

        badge.performClick();
        Notifications_PreLogin notes = next(again, Notifications_PreLogin.class);
        assertEquals(notes.getString(R.string.notifications), heading(notes));
        ListView lv = list(notes, R.id.lvNotifications);
        assertEquals(3, lv.getAdapter().getCount());
        // Messages come in the chosen language, in the order they were created.
        assertEquals("مرحبا بك في آي سنوان.", rowText(lv, 0, R.id.tvNotificationsText));
        assertEquals("تمت إضافة مزرعة جديدة: البستان الشمالي", rowText(lv, 1, R.id.tvNotificationsText));
        assertEquals("تمت إضافة مزرعة جديدة: البستان الجنوبي", rowText(lv, 2, R.id.tvNotificationsText));

        // Dismissing a row takes it off the list; back returns to the menu.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivDel).performClick();
        // Dismissing row 1 drops it from the adapter, and the next message moves up into its
        // place.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("تمت إضافة مزرعة جديدة: البستان الجنوبي", rowText(lv, 1, R.id.tvNotificationsText));
        click(notes, R.id.ivBack);
        // Back on the notifications screen leads to MainMenu.
        next(notes, MainMenu.class);
    }

    @Test
    public void helpListsServerEntriesAndOpensOne() throws Exception {
        MainMenu menu = start(true);
        click(menu, R.id.btHelp);
        HelpPreLogin help = next(menu, HelpPreLogin.class);
        assertEquals("Help", heading(help));
        ListView lv = list(help, R.id.lvHelp);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Add your farm", rowText(lv, 0, R.id.tvHelpName));
        assertEquals("Plan the care schedule", rowText(lv, 2, R.id.tvHelpName));

        // Tapping row 1 opens that entry's description.
        lv.getAdapter().getView(1, null, lv).performClick();
        HelpDescription desc = next(help, HelpDescription.class);
        assertEquals("Add palm trees", text(desc, R.id.tvHelpTitle));
        assertEquals("Choose a palm type, then tap the map where each palm stands.", text(desc, R.id.tvHelpDesc));
        // The banner address is built from the server's port and travels as the BannerImage extra.
        assertEquals("http://localhost:" + server.port() + "/images/help-2.png", desc.getIntent().getStringExtra("BannerImage"));
        ImageView banner = desc.findViewById(R.id.ivHelpBanner);
        // The banner image loads after the screen opens, hence the poll.
        waitUntil("the banner", () -> banner.getDrawable() != null);

        click(desc, R.id.ivBack);
        // Back from the description opens a new help screen, which loads its three entries again.
        HelpPreLogin back = next(desc, HelpPreLogin.class);
        assertEquals(3, list(back, R.id.lvHelp).getAdapter().getCount());
        click(back, R.id.ivBack);
        next(back, MainMenu.class);
    }

    @Test
    public void aboutOpensFromMainMenuAndBackReturns() {
        MainMenu menu = start(true);
        click(menu, R.id.btAboutUs);
        AboutUsPreLogin about = next(menu, AboutUsPreLogin.class);
        assertEquals("About Us", heading(about));
        // The text comes from the scr_about_text resource.
        assertEquals(about.getString(R.string.scr_about_text), text(about, R.id.tvAbout));
        assertTrue(text(about, R.id.tvAbout).startsWith("iSinwan helps date-palm growers"));
        click(about, R.id.ivBack);
        next(about, MainMenu.class);
    }

    @Test
    public void arabicMainMenuSwapsHelpWithAboutAndShareWithSettings() {
        // In Arabic, btHelp opens About.
        MainMenu menu = start(false);
        click(menu, R.id.btHelp);
        AboutUsPreLogin about = next(menu, AboutUsPreLogin.class);
        assertEquals("من نحن", heading(about));
        assertTrue(text(about, R.id.tvAbout).startsWith("يساعد تطبيق iSinwan"));
        click(about, R.id.ivBack);

        menu = next(about, MainMenu.class);
        // In Arabic, btAboutUs opens Help.
        click(menu, R.id.btAboutUs);
        HelpPreLogin help = next(menu, HelpPreLogin.class);
        assertEquals("المساعدة", heading(help));
        assertEquals("أضف مزرعتك", rowText(list(help, R.id.lvHelp), 0, R.id.tvHelpName));
        click(help, R.id.ivBack);

        menu = next(help, MainMenu.class);
        click(menu, R.id.btSettings);
        // In Arabic, btSettings starts the share chooser, with the Arabic share text.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("أدر مزرعة نخيلك مع تطبيق iSinwan.",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(menu, R.id.btShare);
        // In Arabic, btShare opens the settings.
        assertEquals("الإعدادات", heading(next(menu, SettingsPreLogin.class)));
    }

    @Test
    public void languageSettingIsSavedOnServerAndMenuComesBackInIt() throws Exception {
        MainMenu menu = start(true);
        click(menu, R.id.btSettings);
        SettingsPreLogin settings = next(menu, SettingsPreLogin.class);
        // A checked toggle means English is selected.
        assertTrue(((android.widget.ToggleButton) settings.findViewById(R.id.swLanguage)).isChecked());
        click(settings, R.id.swLanguage);
        click(settings, R.id.btSave);
        // Copied to a variable that is never reassigned, since settings is reassigned below and
        // the lambda needs a final value.
        SettingsPreLogin saving = settings;
        // Save navigates only after the server answers; peek leaves the intent queued for menuFrom
        // to take.
        waitUntil("the settings saved", () -> shadowOf(saving).peekNextStartedActivity() != null);
        JSONObject device = server.devices().get(0);
        assertEquals("AR", device.getString("Locale"));
        // Saving the language also sends push and alert switched on.
        assertTrue(device.getBoolean("IsPNEnable") && device.getBoolean("IsAlertEnable"));
        MainMenu arabic = menuFrom(settings);
        assertEquals("القائمة الرئيسية", heading(arabic));
        // The server holds no farms here, so every figure is 0.
        assertEquals("0 مستخدمين يديرون 0 مزرعة فيها 0 نخلة", text(arabic, R.id.tvStats));
        assertFalse(new ISinwanPrefs(arabic).getIsEnglishSelected());

        // In Arabic the settings sit behind the share button; switching back to English.
        click(arabic, R.id.btShare);
        settings = next(arabic, SettingsPreLogin.class);
        click(settings, R.id.swLanguage);
        click(settings, R.id.btSave);
        SettingsPreLogin savingAgain = settings;
        waitUntil("the settings saved", () -> shadowOf(savingAgain).peekNextStartedActivity() != null);
        // Switching back saves EN on the same device record.
        assertEquals("EN", server.devices().get(0).getString("Locale"));
        assertEquals("Main Menu", heading(menuFrom(settings)));
    }

    @Test
    public void offlineScreensFallBackToWhatTheDeviceHolds() throws Exception {
        Account salem = createAccount("salem", "palm2024");
        salem.call("addFarm", "FarmNameEN", "North Grove", "CountryID", 1, "CityID", 1);
        // This start fetches the stats and caches them on the device.
        MainMenu menu = start(true);
        click(menu, R.id.btHelp);
        HelpPreLogin help = next(menu, HelpPreLogin.class);
        ConnectivityManager cm = (ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Added after going offline, so a fresh stats fetch would show 2 farms.
        salem.call("addFarm", "FarmNameEN", "South Grove", "CountryID", 1, "CityID", 1);
        // The log size is noted so that the end can check no request was made after this point.
        int calls = server.log().size();

        // The menu shows the cached stats, not the server's new farm.
        help.onBackPressed();
        menu = next(help, MainMenu.class);
        // The cached figures: 1 user, 1 farm and 0 trees.
        assertEquals("1 users manage 1 farms with 0 palm trees", text(menu, R.id.tvStats));

        // Help and the language setting say there is no network; the language stays.
        click(menu, R.id.btHelp);
        help = next(menu, HelpPreLogin.class);
        waitForDialog(help.getString(R.string.no_network_msg));
        // Offline, the help list never gets an adapter.
        assertNull(((ListView) help.findViewById(R.id.lvHelp)).getAdapter());
        help.onBackPressed();
        menu = next(help, MainMenu.class);
        click(menu, R.id.btSettings);
        SettingsPreLogin settings = next(menu, SettingsPreLogin.class);
        click(settings, R.id.swLanguage);
        click(settings, R.id.btSave);
        waitForDialog(settings.getString(R.string.no_network_msg));
        // A save that fails keeps the language as English.
        assertTrue(new ISinwanPrefs(settings).getIsEnglishSelected());
        assertFalse(settings.isFinishing());

        // The notifications come from the local store.
        settings.onBackPressed();
        menu = next(settings, MainMenu.class);
        menu.findViewById(R.id.app_bar).findViewById(R.id.tvCount).performClick();
        Notifications_PreLogin notes = next(menu, Notifications_PreLogin.class);
        // The welcome message is read from the local store.
        assertEquals("Welcome to iSinwan.", rowText(list(notes, R.id.lvNotifications), 0, R.id.tvNotificationsText));
        assertEquals(calls, server.log().size());
    }

    @Test
    public void unreachableServerShowsServerErrorAndKeepsLanguage() {
        MainMenu menu = start(true);
        // Points the app's server address at one where requests cannot be answered, so every later
        // call fails.
        System.setProperty("isinwan.server.url", "http://localhost:1/");
        click(menu, R.id.btHelp);
        HelpPreLogin help = next(menu, HelpPreLogin.class);
        waitForDialog(help.getString(R.string.server_error));
        // After the server error the help list is left without an adapter.
        assertNull(((ListView) help.findViewById(R.id.lvHelp)).getAdapter());

        help.onBackPressed();
        menu = next(help, MainMenu.class);
        // The menu's own startup calls fail as well; this waits for their wait dialog to close
        // before clicking.
        waitUntil("the wait dialog hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(menu, R.id.btSettings);
        SettingsPreLogin settings = next(menu, SettingsPreLogin.class);
        click(settings, R.id.swLanguage);
        click(settings, R.id.btSave);
        waitForDialog(settings.getString(R.string.server_error));
        assertTrue(new ISinwanPrefs(settings).getIsEnglishSelected());
        // A failed save starts no other screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
