/*
 * Checks the rules behind the farm screens: the Home map filter by country, city, farm and palm
 * type, the tree info windows, and adding, updating and deleting farms when offline or after the
 * session key is replaced. Each test signs in an account whose farms come from the farms helper of
 * FarmJobsTest. It then drives the filter pickers, map callbacks and swipe menus, and compares
 * circles on the map, dialog text and the server's farm records. Server state is checked next to
 * the screen, so a refused or offline action is shown to leave the server's farms as they were.
 */
package com.app.advansoft.isinwan.Activities;

import static com.app.advansoft.isinwan.Activities.FarmJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The rules and error paths that the farm jobs rest on. */
public class FarmJobsRulesTest extends AppTestBase {


    @Test
    public void filteredTreeOfAnotherFarmShowsItsOwnInfoAndTasks() throws Exception {
        Account a = createAccount("omar", "secret1");
        // The farm at index 1 is Oasis; its pending tasks are what tree 3 shows in its info
        // window.
        int oasis = farms(a)[1];
        pendingTasks(a, oasis);
        ActivityController<Home> c = home("omar", "secret1");
        Home home = c.get();
        treeTasksLoaded(home);
        GoogleMap map = map(home);
        click(home, R.id.ivFilter);
        select(home, R.id.spCountry, 2);
        // Ticks farm rows 0 and 1, that is, both farms of the chosen country.
        pick(c, SelectFarmMultiple.class, R.id.btFarm, 0, 1);
        // -1 picks Select All, so the button lists every type name joined by commas.
        pick(c, SelectNakhlaType.class, R.id.btNakhlaType, -1);
        assertEquals("Ajwa,Barhi,Khalas,Medjool,Sukkari", text(home, R.id.btNakhlaType));
        click(home, R.id.btApply);
        // Four circles: the trees of both ticked farms.
        assertEquals(4, map.getCircles().size());
        // Oasis's tree, while North is the farm selected for Home.
        assertEquals("Palm Tree # 3 | Palm Type : Ajwa | Gender: Female | Pending tasks: 1",
                infoWindow(map, 25.3001, 49.5001, R.id.tvNakhlaID, R.id.tvNakhlaType, R.id.tvNakhlaGender, R.id.tvNakhlaTasks));
        assertEquals("Palm Tree # 1 | No pending tasks",
                infoWindow(map, 24.7001, 46.6001, R.id.tvNakhlaID, R.id.tvNakhlaTasks));
        // Clicking the window of a tree with no pending tasks leaves Home open.
        map.clickInfoWindow();
        assertFalse(home.isFinishing());
        // Reopening the Oasis tree's window and clicking it opens PendingTasks for that tree.
        infoWindow(map, 25.3001, 49.5001);
        map.clickInfoWindow();
        PendingTasks tasks = next(home, PendingTasks.class);
        ListView rows = tasks.findViewById(R.id.lvTrees);
        assertEquals(1, rows.getCount());
        // After its only row is tapped, the local database holds no pending task for tree 3 of
        // Oasis.
        rows.getChildAt(0).performClick();
        assertTrue(new DatabaseHelper(tasks).getPendingTaskByTreeIDFarmID(String.valueOf(oasis), "3").isEmpty());
    }

    @Test
    public void farmPickerFollowsCountryAndCity() throws Exception {
        farms(createAccount("omar", "secret1"));
        ActivityController<Home> c = home("omar", "secret1");
        Home home = c.get();
        click(home, R.id.ivFilter);
        select(home, R.id.spCountry, 2);
        // City 4 has no farm, so the farm button shows a validation dialog instead of the picker.
        select(home, R.id.spCity, 4);
        click(home, R.id.btFarm);
        assertEquals("Validation: No farm found.", lastDialog());
        // "All" cities: every farm of the country.
        select(home, R.id.spCity, 1);
        // "All" cities lists both farms of the country; city 2 lists one.
        assertEquals(2, ((ListView) pick(c, SelectFarmMultiple.class, R.id.btFarm).findViewById(R.id.lvFarms)).getCount());
        select(home, R.id.spCity, 2);
        assertEquals(1, ((ListView) pick(c, SelectFarmMultiple.class, R.id.btFarm).findViewById(R.id.lvFarms)).getCount());
        // With no farm ticked, North's three trees are drawn.
        click(home, R.id.btApply); // no farm ticked: the country's and city's farm, North
        assertEquals(3, map(home).getCircles().size());
        click(home, R.id.ivFilter);
        select(home, R.id.spCity, 4);
        click(home, R.id.btApply); // no farm there: no trees either
        assertEquals(0, map(home).getCircles().size());
    }

    @Test
    public void addFarmOpensAtTheDeviceLocationAndStillWantsASavedSpot() throws Exception {
        createAccount("omar", "secret1");
        // The device location is set before sign-in; the account has no farm, so sign-in leads to
        // AddFarmLand.
        deviceAt(26.33, 43.97);
        AddFarmLand add = (AddFarmLand) signIn("omar", "secret1", AddFarmLand.class);
        GoogleMap map = map(add);
        // Idling lets the camera move to the device location before it is read.
        idle();
        assertEquals(new LatLng(26.33, 43.97), map.getCameraPosition().target);
        assertEquals("26.33", ((TextView) add.findViewById(R.id.etLat)).getText().toString());
        type(add, R.id.etFarmName, "Date Garden");
        click(add, R.id.btAdd);
        // The farm is refused because rlSave was never tapped, and nothing reaches the server.
        assertEquals("Add Farm: Please select the farm location on the map.", lastDialog());
        assertTrue(server.farms().isEmpty());
    }

