/*
 * Exercises the tree list, update form, tree map and palm-type screens from end to end. Each test
 * builds an account and farm on the server through Account.call and signs in through Home. It then
 * drives the screens with clicks, swipe menus, spinners, a date picker and map gestures, and
 * checks both the views and the tree as the server holds it. The static helpers at the bottom set
 * up that state, move from screen to screen and read screens back. After each action they idle the
 * main looper, and they use waitUntil for work that ends later, such as server replies, started
 * activities and map loading.
 */
package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The tree jobs of the list, update, map and types screens, signed in through Login against the
 * stand-in server (the add job is in NakhlaAddJobsTest). Seed types: 1 Sukkari #E8B923,
 * 2 Khalas #C0392B, 3 Ajwa #3D2B1F; soils 1-3, irrigations 1-3.
 */
public class NakhlaJobsTest extends AppTestBase {

    @Test
    public void listShowsTheFarmsTreesAndDeletesTheTreeFoundBySearch() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        // Trees of types 1, 2 and 1 are created, so tree 2 is the only Khalas and the search for
        // "KHAL" below finds just that tree.
        farm(a, 1, 2, 1);
        NakhlaList list = list(a);
        SwipeMenuListView lv = list.findViewById(R.id.lvNakhla);
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getChildAt(1);
        assertEquals("2", text(row, R.id.tvTreeNum));
        assertEquals("Khalas", text(row, R.id.tvTreeType));
        // The seeded TreeAge of 18 months is shown as whole years, then the leftover months after
        // the point: 18 = 1 × 12 + 6 gives "1.6 years".
        assertEquals("1.6 years", text(row, R.id.tvTreeAge));
        assertEquals("Farm: Palm Grove", text(row, R.id.tvFarmName));

        // The search matches the type name regardless of case: upper-case "KHAL" still finds
        // Khalas.
        search(list, "KHAL");
        assertEquals(1, lv.getAdapter().getCount());
        swipeItem(lv, 0, list.getString(R.string.delete)).performClick();
        // The swipe Delete only opens a confirmation dialog; btYes is what sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        // The row leaves the list only after the server answers, so this polls instead of just
        // idling the looper.
        waitUntil("the delete", () -> lv.getAdapter().getCount() == 0);
        assertTrue(tree(a, 2).getBoolean("IsDeleted"));
        assertFalse(tree(a, 1).getBoolean("IsDeleted"));

