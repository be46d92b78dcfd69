/*
 * Runs the farm screens end to end on Robolectric, signing in against the test server the base
 * class provides and checking what Home, the farm pickers, the farms list and the add, edit and
 * location screens show and send. The static helpers in the first half build accounts with three
 * farms and four trees, open screens and read maps, lists and dialogs back as plain strings. Those
 * helpers are shared with FarmJobsRulesTest, so their data and string formats are part of both
 * tests' expectations. Each test starts from a new account, so farm and tree IDs begin again at 1.
 */
package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Service.GetAllTaskService;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import isinwan.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The farm jobs, each from the screen it is reached from after signing in. */
public class FarmJobsTest extends AppTestBase {
    /**
     * Colours as lowercase hex, the form Integer.toHexString gives, so they compare directly with
     * the strings circles() builds; in the expectations a young tree keeps its type colour as fill
     * but has YOUNG_RING as stroke.
     */
    static final String SUKKARI = "ffe8b923", KHALAS = "ffc0392b", AJWA = "ff3d2b1f", YOUNG_RING = "ff8cc541";


    // ---- shared by FarmJobsRulesTest ----

    /**
     * North (Riyadh): trees 1 (Sukkari, productive, 60 months, F) and 2 (Khalas, young, 24, M);
     * Oasis (Al-Ahsa): tree 3 (Ajwa, productive, 36, F); Wadi (Nizwa, Oman): tree 4 (Khalas).
     */
    static int[] farms(Account a) throws Exception {
        // City and country IDs are server IDs; farmsList expects 1,1 to show as Riyadh, Saudi
        // Arabia, 2,1 as Al-Ahsa and 6,4 as Nizwa, Oman.
        int north = farm(a, "North", "24.7", "46.6", 1, 1), oasis = farm(a, "Oasis", "25.3", "49.5", 2, 1),
                wadi = farm(a, "Wadi", "22.9", "57.5", 6, 4);
        // Each tree sits 0.0001 or 0.0002 degrees from its farm's point, so each marker has its
        // own position that markerAt can match exactly; the order here gives the tree IDs the
        // tests expect (24.7002 is tree 2, the Oasis tree is 3).
        JSONArray t = new JSONArray().put(tree(north, 1, 24.7001, 46.6001, true, 60, "F"))
                .put(tree(north, 2, 24.7002, 46.6002, false, 24, "M")).put(tree(oasis, 3, 25.3001, 49.5001, true, 36, "F"))
                .put(tree(wadi, 2, 22.9001, 57.5001, true, 24, "F"));
        // All four trees go in one call; checking ResponseStatus here makes a failed setup fail at
        // this point rather than in a later map assertion.
        assertTrue(a.call("addNakhla", "Trees", t).getBoolean("ResponseStatus"));
        // Callers index this as f[0] North, f[1] Oasis, f[2] Wadi.
        return new int[]{north, oasis, wadi};
    }

    static int farm(Account a, String name, String lat, String lng, int city, int country) throws Exception {
        // Returns the FarmID from the server's reply, which later calls need to attach trees and
        // users.
        return a.call("addFarm", "FarmNameEN", name, "Lat", lat, "Long", lng, "CityID", city, "CountryID", country).getInt("FarmID");
    }

    static JSONObject tree(int farm, int type, double lat, double lng, boolean productive, int age, String gender) throws Exception {
        return new JSONObject().put("FarmID", farm).put("ClassificationID", type).put("Latitude", lat).put("Longitude", lng)
                .put("IsProductive", productive).put("TreeAge", age).put("Gender", gender);
    }

    /** Tasks due from three days ago, one tree a day: every tree of the farm has a pending task. */
    static void pendingTasks(Account a, int farm) throws Exception {
        // LocalDate prints as yyyy-MM-dd, so the start is three days back at midnight; with one
        // worker doing one tree a day, both North trees have a task due by today.
        a.call("updateTaskConfig", "FarmID", farm, "TaskID", 1, "LaborSize", 1, "LaborCapacity", 1,
                "TaskStartDate", LocalDate.now().minusDays(3) + " 00:00:00");
    }

