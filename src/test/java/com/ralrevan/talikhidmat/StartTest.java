/*
 * Starts the app as the launcher would. The splash starts Home from its own timer thread, so tests
 * poll until an activity has started. One test taps the splash while the timer thread is alive and
 * expects it to finish early. Others render the guest drawer's rows and switch Home's language.
 * chooseLanguage drives the settings dialog, checks that the restart intent clears the task, and
 * returns the restarted Home for further checks.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (also the README's start command, which prints what Home shows): the launcher's
 * splash hands over to Home; a tap ends the splash early; the guest drawer; Home's language choice.
 */
public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeWithItsButtons() {
        PAGE_Splash_Screen splash = Robolectric.buildActivity(PAGE_Splash_Screen.class).setup().get();
        // Home is started from the timer, not from onCreate, so the test polls instead of checking
        // at once.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PAGE_Home home = next(splash, PAGE_Home.class);
        List<String> shown = texts(home.getWindow().getDecorView());
        System.out.println("Home shows:\n  " + String.join("\n  ", shown));
        assertTrue(shown.contains(home.getString(R.string.drawer_login)));
        assertTrue(shown.contains(home.getString(R.string.drawer_register)));
    }

    @Test
    public void aTapEndsTheSplashEarly() throws Exception {
        ActivityController<PAGE_Splash_Screen> controller = Robolectric.buildActivity(PAGE_Splash_Screen.class).create();
        // onCreate ends by starting the splash's two-second timer; a tap ends its wait at once.
        long start = System.currentTimeMillis();
        // The thread is taken right after create, because onCreate has already started it.
        Thread timer = controller.get().splashThread;
        // A touch is sent every 20 ms until the thread ends or 1.9 s pass. The limit is just under
        // the two-second wait, so a splash that ignored taps would still be alive and fail the
        // check.
        while (timer.isAlive() && System.currentTimeMillis() - start < 1900) {
            controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            timer.join(20);
        }
        assertFalse("the splash waited for its timer", timer.isAlive());
        // The rest of the lifecycle runs only after the timer has ended, and Home must still be
        // started.
        PAGE_Splash_Screen splash = controller.start().postCreate(null).resume().visible().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    @Test
    public void guestDrawerListsTheGuestMenu() {
        PAGE_Home home = home();
        ListView menu = home.menuList;
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            // getView renders each row as the drawer shows it, and texts() gathers every label in
            // it, group headers included.
            labels.addAll(texts(menu.getAdapter().getView(i, null, menu)));
        }
        assertTrue(labels.contains(home.getString(R.string.drawer_about)));
        // My Cases belongs only to signed-in users, so it must be missing from the guest drawer.
        assertTrue(!labels.contains(home.getString(R.string.drawer_my_cases)));
    }

    @Test
    public void choosingMalayRestartsHomeInMalayAndEnglishBringsItBack() {
        PAGE_Home home = home();
        String english = home.getString(R.string.drawer_login);
        home = chooseLanguage(home, R.string.setting_language_bahasa);
        assertEquals("ms", SYSTEM_Global.getForceLocal());
        String malay = home.getString(R.string.drawer_login);
        // A different login label proves the resources switched to Malay, not just the stored
        // setting.
        assertTrue(!malay.equals(english));
        assertTrue(texts(home.getWindow().getDecorView()).contains(malay));
        home = chooseLanguage(home, R.string.setting_language_english);
        assertEquals("en", SYSTEM_Global.getForceLocal());
        assertTrue(texts(home.getWindow().getDecorView()).contains(english));
    }

    /** Picks a language in Home's dialog, presses OK and returns the Home that restarts. */
    static PAGE_Home chooseLanguage(PAGE_Home home, int language) {
        home.findViewById(R.id.settingsBTN).performClick();
        pick(home.getString(language));
        press(R.id.negativeBtn);
        // Choosing a language starts a new Home instead of updating the current one.
        Intent restart = shadowOf(home).getNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the Home still in the old language is not left
        // in the back stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return start(restart, PAGE_Home.class);
    }
}
