/*
 * Drives the help list and its entries, the picture tutorial on three screens, the feedback form,
 * the about/contact screen and the two Firebase services under Robolectric, and each test seeds
 * the server first. signedIn creates an account with one farm, one productive palm and one
 * care-task configuration starting today, then signs in and lands on Home. The screen tests walk
 * from Home through the drawer and back again. The push tests instead start the services straight
 * from an intent action, resolved through the package manager, and then check the stored token,
 * the server's device list or the posted notification.
 */
package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Help and the picture tutorial, feedback, about/contact, and push through the two FCM services. */
public class PushAndHelpJobsTest extends AppTestBase {

    /**
     * The FarmID returned by addFarm ties the palm and the task configuration to that farm, and
     * the cast holds because signIn is told to expect Home.
     */
    private Home signedIn() throws Exception {
        Account a = createAccount("omar", "secret1");
        int farm = a.call("addFarm", "FarmNameEN", "North", "Lat", "24.7", "Long", "46.6", "CityID", 1, "CountryID", 1).getInt("FarmID");
        a.call("addNakhla", "Trees", new JSONArray().put(new JSONObject().put("FarmID", farm).put("ClassificationID", 1)
                .put("Latitude", 24.7001).put("Longitude", 46.6001).put("IsProductive", true).put("TreeAge", 60)));
        // LocalDate.toString gives an ISO date, so the start is today's date followed by a
        // midnight time in one string.
        a.call("updateTaskConfig", "FarmID", farm, "TaskID", 1, "LaborSize", 1, "LaborCapacity", 1, "TaskStartDate", LocalDate.now() + " 00:00:00");
        return (Home) signIn("omar", "secret1", Home.class);
    }

    /** Pages through the tutorial's slides round to the first, closes it; returns the screen it goes back to. */
    private static <T extends Activity> T tutorial(Activity caller, Class<T> back, String... slides) {
        click(caller, R.id.ivInfo);
        InfoScreens info = next(caller, InfoScreens.class);
        SliderLayout slider = info.findViewById(R.id.slider);
        List<String> seen = new ArrayList<>();
        // Runs one step more than there are slides, so with slides 1, 2, 4 it records 1, 2, 4 and
        // then 1 again; that last entry proves the slider wraps round to its first slide.
        for (int i = 0; i <= slides.length; i++) {
            seen.add(slider.getCurrentSlider().getDescription());
            slider.moveNextPosition(false);
        }
        // List.of is unmodifiable, so it is copied before the first slide is appended as the
        // expected wrap-round.
        List<String> expected = new ArrayList<>(List.of(slides));
        expected.add(slides[0]);
        assertEquals(expected, seen);
        // Cancelling closes the tutorial, and next then checks that the following started screen
        // is the one given as back.
        click(info, R.id.ivCancel);
        return next(info, back);
    }

    /**
     * Finds the service class that declares the action in this app's manifest, so the test never
     * names the class. If none matches, resolveService returns null and the test fails here. The
     * service is created and sent one start command with flags 0 and start id 1.
     */
    private static Service start(String action, Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        intent.setAction(action).setPackage(app.getPackageName());
        String cls = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        return Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create().startCommand(0, 1).get();
    }