    /** Signs in through Login and keeps Home's controller, so the pickers Home opens can return to it. */
    static ActivityController<Home> home(String user, String password) {
        Activity login = launch(Login.class, null);
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // Taps sign-in and waits for Home rather than launching it directly, so Home starts with
        // the intent and preferences the login wrote.
        click(login, R.id.btLogin);
        // Returns the controller, not the activity, because pick() must stop and restart Home
        // around each picker.
        return nextController(login, Home.class);
    }

    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        // A one-slot array lets the polling lambda store the intent it found, since a lambda can
        // only read effectively final locals.
        Intent[] started = new Intent[1];
        // Intents with no component (Android's permission request) are passed over, as in next().
        waitUntil("an activity started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        // Fails fast if sign-in led to another screen, such as AddFarmLand for an account with no
        // farm.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the intent that was
        // actually sent.
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** Runs the picker that Home starts over it (Home stops meanwhile), then returns to Home. Row -1 is Select All. */
    static <T extends Activity> T pick(ActivityController<Home> home, Class<T> picker, int button, int... rows) {
        click(home.get(), button);
        T p = next(home.get(), picker);
        // Home is paused and stopped while the picker is on top, as on a device, so the restart
        // below runs Home's restart and resume path.
        home.pause().stop();
        // SelectNakhlaType lists types in lvNakhlaTypes; every other picker class passed here is
        // read from lvFarms.
        int listId = picker == SelectNakhlaType.class ? R.id.lvNakhlaTypes : R.id.lvFarms;
        ListView list = p.findViewById(listId);
        // getChildAt counts only rows that are drawn, so the rows asked for must be on screen;
        // rows are clicked in the order given.
        for (int row : rows) if (row < 0) click(p, R.id.tvSelectAll); else list.getChildAt(row).performClick();
        redraw(p, listId); // the list binds its rows again
        click(p, R.id.tvDone);
        // Done must close the picker; if it does not, Home would be resumed while the picker was
        // still open.
        assertTrue(p.isFinishing());
        home.restart().resume();
        // Returns the finished picker so the test can still count the rows it offered.
        return p;
    }

    static GoogleMap map(FragmentActivity activity) {
        // getMapAsync delivers the map in a callback, so the map is stored in a one-slot array and
        // read once the wait ends.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** Each circle as "lat,lng fill stroke". */
    static List<String> circles(GoogleMap map) {
        List<String> l = new ArrayList<>();
        for (Circle c : map.getCircles())
            l.add(c.getCenter().latitude + "," + c.getCenter().longitude + " " + Integer.toHexString(c.getFillColor()) + " " + Integer.toHexString(c.getStrokeColor()));
        return l;
    }

    static Marker markerAt(GoogleMap map, double lat, double lng) {
        // Uses exact double equality, so callers must pass the same literals the markers were
        // placed with.
        for (Marker m : map.getMarkers()) if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) return m;
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    /** The texts of the info window of the tree at lat, lng, joined with " | ". */
    static String infoWindow(GoogleMap map, double lat, double lng, int... ids) {
        // The marker click opens its info window; the window view is read right after, so each
        // call shows one tree.
        map.clickMarker(markerAt(map, lat, lng));
        StringBuilder sb = new StringBuilder();
        // The separator goes only before the second and later texts, so ids a, b give "A | B".
        for (int id : ids) sb.append(sb.length() > 0 ? " | " : "").append(text(map.getInfoWindowView(), id));
        return sb.toString();
    }

    /** Each row of the farms list as "name | city,country | trees". */
    static List<String> rows(FarmsLand screen) {
        ListView list = screen.findViewById(R.id.lvFarms);
        List<String> l = new ArrayList<>();
        // Reads only the rows that are drawn, which is every farm for the three-farm accounts used
        // here.
        for (int i = 0; i < list.getChildCount(); i++)
            l.add(text(list.getChildAt(i), R.id.tvFarmname) + " | " + text(list.getChildAt(i), R.id.tvArea) + " | " + text(list.getChildAt(i), R.id.tvNakhla));
        return l;
    }

    static FarmsLand farmsList(Activity home) {
        // The farms list opens from ivBell followed by rlFarmsLand; both are on Home.
        click(home, R.id.ivBell);
        home.findViewById(R.id.rlFarmsLand).performClick();
        return next(home, FarmsLand.class);
    }

    /** Opens the swipe menu of the row and taps the item with this text. */
    static void swipeMenu(FarmsLand screen, int row, int item) {
        SwipeMenuListView list = screen.findViewById(R.id.lvFarms);
        // Menu item texts are resource strings, so the item is found by the text getString gives,
        // which follows the app's locale.
        list.openMenu(row);
        withText(list.getChildAt(row), screen.getString(item)).performClick();
        // Runs the work the item click posted, such as the confirm dialog, before the caller
        // checks it.
        idle();
    }

    static View withText(View v, String t) {
        // Depth-first search that returns the first TextView whose text matches exactly; if
        // nothing in the tree matches, it returns null.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), t);
            if (found != null) return found;
        }
        return null;
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Runs the work the selection posted to the main looper before the next step, so dependent
        // spinners such as spCity are filled in first.
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the dialog's button (its only one when Yes is hidden) after checking its text. */
    static void answer(String expected, int button) {
        // lastDialog gives "Title: message", as in "Delete: Are you sure you want to delete it?";
        // a dialog with no title reads ": message".
        assertEquals(expected, lastDialog());
        // The dialog is found anew through ShadowDialog, so this always acts on the most recent
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    /** Grants the manifest's permissions and gives the device a last known location. */
    static void deviceAt(double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the app does not wait on a permission
        // request.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Stamps the fix with the current time so the location counts as recent.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the tree-task download that the sign-in starts, and waits until Home's loader is gone. */
    static void treeTasksLoaded(Home home) {
        Intent service;
        // Takes every queued service start and runs only GetAllTaskService; any other service
        // start is dropped.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (service.getComponent().getClassName().equals(GetAllTaskService.class.getName()))
                Robolectric.buildService(GetAllTaskService.class, service).create().startCommand(0, 1);
        // The wait ends when rlLoader is GONE, so the task counts are stored before the caller
        // reads the map.
        waitUntil("the tree tasks", () -> home.findViewById(R.id.rlLoader).getVisibility() == View.GONE);
    }

    static JSONObject serverFarm(StandInServer server, int id) throws Exception {
        // Linear search over the server's farms; returns null when no farm has this ID.
        for (JSONObject f : server.farms()) if (f.getInt("FarmID") == id) return f;
        return null;
    }

    // ---- the jobs ----

    @Test
    public void homeMapShowsTheFarmsTreesAndTheFiltersRedrawThem() throws Exception {
        farms(createAccount("omar", "secret1"));
        ActivityController<Home> c = home("omar", "secret1");
        Home home = c.get();
        GoogleMap map = map(home);
        // Home starts on the first farm, North, centred on North's own point.
        assertEquals("North", text(home.findViewById(R.id.app_bar), R.id.tvFarmName));
        assertEquals(new LatLng(24.7, 46.6), map.getCameraPosition().target);
        // North's two trees each get one circle, while the map has three markers.
        assertEquals(3, map.getMarkers().size());
        // Tree 1 is productive, so its stroke matches its Sukkari fill; tree 2 is young, so its
        // Khalas fill has the YOUNG_RING stroke.
        assertEquals(List.of("24.7001,46.6001 " + SUKKARI + " " + SUKKARI, "24.7002,46.6002 " + KHALAS + " " + YOUNG_RING), circles(map));

        click(home, R.id.ivFilter);
        click(home, R.id.btFarm);
        // Picking farms before a country is refused with a dialog, and the filter stays open.
        answer("Validation: Please select a country first.", R.id.btNo);
        select(home, R.id.spCountry, 2);
        // Saudi Arabia: North and Oasis, not Wadi (Oman).
        SelectFarmMultiple farms = pick(c, SelectFarmMultiple.class, R.id.btFarm, -1);
        // Select All took only the two farms the picker offered, so the Oman farm can never join
        // this filter.
        assertEquals(2, ((ListView) farms.findViewById(R.id.lvFarms)).getCount());
        assertEquals("North,Oasis", ((TextView) home.findViewById(R.id.btFarm)).getText().toString());
        // Rows 2 and then 0 of the type list give the button text "Khalas,Ajwa" asserted next.
        pick(c, SelectNakhlaType.class, R.id.btNakhlaType, 2, 0);
        assertEquals("Khalas,Ajwa", ((TextView) home.findViewById(R.id.btNakhlaType)).getText().toString());
        click(home, R.id.btApply);
        // The Wadi tree is left out because its farm was not picked; the Khalas tree at 24.7002
        // gives two circles, one with each stroke.
        assertEquals(List.of("24.7002,46.6002 " + KHALAS + " " + KHALAS, "24.7002,46.6002 " + KHALAS + " " + YOUNG_RING,
                "25.3001,49.5001 " + AJWA + " " + AJWA), circles(map));

        // Young trees only, then productive trees of 3 years.
        click(home, R.id.ivFilter);
        click(home, R.id.tvYoung);
        click(home, R.id.btApply);
        // Only tree 2 is young, so both remaining circles are centred on it.
        assertEquals(2, map.getCircles().size());
        assertEquals(new LatLng(24.7002, 46.6002), map.getCircles().get(0).getCenter());
        click(home, R.id.ivFilter);
        click(home, R.id.tvProductive);
        // Position 4 is 3 years, so of the productive trees only Ajwa at 36 months stays; Sukkari
        // at 60 does not.
        select(home, R.id.spYears, 4);
        click(home, R.id.btApply);
        assertEquals(List.of("25.3001,49.5001 " + AJWA + " " + AJWA), circles(map));
        // The camera follows the one tree left.
        assertEquals(new LatLng(25.3001, 49.5001), map.getCameraPosition().target);
    }

    @Test
    public void treeInfoWindowLeadsToItsPendingTasks() throws Exception {
        Account a = createAccount("omar", "secret1");
        // Tasks go on North (f[0]), the farm Home opens on, so its trees show counts.
        pendingTasks(a, farms(a)[0]);
        Home home = (Home) signIn("omar", "secret1", Home.class);
        // The counts come from the task download, so it must finish before the info window is
        // read.
        treeTasksLoaded(home);
        GoogleMap map = map(home);
        assertEquals("Palm Tree # 2 | Palm Type : Khalas | Gender: Male | Pending tasks: 1",
                infoWindow(map, 24.7002, 46.6002, R.id.tvNakhlaID, R.id.tvNakhlaType, R.id.tvNakhlaGender, R.id.tvNakhlaTasks));
        map.clickInfoWindow();
        PendingTasks tasks = next(home, PendingTasks.class);
        // The info window starts PendingTasks with that tree's ID and type, read back from the
        // intent extras.
        assertEquals(2, tasks.getIntent().getIntExtra("TreeID", 0));
        assertEquals("Khalas", tasks.getIntent().getStringExtra("TreeType"));
    }

    @Test
    public void currentLocationAndAnotherFarmChangeWhatHomeShows() throws Exception {
        farms(createAccount("omar", "secret1"));
        // The device location is set before sign-in, so the location lookup finds it.
        deviceAt(26.33, 43.97);
        Home home = (Home) signIn("omar", "secret1", Home.class);
        GoogleMap map = map(home);
        click(home, R.id.btCurrentLoc);
        assertEquals(new LatLng(26.33, 43.97), map.getCameraPosition().target);
        // The current-location button centres on the device at zoom 19, closer than the farm view.
        assertEquals(19f, map.getCameraPosition().zoom, 0);

        click(home, R.id.rlFarmName);
        SelectFarm select = next(home, SelectFarm.class);
        ((ListView) select.findViewById(R.id.lvFarms)).getChildAt(1).performClick();
        click(select, R.id.tvDone);
        // Done opens a new Home instead of returning to the old one, so the map and header are
        // read from the new instance.
        Home oasis = next(select, Home.class);
        GoogleMap map2 = map(oasis);
        assertEquals("Oasis", text(oasis.findViewById(R.id.app_bar), R.id.tvFarmName));
        assertEquals(new LatLng(25.3, 49.5), map2.getCameraPosition().target);
        assertEquals(List.of("25.3001,49.5001 " + AJWA + " " + AJWA), circles(map2));
    }

    @Test
    public void farmsListShowsTheFarmsAndDeletesAndEdits() throws Exception {
        int[] f = farms(createAccount("omar", "secret1"));
        FarmsLand list = farmsList(signIn("omar", "secret1", Home.class));
        // Each row shows the farm name, the city and country for its IDs, and its tree count.
        assertEquals(List.of("North | Riyadh,Saudi Arabia | 2", "Oasis | Al-Ahsa,Saudi Arabia | 1", "Wadi | Nizwa,Oman | 1"), rows(list));
        // The account owner sees the add button; a user added by addUser does not (next test).
        assertEquals(View.VISIBLE, list.findViewById(R.id.btAdd).getVisibility());

        swipeMenu(list, 1, R.string.delete);
        answer("Delete: Are you sure you want to delete it?", R.id.btNo);
        // No leaves the farm in place.
        assertEquals(3, rows(list).size());
        swipeMenu(list, 1, R.string.delete);
        answer("Delete: Are you sure you want to delete it?", R.id.btYes);
        waitUntil("the deleted row gone", () -> rows(list).size() == 2);
        assertTrue(server.log().contains("deleteFarm -> true (26)"));
        // The server keeps the farm with IsDeleted set instead of dropping it, so serverFarm still
        // finds it.
        assertTrue(serverFarm(server, f[1]).getBoolean("IsDeleted"));
        assertEquals(List.of("North | Riyadh,Saudi Arabia | 2", "Wadi | Nizwa,Oman | 1"), rows(list));
        DatabaseHelper db = new DatabaseHelper(list);
        // The phone's database loses both the farm and its trees.
        assertNull(db.getFarmByID(f[1]));
        assertEquals(0, db.getAllTreesByFarmID(String.valueOf(f[1])).size());

        // After the delete, row 1 is Wadi, so the edit screen opens f[2], passed as a String
        // extra.
        swipeMenu(list, 1, R.string.edit);
        UpdateFarm edit = next(list, UpdateFarm.class);
        assertEquals(String.valueOf(f[2]), edit.getIntent().getStringExtra("FarmID"));
        assertEquals("Wadi", ((EditText) edit.findViewById(R.id.etFarmName)).getText().toString());
    }

    @Test
    public void restrictedUserSeesOnlyTheirFarmsAndNoAddButton() throws Exception {
        Account a = createAccount("omar", "secret1");
        int[] f = farms(a);
        // FarmIDs is a comma-joined list; this user gets Oasis and Wadi but not North.
        a.call("addUser", "UserName", "sami", "Password", "worker1", "FirstName", "Sami", "LastName", "Nasser",
                "EmailAddress", "sami@farm.test", "MobileNo", "966-509876543", "FarmIDs", f[1] + "," + f[2]);
        Home home = (Home) signIn("sami", "worker1", Home.class);
        // Waits until both of the user's farms are stored on the phone, since the list is built
        // from that store.
        waitUntil("the user's farms", () -> new DatabaseHelper(home).getFarmsCountByUserID(new ISinwanPrefs(home).getUserID()).size() == 2);
        FarmsLand list = farmsList(home);
        assertEquals(List.of("Oasis | Al-Ahsa,Saudi Arabia | 1", "Wadi | Nizwa,Oman | 1"), rows(list));
        assertEquals(View.GONE, list.findViewById(R.id.btAdd).getVisibility());
    }

    @Test
    public void firstSignInWithoutFarmAddsFarmsThroughAddFarmLand() throws Exception {
        createAccount("omar", "secret1");
        // An account with no farm goes from sign-in straight to AddFarmLand instead of Home.
        AddFarmLand add = (AddFarmLand) signIn("omar", "secret1", AddFarmLand.class);
        answer(": Move the map until the pointer is on your farm and save the spot, then fill in its details.", R.id.btNo);
        GoogleMap map = map(add);
        add.onBackPressed();
        // Back is refused until a first farm exists.
        answer("Validation: Please add your first farm to continue.", R.id.btNo);
        click(add, R.id.btAdd);
        answer("Validation: Please enter the farm name.", R.id.btNo);
        type(add, R.id.etFarmName, "Date Garden");
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.7654321, 46.6123456)));
        idle();
        // Moving the camera alone does not set the location; only rlSave places the marker.
        click(add, R.id.btAdd);
        answer("Add Farm: Please select the farm location on the map.", R.id.btNo);
        click(add, R.id.rlSave);
        assertEquals(1, map.getMarkers().size());
        click(add, R.id.btAdd);
        answer("Validation: Please select a country.", R.id.btNo);
        // Country 1 and city 2 are shown as Al-Ahsa, Saudi Arabia in the list below.
        select(add, R.id.spCountry, 1);
        select(add, R.id.spCity, 2);
        click(add, R.id.btAdd);
        FarmsLand list = next(add, FarmsLand.class);
        assertEquals(List.of("Date Garden | Al-Ahsa,Saudi Arabia | 0"), rows(list));
        JSONObject farm = serverFarm(server, 1);
        // Stored coordinates keep five decimals: 24.7654321 becomes 24.76543 and 46.6123456
        // becomes 46.61235.
        assertEquals("24.76543,46.61235,2,1", farm.getString("Lat") + "," + farm.getString("Long") + "," + farm.getInt("CityID") + "," + farm.getInt("CountryID"));
        // The first farm becomes the selected farm in the preferences.
        assertEquals("1", new ISinwanPrefs(list).getFarmID());

        // A second farm from the list, at typed coordinates.
        click(list, R.id.btAdd);
        AddFarmLand second = next(list, AddFarmLand.class);
        GoogleMap map2 = map(second);
        click(second, R.id.rlSave);
        click(second, R.id.llSelectTree);
        // The coordinate panel is opened and the latitude cleared; saving an empty latitude is
        // refused and keeps the panel visible.
        type(second, R.id.etLat, "");
        click(second, R.id.rlSave);
        answer("Add Farm: Please select the farm location on the map.", R.id.btNo);
        assertEquals(View.VISIBLE, second.findViewById(R.id.llCoordinatesSave).getVisibility());
        type(second, R.id.etLat, "24.2");
        type(second, R.id.etLong, "55.75");
        click(second, R.id.rlSave);
        // Typed coordinates move the one marker to that point.
        assertEquals(new LatLng(24.2, 55.75), map2.getMarkers().get(0).getPosition());
        type(second, R.id.etFarmName, "Oasis");
        select(second, R.id.spCountry, 2);
        select(second, R.id.spCity, 1);
        click(second, R.id.btAdd);
        FarmsLand list2 = next(second, FarmsLand.class);
        assertEquals(List.of("Date Garden | Al-Ahsa,Saudi Arabia | 0", "Oasis | Al Ain,United Arab Emirates | 0"), rows(list2));
        // Country 2 and city 1 are sent as CityID 5 and CountryID 2, shown as Al Ain, United Arab
        // Emirates.
        assertEquals("24.2,55.75,5,2", serverFarm(server, 2).getString("Lat") + "," + serverFarm(server, 2).getString("Long") + ","
                + serverFarm(server, 2).getInt("CityID") + "," + serverFarm(server, 2).getInt("CountryID"));
    }

    @Test
    public void updateFarmSavesNameCityAndLocation() throws Exception {
        int[] f = farms(createAccount("omar", "secret1"));
        FarmsLand list = farmsList(signIn("omar", "secret1", Home.class));
        swipeMenu(list, 2, R.string.edit);
        UpdateFarm edit = next(list, UpdateFarm.class);
        GoogleMap map = map(edit);
        // The edit screen opens with its marker on the farm's stored point.
        assertEquals(new LatLng(22.9, 57.5), map.getMarkers().get(0).getPosition());
        type(edit, R.id.etFarmName, "Wa");
        click(edit, R.id.btAdd);
        // A two-letter name is refused with the same message as an empty field.
        answer("Validation: Please fill in all fields.", R.id.btNo);

        type(edit, R.id.etFarmName, "Wadi Green");
        select(edit, R.id.spCountry, 1);
        select(edit, R.id.spCity, 3);
        click(edit, R.id.llSelectTree);
        type(edit, R.id.etLat, "");
        click(edit, R.id.rlSave);
        // An empty latitude is refused with the same message.
        answer("Validation: Please fill in all fields.", R.id.btNo);
        click(edit, R.id.llSelectTree);
        type(edit, R.id.etLat, "26.31");
        type(edit, R.id.etLong, "43.77");
        click(edit, R.id.rlSave);
        assertEquals(new LatLng(26.31, 43.77), map.getMarkers().get(0).getPosition());
        click(edit, R.id.btAdd);
        // Waits for the reply dialog before reading the server, since the update is sent in the
        // background.
        waitUntil("the reply", () -> lastDialog().startsWith("Farms"));
        JSONObject farm = serverFarm(server, f[2]);
        assertEquals("Wadi Green,26.31,43.77,3,1", farm.getString("FarmNameEN") + "," + farm.getString("Lat") + ","
                + farm.getString("Long") + "," + farm.getInt("CityID") + "," + farm.getInt("CountryID"));
        answer("Farms: The farm has been updated.", R.id.btNo);
        FarmsLand list2 = next(edit, FarmsLand.class);
        // The row is updated in place and the farm keeps its one tree.
        assertEquals("Wadi Green | Al-Qassim,Saudi Arabia | 1", rows(list2).get(2));
    }

    @Test
    public void farmLocationShowsTheFarmAndItsTrees() throws Exception {
        farms(createAccount("omar", "secret1"));
        FarmsLand list = farmsList(signIn("omar", "secret1", Home.class));
        // Oasis, while North is the farm selected for Home.
        ((ListView) list.findViewById(R.id.lvFarms)).getChildAt(1).findViewById(R.id.ivIcon).performClick();
        FarmLocation location = next(list, FarmLocation.class);
        GoogleMap map = map(location);
        assertEquals(new LatLng(25.3, 49.5), map.getCameraPosition().target);
        assertNotNull(markerAt(map, 25.3, 49.5));
        assertEquals(List.of("25.3001,49.5001 " + AJWA + " " + AJWA), circles(map));
        // This screen's window shows the raw gender "F" and a different label format from Home's
        // window.
        assertEquals("Palm Tree#: 3 | Type: Ajwa | Gender: F",
                infoWindow(map, 25.3001, 49.5001, R.id.tvNakhlaID, R.id.tvNakhlaType, R.id.tvNakhlaGender));
        location.onBackPressed();
        // Back returns to the farms list.
        next(location, FarmsLand.class);
    }
}
