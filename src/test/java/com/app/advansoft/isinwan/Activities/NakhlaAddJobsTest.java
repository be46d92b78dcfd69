/*
 * Runs AddNakhla, the screen for placing new trees on a farm's map, from Home on Robolectric and
 * checks what reaches the server and the phone's database. Sign-in, farm setup, map taps, pickers
 * and server lookups come from NakhlaJobsTest; open() brings the screen up and checks its first
 * prompt, and askedToAddMore() waits for the dialog that marks a finished add. The tests cover
 * attributes sent for several trees in one add, a cap on markers and the order in which the form
 * checks its fields.
 */
package com.app.advansoft.isinwan.Activities;

import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.dialogText;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.farm;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.home;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.map;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.nextController;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.pickDate;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.pickType;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.select;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.tapMap;
import static com.app.advansoft.isinwan.Activities.NakhlaJobsTest.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The add-trees job (AddNakhla), reached from Home's ivAddNakhla after signing in. */
public class NakhlaAddJobsTest extends AppTestBase {

    private ActivityController<AddNakhla> open(Account a) {
        Activity home = home(a);
        // AddNakhla opens from Home's ivAddNakhla.
        click(home, R.id.ivAddNakhla);
        ActivityController<AddNakhla> c = nextController(home, AddNakhla.class);
        // Waits for the map so that taps and circle counts in the test see a ready map.
        map(c.get()); // the map is ready
        // The screen opens with its instruction dialog.
        assertEquals(c.get().getString(R.string.add_nakhla_prompt), dialogText());
        // Returns the controller because pickType needs it, not only the activity.
        return c;
    }