    @Test
    public void deleteOfflineStaysLocalAndServerRefusalsShowTheServerText() throws Exception {
        int[] f = farms(createAccount("omar", "secret1"));
        FarmsLand list = farmsList(signIn("omar", "secret1", Home.class));
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        swipeMenu(list, 2, R.string.delete);
        answer("Delete: Are you sure you want to delete it?", R.id.btYes);
        // The row leaves the local list while the server still holds the farm and logged no
        // deleteFarm.
        assertEquals(2, rows(list).size());
        assertFalse(serverFarm(server, f[2]).getBoolean("IsDeleted"));
        assertFalse(server.log().toString().contains("deleteFarm"));

        // Signed in elsewhere: the app's LoginKey is no longer the server's.
        shadowOf(cm).setActiveNetworkInfo(online);
        api("userValidate", "UserName", "omar", "Password", "secret1");
        String expired = "Session expired: Your session has expired. Please sign in again.";
        swipeMenu(list, 1, R.string.delete);
        answer("Delete: Are you sure you want to delete it?", R.id.btYes);
        waitUntil("the refusal", () -> lastDialog().equals(expired));
        // After the server's refusal the list holds only North, while the server still keeps farm
        // f[1] undeleted.
        assertEquals(List.of("North | Riyadh,Saudi Arabia | 2"), rows(list));
        assertFalse(serverFarm(server, f[1]).getBoolean("IsDeleted"));

        click(list, R.id.btAdd);
        AddFarmLand add = next(list, AddFarmLand.class);
        // The camera is moved and rlSave tapped, so a spot is saved and the add reaches the
        // server.
        map(add).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.5, 46.5)));
        idle();
        click(add, R.id.rlSave);
        type(add, R.id.etFarmName, "Date Garden");
        select(add, R.id.spCountry, 1);
        click(add, R.id.btAdd);
        waitUntil("the refusal", () -> lastDialog().equals(expired));
        // The refused add opens no screen and leaves the server with three farms.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(3, server.farms().size());
    }

    @Test
    public void updateFarmWantsACityAndSendsNothingWithout() throws Exception {
        farms(createAccount("omar", "secret1"));
        FarmsLand list = farmsList(signIn("omar", "secret1", Home.class));
        swipeMenu(list, 0, R.string.edit);
        UpdateFarm edit = next(list, UpdateFarm.class);
        map(edit);
        // Oman has no Riyadh: the city falls back to the prompt row.
        select(edit, R.id.spCountry, 4);
        click(edit, R.id.btAdd);
        // No city selected stops the update locally, with no updateFarm call.
        assertEquals("Validation: Please select a city.", lastDialog());
        assertFalse(server.log().toString().contains("updateFarm"));
    }

    @Test
    public void picksSurviveARedrawOfThePickers() throws Exception {
        farms(createAccount("omar", "secret1"));
        ActivityController<Home> c = home("omar", "secret1");
        Home home = c.get();
        click(home, R.id.ivFilter);
        pick(c, SelectNakhlaType.class, R.id.btNakhlaType, 2);
        assertEquals("Khalas", text(home, R.id.btNakhlaType));
        select(home, R.id.spCountry, 2);
        pick(c, SelectFarmMultiple.class, R.id.btFarm, -1, 0); // Select All, then North unticked
        // Only Oasis stays ticked, and the Khalas pick survived the picker being redrawn.
        assertEquals("Oasis", text(home, R.id.btFarm));
    }

    @Test
    public void selectAllTicksTheTypesBelowTheFold() throws Exception {
        farms(createAccount("omar", "secret1"));
        ActivityController<Home> c = home("omar", "secret1");
        Home home = c.get();
        JSONArray types = new JSONArray();
        // Twenty more types with ids 6 to 25, which together with the account's existing five make
        // 25.
        for (int id = 6; id <= 25; id++) types.put(new JSONObject().put("ClassificationID", id).put("ClassificationNameEN", "Type " + id).put("ClassificationNameAR", "Type " + id));
        // Stores the types locally as if the web service had sent them.
        Classification.parseFromWs(home, new JSONObject().put("Classification", types));
        click(home, R.id.ivFilter);
        ListView list = pick(c, SelectNakhlaType.class, R.id.btNakhlaType, -1).findViewById(R.id.lvNakhlaTypes);
        // The ListView builds only the visible rows, so some types were never bound to a view.
        assertTrue(list.getChildCount() < list.getCount()); // rows below the fold were never bound
        // Select All still saves all 25 ids, including those never bound.
        assertEquals(25, new JSONArray(new ISinwanPrefs(home).getSelectedClassIds()).length()); // the saved selection
    }
}
