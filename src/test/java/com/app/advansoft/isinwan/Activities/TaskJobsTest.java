/*
 * Exercises the care-schedule screens end to end against AppTestBase's test server. Each test
 * builds a farm of trees on the server, may store schedules there with configure, signs in, and
 * runs the services the app started. It then drives ConfigureTask, CareSchedule, TasksList,
 * TaskDetails, EditConfigureTask and PendingTasks through clicks, map marker taps and calendar
 * touches. Results are checked on screen, in the server's held configs and treeTasks records, and
 * in the device's TreeTask table read with raw SQL. farmWithTrees must run before configure
 * because it sets acc and farmId, and runStartedServices must follow any step that starts the task
 * services before their results are read.
 */
package com.app.advansoft.isinwan.Activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Service.ChangeTaskStatusService;
import com.app.advansoft.isinwan.Service.GetAllTaskService;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.CalendarDayEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Care schedule jobs: configure it, the month grid, the month calendar and task details, editing a task, a tree's pending tasks. */
public class TaskJobsTest extends AppTestBase {

    /**
     * Set by farmWithTrees; configure and every direct server call go through this account, so
     * they need farmWithTrees to have run first.
     */
    private Account acc;
    /**
     * FarmID from the server's addFarm reply, used for the trees and for every schedule
     * configured.
     */
    private int farmId;

    /**
     * Both running flags are static and would otherwise carry over from an earlier test, so each
     * test starts with neither service marked as running.
     */
    @Before
    public void resetServiceFlags() {
        GetAllTaskService.serviceRunning = false;
        ChangeTaskStatusService.isStatusServiceRunning = false;
    }

    // ---- set-up and reading helpers ----

    /** An account with one farm of n palm trees in a row, made on the server. */
    private void farmWithTrees(int n) throws Exception {
        acc = createAccount("omar", "secret1");
        farmId = acc.call("addFarm", "FarmNameEN", "Palm Grove", "Lat", "24.70000", "Long", "46.60000",
                "CityID", 1, "CountryID", 1).getInt("FarmID");
        JSONArray trees = new JSONArray();
        // Tree i sits at latitude 24.7 + i*0.0002 and alternates ClassificationID 1 and 2. With
        // n=3 the latitudes are 24.7, 24.7002 and 24.7004; treeMarker depends on this spacing and
        // on tree IDs following this order from 1.
        for (int i = 0; i < n; i++)
            trees.put(new JSONObject().put("FarmID", farmId).put("ClassificationID", 1 + i % 2)
                    .put("Latitude", 24.7 + i * 0.0002).put("Longitude", 46.6).put("IsProductive", true));
        acc.call("addNakhla", "Trees", trees);
    }

    /** Configures the care schedule on the server directly (TaskID 0 = every task). */
    private void configure(int taskId, int size, int capacity, int startTree, Calendar start) throws Exception {
        // The start day is sent at midnight, and the assertion fails the test if the server
        // refuses the settings.
        assertTrue(acc.call("updateTaskConfig", "FarmID", farmId, "TaskID", taskId, "LaborSize", size,
                "LaborCapacity", capacity, "StartingTreeID", startTree, "TaskStartDate", day(start) + " 00:00:00")
                .getBoolean("ResponseStatus"));
    }

    private static Calendar daysFromToday(int days) {
        // Calendar.add rolls over month and year ends, so -3 on the 2nd of a month gives a day in
        // the previous month; the time of day stays the current one.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    private static String day(Calendar c) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so these strings
        // compare with the server's dates and with each other.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    /** Runs the services the app started (Robolectric only records them) until they are done. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent i;
        // Each recorded start is turned into a real service by class name and given one
        // startCommand. The queue is read again after each start, so starts recorded while a
        // service runs are also picked up before the loop ends.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        // startCommand returning is not taken as the end of the work; the wait ends only once both
        // static running flags are false.
        waitUntil("the task services", () -> !GetAllTaskService.serviceRunning && !ChangeTaskStatusService.isStatusServiceRunning);
    }

    /** Signs in through Login and lets the task download that Login starts finish. */
    private Home signInHome() throws Exception {
        // signIn types the credentials into Login and waits for Home; the services Login started
        // are then run so the tasks are on the device.
        Home home = (Home) signIn("omar", "secret1", Home.class);
        runStartedServices();
        return home;
    }

