/*
 * Drives the users, notifications and settings screens of the app under Robolectric, against the
 * server that AppTestBase starts for each test. Every test first calls seed, which builds the
 * starting accounts, farms and a second user through direct API calls. Each test then signs in
 * through the Login screen and opens a screen from the drawer. Results are checked in two places:
 * on screen, by reading list rows as "name / farms" text, and on the server, through server.user,
 * farmsOf and server.log. The swipe-menu and dialog helpers act on the row or dialog that is
 * currently shown, so their calls must follow the screen flow in order.
 */
package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Users (list, delete, add with farms, update), my notifications and settings, after sign-in. */
public class UserAndSettingsJobsTest extends AppTestBase {
    /**
     * Account made by seed; farm sends its calls as this account, so seed assigns it before the
     * first farm call.
     */
    private Account owner;
    /**
     * FarmIDs the server returned for the three seeded farms, compared later with the sets that
     * farmsOf reads back.
     */
    private int north, oasis, wadi;

    /** The owner omar with farms North, Oasis and Wadi, and the restricted user sami on North and Oasis. */
    private void seed() throws Exception {
        owner = createAccount("omar", "secret1");
        north = farm("North", "الشمال");
        oasis = farm("Oasis", "الواحة");
        wadi = farm("Wadi", "الوادي");
        // FarmIDs goes as one comma-separated string, for example "5,6" when north is 5 and oasis
        // is 6.
        owner.call("addUser", "UserName", "sami", "Password", "pw", "FirstName", "Sami", "LastName", "Nour",
                "EmailAddress", "sami@farm.test", "MobileNo", "971-5551234", "FarmIDs", north + "," + oasis);
    }

    private int farm(String en, String ar) throws Exception {
        return owner.call("addFarm", "FarmNameEN", en, "FarmNameAR", ar, "Lat", "24.7", "Long", "46.6",
                "CityID", 1, "CountryID", 1).getInt("FarmID");
    }

    /** "name / farms" of each row of the users list. */
    private static List<String> rows(ListView lv) {
        List<String> l = new ArrayList<>();
        // Reads only the rows the ListView currently has as children, so a row that is not laid
        // out is not counted.
        for (int i = 0; i < lv.getChildCount(); i++)
            l.add(text(lv.getChildAt(i), R.id.tvName) + " / " + text(lv.getChildAt(i), R.id.tvFarmsCount));
        return l;
    }

    private static ListView usersShown(UserManagement um, String... expected) {
        ListView lv = um.findViewById(R.id.lvUsers);
        // Polls the main looper until the rows equal the expected strings exactly, in the same
        // order, and fails once waitUntil's time limit passes.
        waitUntil("users " + List.of(expected), () -> rows(lv).equals(List.of(expected)));
        return lv;
    }

    /** Opens the swipe menu of a row and taps its item (0 edit, 1 delete). */
    private static void swipeMenu(ListView lv, int row, int item) {
        ((SwipeMenuListView) lv).openMenu(row);
        ((ViewGroup) ((ViewGroup) lv.getChildAt(row)).getChildAt(0)).getChildAt(item).performClick();
    }

