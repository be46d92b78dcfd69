/*
 * Stores tree tasks through TreeTask.parseFromWs and checks DatabaseHelper's counts, filters and
 * status updates against the stored rows. Each test first loads a fixture: one of two fixed sets
 * dated in 2099, or a set dated relative to the current day. It then calls the helper and compares
 * ids, counts, or the TreeTaskID-to-status map that statuses() reads back one status at a time.
 * The 2099 fixtures rely on today lying before their dates, so storing keeps the statuses as sent
 * and only the explicit update calls change them.
 */
package com.app.advansoft.isinwan.Utilities;

import static com.app.advansoft.isinwan.Utilities.DbTestData.reply;
import static com.app.advansoft.isinwan.Utilities.DbTestData.taskIds;
import static com.app.advansoft.isinwan.Utilities.DbTestData.treeTask;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.app.advansoft.isinwan.Models.TreeTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tree-task rules: counts by status (report screens), counts between dates (care schedule
 * month), the status a task gets when stored, and the pending-to-overdue and critical updates.
 * Status ids: 1 assigned, 2 overdue, 3 completed, 4 critical. Tasks arrive as the server's
 * TreeTask array through TreeTask.parseFromWs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTaskRulesTest {
    /**
     * parseFromWs stores through this Application, and db, built on the same Application, reads
     * what was stored.
     */
    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
    }

    /** Far-future dates, so storing them leaves the server's status as it is. */
    private void storeCountFixture() throws Exception {
        // Arguments are TreeTaskID, FarmID, TaskID, StatusID, due date and critical date. Statuses
        // 1 to 4 go to 101 to 104 in farm 1, and 105 is the only farm-2 task. 101 and 103 fall on
        // the first and last days of March, while 106 and 104 fall one day outside it.
        TreeTask.parseFromWs(app, reply("TreeTask",
                treeTask(101, 1, 1, 1, "2099-03-01", "2099-06-01"),
                treeTask(102, 1, 1, 2, "2099-03-15", "2099-06-01"),
                treeTask(103, 1, 2, 3, "2099-03-31", "2099-06-01"),
                treeTask(104, 1, 2, 4, "2099-04-01", "2099-06-01"),
                treeTask(105, 2, 1, 1, "2099-03-10", "2099-06-01"),
                treeTask(106, 1, 1, 1, "2099-02-28", "2099-06-01")));
    }

    @Test
    public void taskCountsByStatus() throws Exception {
        storeCountFixture();
        // Status 1 counts 101, 105 and 106 across both farms, and each other status has one task.
        assertEquals(3, db.getTaskCountByStatusID("1"));
        assertEquals(1, db.getTaskCountByStatusID("2"));
        assertEquals(1, db.getTaskCountByStatusID("3"));
        assertEquals(1, db.getTaskCountByStatusID("4"));
        // "" = no filter on farms / tasks.
        assertEquals(asList(101, 106), taskIds(db.getTaskCountByStatusIDFilter("1", "1", "")));
        // Arguments are status, farms, tasks, and these methods return task lists rather than
        // counts. Farms 1,2 with task 1 adds 105 from farm 2.
        assertEquals(asList(101, 105, 106), taskIds(db.getTaskCountByStatusIDFilter("1", "1,2", "1")));
        assertEquals(asList(101, 105, 106), taskIds(db.getTaskCountByStatusIDFilter("1", "", "")));
        // Task 2 holds only statuses 3 and 4, so status 1 gives an empty list.
        assertEquals(asList(), taskIds(db.getTaskCountByStatusIDFilter("1", "", "2")));
        assertEquals(asList(), taskIds(db.getTaskCountByStatusIDFilter("2", "2", "")));
    }

    @Test
    public void taskCountsByTaskFarmAndStatus() throws Exception {
        storeCountFixture();
        // Task 1 has 101, 102, 105 and 106, and task 2 has 103 and 104.
        assertEquals(4, db.getTaskCountByTaskID("1"));
        assertEquals(2, db.getTaskCountByTaskID("2"));
        // Arguments are tasks, then farms: task 1 in farm 1 is 101, 102 and 106, while tasks 1,2
        // in farm 2 is only 105.
        assertEquals(3, db.getTaskCountByTaskIDFilter("1", "1"));
        assertEquals(1, db.getTaskCountByTaskIDFilter("1,2", "2"));
        assertEquals(4, db.getTaskCountByTaskIDAndStatusID("1", "1,2"));
        assertEquals(2, db.getTaskCountByTaskIDAndStatusID("2", "3,4"));
        assertEquals(0, db.getTaskCountByTaskIDAndStatusID("2", "1"));
        // Arguments are tasks, statuses, farms. 105 is the one task-1, status-1 task of farm 2,
        // and farm 1 with both tasks and every status gives its five tasks.
        assertEquals(1, db.getTaskCountByTaskIDAndStatusIDFilter("1", "1", "2"));
        assertEquals(5, db.getTaskCountByTaskIDAndStatusIDFilter("1,2", "1,2,3,4", "1"));
    }

    @Test
    public void taskCountsBetweenDatesIncludeBothEndsOfTheMonth() throws Exception {
        storeCountFixture();
        // The window is on DueDate, since every critical date is 2099-06-01, and farm is the last
        // argument. Status 1 in farm 1 counts 101 (03-01) but not 106 (02-28), and status 3 counts
        // 103 (03-31), so both ends are included.
        assertEquals(1, db.getTasksByStatusIDBetweenDates(1, "2099-03-01", "2099-03-31", 1));
        assertEquals(1, db.getTasksByStatusIDBetweenDates(2, "2099-03-01", "2099-03-31", 1));
        assertEquals(1, db.getTasksByStatusIDBetweenDates(3, "2099-03-01", "2099-03-31", 1));
        // 104 is due 04-01, one day past the window.
        assertEquals(0, db.getTasksByStatusIDBetweenDates(4, "2099-03-01", "2099-03-31", 1));
        assertEquals(1, db.getTasksByStatusIDBetweenDates(1, "2099-03-01", "2099-03-31", 2));
        // Starting the window in February brings in 106.
        assertEquals(2, db.getTasksByStatusIDBetweenDates(1, "2099-02-01", "2099-03-31", 1));
        // Farm 1's tasks due in March, whatever their status. 105 matches in everything but farm
        // and is left out.
        assertEquals(asList(101, 102, 103), taskIds(db.getTasksForMonth("2099-03-01", "2099-03-31", "1")));
    }

    @Test
    public void storingATaskDerivesOverdueAndCriticalFromToday() throws Exception {
        // day() reads the machine's clock. 301, due yesterday, becomes overdue; 302, whose
        // critical date has also passed, becomes critical; completed 303 stays 3 despite past
        // dates; 304, due today, stays assigned; and 305 keeps the server's overdue status
        // although its dates lie ahead.
        TreeTask.parseFromWs(app, reply("TreeTask",
                treeTask(301, 1, 1, 1, day(-1), day(10)),
                treeTask(302, 1, 1, 1, day(-10), day(-1)),
                treeTask(303, 1, 1, 3, day(-10), day(-1)),
                treeTask(304, 1, 1, 1, day(0), day(10)),
                treeTask(305, 1, 1, 2, day(5), day(10))));
        // A TreeTaskID already stored keeps its row: no second row, no status change.
        TreeTask.parseFromWs(app, reply("TreeTask", treeTask(304, 1, 1, 3, day(0), day(10))));
        Map<Integer, Integer> expected = new TreeMap<>();
        expected.put(301, 2);
        expected.put(302, 4);
        expected.put(303, 3);
        expected.put(304, 1);
        expected.put(305, 2);
        assertEquals(expected, statuses());
    }

    @Test
    public void pendingTasksTurnOverdueAfterTheirDueDate() throws Exception {
        storeStatusFixture();
        // 201, due 03-01, turns overdue. 205 is due exactly at the given moment and stays
        // assigned, so a due date equal to it is not yet overdue. Completed 203 and
        // already-overdue 204 keep their status, and 202 is due later.
        db.updateTasksIfPending("2099-03-12 00:00:00");
        Map<Integer, Integer> expected = new TreeMap<>();
        expected.put(201, 2);
        expected.put(202, 1);
        expected.put(203, 3);
        expected.put(204, 2);
        expected.put(205, 1);
        assertEquals(expected, statuses());
    }

    @Test
    public void tasksTurnCriticalOnTheirCriticalDateUnlessCompleted() throws Exception {
        storeStatusFixture();
        db.updateTasksIfPending("2099-03-12 00:00:00");
        // After the pending update, 201 (critical 03-11) and 204 (critical 03-12, equal to the
        // moment) become 4. Completed 203, critical since 03-05, stays 3.
        db.updateTasksIfCritical("2099-03-12 00:00:00");
        Map<Integer, Integer> expected = new TreeMap<>();
        expected.put(201, 4);
        expected.put(202, 1);
        expected.put(203, 3);
        expected.put(204, 4);
        expected.put(205, 1);
        assertEquals(expected, statuses());
    }

    private void storeStatusFixture() throws Exception {
        TreeTask.parseFromWs(app, reply("TreeTask",
                treeTask(201, 1, 1, 1, "2099-03-01", "2099-03-11"),
                treeTask(202, 1, 1, 1, "2099-03-20", "2099-03-30"),
                treeTask(203, 1, 1, 3, "2099-03-01", "2099-03-05"),
                treeTask(204, 1, 1, 2, "2099-03-02", "2099-03-12"),
                treeTask(205, 1, 1, 1, "2099-03-12", "2099-03-22")));
    }

    /** TreeTaskID to StatusID for farm 1, read back per status as the task screens do. */
    private Map<Integer, Integer> statuses() {
        Map<Integer, Integer> result = new TreeMap<>();
        // Statuses are read in order 1 to 4, and each task's own StatusID is recorded. A
        // TreeTaskID listed under two statuses keeps the later one, so a second 304 row with
        // status 3 would show as 3.
        for (int status = 1; status <= 4; status++) {
            for (TreeTask t : db.getTaskByFarmID("1", String.valueOf(status))) {
                result.put(t.TreeTaskID, t.StatusID);
            }
        }
        return result;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Locale.ENGLISH keeps the text in the same ASCII yyyy-MM-dd form as the fixed 2099 dates,
        // whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }
}
