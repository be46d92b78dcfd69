package com.app.advansoft.isinwan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.advansoft.isinwan.Activities.MainMenu;
import com.app.advansoft.isinwan.Activities.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the stand-in server, launches the app from its launcher,
 * Splash, under Robolectric, and prints each screen it reaches. Not a test of its own (surefire
 * runs it only when named with -Dtest=AppStart). -Disinwan.lang=ar picks Arabic on the language
 * buttons.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitUntil("Splash to route", () -> splash.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE
                || org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        print(splash);
        if (splash.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE)
            click(splash, "ar".equals(System.getProperty("isinwan.lang")) ? R.id.btAr : R.id.btEng);
        MainMenu menu = next(splash, MainMenu.class);
        waitUntil("the startup data", () -> text(menu, R.id.tvStats).length() > 0);
        print(menu);
    }

    private static void print(Activity activity) {
        System.out.println("=== Screen: " + activity.getClass().getSimpleName() + " ===");
        dump(activity.getWindow().getDecorView(), "");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "") + ": " + ((TextView) view).getText());
        else if (id != null && !(view instanceof ViewGroup))
            System.out.println(indent + view.getClass().getSimpleName() + " #" + id);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
