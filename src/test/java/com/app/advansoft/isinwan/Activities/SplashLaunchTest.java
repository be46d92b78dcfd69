/*
 * Drives Splash's launch routes under Robolectric and checks where each one ends. A first launch
 * waits for the language buttons, then goes on to MainMenu in the chosen language. A later launch
 * skips the buttons, and a remembered sign-in opens Home directly until the user signs out. The
 * tests rely on AppTestBase helpers for polling, clicking, following activity starts and reading
 * text, and on preferences persisting between launches within one test.
 */
package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The launch job: Splash's routes after its pause (language buttons, MainMenu, remembered sign-in to Home). */
public class SplashLaunchTest extends AppTestBase {

    /**
     * Builds a fresh Splash through create, start and resume each time, so each call acts as a new
     * app launch that sees what earlier launches in the same test stored.
     */
    private Splash splash() {
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void firstLaunchOffersLanguagesAndEnglishLeadsToMainMenu() {
        Splash splash = splash();
        // The buttons become visible only after Splash's pause, so the test polls for them instead
        // of checking at once.
        waitUntil("language buttons", () -> splash.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE);
        click(splash, R.id.btEng);
        MainMenu menu = next(splash, MainMenu.class);
        assertEquals("Main Menu", text(menu.findViewById(R.id.app_bar), R.id.tvHeading));
        assertTrue(new ISinwanPrefs(menu).getIsEnglishSelected());

        // A second launch skips the buttons and goes straight to MainMenu.
        Splash again = splash();
        next(again, MainMenu.class);
        assertEquals(View.GONE, again.findViewById(R.id.llButtons).getVisibility());
    }

    @Test
    public void arabicLeadsToMainMenuInArabic() {
        Splash splash = splash();
        waitUntil("language buttons", () -> splash.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE);
        click(splash, R.id.btAr);
        MainMenu menu = next(splash, MainMenu.class);
        assertEquals(menu.getString(R.string.headingMainMenu), text(menu.findViewById(R.id.app_bar), R.id.tvHeading));
        // Pins the resource to the Arabic text, so the header match above proves the Arabic
        // strings were used rather than the English ones.
        assertEquals("القائمة الرئيسية", menu.getString(R.string.headingMainMenu));
    }

    @Test
    public void rememberedSignInOpensHomeUntilSignOut() throws Exception {
        // The farm gets both an English and an Arabic name on the test server; after an Arabic
        // sign-in Home must show the Arabic one.
        createAccount("salem", "palm2024").call("addFarm", "FarmNameEN", "North Grove", "FarmNameAR", "البستان الشمالي",
                "Lat", "24.71", "Long", "46.67", "CityID", 1, "CountryID", 1);
        Splash splash = splash();
        waitUntil("language buttons", () -> splash.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE);
        click(splash, R.id.btAr);
        MainMenu menu = next(splash, MainMenu.class);
        click(menu, R.id.btLogin);
        Login login = next(menu, Login.class);
        ((EditText) login.findViewById(R.id.etUsername)).setText("salem");
        ((EditText) login.findViewById(R.id.etPassword)).setText("palm2024");
        // Ticking remember-me is what lets the next launch skip straight to Home.
        click(login, R.id.cbRememberMe);
        click(login, R.id.btLogin);
        next(login, Home.class);

        // The next launch opens Home at once, still in the language chosen before signing in.
        Splash again = splash();
        Home home = next(again, Home.class);
        assertEquals(View.GONE, again.findViewById(R.id.llButtons).getVisibility());
        assertEquals("البستان الشمالي", text(home.findViewById(R.id.app_bar), R.id.tvFarmName));

        // Signing out forgets it: the launch after that opens MainMenu.
        click(home, R.id.rlSignout);
        // Sign-out asks for confirmation in a dialog; pressing its yes button completes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        next(home, MainMenu.class);
        // A fresh launch after sign-out lands on MainMenu, showing the remembered sign-in was
        // cleared.
        next(splash(), MainMenu.class);
    }
}