    /**
     * Clicks the button in whichever dialog ShadowDialog saw last, so a dialog must have been
     * shown before this is called.
     */
    private static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The FarmIDs the server links to the user (asked in the app's session). */
    private TreeSet<Integer> farmsOf(String userName) throws Exception {
        // Takes UserID and LoginKey from the app's stored preferences, so this only works after
        // signIn has stored a session.
        ISinwanPrefs app = new ISinwanPrefs(RuntimeEnvironment.getApplication());
        // The reply holds links for several users, so the loop below keeps only the rows whose
        // UserID matches the named user.
        JSONArray links = api("getUserFarms", "UserID", app.getUserID(), "LoginKey", app.getLoginKey()).getJSONArray("FarmUser");
        TreeSet<Integer> ids = new TreeSet<>();
        for (int i = 0; i < links.length(); i++)
            if (links.getJSONObject(i).getInt("UserID") == server.user(userName).getInt("UserID"))
                ids.add(links.getJSONObject(i).getInt("FarmID"));
        return ids;
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Expects the dialog text "validation title: message" and closes it with No, so the form is
     * still open for the next step.
     */
    private static void refused(Activity form, int button, int message) {
        click(form, button);
        assertEquals(form.getString(R.string.validation) + ": " + form.getString(message), lastDialog());
        answer(R.id.btNo);
    }

    @Test
    public void usersAreListedAndDeletedAfterAsking() throws Exception {
        seed();
        UserManagement um = drawer(signIn("omar", "secret1", Home.class), R.id.rlUsers, UserManagement.class);
        // Both names start as "Omar Saleh" because createAccount signs every account up under that
        // name, and "3" counts all three seeded farms.
        ListView lv = usersShown(um, "Omar Saleh / Farms assigned: 3", "Sami Nour / Farms assigned: 2");

        // Item 1 in row 1 is sami's delete; answering No must leave the list unchanged.
        swipeMenu(lv, 1, 1);
        assertEquals("Delete: Are you sure you want to delete it?", lastDialog());
        answer(R.id.btNo);
        // Row 0 is the signed-in owner; confirming the delete there brings up the not-allowed
        // dialog instead of a deletion.
        swipeMenu(lv, 0, 1);
        answer(R.id.btYes);
        waitUntil("the refusal", () -> lastDialog().equals("Not allowed: You are not allowed to do this."));
        assertNotNull(server.user("omar"));
        assertNotNull("No deleted nobody", server.user("sami"));
        usersShown(um, "Omar Saleh / Farms assigned: 3", "Sami Nour / Farms assigned: 2");
        // Deleting sami with Yes removes his row and his server record.
        swipeMenu(lv, 1, 1);
        answer(R.id.btYes);
        usersShown(um, "Omar Saleh / Farms assigned: 3");
        assertNull("sami is deleted", server.user("sami"));
    }

    @Test
    public void addedUserGetsTheTickedFarmsAndSeesOnlyThose() throws Exception {
        seed();
        UserManagement um = drawer(signIn("omar", "secret1", Home.class), R.id.rlUsers, UserManagement.class);
        usersShown(um, "Omar Saleh / Farms assigned: 3", "Sami Nour / Farms assigned: 2");
        click(um, R.id.btAddUser);
        // The refused steps that follow also pin the order of the form's checks, because each one
        // fails on the first field still empty.
        AddUser add = next(um, AddUser.class);
        // The checks in their order, each passed by filling one more field.
        refused(add, R.id.btAddUser, R.string.invalid_fullname);
        set(add, R.id.etFirstName, "Ali");
        refused(add, R.id.btAddUser, R.string.LastnameMsg);
        set(add, R.id.etLastName, "Hassan");
        refused(add, R.id.btAddUser, R.string.invalid_email);
        set(add, R.id.etEmail, "ali@farm.test");
        // With the mobile number still empty, the dialing-code check comes before the mobile
        // check.
        refused(add, R.id.btAddUser, R.string.country_code_select);
        ((Spinner) add.findViewById(R.id.spDialingCode)).setSelection(2);
        refused(add, R.id.btAddUser, R.string.invalid_mobile);
        set(add, R.id.etMobieNo, "0501112222");
        set(add, R.id.etPassword, "pw1");
        set(add, R.id.etConfirmPassword, "pw2");
        // Both password fields are filled but differ, so the form stops at the mismatch message.
        refused(add, R.id.btAddUser, R.string.current_pass_mismatch);
        set(add, R.id.etConfirmPassword, "pw1");
        refused(add, R.id.btAddUser, R.string.invalid_username);
        set(add, R.id.etUsername, "ali");
        // Every field is filled but no farm is ticked, which is the last check.
        refused(add, R.id.btAddUser, R.string.assign_farms);

        click(add, R.id.tvAssignFarms);
        SelectFarmMultiple pick = next(add, SelectFarmMultiple.class);
        ListView farms = pick.findViewById(R.id.lvFarms);
        // Ticks rows 0 and 2, which the farm check below expects to be North and Wadi.
        farms.getChildAt(0).performClick();
        farms.getChildAt(2).performClick();
        click(pick, R.id.tvDone);
        // Done closes the picker, and the ticks go back to the form that opened it.
        assertTrue(pick.isFinishing());
        click(add, R.id.btAddUser);
        // The new user is added as the last row, with a count of the two ticked farms.
        usersShown(next(add, UserManagement.class), "Omar Saleh / Farms assigned: 3", "Sami Nour / Farms assigned: 2",
                "Ali Hassan / Farms assigned: 2");
        JSONObject ali = server.user("ali");
        // The leading 0 of "0501112222" is dropped and joined to the dialing code of spinner
        // position 2 with a dash, giving "971-501112222".
        assertEquals("971-501112222", ali.getString("MobileNo"));
        // The server gives the added user group 3.
        assertEquals(3, ali.getInt("UserGroupID"));
        assertEquals(new TreeSet<>(List.of(north, wadi)), farmsOf("ali"));

        // The restricted user: no Users (nor Reports) in the drawer, and only the assigned farms.
        Home home = (Home) signIn("ali", "pw1", Home.class);
        // The signed-in user ali has both the Users row and the Reports row hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rlUsers).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlReports).getVisibility());
        ListView lv = drawer(home, R.id.rlFarmsLand, FarmsLand.class).findViewById(R.id.lvFarms);
        // Only the two assigned farms are listed for ali, not all three.
        waitUntil("the farms", () -> lv.getChildCount() == 2);
        assertEquals("North", text(lv.getChildAt(0), R.id.tvFarmname));
        assertEquals("Wadi", text(lv.getChildAt(1), R.id.tvFarmname));
    }

    @Test
    public void addUserRefusesADuplicateAndAFormWithNoFarmTicked() throws Exception {
        seed();
        UserManagement um = drawer(signIn("omar", "secret1", Home.class), R.id.rlUsers, UserManagement.class);
        usersShown(um, "Omar Saleh / Farms assigned: 3", "Sami Nour / Farms assigned: 2");
        // Round 0 submits a form with one farm ticked and expects a duplicate refusal. Round 1
        // opens a fresh form and checks that it starts with no farms.
        for (int round = 0; round < 2; round++) {
            click(um, R.id.btAddUser);
            // "SAMI" differs from the seeded "sami" only in case, and the server still refuses it
            // as already registered.
            AddUser add = next(um, AddUser.class);
            set(add, R.id.etFirstName, "Sara");
            set(add, R.id.etLastName, "Nasser");
            set(add, R.id.etEmail, "sara@farm.test");
            ((Spinner) add.findViewById(R.id.spDialingCode)).setSelection(1);
            set(add, R.id.etMobieNo, "501113333");
            set(add, R.id.etPassword, "pw");
            set(add, R.id.etConfirmPassword, "pw");
            set(add, R.id.etUsername, "SAMI");
            // In round 1 the form is refused before the picker opens, so a new form starts with
            // nothing ticked.
            if (round == 1)
                // The farms ticked for the first form do not carry over to this one.
                refused(add, R.id.btAddUser, R.string.assign_farms);
            click(add, R.id.tvAssignFarms);
            SelectFarmMultiple pick = next(add, SelectFarmMultiple.class);
            if (round == 0)
                ((ListView) pick.findViewById(R.id.lvFarms)).getChildAt(0).performClick();
            // Backing out of the picker hands back whatever is ticked; in round 1 nothing is
            // ticked.
            pick.onBackPressed();
            if (round == 1) {
                // Nothing ticked is no farm either.
                refused(add, R.id.btAddUser, R.string.assign_farms);
                // Round 1 stops here, so the form is never sent a second time.
                break;
            }
            click(add, R.id.btAddUser);
            waitUntil("the refusal", () -> lastDialog().equals("Already registered: This user name or e-mail address is already registered."));
            // After the refusal the form stays open with its fields, instead of going back to the
            // list.
            assertFalse(add.isFinishing());
            add.onBackPressed();
            // Round 1 starts from the list screen opened again by the back press.
            um = next(add, UserManagement.class);
        }
        // Exactly one log line reports a successful addUser, the one from seed, so neither form
        // was stored.
        assertEquals("only the seed's sami was added", 1, server.log().stream().filter(l -> l.equals("addUser -> true (21)")).count());
    }

    @Test
    public void updatedUserKeepsAssignedFarmsUnlessUnticked() throws Exception {
        seed();
        UserManagement um = drawer(signIn("omar", "secret1", Home.class), R.id.rlUsers, UserManagement.class);
        // Item 0 in row 1 opens the edit screen for sami.
        swipeMenu(usersShown(um, "Omar Saleh / Farms assigned: 3", "Sami Nour / Farms assigned: 2"), 1, 0);
        UpdateUser edit = next(um, UpdateUser.class);
        assertEquals("Nour", text(edit, R.id.etLastName));
        assertEquals("5551234", text(edit, R.id.etMobieNo));
        // The stored "971-5551234" is split at the dash into spinner position 2 and the number
        // "5551234".
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spDialingCode)).getSelectedItemPosition());
        set(edit, R.id.etLastName, " ");
        // A last name made only of a space is refused with the same message as an empty one.
        refused(edit, R.id.btAddUser, R.string.invalid_fullname);
        set(edit, R.id.etLastName, "Karim");
        set(edit, R.id.etMobieNo, "0559998888");
        click(edit, R.id.btAddUser);
        um = next(edit, UserManagement.class);
        ListView lv = usersShown(um, "Omar Saleh / Farms assigned: 3", "Sami Karim / Farms assigned: 2");
        // The leading 0 of "0559998888" is dropped and the kept dialing code is joined with a
        // dash.
        assertEquals("971-559998888", server.user("sami").getString("MobileNo"));
        // Saving without opening the picker leaves the farm links as they were.
        assertEquals(new TreeSet<>(List.of(north, oasis)), farmsOf("sami"));