    /** Waits for the "add more?" dialog that follows a successful add (a new one, not before). */
    private static Dialog askedToAddMore(Activity add, Dialog before) {
        String question = add.getString(R.string.add_more_nakhla);
        // The dialog must differ from before, so the question left over from an earlier add is not
        // taken for a new one; with null, any matching dialog counts.
        waitUntil("the add-more question", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null
                && question.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addsTheTreesPlacedOnTheMapWithTheirAttributesThenAddsMore() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        farm(a, 2);
        ActivityController<AddNakhla> c = open(a);
        AddNakhla add = c.get();
        GoogleMap map = map(add);
        // One circle is on the map before any tree is added; each added tree adds one more (1
        // becomes 3 below).
        assertEquals(1, map.getCircles().size());
        // Both taps have the same y, so both trees should share a latitude (checked below).
        tapMap(add, 60, 100);
        tapMap(add, 160, 100);
        LatLng first = map.getMarkers().get(0).getPosition(), second = map.getMarkers().get(1).getPosition();
        click(add, R.id.rlSave);
        pickType(c, "Sukkari");
        select(add, R.id.spSoilType, 2);
        select(add, R.id.spIrrigationType, 2);
        select(add, R.id.spTiming, 1);
        select(add, R.id.spMonths, 5); // 4 months
        select(add, R.id.spYears, 4);  // 3 years
        click(add, R.id.btAdd);
        // One add sends both markers; the question shows only after the reply.
        Dialog more = askedToAddMore(add, null);
        // The new trees get IDs 2 and 3 in tap order.
        for (int id : new int[]{2, 3}) {
            JSONObject t = tree(a, id);
            assertEquals(1, t.getInt("ClassificationID"));
            assertEquals(2, t.getInt("SoilTypeID"));
            assertEquals(2, t.getInt("IrrigationTypeID"));
            assertEquals(1, t.getInt("TimingID"));
            // 3 years and 4 months give 3 × 12 + 4 = 40 months.
            assertEquals(40, t.getInt("TreeAge"));
            assertTrue(t.getBoolean("IsProductive"));
            assertEquals((id == 2 ? first : second).longitude, t.getDouble("Longitude"), 1e-9);
            assertEquals(first.latitude, t.getDouble("Latitude"), 1e-9);
        }

        more.findViewById(R.id.btYes).performClick();
        // Yes clears the placed markers, but the added trees stay as circles.
        assertEquals(0, map.getMarkers().size());
        assertEquals(3, map.getCircles().size());
        tapMap(add, 100, 300);
        click(add, R.id.rlSave);
        click(add, R.id.btAdd);
        Dialog again = askedToAddMore(add, more);
        // The third tree gets Sukkari without picking it again, since the form keeps its values.
        assertEquals(1, tree(a, 4).getInt("ClassificationID"));
        again.findViewById(R.id.btNo).performClick();
        NakhlaList list = next(add, NakhlaList.class);
        // No opens the tree list, which now holds all 4 trees.
        assertEquals(4, ((ListView) list.findViewById(R.id.lvNakhla)).getAdapter().getCount());
        assertEquals(4, new DatabaseHelper(list).getAllTrees().size());
    }

    @Test
    public void markersStopAtTheAccountsTreeAddLimit() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        farm(a);
        AddNakhla add = open(a).get();
        GoogleMap map = map(add);
        // Taps on a 10 × 5 grid every 30 pixels from (10, 10) give 50 separate markers.
        for (int k = 0; k < 50; k++) tapMap(add, 10 + 30 * (k % 10), 10 + 30 * (k / 10));
        assertEquals(50, map.getMarkers().size());
        tapMap(add, 10, 280);
        // The 51st tap is refused with a dialog and no marker.
        assertEquals(add.getString(R.string.error_tree_add_limit), dialogText());
        assertEquals(50, map.getMarkers().size());

        // A tap on a marker's window takes it off; then one more fits.
        Marker gone = map.getMarkers().get(0);
        map.clickMarker(gone);
        map.clickInfoWindow();
        assertFalse(map.getMarkers().contains(gone));
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.72, 46.68)));
        tapMap(add, 160, 200);
        // With one marker taken off, the next tap brings the count back to 50.
        assertEquals(50, map.getMarkers().size());
    }

    @Test
    public void formChecksRunInOrderAndTheDateMustBeAhead() throws Exception {
        Account a = createAccount("farmer1", "secret1");
        farm(a);
        ActivityController<AddNakhla> c = open(a);
        AddNakhla add = c.get();
        click(add, R.id.rlSave); // no marker placed yet
        click(add, R.id.btAdd);
        // The checks run in this order: type, soil, irrigation, age, timing, production date, then
        // location.
        assertEquals(add.getString(R.string.nakhlatype), dialogText());
        pickType(c, "Khalas");
        click(add, R.id.btAdd);
        assertEquals(add.getString(R.string.soilType), dialogText());
        select(add, R.id.spSoilType, 1);
        click(add, R.id.btAdd);
        assertEquals(add.getString(R.string.irrigationType), dialogText());
        select(add, R.id.spIrrigationType, 3);
        click(add, R.id.btAdd);
        assertEquals(add.getString(R.string.treeage), dialogText());
        select(add, R.id.spYears, 1); // less than a year
        click(add, R.id.btAdd);
        assertEquals(add.getString(R.string.timing), dialogText());
        select(add, R.id.spTiming, 3);
        // Turning productive off makes a production date required.
        click(add, R.id.swProductive);
        click(add, R.id.btAdd);
        assertEquals(add.getString(R.string.production_date), dialogText());

        Calendar today = Calendar.getInstance();
        pickDate(add, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Today is refused; the date must be later than today.
        assertEquals(add.getString(R.string.future_date_select), dialogText());
        // Calendar months start at 0, so 9 is October.
        pickDate(add, 2031, 9, 15);
        assertEquals("October 2031", text(add, R.id.tvDate));
        click(add, R.id.swProductive); // productive again drops the date ...
        click(add, R.id.swProductive);
        click(add, R.id.btAdd);
        assertEquals(add.getString(R.string.production_date), dialogText()); // ... so it is asked again
        pickDate(add, 2031, 9, 15);
        click(add, R.id.btAdd);
        assertEquals(add.getString(R.string.no_loc_error), dialogText());
        // No request is sent while any check fails.
        assertFalse(server.log().toString().contains("addNakhla"));

        click(add, R.id.llSelectTree);
        tapMap(add, 160, 200);
        click(add, R.id.rlSave);
        click(add, R.id.btAdd);
        askedToAddMore(add, null);
        JSONObject t = tree(a, 1);
        assertEquals(2, t.getInt("ClassificationID"));
        assertEquals(6, t.getInt("TreeAge"));
        assertEquals(3, t.getInt("TimingID"));
        assertFalse(t.getBoolean("IsProductive"));
        // The picked day is sent as yyyy-MM-dd at midnight.
        assertEquals("2031-10-15 00:00:00", t.getString("ProductionDate"));
    }
}