        // Clearing the search restores every remaining tree, still in tree-number order, so the
        // rows are 1 and 3.
        search(list, "");
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("1", text(lv.getChildAt(0), R.id.tvTreeNum));
        assertEquals("3", text(lv.getChildAt(1), R.id.tvTreeNum));
        // The local database for the signed-in farm has also dropped the deleted tree.
        assertEquals(2, new DatabaseHelper(list).getAllTreesByFarmID(new ISinwanPrefs(list).getFarmID()).size());
    }

    @Test
    public void deleteAsksFirstAndKeepsTheTreeTheServerRefuses() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        int farmId = farm(a, 1, 2);
        NakhlaList list = list(a);
        SwipeMenuListView lv = list.findViewById(R.id.lvNakhla);
        swipeItem(lv, 0, list.getString(R.string.delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btNo).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        // btNo closes the dialog without any request, which the server log confirms.
        assertFalse(server.log().toString().contains("deleteNakhla"));

        // Another user of the account has deleted tree 1 meanwhile.
        a.call("deleteNakhla", "FarmID", farmId, "TreeID", 1);
        swipeItem(lv, 0, list.getString(R.string.delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        // The message dialog's tvMsg exists only once the reply has arrived.
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        assertEquals("The item was not found.", dialogText());
        // A refused delete leaves the row in the list.
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void updateSavesTheChangedAttributesAndPositionOfTheTreeFoundBySearch() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        farm(a, 1, 2, 1);
        NakhlaList list = list(a);
        ActivityController<UpdateNakhla> c = edit(list, "2");
        UpdateNakhla up = c.get();
        // The form opens showing tree 2's current type.
        assertEquals("Khalas", text(up, R.id.spType));
        // pickType passes through SelectNakhlaType and pauses and resumes the form, so it needs
        // the controller, not just the activity.
        pickType(c, "Ajwa");
        select(up, R.id.spSoilType, 3);
        select(up, R.id.spTiming, 3);
        select(up, R.id.spYears, 4); // 3 years; the tree's 6 months stay
        // llSelectTree shows a map holding one circle per tree of the farm.
        click(up, R.id.llSelectTree);
        GoogleMap map = map(up);
        assertEquals(3, map.getCircles().size());
        // The saved position is the camera centre after this pan, not the tree's earlier spot.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.7109, 46.6709))); // the user pans the map
        // Runs the camera-move callbacks before Save reads the centre.
        shadowOf(Looper.getMainLooper()).idle();
        // rlSave drops a single marker at the map centre.
        click(up, R.id.rlSave);
        assertEquals(1, map.getMarkers().size());
        click(up, R.id.btAdd);

        NakhlaList again = next(up, NakhlaList.class);
        JSONObject t = tree(a, 2);
        assertEquals(3, t.getInt("ClassificationID"));
        assertEquals(3, t.getInt("SoilTypeID"));
        // Irrigation was not touched, so it keeps the seeded 1.
        assertEquals(1, t.getInt("IrrigationTypeID"));
        assertEquals(3, t.getInt("TimingID"));
        // 3 years from the spinner plus the kept 6 months: 3 × 12 + 6 = 42.
        assertEquals(42, t.getInt("TreeAge"));
        assertEquals(24.7109, t.getDouble("Latitude"), 1e-9);
        assertEquals(46.6709, t.getDouble("Longitude"), 1e-9);
        // Saving reopens the list; child 1 is still tree 2.
        View row = ((ListView) again.findViewById(R.id.lvNakhla)).getChildAt(1);
        assertEquals("Ajwa", text(row, R.id.tvTreeType));
        // 42 months shows as "3.6 years".
        assertEquals("3.6 years", text(row, R.id.tvTreeAge));

        row.findViewById(R.id.ivIcon).performClick();
        GoogleMap trees = map(next(again, NakhlaLocation.class));
        // Circle 1 on the tree map is tree 2, now at the new latitude and filled with Ajwa's
        // colour.
        Circle moved = trees.getCircles().get(1);
        assertEquals(24.7109, moved.getCenter().latitude, 1e-9);
        assertEquals(0xFF3D2B1F, moved.getFillColor());
    }

    @Test
    public void updateNeedsADateForANonProductiveTreeAndShowsTheServersRefusal() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        int farmId = farm(a, 1, 2);
        NakhlaList list = list(a);
        UpdateNakhla up = edit(list, "2").get();
        // Turning productive off makes a production date required.
        click(up, R.id.swProductive);
        click(up, R.id.btAdd);
        // Without a date, btAdd shows the production_date prompt and sends nothing to the server.
        assertEquals(up.getString(R.string.production_date), dialogText());
        assertFalse(server.log().toString().contains("updateNakhla"));
        // The month argument counts from 0, so 9 is the tenth month; a picked date is labelled
        // with the full month name and the year.
        pickDate(up, 2031, 9, 15);
        assertEquals("October 2031", text(up, R.id.tvDate));

        // Tree 2 is deleted behind the app's back, so the update comes back as not found.
        a.call("deleteNakhla", "FarmID", farmId, "TreeID", 2);
        click(up, R.id.btAdd);
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        assertEquals("The item was not found.", dialogText());
        // After a refused update the form stays open.
        assertFalse(up.isFinishing());
    }

    @Test
    public void updateOfANonProductiveTreeSavesZeroMonthsAndKeepsItsProductionDate() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        farm(a, 2);
        // The tree is made non-productive with a production date on the server before the app
        // loads it.
        a.call("updateNakhla", "TreeID", 1, "IsProductive", false, "ProductionDate", "2031-10-15 00:00:00");
        NakhlaList list = list(a);
        UpdateNakhla up = edit(list, "1").get();
        // A date loaded from the server shows the short month name, while a date picked in the
        // dialog shows the full one.
        assertEquals("Oct 2031", text(up, R.id.tvDate));
        select(up, R.id.spMonths, 0); // 1 year 0 months
        click(up, R.id.swProductive); // productive ...
        click(up, R.id.swProductive); // ... and back
        click(up, R.id.btAdd);

        next(up, NakhlaList.class);
        JSONObject t = tree(a, 1);
        // 1 year and 0 months: 1 × 12 + 0 = 12.
        assertEquals(12, t.getInt("TreeAge"));
        assertFalse(t.getBoolean("IsProductive"));
        // Switching productive on and back off leaves the stored production date as it was.
        assertEquals("2031-10-15 00:00:00", t.getString("ProductionDate"));
    }

    @Test
    public void mapShowsTheFarmsTreesColouredByTypeAroundTheChosenTree() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        farm(a, 1, 2, 3);
        NakhlaList list = list(a);
        ((ListView) list.findViewById(R.id.lvNakhla)).getChildAt(1).findViewById(R.id.ivIcon).performClick();
        // The icon of row 1 (tree 2) opens NakhlaLocation.
        NakhlaLocation loc = next(list, NakhlaLocation.class);
        GoogleMap map = map(loc);
        // Fill colours of types 1, 2 and 3, in that order, with full alpha.
        int[] colours = {0xFFE8B923, 0xFFC0392B, 0xFF3D2B1F};
        assertEquals(3, map.getCircles().size());
        for (int k = 0; k < 3; k++) {
            assertEquals(colours[k], map.getCircles().get(k).getFillColor());
            // farm() spaces trees 0.0001° apart from 24.7101, so circle k is centred at 24.7101 +
            // k × 0.0001, e.g. k = 2 gives 24.7103.
            assertEquals(24.7101 + k * 0.0001, map.getCircles().get(k).getCenter().latitude, 1e-9);
        }
        // The camera centres on the chosen tree 2 at 24.7102.
        assertEquals(24.7102, map.getCameraPosition().target.latitude, 1e-9);

        // Projects tree 3's circle centre to screen pixels so that the tap lands on it.
        Point p = map.getProjection().toScreenLocation(map.getCircles().get(2).getCenter());
        tapMap(loc, p.x, p.y);
        // The info window shows the tree number and type after these fixed labels.
        assertEquals("Nakhla# :3", text(map.getInfoWindowView(), R.id.tvNakhlaID));
        assertEquals("Type :Ajwa", text(map.getInfoWindowView(), R.id.tvNakhlaType));
    }

    @Test
    public void typesShowEveryPalmTypeWithItsStageImages() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        // A farm with no trees is enough, since the types screen opens from Home.
        farm(a);
        Activity home = home(a);
        click(home, R.id.rlNakhlaTypes);
        NakhlaType types = next(home, NakhlaType.class);
        ListView lv = types.findViewById(R.id.lvHelp);
        // The screen lists five types in alphabetical order, more than the three the seeded trees
        // use.
        String[] names = {"Ajwa", "Barhi", "Khalas", "Medjool", "Sukkari"};
        assertEquals(names.length, lv.getAdapter().getCount());
        // The count check covers every row; this loop checks only the rows laid out on screen.
        for (int k = 0; k < lv.getChildCount(); k++) {
            View row = lv.getChildAt(k);
            assertEquals(names[k], text(row, R.id.tvNakhlaTypeName));
            for (int id : new int[]{R.id.ivStage1, R.id.ivStage2, R.id.ivStage3})
                waitUntil(names[k] + "'s stage image", () -> ((ImageView) row.findViewById(id)).getDrawable() != null);
        }
    }

    // ---- shared with NakhlaAddJobsTest ----

    /**
     * A farm on the server with one tree per type given, 1 year 6 months old, productive, each
     * 0.0001° north of the one before; returns its FarmID.
     */
    static int farm(Account a, int... types) throws Exception {
        // The FarmID is taken from the server's reply to addFarm.
        int farmId = a.call("addFarm", "FarmNameEN", "Palm Grove", "Lat", "24.71", "Long", "46.67",
                "CityID", 1, "CountryID", 1).getInt("FarmID");
        JSONArray trees = new JSONArray();
        // With types {1, 2, 1} the latitudes come out as 24.7101, 24.7102 and 24.7103, all at the
        // same longitude.
        for (int k = 0; k < types.length; k++)
            trees.put(new JSONObject().put("FarmID", farmId).put("ClassificationID", types[k]).put("SoilTypeID", 1)
                    .put("IrrigationTypeID", 1).put("TimingID", 1).put("TreeAge", 18).put("IsProductive", true)
                    .put("Gender", "F").put("Latitude", 24.7101 + k * 0.0001).put("Longitude", 46.6701));
        // All trees go up in one addNakhla call, and none is sent when no types are given, so
        // farm(a) leaves a bare farm.
        if (types.length > 0) a.call("addNakhla", "Trees", trees);
        return farmId;
    }

    /** Signs in to Home; the account then carries the app's new LoginKey. */
    static Activity home(Account a) {
        Activity home = signIn(a.userName, a.password, Home.class);
        // Copies the key the app got from this sign-in, so that the Account and the app hold the
        // same LoginKey from here on.
        a.loginKey = ISinwanPrefs.getInstance(home).getLoginKey();
        return home;
    }

    static NakhlaList list(Account a) {
        Activity home = home(a);
        // rlNakhlaTree on Home opens the tree list.
        click(home, R.id.rlNakhlaTree);
        return next(home, NakhlaList.class);
    }

    /** The tree as the server holds it. */
    static JSONObject tree(Account a, int treeId) throws Exception {
        // Looks the tree up by TreeID in getTrees; deleted trees are still listed there with
        // IsDeleted set, which the delete test reads.
        JSONArray trees = a.call("getTrees").getJSONArray("Tree");
        for (int k = 0; k < trees.length(); k++)
            if (trees.getJSONObject(k).getInt("TreeID") == treeId) return trees.getJSONObject(k);
        // Fails the test when the server has no tree with that ID.
        throw new AssertionError("no tree " + treeId + " on the server");
    }

    static void search(NakhlaList list, String text) {
        ((EditText) list.findViewById(R.id.etSearch)).setText(text);
        // Idling lets the list's filtering run before any caller reads the adapter count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View swipeItem(SwipeMenuListView lv, int position, String title) {
        lv.openMenu(position);
        ArrayList<View> found = new ArrayList<>();
        // The child index is the adapter position minus the first visible position; found.get(0)
        // throws if no view in the row carries the title.
        lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Searches the list and picks Edit on the one tree found. */
    static ActivityController<UpdateNakhla> edit(NakhlaList list, String search) {
        search(list, search);
        SwipeMenuListView lv = list.findViewById(R.id.lvNakhla);
        // edit needs exactly one match for the search.
        assertEquals(1, lv.getAdapter().getCount());
        swipeItem(lv, 0, list.getString(R.string.edit)).performClick();
        // A controller is returned instead of the activity so that pickType can pause and resume
        // the form.
        return nextController(list, UpdateNakhla.class);
    }

    /** Like next(), for a screen that is later paused and resumed (SelectNakhlaType returns to it). */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        // The one-slot array carries the intent out of the lambda; an intent with no component is
        // taken off the queue and polling goes on.
        waitUntil("an activity started", () ->
                (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // Builds the started screen from its own intent and brings it through create, start and
        // resume.
        return Robolectric.buildActivity(cls, started[0]).setup();
    }

    /** spType, then the named row of SelectNakhlaType, which closes and returns to the form. */
    static void pickType(ActivityController<? extends Activity> form, String name) {
        click(form.get(), R.id.spType);
        SelectNakhlaType select = next(form.get(), SelectNakhlaType.class);
        ArrayList<View> found = new ArrayList<>();
        ((ListView) select.findViewById(R.id.lvNakhlaTypes)).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        assertTrue(select.isFinishing());
        // Pausing and resuming lets the form pick up the chosen type when it returns to the front.
        form.pause().resume();
        assertEquals(name, text(form.get(), R.id.spType));
    }

    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection listener run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ivCalendar, then OK on the date picker set to that day (month from 0). */
    static void pickDate(Activity activity, int year, int month, int day) {
        click(activity, R.id.ivCalendar);
        DatePickerDialog picker = (DatePickerDialog)
                ((DialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(year, month, day);
        // OK applies the date, and the idle that follows lets its listener fill tvDate.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog on screen, which is then dismissed. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already been closed.
        assertTrue("a dialog on screen", dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString();
        // The dialog is closed so that the next step starts with no message on screen.
        dialog.dismiss();
        return message;
    }

    static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** A finger's tap at (x, y) on the map's view. */
    static void tapMap(FragmentActivity activity, float x, float y) {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertNotNull(view);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart form a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling delivers the tap to the map's click handling.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
