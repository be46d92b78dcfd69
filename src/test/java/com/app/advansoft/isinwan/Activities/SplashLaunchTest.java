package com.app.advansoft.isinwan.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launch job: Splash's routes after its pause, and the language that MainMenu then shows. */
public class SplashLaunchTest extends AppTestBase {

    private Splash splash() {
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void firstLaunchOffersLanguagesAndEnglishLeadsToMainMenu() {
        Splash splash = splash();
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
        assertEquals("القائمة الرئيسية", menu.getString(R.string.headingMainMenu));
    }
}