    @Test
    public void helpEntriesOpenAndTheTutorialReturnsToItsCaller() throws Exception {
        Home home = signedIn();
        HelpScreen help = drawer(home, R.id.rlHelp, HelpScreen.class);
        ListView lv = help.findViewById(R.id.lvHelp);
        // The entries fill in after the screen opens, so the test waits for all three rows before
        // reading them.
        waitUntil("the help entries", () -> lv.getChildCount() == 3);
        assertEquals("Add your farm", text(lv.getChildAt(0), R.id.tvHelpName));
        assertEquals("Plan the care schedule", text(lv.getChildAt(2), R.id.tvHelpName));
        lv.getChildAt(1).performClick();
        HelpDescription entry = next(help, HelpDescription.class);
        assertEquals("Add palm trees", text(entry, R.id.tvHelpTitle));
        assertEquals("Choose a palm type, then tap the map where each palm stands.", text(entry, R.id.tvHelpDesc));
        // Back from an entry returns to the list, and back from the list returns to Home.
        entry.onBackPressed();
        HelpScreen again = next(entry, HelpScreen.class);
        again.onBackPressed();
        home = next(again, Home.class);

        // Each screen shows its own slides: Home's are 1, 2 and 4, Care's are 1 to 3 and the
        // statistics screen's are 1 and 2, and each closes back to the screen that opened it.
        home = tutorial(home, Home.class, "1", "2", "4");
        CareSchedule care = tutorial(drawer(home, R.id.rlCare, CareSchedule.class), CareSchedule.class, "1", "2", "3");
        tutorial(drawer(care, R.id.rlStats, FarmStats.class), FarmStats.class, "1", "2");
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        Feedback feedback = drawer(signedIn(), R.id.rlFeedback, Feedback.class);
        EditText text = feedback.findViewById(R.id.etFeedback);
        // Text made only of spaces counts as empty, so the form trims before it checks.
        text.setText("   ");
        click(feedback, R.id.btSubmit);
        assertEquals("Validation: Please write your feedback.", lastDialog());
        // btNo closes the validation dialog before the real text is entered.
        ShadowDialog.getLatestDialog().findViewById(R.id.btNo).performClick();
        text.setText("  The map helps a lot.  ");
        click(feedback, R.id.btSubmit);
        waitUntil("the answer", () -> lastDialog().equals("Feedback: Thank you for your feedback."));
        List<String> log = server.log();
        // Only one feedBack call reaches the server, so the refused first submit sent nothing, and
        // the log line shows the surrounding spaces removed.
        assertEquals(1, log.stream().filter(l -> l.startsWith("feedBack")).count());
        assertTrue(log.contains("[feedback] omar: The map helps a lot."));
        ShadowDialog.getLatestDialog().findViewById(R.id.btNo).performClick();
        // Closing the thank-you dialog leaves Feedback for Home.
        next(feedback, Home.class);
    }

    @Test
    public void aboutShowsItsTextAndBackReturnsHome() throws Exception {
        AboutUsContactUs about = drawer(signedIn(), R.id.rlAbout, AboutUsContactUs.class);
        assertEquals(about.getString(R.string.scr_about_contact_heading), text(about.findViewById(R.id.app_bar), R.id.tvHeading));
        assertTrue(text(about, R.id.tvAbout).startsWith("iSinwan helps date-palm growers"));
        assertTrue(text(about, R.id.tvContact).contains("Feedback"));
        click(about, R.id.ivBack);
        next(about, Home.class);
    }

    @Test
    public void refreshedTokenIsStoredAndHeldByTheServer() throws Exception {
        signedIn();
        // The instance-id event service must store the current token in the prefs and send it to
        // the server; the send finishes later, hence the wait below.
        start("com.google.firebase.INSTANCE_ID_EVENT", new Intent());
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new ISinwanPrefs(RuntimeEnvironment.getApplication()).getFCMToken());
        waitUntil("the server holds the token", () -> {
            try {
                // A device row counts only if it carries the signed-in user's UserID and the EN
                // locale, and a token not yet listed keeps the wait going.
                for (JSONObject d : server.devices())
                    if (d.getString("DeviceToken").equals(token))
                        return d.getInt("UserID") == server.user("omar").getInt("UserID") && d.getString("Locale").equals("EN");
                return false;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void messageBecomesANotificationOpeningHomeWhenSignedIn() throws Exception {
        ISinwanPrefs prefs = new ISinwanPrefs(RuntimeEnvironment.getApplication());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each case holds the remember-me setting, the message text and the screen the
        // notification must open: MainMenu when not remembered, Home when remembered.
        String[][] cases = {{"false", "Pollination is due", MainMenu.class.getName()}, {"true", "Irrigation is late", Home.class.getName()}};
        for (String[] c : cases) {
            prefs.setRemMe(Boolean.parseBoolean(c[0]));
            start("com.google.firebase.MESSAGING_EVENT", new Intent().putExtra("message", c[1]));
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            // The manager is not cleared between cases, so exactly one notification after the
            // second message means it replaced the first instead of adding to it.
            assertEquals(1, shown.size());
            Notification n = shown.get(0);
            assertEquals("iSinwan", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals(c[1], String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            // The saved intent inside the content PendingIntent names the screen a tap would open.
            assertEquals(c[2], shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