    /** The message of the dialog the screen shows (once it shows one), which is then dismissed. */
    private static String dialog() {
        // Only a showing dialog with a tvMsg view counts, so date pickers and wait dialogs without
        // a message are passed over.
        waitUntil("a message dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(R.id.tvMsg)).getText().toString();
        // Once dismissed it is no longer showing, so the next call waits for a newer dialog
        // instead of reading this one again.
        d.dismiss();
        return msg;
    }

    private static GoogleMap map(FragmentActivity a) {
        // getMapAsync hands the map over in a callback, so a one-slot array carries it out of the
        // lambda while the helper polls.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        waitUntil("the map", () -> m[0] != null);
        return m[0];
    }

    /** The marker on the tree (trees lie north of each other by 0.0002 degrees). */
    private static Marker treeMarker(GoogleMap map, int treeId) {
        for (Marker mk : map.getMarkers())
            if (Math.abs(mk.getPosition().latitude - (24.7 + (treeId - 1) * 0.0002)) < 1e-7 && mk.getAlpha() == 0) return mk;
        throw new AssertionError("no marker on tree " + treeId);
    }

    private static void pickDate(Activity a, Calendar c) {
        // Tapping the date field opens a DatePickerDialog, taken here to be the latest dialog.
        click(a, R.id.tvTaskDate);
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback so the screen's date text and any date check are done
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(Calendar c) {
        // Full weekday name, full month name and two-digit day, the format the configure screens
        // and the task list show.
        return new SimpleDateFormat("EEEE, MMMM dd", Locale.ENGLISH).format(c.getTime());
    }

    /** TreeTaskID to StatusID of the task's tree tasks, as the server holds them. */
    private Map<Integer, Integer> serverStatuses(int taskId) throws Exception {
        Map<Integer, Integer> m = new TreeMap<>();
        // The TreeMap sorts by TreeTaskID, so values().toString() lists the statuses in ID order
        // and can be compared with strings such as "[3, 1, 3, 1]".
        for (JSONObject t : server.held("treeTasks")) if (t.getInt("TaskID") == taskId) m.put(t.getInt("TreeTaskID"), t.getInt("StatusID"));
        return m;
    }

    /** TreeID to DueDate of the task's tree tasks on the server. */
    private Map<Integer, String> serverDueDates(int taskId) throws Exception {
        Map<Integer, String> m = new TreeMap<>();
        // Keyed by TreeID, so the expected due dates can be written per tree without knowing the
        // server's TreeTaskID numbering.
        for (JSONObject t : server.held("treeTasks")) if (t.getInt("TaskID") == taskId) m.put(t.getInt("TreeID"), t.getString("DueDate"));
        return m;
    }

    private static Map<Integer, String> local(String column, String where) {
        Map<Integer, String> m = new TreeMap<>();
        // The column and where clause are pasted into the SQL as given. Rows come back keyed and
        // sorted by TreeTaskID, with the column read as text.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select TreeTaskID, " + column + " from TreeTask where " + where, null)) {
            while (c.moveToNext()) m.put(c.getInt(0), c.getString(1));
        }
        return m;
    }

    private static Map<Integer, Integer> localStatuses(int taskId) {
        Map<Integer, Integer> m = new TreeMap<>();
        // StatusID text becomes Integer so the result compares directly with serverStatuses.
        for (Map.Entry<Integer, String> e : local("StatusID", "TaskID=" + taskId).entrySet()) m.put(e.getKey(), Integer.valueOf(e.getValue()));
        return m;
    }

    /** The month's cell, scrolled into view, once the grid has laid it out (a reply may have just set a new adapter). */
    private static View monthCell(CareSchedule cs, int month) {
        GridView g = cs.findViewById(R.id.gwMonths);
        View[] cell = new View[1];
        waitUntil("the cell of month " + month, () -> {
            // The grid creates child views only for visible positions, so the month is scrolled
            // into view first and the child index is taken relative to the first visible position.
            g.setSelection(month);
            shadowOf(Looper.getMainLooper()).idle();
            // getChildAt gives null while the month is not laid out, which keeps the wait going.
            return (cell[0] = g.getChildAt(month - g.getFirstVisiblePosition())) != null;
        });
        return cell[0];
    }

    /** The month cell's counts as assigned/pending/critical/completed, once its counting is done (the grid may be redrawn meanwhile). */
    private static void assertCell(CareSchedule cs, int month, String expected) {
        // Holds the last text read, so a failed wait still reports what the cell showed.
        String[] got = new String[1];
        try {
            waitUntil("the counts of month " + month, () -> {
                View v = monthCell(cs, month);
                return v != null && expected.equals(got[0] = text(v, R.id.tvAssigned) + "/"
                        + text(v, R.id.tvPending) + "/" + text(v, R.id.tvCritical) + "/" + text(v, R.id.tvComplete));
            });
        } finally {
            // Runs even when the wait times out, so a mismatch fails with the expected and actual
            // counts instead of only the wait's timeout.
            assertEquals(expected, got[0]);
        }
    }

    private static CareSchedule careSchedule(Home home) {
        click(home, R.id.btCareSchedule);
        CareSchedule cs = next(home, CareSchedule.class);
        // The latest dialog right after CareSchedule opens is taken to be its wait dialog; once it
        // closes, the grid's data has arrived.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil("the month grid's wait dialog to close", () -> !wait.isShowing());
        return cs;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses; it opens up
        // private state of the calendar library.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The colours of the event marks the calendar holds for the day. */
    private static List<Integer> marks(TasksList list, Calendar day) throws Exception {
        // The calendar keeps its events in a private controller, so they are read by reflection
        // instead of from the drawn view.
        Object ctl = field(list.findViewById(R.id.calendarView), "compactCalendarController");
        Method m = ctl.getClass().getDeclaredMethod("getEvents", java.util.Date.class);
        m.setAccessible(true);
        List<Integer> colours = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // The filter compares only the day of the year, not the year, so it assumes the events
        // returned belong to the day's own year.
        for (Object e : (List<?>) m.invoke(ctl, day.getTime())) {
            c.setTimeInMillis(((CalendarDayEvent) e).getTimeInMillis());
            if (c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) colours.add(((CalendarDayEvent) e).getColor());
        }
        return colours;
    }

    /** A finger tap on the day's cell of the month shown (weeks start on Sunday). */
    private static void tapDay(TasksList list, Calendar day) throws Exception {
        CompactCalendarView cal = list.findViewById(R.id.calendarView);
        Object ctl = field(cal, "compactCalendarController");
        int w = (Integer) field(ctl, "widthPerDay"), h = (Integer) field(ctl, "heightPerDay");
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells count from the Sunday of the first row. If the 1st is a Tuesday (DAY_OF_WEEK 3),
        // the 10th is cell 3-1+10-1 = 11: row 1, column 4.
        int cellNo = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Day cells are centred paddingWidth/paddingHeight in, below the row of day names.
        float x = (Integer) field(ctl, "paddingWidth") + (cellNo % 7) * w, y = (Integer) field(ctl, "paddingHeight") + (cellNo / 7 + 1) * h;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 40 ms apart make a tap rather than a swipe.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper's clock by 500 ms lets callbacks the tap posted with a delay
        // run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        // The list creates child views only for visible rows, so the row is scrolled into view and
        // its index taken relative to the first visible position.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static List<String> rows(Activity a, int listId, int textId) {
        List<String> l = new ArrayList<>();
        // getCount includes rows not on screen, and each row is scrolled into view in turn, so
        // long lists are read in full.
        for (int i = 0; i < ((ListView) a.findViewById(listId)).getCount(); i++) l.add(text(row(a, listId, i), textId));
        return l;
    }

    private static void tapRow(Activity a, int listId, int position) {
        // Clicks the row view itself rather than going through the ListView's item click, then
        // runs the queued main-thread work.
        row(a, listId, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list is drawn again, as after a scroll or a change of its data. */
    /** Care schedule, today's month, today, the task's row: its TaskDetails. */
    private TaskDetails openTaskDetails(Home home, String taskTitle) throws Exception {
        // Each step needs the one before it: the month cell opens TasksList, the tap on today
        // fills its list, and the row's title picks the task.
        Calendar today = Calendar.getInstance();
        CareSchedule cs = careSchedule(home);
        monthCell(cs, today.get(Calendar.MONTH)).performClick();
        TasksList list = next(cs, TasksList.class);
        tapDay(list, today);
        // indexOf gives -1 for a title not in the list; no row view is then found and the click
        // fails.
        tapRow(list, R.id.lvTasks, rows(list, R.id.lvTasks, R.id.tvTaskName).indexOf(taskTitle));
        return next(list, TaskDetails.class);
    }

    // ---- the jobs ----

    @Test
    public void configureTheCareSchedule() throws Exception {
        farmWithTrees(5);
        Home home = signInHome();
        click(home, R.id.btCareSchedule);
        ConfigureTask ct = next(home, ConfigureTask.class);
        GoogleMap map = map(ct);
        // Each Add before every setting is made brings up a message naming the next setting still
        // needed: labour size, capacity, starting tree, then date. The test supplies them one at a
        // time in that order.
        click(ct, R.id.btAdd);
        assertEquals(ct.getString(R.string.tvLaborSize), dialog());
        click(ct, R.id.tvMinus);
        click(ct, R.id.tvMinus);
        assertEquals("2", text(ct, R.id.tvLaborCount));
        click(ct, R.id.btAdd);
        assertEquals(ct.getString(R.string.tvLaborCapacity), dialog());
        click(ct, R.id.tvMinusCapacity);
        click(ct, R.id.btAdd);
        assertEquals(ct.getString(R.string.select_starting_tree), dialog());
        map.clickMarker(treeMarker(map, 3));
        click(ct, R.id.btAdd);
        assertEquals(ct.getString(R.string.select_starting_date), dialog());
        // Today is refused with the future-date message; only a later day is accepted.
        pickDate(ct, daysFromToday(0));
        assertEquals(ct.getString(R.string.future_date_select), dialog());
        Calendar start = daysFromToday(1);
        pickDate(ct, start);
        assertEquals(shown(start), text(ct, R.id.tvTaskDate));
        click(ct, R.id.btAdd);
        CareSchedule cs = next(ct, CareSchedule.class);
        // The grid fills in as soon as the new schedule's tasks arrive.
        assertCell(cs, start.get(Calendar.MONTH), expectedCell(Calendar.getInstance().get(Calendar.YEAR), start.get(Calendar.MONTH)));

        List<JSONObject> configs = server.held("configs");
        // One config record per task, four in all, each holding the values chosen on screen: size
        // 2, capacity 1, tree 3 and the picked day.
        assertEquals(4, configs.size());
        for (JSONObject c : configs)
            assertEquals("2 1 3 " + day(start) + " 00:00:00", c.getInt("LaborSize") + " " + c.getInt("LaborCapacity") + " "
                    + c.getInt("StartingTreeID") + " " + c.getString("TaskStartDate"));
        // Two trees a day, starting tree first, then round the farm; critical a week after due.
        Map<Integer, String> expected = new TreeMap<>();
        // Starting at tree 3 and wrapping round the farm. k/2 puts two trees on each day: trees 3
        // and 4 tomorrow, 5 and 1 the day after, tree 2 on the third day.
        int[] order = {3, 4, 5, 1, 2};
        for (int k = 0; k < 5; k++) expected.put(order[k], day(daysFromToday(1 + k / 2)) + " 00:00:00");
        // All four tasks carry the same due dates.
        for (int task = 1; task <= 4; task++) assertEquals(expected, serverDueDates(task));
        for (JSONObject t : server.held("treeTasks")) {
            Calendar due = Calendar.getInstance();
            // Every tree task's critical date is exactly seven days after its due date.
            due.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(t.getString("DueDate")));
            due.add(Calendar.DATE, 7);
            assertEquals(day(due) + " 00:00:00", t.getString("CriticalDate"));
        }

        // Back in, the stored settings show, and a new schedule within ten minutes is refused.
        click(cs, R.id.ivConfigSettings);
        ConfigureTask again = next(cs, ConfigureTask.class);
        assertEquals("2", text(again, R.id.tvLaborCount));
        assertEquals("1", text(again, R.id.tvLaborCountCapacity));
        assertEquals(shown(start), text(again, R.id.tvTaskDate));
        GoogleMap map2 = map(again);
        // A different starting tree is picked, so the refusal can be shown to leave the stored
        // config unchanged.
        map2.clickMarker(treeMarker(map2, 1));
        click(again, R.id.btAdd);
        assertEquals(again.getString(R.string.next_scheduler_msg), dialog());
        // The first stored config still names tree 3, so the refused request changed nothing on
        // the server.
        assertEquals(3, server.held("configs").get(0).getInt("StartingTreeID"));
    }

    /** Month counts as the grid must show them: tasks due in the month, by status derived from today. */
    private String expectedCell(int year, int month) throws Exception {
        // Dates compare as yyyy-MM-dd strings, which order the same way as the dates because every
        // field has a fixed width.
        String today = day(Calendar.getInstance());
        int[] n = new int[5];
        for (JSONObject t : server.held("treeTasks")) {
            String due = t.getString("DueDate").substring(0, 10);
            // Calendar months count from 0, so month 0 keeps due dates starting "year-01-".
            if (!due.startsWith(String.format(Locale.ENGLISH, "%d-%02d-", year, month + 1))) continue;
            // A completed task (3) stays completed. A task whose critical date is past is critical
            // (4), and one only past its due date is pending (2); anything else is assigned (1).
            // Due yesterday with the critical date in six days gives 2.
            int status = t.getInt("StatusID") == 3 ? 3 : today.compareTo(t.getString("CriticalDate").substring(0, 10)) > 0 ? 4
                    : today.compareTo(due) > 0 ? 2 : 1;
            n[status]++;
        }
        // Index 4 comes before 3 to match the cell's assigned/pending/critical/completed order;
        // n[0] is never filled.
        return n[1] + "/" + n[2] + "/" + n[4] + "/" + n[3];
    }

    @Test
    public void careScheduleShowsTheFetchedTasksAndSendsLocalCompletions() throws Exception {
        farmWithTrees(2);
        // Every task starts today, then tasks 2 and 3 are set to start three and ten days back, so
        // the month holds assigned, pending and critical tasks.
        configure(0, 2, 1, 1, daysFromToday(0));
        configure(2, 1, 1, 1, daysFromToday(-3));
        configure(3, 2, 1, 1, daysFromToday(-10));
        Home home = signInHome();
        // A completion marked on a tree's pending tasks and left there is only stored on the device.
        GoogleMap map = map(home);
        map.clickMarker(treeMarker(map, 1));
        map.clickInfoWindow();
        PendingTasks pending = next(home, PendingTasks.class);
        // For tree 1 only Fertilizing is listed: it was due three days back and is not yet a week
        // overdue.
        assertEquals("[Fertilizing]", rows(pending, R.id.lvTrees, R.id.tvTreeId).toString());
        tapRow(pending, R.id.lvTrees, 0);
        // Cancel, not Complete, leaves the screen, so nothing reaches the server yet.
        click(pending, R.id.btCancel);
        int fertilizing = 0;
        for (JSONObject t : server.held("treeTasks"))
            if (t.getInt("TaskID") == 2 && t.getInt("TreeID") == 1) fertilizing = t.getInt("TreeTaskID");
        assertEquals(Integer.valueOf(1), serverStatuses(2).get(fertilizing));

        CareSchedule cs = careSchedule(next(pending, Home.class));
        // The app empties its queue of local completions when syncTreeTasks succeeds.
        waitUntil("the completion synced", () -> new DatabaseHelper(cs).getAllUpdatedTreeTasks().isEmpty());
        // The test server's log line shows syncTreeTasks was called and answered true.
        assertTrue(server.log().contains("syncTreeTasks -> true (33)"));
        assertEquals(Integer.valueOf(3), serverStatuses(2).get(fertilizing));
        Calendar now = Calendar.getInstance();
        // Keeps the next check from passing on an empty year: the current month must hold some
        // tasks.
        assertTrue(!expectedCell(now.get(Calendar.YEAR), now.get(Calendar.MONTH)).equals("0/0/0/0"));
        // All twelve months of the current year are compared, including empty ones, which must
        // read 0/0/0/0.
        for (int m = 0; m < 12; m++) assertCell(cs, m, expectedCell(now.get(Calendar.YEAR), m));

        monthCell(cs, now.get(Calendar.MONTH)).performClick();
        TasksList list = next(cs, TasksList.class);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(now.getTime()), text(list, R.id.tvMonthName));
    }

    @Test
    public void taskStatusesMoveOnByTodaysDate() throws Exception {
        farmWithTrees(2);
        configure(0, 2, 1, 1, daysFromToday(1));
        Home home = signInHome();
        // With the schedule starting tomorrow, both trees' tasks are assigned (1) for every task.
        for (int task = 1; task <= 4; task++) assertEquals("[1, 1]", localStatuses(task).values().toString());
        // Days pass: the stored tasks' dates fall behind today.
        android.database.sqlite.SQLiteDatabase db = new DatabaseHelper(home).getWritableDatabase();
        // Each row gives a TaskID, a new due date and a new critical date. Task 1 is due yesterday
        // with its critical date in six days; task 2's critical date was yesterday; task 3's is
        // today.
        String[][] dates = {{"1", day(daysFromToday(-1)), day(daysFromToday(6))}, {"2", day(daysFromToday(-8)), day(daysFromToday(-1))},
                {"3", day(daysFromToday(-7)), day(daysFromToday(0))}};
        for (String[] d : dates)
            db.execSQL("update TreeTask set DueDate=?, CriticalDate=? where TaskID=?", new Object[]{d[1] + " 00:00:00", d[2] + " 00:00:00", d[0]});
        CareSchedule cs = careSchedule(home);
        cs.onBackPressed();
        next(cs, Home.class);
        runStartedServices();
        // Task 1 is now pending (2); tasks 2 and 3 are critical (4), so a critical date equal to
        // today already counts; untouched task 4 stays assigned (1).
        assertEquals("[2, 2]", localStatuses(1).values().toString());
        assertEquals("[4, 4]", localStatuses(2).values().toString());
        assertEquals("[4, 4]", localStatuses(3).values().toString());
        assertEquals("[1, 1]", localStatuses(4).values().toString());
    }

    @Test
    public void monthCalendarAndTaskDetails() throws Exception {
        farmWithTrees(4);
        // With two workers of capacity 2, all four trees are due today for every task; Fertilizing
        // is then moved to the 1st of last month.
        configure(0, 2, 2, 1, daysFromToday(0));
        Calendar today = Calendar.getInstance(), other = Calendar.getInstance(), lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        configure(2, 2, 2, 1, lastMonth); // Fertilizing: the four trees on the 1st of last month
        Home home = signInHome();
        // Another day in this month, the 2nd when today is the 1st, otherwise the 1st; it must
        // have no marks.
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        CareSchedule cs = careSchedule(home);
        // Pollination, Pruning and Harvesting on four trees today: 3 × 4 = 12 assigned, nothing
        // else.
        assertCell(cs, today.get(Calendar.MONTH), "12/0/0/0");
        monthCell(cs, today.get(Calendar.MONTH)).performClick();
        TasksList list = next(cs, TasksList.class);
        // Today's three tasks give one mark in txt_black_light, while last month's Fertilizing
        // day, more than a week past, shows red.
        assertEquals(asList(list.getColor(R.color.txt_black_light)), marks(list, today));
        assertEquals(asList(), marks(list, other));
        CompactCalendarView calendar = list.findViewById(R.id.calendarView);
        calendar.showPreviousMonth();
        assertEquals(asList(list.getColor(R.color.red)), marks(list, lastMonth));
        calendar.showNextMonth();
        // The calendar is back on the current month, which tapDay's cell arithmetic assumes.
        tapDay(list, today);
        assertEquals(shown(today), text(list, R.id.tvDate));
        assertEquals("[Pollination, Pruning, Harvesting]", rows(list, R.id.lvTasks, R.id.tvTaskName).toString());
        tapRow(list, R.id.lvTasks, 0);
        TaskDetails td = next(list, TaskDetails.class);
        assertEquals("Pollination", text(td, R.id.tvTaskHeading));
        // The MonthNumber extra carries the zero-based month as a string.
        assertEquals(String.valueOf(today.get(Calendar.MONTH)), td.getIntent().getStringExtra("MonthNumber"));
        assertEquals("[Palm Tree No. 1, Palm Tree No. 2, Palm Tree No. 3, Palm Tree No. 4]", rows(td, R.id.lvTrees, R.id.tvTreeId).toString());

        click(td, R.id.btComplete);
        // Complete with no tree ticked only shows the message and stays on the screen.
        assertEquals("No task was selected.", dialog());
        tapRow(td, R.id.lvTrees, 0);
        tapRow(td, R.id.lvTrees, 2);
        // Rows 0 and 2 were ticked, so in TreeTaskID order the first and third tree tasks are
        // completed on the server and on the device.
        click(td, R.id.btComplete);
        next(td, TasksList.class);
        Map<Integer, Integer> statuses = serverStatuses(1);
        assertEquals("[3, 1, 3, 1]", statuses.values().toString());
        assertEquals(statuses, localStatuses(1));
    }

    @Test
    public void editATasksConfiguration() throws Exception {
        farmWithTrees(4);
        configure(0, 2, 2, 1, daysFromToday(0));
        TaskDetails td = openTaskDetails(signInHome(), "Pruning");
        click(td, R.id.btsettings);
        EditConfigureTask edit = next(td, EditConfigureTask.class);
        assertEquals("Task:Pruning", text(edit, R.id.tvConfigHeading));
        // The edit screen opens with the task's stored size, capacity and start day.
        assertEquals("2 2 " + shown(Calendar.getInstance()), text(edit, R.id.tvLaborCount) + " "
                + text(edit, R.id.tvLaborCountCapacity) + " " + text(edit, R.id.tvTaskDate));
        click(edit, R.id.btAdd);
        // The starting tree is not filled in, so Add is refused until one is picked on the map.
        assertEquals("Please select a Starting Tree", dialog());
        click(edit, R.id.tvPlus);
        click(edit, R.id.tvMinusCapacity);
        Calendar start = daysFromToday(2);
        pickDate(edit, start);
        GoogleMap map = map(edit);
        map.clickMarker(treeMarker(map, 2));
        click(edit, R.id.btAdd);
        CareSchedule cs = next(edit, CareSchedule.class);

        Map<Integer, String> configs = new TreeMap<>();
        for (JSONObject c : server.held("configs"))
            configs.put(c.getInt("TaskID"), c.getInt("LaborSize") + " " + c.getInt("LaborCapacity") + " " + c.getInt("StartingTreeID") + " " + c.getString("TaskStartDate"));
        String was = "2 2 1 " + day(Calendar.getInstance()) + " 00:00:00";
        // Only task 3 (Pruning) changes, to size 1, capacity 3, tree 2 and the new day; the other
        // three keep today's settings.
        assertEquals("{1=" + was + ", 2=" + was + ", 3=1 3 2 " + day(start) + " 00:00:00, 4=" + was + "}", configs.toString());
        // Three trees a day from tree 2; the app's schedule follows once the tasks are fetched again.
        Map<Integer, String> due = serverDueDates(3);
        String d0 = day(start) + " 00:00:00", d1 = day(daysFromToday(3)) + " 00:00:00";
        // Trees 2, 3 and 4 fall on the start day, and tree 1 wraps round to the following day.
        assertEquals("{1=" + d1 + ", 2=" + d0 + ", 3=" + d0 + ", 4=" + d0 + "}", due.toString());
        runStartedServices();
        // Compared as sets of dates because local rows are keyed by TreeTaskID, not TreeID.
        assertEquals(new java.util.TreeSet<>(due.values()).toString(), new java.util.TreeSet<>(local("DueDate", "TaskID=3").values()).toString());
    }

    @Test
    public void aTreesPendingTasks() throws Exception {
        farmWithTrees(2);
        // One worker doing one tree a day from three days back puts tree 1's tasks three days
        // overdue, all still short of their critical date.
        configure(0, 1, 1, 1, daysFromToday(-3));
        Home home = signInHome();
        GoogleMap map = map(home);
        map.clickMarker(treeMarker(map, 1));
        // The info window shows the label followed by tree 1's pending count, 4.
        assertEquals(home.getString(R.string.pending_tasks) + "4", text(map.getInfoWindowView(), R.id.tvNakhlaTasks));
        map.clickInfoWindow();
        PendingTasks pending = next(home, PendingTasks.class);
        assertEquals("[Pollination, Fertilizing, Pruning, Harvesting]", rows(pending, R.id.lvTrees, R.id.tvTreeId).toString());
        click(pending, R.id.btComplete);
        assertEquals("No task was selected.", dialog());
        tapRow(pending, R.id.lvTrees, 1);
        click(pending, R.id.btComplete);
        home = next(pending, Home.class);
        Map<Integer, Integer> tree1 = new TreeMap<>();
        for (JSONObject t : server.held("treeTasks")) if (t.getInt("TreeID") == 1) tree1.put(t.getInt("TaskID"), t.getInt("StatusID"));
        // On the server only task 2, Fertilizing, is completed for tree 1.
        assertEquals("{1=1, 2=3, 3=1, 4=1}", tree1.toString());
        // On the device, in TreeTaskID order, Fertilizing is completed and the other three show as
        // pending (2), while the server still holds them as 1.
        assertEquals("[2, 3, 2, 2]", local("StatusID", "TreeID=1").values().toString());

        // Select all, unselect all: nothing is sent or kept; select all again completes the rest.
        map = map(home);
        map.clickMarker(treeMarker(map, 1));
        map.clickInfoWindow();
        pending = next(home, PendingTasks.class);
        assertEquals("[Pollination, Pruning, Harvesting]", rows(pending, R.id.lvTrees, R.id.tvTreeId).toString());
        click(pending, R.id.tvSelectAll);
        // A second Select All clears the selection the first one made.
        click(pending, R.id.tvSelectAll);
        click(pending, R.id.btComplete);
        assertEquals("No task was selected.", dialog());
        assertEquals("[2, 3, 2, 2]", local("StatusID", "TreeID=1").values().toString());
        click(pending, R.id.tvSelectAll);
        click(pending, R.id.btComplete);
        next(pending, Home.class);
        // Every tree 1 task is now completed on the server; tree 2's are untouched at 1.
        for (JSONObject t : server.held("treeTasks")) assertEquals(t.getInt("TreeID") == 1 ? 3 : 1, t.getInt("StatusID"));
        assertEquals("[3, 3, 3, 3]", local("StatusID", "TreeID=1").values().toString());
        // Tree 2, due two days back, shows pending on the device.
        assertEquals("[2, 2, 2, 2]", local("StatusID", "TreeID=2").values().toString());
    }

    @Test
    public void aRefusedTaskDownloadLetsTheNextCareScheduleSyncStart() throws Exception {
        farmWithTrees(3);
        configure(0, 1, 1, 1, daysFromToday(2));
        Home home = signInHome();
        // The same user signs in on another phone: this phone's LoginKey is refused from now on.
        assertTrue(api("userValidate", "UserName", "omar", "Password", "secret1").getBoolean("ResponseStatus"));
        careSchedule(home);
        runStartedServices(); // the refused download must clear GetAllTaskService.serviceRunning

        careSchedule(home);
        // The second visit must start GetAllTaskService again; a missing start shows up as null in
        // the assertion.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetAllTaskService.class.getName(), again == null ? null : again.getComponent().getClassName());
    }

    @Test
    public void aTappedPendingTaskIsSentAfterTheListRedraws() throws Exception {
        farmWithTrees(1);
        configure(0, 1, 1, 1, daysFromToday(-3));
        Home home = signInHome();
        GoogleMap map = map(home);
        map.clickMarker(treeMarker(map, 1));
        map.clickInfoWindow();
        PendingTasks pending = next(home, PendingTasks.class);
        // Row 1 is Fertilizing; the tap must still be sent after the rows are rebuilt.
        tapRow(pending, R.id.lvTrees, 1);
        redraw(pending, R.id.lvTrees);
        click(pending, R.id.btComplete);
        next(pending, Home.class);
        // The single tree's Fertilizing is the only task 2 record, now completed.
        assertEquals("[3]", serverStatuses(2).values().toString());
    }

    @Test
    public void aTreeTappedAfterUnselectAllIsSentAfterTheListRedraws() throws Exception {
        farmWithTrees(2);
        configure(0, 2, 1, 1, daysFromToday(0));
        TaskDetails td = openTaskDetails(signInHome(), "Pruning");
        click(td, R.id.tvSelectAll);
        click(td, R.id.tvSelectAll);
        tapRow(td, R.id.lvTrees, 1);
        redraw(td, R.id.lvTrees);
        click(td, R.id.btComplete);
        next(td, TasksList.class);
        // Only tree 2's Pruning is completed; tree 1's stays assigned.
        assertEquals("[1, 3]", serverStatuses(3).values().toString());
    }

    @Test
    public void aMonthCalendarOpenedOnAnEmptyMonthLoadsTheMonthsMovedTo() throws Exception {
        farmWithTrees(1);
        Calendar today = Calendar.getInstance(), lastMonth = Calendar.getInstance(), nextYear = daysFromToday(0), lastYear = daysFromToday(0);
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextYear.add(Calendar.YEAR, 1);
        lastYear.add(Calendar.YEAR, -1);
        // Only tasks 2, 3 and 4 are configured, with one tree each, so the current month has no
        // tasks when the calendar opens.
        configure(2, 1, 1, 1, lastMonth);
        configure(3, 1, 1, 1, nextYear);
        configure(4, 1, 1, 1, lastYear);
        CareSchedule cs = careSchedule(signInHome());
        monthCell(cs, today.get(Calendar.MONTH)).performClick();
        TasksList list = next(cs, TasksList.class);
        ((CompactCalendarView) list.findViewById(R.id.calendarView)).showPreviousMonth();
        assertEquals(asList(list.getColor(R.color.red)), marks(list, lastMonth));
        tapDay(list, lastMonth);
        assertEquals("[Fertilizing]", rows(list, R.id.lvTasks, R.id.tvTaskName).toString());
        // The year arrows load the dots of the month they move to.
        click(list, R.id.ivForward);
        assertEquals(asList(list.getColor(R.color.txt_black_light)), marks(list, nextYear));
        click(list, R.id.ivReverse);
        click(list, R.id.ivReverse);
        assertEquals(asList(list.getColor(R.color.red)), marks(list, lastYear));
    }

    @Test
    public void tappingTheStartingTreesHighlightOnTheConfigureMap() throws Exception {
        farmWithTrees(3);
        Home home = signInHome();
        click(home, R.id.btCareSchedule);
        ConfigureTask ct = next(home, ConfigureTask.class);
        GoogleMap map = map(ct);
        map.clickMarker(treeMarker(map, 2));
        Marker highlight = null;
        // The only marker with non-zero alpha is the highlight on the chosen tree.
        for (Marker mk : map.getMarkers()) if (mk.getAlpha() != 0) highlight = mk;
        // Tapping the highlight itself, then tree 3, must leave the highlight on tree 3's
        // position.
        map.clickMarker(highlight);
        map.clickMarker(treeMarker(map, 3));
        assertEquals(treeMarker(map, 3).getPosition(), highlight.getPosition());
    }
}