        // Assign farms: North and Oasis start ticked; untick Oasis, tick Wadi.
        swipeMenu(lv, 1, 0);
        edit = next(um, UpdateUser.class);
        click(edit, R.id.tvAssignFarms);
        SelectFarmMultiple pick = next(edit, SelectFarmMultiple.class);
        ListView farms = pick.findViewById(R.id.lvFarms);
        // Row 1 (Oasis) starts ticked and is unticked; row 2 (Wadi) is ticked. The back press that
        // follows still hands these changes back to the form.
        farms.getChildAt(1).performClick();
        farms.getChildAt(2).performClick();
        pick.onBackPressed();
        click(edit, R.id.btAddUser);
        // The count stays at 2 because one farm was swapped for another.
        usersShown(next(edit, UserManagement.class), "Omar Saleh / Farms assigned: 3", "Sami Karim / Farms assigned: 2");
        assertEquals(new TreeSet<>(List.of(north, wadi)), farmsOf("sami"));
    }

    @Test
    public void myNotificationsInArabicAndTheBadgeFollows() throws Exception {
        seed();
        // A second account adds a farm of its own; the check below shows it does not reach the
        // owner's notifications.
        Account other = createAccount("huda", "secret2");
        other.call("addFarm", "FarmNameEN", "South", "Lat", "24.1", "Long", "46.1", "CityID", 1, "CountryID", 1);
        // Arabic is chosen before sign-in, so the notifications arrive in Arabic.
        new ISinwanPrefs(RuntimeEnvironment.getApplication()).setIsEnglishSelected(false);
        Home home = (Home) signIn("omar", "secret1", Home.class);
        MyNotifications notes = drawer(home, R.id.rlNotifications, MyNotifications.class);
        ListView lv = notes.findViewById(R.id.lvNotifications);
        // Four rows: the welcome and one row for each of the owner's three farms.
        waitUntil("the notifications", () -> lv.getChildCount() == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) shown.add(text(lv.getChildAt(i), R.id.tvNotificationsText));
        assertEquals(List.of("مرحبا بك في آي سنوان.", "تمت إضافة مزرعة جديدة: الشمال", "تمت إضافة مزرعة جديدة: الواحة",
                "تمت إضافة مزرعة جديدة: الوادي"), shown);
        // The app stores the number of notifications it received in its preferences.
        assertEquals(4, new ISinwanPrefs(notes).getNotificationsCount());
        notes.onBackPressed();
        Home back = next(notes, Home.class);
        // The bell badge on the Home screen shows the same count after going back.
        assertEquals("4", text(back.findViewById(R.id.rlNotifications), R.id.tvCountNotifications));
    }

    @Test
    public void settingsAreSavedAndTheAppComesBackInArabic() throws Exception {
        seed();
        Settings settings = drawer(signIn("omar", "secret1", Home.class), R.id.rlSettings, Settings.class);
        ToggleButton language = settings.findViewById(R.id.swLanguage), push = settings.findViewById(R.id.swPush),
                critical = settings.findViewById(R.id.swCritical);
        // The language toggle starts checked, which is English; clicking it below switches the app
        // to Arabic.
        assertTrue(language.isChecked());
        assertFalse(critical.isChecked());
        language.performClick();
        // Push is switched on only when it is off, so it ends up on whatever its first state was.
        if (!push.isChecked()) push.performClick();
        click(settings, R.id.btSave);
        Home home = next(settings, Home.class);
        // The Home screen that opens after saving already has an Arabic heading.
        assertEquals("الرئيسية", text(home.findViewById(R.id.app_bar), R.id.tvHeading));
        JSONObject omar = server.user("omar");
        // The server stores the locale as AR and the two flags exactly as the toggles were left
        // when saved.
        assertEquals("AR", omar.getString("_Locale"));
        assertTrue(omar.getBoolean("_IsPNEnable"));
        assertFalse(omar.getBoolean("_IsAlertEnable"));
    }
}
