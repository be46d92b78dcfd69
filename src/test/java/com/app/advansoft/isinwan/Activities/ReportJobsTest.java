/*
 * Checks the report screens against a fixed seed: two farms in two countries, eleven palms of
 * which one is deleted again, and care tasks in every status. signedInWithFarms seeds the server
 * through account calls and signs in. It then runs each service that Login started by hand and
 * waits on their static running flags. reports opens the Reports summary from Home, and from there
 * tests open the farm report or the task status report with open. They set the filter panel
 * through spinners and picker screens, and pause and resume the report so it takes up each choice
 * before Apply. Expected numbers follow from the seed figures, as the inline sums show.
 */
package com.app.advansoft.isinwan.Activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Service.ChangeTaskStatusService;
import com.app.advansoft.isinwan.Service.GetAllTaskService;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Report jobs: the Reports summary, the farm report with its estimates, the task status report
 * and the farm statistics, all on the trees and care tasks made in {@link #signedInWithFarms}.
 * Seed figures (moderate/optimistic/pessimistic kg per palm, price): Sukkari 80/110/50, 25;
 * Khalas 90/120/60, 20; Ajwa 60/85/40, 60; Medjool 70/95/45, 45. EGP is 13 SAR.
 */
public class ReportJobsTest extends AppTestBase {
    /**
     * Positions in the spCountry spinner (ALL, SAUDI, KUWAIT) and the spCurrency spinner (SAR,
     * EGP), handed to setSelection; they are not view ids.
     */
    private static final int ALL = 1, SAUDI = 2, KUWAIT = 4, SAR = 0, EGP = 1; // spinner rows

    /**
     * Both running flags are static, so a value left by an earlier test in the same JVM would
     * otherwise be what the download wait in signedInWithFarms reads.
     */
    @Before
    public void setUpHost() {
        GetAllTaskService.serviceRunning = false;
        ChangeTaskStatusService.isStatusServiceRunning = false;
    }

    /**
     * Productive palms get age 60 and young ones 12. Every palm sits at the same point, so only
     * farm, type, productivity and gender tell them apart in the reports.
     */
    private static JSONObject palm(int farm, int type, boolean productive, String gender) throws Exception {
        return new JSONObject().put("FarmID", farm).put("ClassificationID", type).put("Latitude", 24.7)
                .put("Longitude", 46.6).put("IsProductive", productive).put("TreeAge", productive ? 60 : 12).put("Gender", gender);
    }

    /**
     * North (Saudi Arabia): Sukkari 3 productive F + 1 young M, Khalas 1 productive F + 1 young F,
     * Ajwa 1 productive M. Oasis (UAE): Khalas 1 productive F, Medjool 1 productive F + 1 young M,
     * and a Barhi that is deleted again. Care on North: Pollination from 20 days ago (all critical,
     * the first then completed), Pruning from 3 days ago (3 pending, 4 assigned); on Oasis:
     * Fertilizing in 5 days (3 assigned). Then sign-in through Login and the task download it starts.
     */
    @SuppressWarnings("unchecked")
    private Home signedInWithFarms() throws Exception {
        Account a = createAccount("omar", "secret1");
        int north = a.call("addFarm", "FarmNameEN", "North", "Lat", "24.7", "Long", "46.6", "CityID", 1, "CountryID", 1).getInt("FarmID");
        int oasis = a.call("addFarm", "FarmNameEN", "Oasis", "Lat", "24.2", "Long", "55.7", "CityID", 5, "CountryID", 2).getInt("FarmID");
        // Eleven palms in the order of the fixture doc. North gets the first seven, so palms 5 and
        // 6 are North's Khalas, and the last, a type-4 Barhi on Oasis, is the one removed next.
        JSONArray t = new JSONArray().put(palm(north, 1, true, "F")).put(palm(north, 1, true, "F")).put(palm(north, 1, true, "F"))
                .put(palm(north, 1, false, "M")).put(palm(north, 2, true, "F")).put(palm(north, 2, false, "F")).put(palm(north, 3, true, "M"))
                .put(palm(oasis, 2, true, "F")).put(palm(oasis, 5, true, "F")).put(palm(oasis, 5, false, "M")).put(palm(oasis, 4, true, "F"));
        assertTrue(a.call("addNakhla", "Trees", t).getBoolean("ResponseStatus"));
        // TreeID 11 is taken to be the eleventh palm added, the Barhi, so every report below must
        // leave a deleted palm out.
        assertTrue(a.call("deleteNakhla", "TreeID", 11).getBoolean("ResponseStatus"));
        // Pollination (task 1) starts 20 days back, Pruning (task 3) 3 days back and Oasis's
        // Fertilizing (task 2) in 5 days. Their 7 + 7 + 3 = 17 tree tasks split into 7 assigned, 3
        // pending, 1 completed and 6 critical once the first is marked done below.
        configure(a, north, 1, -20);
        configure(a, north, 3, -3);
        configure(a, oasis, 2, 5);
        // StatusID 3 is completed, the third in the assigned/pending/completed/critical order that
        // the summary test matches against StatusIDs 1 to 4.
        assertTrue(a.call("updateTaskStatus", "TreeTaskIDs", "1", "StatusID", 3).getBoolean("ResponseStatus"));
        Home home = (Home) signIn("omar", "secret1", Home.class);
        Intent i;
        // Robolectric only records started services, so each one queued by Login is built and
        // started here until none remain; a service that starts another is drained by the same
        // loop.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        // Both download flags must drop to false before the reports read the downloaded tasks.
        waitUntil("the task download", () -> !GetAllTaskService.serviceRunning && !ChangeTaskStatusService.isStatusServiceRunning);
        return home;
    }

    private static void configure(Account a, int farm, int task, int startInDays) throws Exception {
        // The start date is today shifted by startInDays, negative for the past, with a midnight
        // time, and a refused configuration fails the test at once.
        assertTrue(a.call("updateTaskConfig", "FarmID", farm, "TaskID", task, "LaborSize", 1, "LaborCapacity", 1,
                "TaskStartDate", LocalDate.now().plusDays(startInDays) + " 00:00:00").getBoolean("ResponseStatus"));
    }

    private static Reports reports(Home home) {
        // Reports is reached from Home by the bell icon and then its Reports row.
        click(home, R.id.ivBell);
        click(home, R.id.rlReports);
        Reports r = next(home, Reports.class);
        // btFemale shows the plain female label until the counts arrive, so a changed label means
        // the summary is filled.
        waitUntil("the gender counts", () -> !text(r, R.id.btFemale).equals(r.getString(R.string.female)));
        return r;
    }

    /** Like next(), but keeps the controller, for screens resumed after a picker returns. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // A wrong next screen fails this assertion before anything is built, and setup takes the
        // new screen all the way to resumed.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup();
    }

    private static void select(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        // Spinner selections reach their listener through a posted callback, so the main looper is
        // idled to run it before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRows(Activity a, int listId, int... positions) {
        ListView lv = a.findViewById(listId);
        // Lays out the rows so getChildAt has views to click; each position indexes the laid-out
        // children.
        shadowOf(lv).populateItems();
        for (int p : positions) lv.getChildAt(p).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row's text views (by id), joined with " | ". */
    private static List<String> rows(Activity a, int listId, int... ids) {
        ListView lv = a.findViewById(listId);
        ListAdapter adapter = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        // getView builds each row afresh, so rows off screen count as well, and a list with no
        // adapter yields an empty list.
        for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
            View row = adapter.getView(p, null, lv);
            StringBuilder sb = new StringBuilder();
            for (int id : ids) sb.append(sb.length() == 0 ? "" : " | ").append(text(row, id));
            rows.add(sb.toString());
        }
        return rows;
    }

    private static List<String> estimates(Activity a) {
        return rows(a, R.id.lvEstimates, R.id.tvClassName, R.id.tvNoofTreesCount, R.id.tvFemale, R.id.tvProductive,
                R.id.tvYoung, R.id.tvProduction, R.id.tvsalescount);
    }

    private static List<String> taskRows(TaskStatusReport t) {
        // The adapter is set only once the worker fills the list, so reading earlier would find no
        // rows.
        waitUntil("the task list", () -> ((ListView) t.findViewById(R.id.lvTasks)).getAdapter() != null);
        return rows(t, R.id.lvTasks, R.id.tvTaskName);
    }

    /** Taps a status tile; the list is cleared and refilled from a worker thread. */
    private static List<String> toggle(TaskStatusReport t, int tile) {
        click(t, tile);
        return taskRows(t);
    }

    private static String summary(Activity a) {
        return text(a, R.id.tvTotalNakhla) + ", " + text(a, R.id.tvProductive) + ", " + text(a, R.id.btFemale) + ", "
                + text(a, R.id.btMale) + ", " + text(a, R.id.btYoung);
    }

    private static String taskCounts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() == 0 ? "" : "/").append(text(a, id));
        return sb.toString();
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the last dialog even after it closes, so isShowing guards against
        // reading an earlier, dismissed one. Dismissing it here keeps the next call from seeing
        // this one again.
        assertTrue("a dialog is showing", d != null && d.isShowing());
        String msg = ((TextView) d.findViewById(R.id.tvMsg)).getText().toString();
        d.dismiss();
        return msg;
    }

    private static void clickInPanel(Activity a, int id) {
        // findViewById returns the first match in the tree, so the lookup starts at the filter
        // panel in case the same id also names a view elsewhere on the report.
        a.findViewById(R.id.rlFilterView).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- 1. Reports summary ----

    @Test
    public void reportsSummaryCountsTheFarmsAndOpensBothReports() throws Exception {
        Reports r = reports(signedInWithFarms());
        // North's 7 plus Oasis's 3 live palms give 10: productive 5 + 2, female 5 + 2, male 2 + 1,
        // young 2 + 1.
        assertEquals("10 Palm Tree, 7 Productive, 7 Female, 3 Male, 3 Young", summary(r));
        // assigned / pending / completed / critical, as the server holds them
        assertEquals("7/3/1/6", taskCounts(r, R.id.tvAssignedTasks, R.id.tvPendingTasks, R.id.tvCompletedTasks, R.id.tvCriticalTasksCount));
        // StatusIDs 1 to 4 index the array directly and slot 0 stays unused. The server's own
        // tasks must show the same 7/3/1/6: Pollination 6 critical and 1 completed, Pruning 4
        // assigned and 3 pending, Fertilizing 3 assigned.
        int[] byStatus = new int[5];
        ISinwanPrefs prefs = new ISinwanPrefs(r);
        // The prefs hold the user id and login key from the sign-in, used here to ask the server
        // directly.
        JSONArray held = api("getAllTreeTask", "UserID", prefs.getUserID(), "LoginKey", prefs.getLoginKey()).getJSONArray("TreeTask");
        for (int i = 0; i < held.length(); i++) byStatus[held.getJSONObject(i).getInt("StatusID")]++;
        assertEquals("7/3/1/6", byStatus[1] + "/" + byStatus[2] + "/" + byStatus[3] + "/" + byStatus[4]);
        // The three types with most live palms (the deleted Barhi is not one), share of 10.
        assertEquals(asList("Sukkari 4 40%", "Khalas 3 30%", "Medjool 2 20%"), asList(
                text(r, R.id.tvHighOne) + " " + text(r, R.id.tvHighOneCount) + " " + text(r, R.id.tvHighPercent),
                text(r, R.id.tvHighTwo) + " " + text(r, R.id.tvHighTwoCount) + " " + text(r, R.id.tvHighTwoPercent),
                text(r, R.id.tvHighThree) + " " + text(r, R.id.tvHighThreeCount) + " " + text(r, R.id.tvHighThreePercent)));
        // Moderate kg over every type: 4x80 + 3x90 + 2x70 + 1x60.
        assertEquals("790", text(r, R.id.tvTonCount));

        // The upper button opens the farm report and the lower one the task status report, and
        // back from the farm report returns to Reports.
        click(r, R.id.btLoadDetailsUpper);
        NakhlaFarmReport farmReport = next(r, NakhlaFarmReport.class);
        farmReport.onBackPressed();
        Reports again = next(farmReport, Reports.class);
        click(again, R.id.btLoadDetailsLower);
        next(again, TaskStatusReport.class);
    }

    // ---- 2. Farm report and estimates ----

    @Test
    public void farmReportFiltersByFarmWithScenarioCurrencyAndSort() throws Exception {
        Reports r = reports(signedInWithFarms());
        click(r, R.id.btLoadDetailsUpper);
        // The controller is kept because the pickers below hand back their choice only after the
        // report is paused and resumed.
        ActivityController<NakhlaFarmReport> c = open(r, NakhlaFarmReport.class);
        NakhlaFarmReport f = c.get();
        assertEquals("10 Palm Tree, 7 Productive, 7 Female, 3 Male, 3 Young", summary(f));
        assertEquals("790 kg", text(f, R.id.btTones));
        assertEquals("SAR 23,300 M", text(f, R.id.btSales)); // 8000 + 5400 + 3600 + 6300
        // Rows read name, palms, female, productive, young, kg and sales. The kg figure counts all
        // of a type's palms, young included, for example Sukkari 4 x 80 = 320, and sales are kg
        // times price, 320 x 25 = 8000.
        assertEquals(asList("Sukkari | 4 | 3 | 3 | 1 | 320 kg | 8000.00", "Khalas | 3 | 3 | 2 | 1 | 270 kg | 5400.00",
                "Ajwa | 1 | 0 | 1 | 0 | 60 kg | 3600.00", "Medjool | 2 | 1 | 1 | 1 | 140 kg | 6300.00"), estimates(f));

        click(f, R.id.ivFilter);
        // No fixture farm is in Kuwait, so the farm button shows a dialog instead of opening the
        // picker.
        select(f, R.id.spCountry, KUWAIT);
        click(f, R.id.btFarm);
        assertEquals(f.getString(R.string.no_farm_found), dialogMessage());

        select(f, R.id.spCountry, SAUDI);
        click(f, R.id.btFarm);
        ActivityController<SelectFarmMultiple> picker = open(f, SelectFarmMultiple.class);
        // Oasis is in country 2, so the Saudi filter leaves only North.
        assertEquals(1, ((ListView) picker.get().findViewById(R.id.lvFarms)).getAdapter().getCount()); // North only
        tapRows(picker.get(), R.id.lvFarms, 0);
        click(picker.get(), R.id.tvDone);
        // Pausing and resuming the report plays its return from the picker, and the chosen name
        // shows on btFarm only after it.
        c.pause().resume();
        assertEquals("North", text(f, R.id.btFarm));

        clickInPanel(f, R.id.tvAll); // optimistic
        select(f, R.id.spCurrency, EGP);
        click(f, R.id.tvSortTwo); // palms, most first
        click(f, R.id.btApply);

        // With North, the optimistic figures and EGP applied, the summary shrinks to North's own 7
        // palms and the farm count to 1.
        assertEquals("7 Palm Tree, 5 Productive, 5 Female, 2 Male, 2 Young", summary(f));
        assertEquals("1", text(f, R.id.tvFarmCount));
        // North only: 4x110 + 2x120 + 1x85 kg; (440x25 + 240x20 + 85x60) x 13 EGP.
        assertEquals("765 kg", text(f, R.id.btTones));
        assertEquals("EGP 271,700 M", text(f, R.id.btSales));
        // Each sale is kg x price x 13, for example Sukkari 440 x 25 x 13 = 143000 and Ajwa 85 x
        // 60 x 13 = 66300.
        assertEquals(asList("Sukkari | 4 | 3 | 3 | 1 | 440 kg | 143000.00", "Khalas | 2 | 2 | 1 | 1 | 240 kg | 62400.00",
                "Ajwa | 1 | 0 | 1 | 0 | 85 kg | 66300.00"), estimates(f));
    }

    @Test
    public void farmReportCurrencyOnlyAndTypeFilterSortedByName() throws Exception {
        Reports r = reports(signedInWithFarms());
        click(r, R.id.btLoadDetailsUpper);
        ActivityController<NakhlaFarmReport> c = open(r, NakhlaFarmReport.class);
        NakhlaFarmReport f = c.get();

        // No country: Apply re-prices every type in the chosen currency and scenario.
        click(f, R.id.ivFilter);
        clickInPanel(f, R.id.tvYoung); // pessimistic
        select(f, R.id.spCurrency, EGP);
        click(f, R.id.btApply);
        assertEquals("510 kg", text(f, R.id.btTones)); // 4x50 + 3x60 + 2x45 + 1x40
        assertEquals("EGP 195,650 M", text(f, R.id.btSales)); // (5000 + 3600 + 4050 + 2400) x 13
        // Every type stays in, priced pessimistically in EGP, for example Khalas 3 x 60 = 180 kg
        // and 180 x 20 x 13 = 46800.
        assertEquals(asList("Sukkari | 4 | 3 | 3 | 1 | 200 kg | 65000.00", "Khalas | 3 | 3 | 2 | 1 | 180 kg | 46800.00",
                "Ajwa | 1 | 0 | 1 | 0 | 40 kg | 31200.00", "Medjool | 2 | 1 | 1 | 1 | 90 kg | 52650.00"), estimates(f));

        // A country with no farm picked means every farm; types Ajwa, Barhi and Khalas, by name.
        click(f, R.id.ivFilter);
        // The panel keeps the pessimistic choice made above, which is why Ajwa below still shows
        // 40 kg.
        select(f, R.id.spCountry, SAUDI);
        select(f, R.id.spCurrency, SAR);
        click(f, R.id.btNakhlaType);
        ActivityController<SelectNakhlaType> types = open(f, SelectNakhlaType.class);
        // Rows 0 to 2 of the type picker are Ajwa, Barhi and Khalas; row 3, used in a later test,
        // is Medjool.
        tapRows(types.get(), R.id.lvNakhlaTypes, 0, 1, 2);
        click(types.get(), R.id.tvDone);
        c.pause().resume();
        click(f, R.id.tvSortOne); // name, Z-A
        click(f, R.id.tvSortOne); // name, A-Z
        click(f, R.id.btApply);

        // The deleted Barhi gives no row; Khalas counts both farms.
        assertEquals(asList("Ajwa | 1 | 0 | 1 | 0 | 40 kg | 2400.00", "Khalas | 3 | 3 | 2 | 1 | 180 kg | 3600.00"), estimates(f));
        // Ajwa gives 1 palm and Khalas 3: only Ajwa is male, and one Khalas is young.
        assertEquals("4 Palm Tree, 3 Productive, 3 Female, 1 Male, 1 Young", summary(f));
        assertEquals("220 kg", text(f, R.id.btTones));
        // 2400 + 3600 = 6000 SAR, shown without the M that the larger totals above carry.
        assertEquals("SAR 6,000", text(f, R.id.btSales));
    }

    @Test
    public void farmPickerUnderTheAllCountryListsEveryFarm() throws Exception {
        Reports r = reports(signedInWithFarms());
        click(r, R.id.btLoadDetailsUpper);
        NakhlaFarmReport f = open(r, NakhlaFarmReport.class).get();
        click(f, R.id.ivFilter);
        select(f, R.id.spCountry, ALL);
        click(f, R.id.btFarm);
        SelectFarmMultiple picker = open(f, SelectFarmMultiple.class).get();
        // Under ALL the picker lists both farms, in this order.
        assertEquals(asList("North", "Oasis"), rows(picker, R.id.lvFarms, R.id.tvFarmName));
    }

    @Test
    public void farmReportFilterWithNoLivePalmsShowsZeroProductionAndSales() throws Exception {
        Reports r = reports(signedInWithFarms());
        click(r, R.id.btLoadDetailsUpper);
        ActivityController<NakhlaFarmReport> c = open(r, NakhlaFarmReport.class);
        NakhlaFarmReport f = c.get();
        // The unfiltered total is checked first, so the zeros below come from the filter and not
        // from an empty load.
        assertEquals("790 kg", text(f, R.id.btTones));
        click(f, R.id.ivFilter);
        select(f, R.id.spCountry, SAUDI);
        click(f, R.id.btFarm);
        ActivityController<SelectFarmMultiple> farms = open(f, SelectFarmMultiple.class);
        tapRows(farms.get(), R.id.lvFarms, 0);
        click(farms.get(), R.id.tvDone);
        c.pause().resume();
        click(f, R.id.btNakhlaType);
        ActivityController<SelectNakhlaType> types = open(f, SelectNakhlaType.class);
        // Row 3 is Medjool, which grows only on Oasis.
        tapRows(types.get(), R.id.lvNakhlaTypes, 3);
        click(types.get(), R.id.tvDone);
        c.pause().resume();
        assertEquals("North / Medjool", text(f, R.id.btFarm) + " / " + text(f, R.id.btNakhlaType)); // none on North
        click(f, R.id.btApply);

        // No palm matches, and the report shows zeros rather than failing: 0 kg and SAR 0.
        assertEquals("0 Palm Tree, 0 Productive, 0 Female, 0 Male, 0 Young", summary(f));
        assertEquals("0 kg", text(f, R.id.btTones));
        assertEquals("SAR 0", text(f, R.id.btSales));
    }

    // ---- 3. Task status report ----

    @Test
    public void taskStatusReportCountsByStatusForChosenFarmAndTask() throws Exception {
        Reports r = reports(signedInWithFarms());
        click(r, R.id.btLoadDetailsLower);
        ActivityController<TaskStatusReport> c = open(r, TaskStatusReport.class);
        TaskStatusReport t = c.get();
        int[] tiles = {R.id.tvAssignedTasks, R.id.tvPendingTasks, R.id.tvComplete, R.id.tvCritical};
        assertEquals("7/3/1/6", taskCounts(t, tiles));
        // Each row counts a task's tree tasks in the statuses whose tiles are on: Pollination 6
        // critical + 1 completed = 7, Fertilizing 3, Pruning 4 + 3 = 7.
        assertEquals(asList("(7) Pollination", "(3) Fertilizing", "(7) Pruning"), taskRows(t));
        assertEquals(asList("(7) Pollination", "(3) Fertilizing", "(4) Pruning"), toggle(t, R.id.llPending));
        // A second tap turns pending back on, restoring the full list before the filter is tried.
        toggle(t, R.id.llPending);

        click(t, R.id.ivFilter);
        // Apply with no country chosen is refused with the select-country-first dialog.
        click(t, R.id.btApply);
        assertEquals(t.getString(R.string.selectcountryfirst), dialogMessage());

        select(t, R.id.spCountry, SAUDI);
        click(t, R.id.btFarm);
        ActivityController<SelectFarmMultiple> farms = open(t, SelectFarmMultiple.class);
        tapRows(farms.get(), R.id.lvFarms, 0);
        click(farms.get(), R.id.tvDone);
        c.pause().resume();
        click(t, R.id.btTasks);
        ActivityController<SelectTasks> tasks = open(t, SelectTasks.class);
        // The task picker offers four tasks, and Pollination is its first row.
        assertEquals(4, ((ListView) tasks.get().findViewById(R.id.lvFarms)).getAdapter().getCount());
        tapRows(tasks.get(), R.id.lvFarms, 0);
        click(tasks.get(), R.id.tvDone);
        c.pause().resume();
        assertEquals("North", text(t, R.id.btFarm));
        assertEquals("Pollination", text(t, R.id.btTasks));
        click(t, R.id.btApply);

        // North with Pollination alone leaves 6 critical and 1 completed, with nothing assigned or
        // pending.
        assertEquals("0/0/1/6", taskCounts(t, tiles));
        assertEquals(asList("(7) Pollination"), taskRows(t));
        // Turning critical off leaves Pollination's single completed task.
        assertEquals(asList("(1) Pollination"), toggle(t, R.id.llCritial));
    }

    @Test
    public void taskStatusFilterWithoutFarmOrTaskUsesAllAndStatusTilesNarrowTheList() throws Exception {
        Reports r = reports(signedInWithFarms());
        click(r, R.id.btLoadDetailsLower);
        TaskStatusReport t = open(r, TaskStatusReport.class).get();
        // Waits for the first fill so the filter is applied to a loaded report.
        taskRows(t);
        click(t, R.id.ivFilter);
        select(t, R.id.spCountry, SAUDI);
        // Saudi with no farm or task chosen covers every farm and task, so the counts stay
        // 7/3/1/6, Oasis's Fertilizing included.
        click(t, R.id.btApply);
        assertEquals("7/3/1/6", taskCounts(t, R.id.tvAssignedTasks, R.id.tvPendingTasks, R.id.tvComplete, R.id.tvCritical));
        assertEquals(asList("(7) Pollination", "(3) Fertilizing", "(7) Pruning"), taskRows(t));

        toggle(t, R.id.llPending);
        toggle(t, R.id.llCompleted);
        // Only assigned tasks are left: Pollination has none, so it leaves the list.
        assertEquals(asList("(3) Fertilizing", "(4) Pruning"), toggle(t, R.id.llCritial));
    }

    @Test
    public void taskStatusFilterByPalmTypeCountsOnlyThatTypesTreeTasks() throws Exception {
        Reports r = reports(signedInWithFarms());
        click(r, R.id.btLoadDetailsLower);
        ActivityController<TaskStatusReport> c = open(r, TaskStatusReport.class);
        TaskStatusReport t = c.get();
        int[] tiles = {R.id.tvAssignedTasks, R.id.tvPendingTasks, R.id.tvComplete, R.id.tvCritical};
        taskRows(t);
        assertEquals("7/3/1/6", taskCounts(t, tiles));
        click(t, R.id.ivFilter);
        select(t, R.id.spCountry, SAUDI);
        click(t, R.id.btNakhlaType);
        ActivityController<SelectNakhlaType> types = open(t, SelectNakhlaType.class);
        // Row 2 of the type picker is Khalas.
        tapRows(types.get(), R.id.lvNakhlaTypes, 2);
        click(types.get(), R.id.tvDone);
        c.pause().resume();
        assertEquals("Khalas", text(t, R.id.btNakhlaType));
        click(t, R.id.btApply);

        // Khalas: North's palms 5 and 6 (Pruning assigned, Pollination critical) and one on Oasis
        // (Fertilizing assigned).
        assertEquals("3/0/0/2", taskCounts(t, tiles));
        // Pollination counts North's two Khalas palms, both critical, so turning critical off
        // below removes that row.
        assertEquals(asList("(2) Pollination", "(1) Fertilizing", "(2) Pruning"), taskRows(t));
        assertEquals(asList("(1) Fertilizing", "(2) Pruning"), toggle(t, R.id.llCritial));
    }

    @Test
    public void taskStatusReportWithoutTreeTasksShowsZerosAndNoWaitDialog() throws Exception {
        // This account gets one palm and no task configuration, unlike the shared fixture.
        Account a = createAccount("omar", "secret1");
        int farm = a.call("addFarm", "FarmNameEN", "North", "Lat", "24.7", "Long", "46.6", "CityID", 1, "CountryID", 1).getInt("FarmID");
        a.call("addNakhla", "Trees", new JSONArray().put(palm(farm, 1, true, "F")));
        // Signs in without running the started services, so no task download is waited on.
        Reports r = reports((Home) signIn("omar", "secret1", Home.class));
        click(r, R.id.btLoadDetailsLower);
        TaskStatusReport t = next(r, TaskStatusReport.class);
        // getLatestDialog must not be null here, or the wait fails with an exception rather than a
        // timeout.
        waitUntil("the wait dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0/0/0/0", taskCounts(t, R.id.tvAssignedTasks, R.id.tvPendingTasks, R.id.tvComplete, R.id.tvCritical));
        // With no tasks the list keeps no adapter at all, not an empty one.
        assertEquals(null, ((ListView) t.findViewById(R.id.lvTasks)).getAdapter());
    }

    // ---- 4. Farm statistics ----

    @Test
    public void farmStatsShowTheChosenFarmFromHomeAndTheDrawer() throws Exception {
        Home home = signedInWithFarms();
        // The statistics button on Home opens the statistics for North.
        click(home, R.id.btFarmStats);
        FarmStats north = next(home, FarmStats.class);
        assertEquals("North", text(north.findViewById(R.id.app_bar), R.id.tvFarmName));
        // North's 7 palms: 5 productive, 2 young, 2 male (the young Sukkari and the Ajwa) and 5
        // female.
        assertEquals("7 Palm Tree, 5 Productive, 2 Young, 2 Male, 5 Female", stats(north));
        assertEquals("4 assigned tasks, 3 pending tasks, 1 completed tasks, 6 critical tasks", statsTasks(north));
        // Shares are of the farm's 7 palms and are cut, not rounded: 2/7 = 28.6% shows as 28 and
        // 4/7 = 57.1% as 57.
        assertEquals(asList("Ajwa: 1 (14%)", "Khalas: 2 (28%)", "Sukkari: 4 (57%)"), types(north));

        click(north, R.id.rlFarmName);
        SelectFarm pick = next(north, SelectFarm.class);
        // Row 1 of the farm picker is Oasis.
        tapRows(pick, R.id.lvFarms, 1);
        click(pick, R.id.tvDone);
        FarmStats oasis = next(pick, FarmStats.class);
        assertEquals("Oasis", text(oasis.findViewById(R.id.app_bar), R.id.tvFarmName));
        assertEquals("3 Palm Tree, 2 Productive, 1 Young, 1 Male, 2 Female", stats(oasis));
        // Oasis carries only Fertilizing, whose 3 tree tasks are all assigned.
        assertEquals("3 assigned tasks, 0 pending tasks, 0 completed tasks, 0 critical tasks", statsTasks(oasis));
        // 2/3 = 66.7% is cut to 66 as well.
        assertEquals(asList("Khalas: 1 (33%)", "Medjool: 2 (66%)"), types(oasis));

        oasis.onBackPressed();
        Home back = next(oasis, Home.class);
        click(back, R.id.ivBell);
        click(back, R.id.rlStats);
        // Opening the statistics again from the drawer shows Oasis, the farm chosen last, not
        // North.
        assertEquals("3 Palm Tree, 2 Productive, 1 Young, 1 Male, 2 Female", stats(next(back, FarmStats.class)));
    }

    private static String stats(Activity a) {
        return text(a, R.id.tvTotalNakhla) + ", " + text(a, R.id.tvProductive) + ", " + text(a, R.id.tvYoung) + ", "
                + text(a, R.id.tvMale) + ", " + text(a, R.id.tvFemale);
    }

    private static String statsTasks(Activity a) {
        return text(a, R.id.tvAssignedTasks) + ", " + text(a, R.id.tvPendingTasks) + ", " + text(a, R.id.tvCompletedTasks)
                + ", " + text(a, R.id.tvCriticalTasks);
    }

    private static List<String> types(Activity a) {
        // Each child of llTypes is read as a TextView, one line per palm type, so a child of
        // another kind would fail the cast.
        android.view.ViewGroup ll = a.findViewById(R.id.llTypes);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) lines.add(((TextView) ll.getChildAt(i)).getText().toString());
        return lines;
    }
}
