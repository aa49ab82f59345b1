package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (also the README's start command, which prints what Home shows): the launcher's
 * splash hands over to Home; a tap ends the splash early; the guest drawer; Home's language choice.
 */
public class StartTest extends AppTest {

    /** Starts the splash and returns Home as the splash starts it. */
    static PAGE_Home startApp() {
        PAGE_Splash_Screen splash = Robolectric.buildActivity(PAGE_Splash_Screen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PAGE_Home.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PAGE_Home.class, next).setup().get();
    }

    @Test
    public void splashOpensHomeWithItsButtons() {
        PAGE_Home home = startApp();
        List<String> shown = new ArrayList<>();
        collect(home.getWindow().getDecorView(), shown);
        System.out.println("Home shows:\n  " + String.join("\n  ", shown));
        assertTrue(shown.contains(home.getString(R.string.drawer_login)));
        assertTrue(shown.contains(home.getString(R.string.drawer_register)));
    }

    @Test
    public void aTapEndsTheSplashEarly() {
        PAGE_Splash_Screen splash = Robolectric.buildActivity(PAGE_Splash_Screen.class).setup().get();
        long start = System.currentTimeMillis();
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            idleFor(20);
            assertTrue("the splash waited for its timer", System.currentTimeMillis() - start < 1500);
        }
    }

    @Test
    public void guestDrawerListsTheGuestMenuAndOpensAnEntry() {
        PAGE_Home home = startApp();
        ListView menu = home.menuList;
        List<String> labels = new ArrayList<>();
        int about = -1;
        for (int i = 0; i < menu.getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            labels.addAll(texts);
            if (menu.getAdapter().getItemId(i) == 108) {
                about = i;
            }
        }
        assertTrue(labels.contains(home.getString(R.string.drawer_about)));
        assertTrue(!labels.contains(home.getString(R.string.drawer_my_cases)));
        menu.performItemClick(null, about, 108);
        assertEquals(PAGE_About.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingMalayRestartsHomeInMalayAndEnglishBringsItBack() {
        PAGE_Home home = startApp();
        String english = home.getString(R.string.drawer_login);
        home = chooseLanguage(home, 1);
        assertEquals("ms", SYSTEM_Global.getForceLocal());
        String malay = home.getString(R.string.drawer_login);
        assertTrue(!malay.equals(english));
        assertTrue(texts(home).contains(malay));
        home = chooseLanguage(home, 0);
        assertEquals("en", SYSTEM_Global.getForceLocal());
        assertTrue(texts(home).contains(english));
    }

    /** Picks a language in Home's dialog, presses OK and returns the Home that restarts. */
    static PAGE_Home chooseLanguage(PAGE_Home home, int index) {
        home.findViewById(R.id.settingsBTN).performClick();
        idleFor(0);
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        ListView choices = dialog.findViewById(R.id.parentPanel);
        choices.performItemClick(null, index, index);
        ((Button) dialog.findViewById(R.id.negativeBtn)).performClick();
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(PAGE_Home.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return Robolectric.buildActivity(PAGE_Home.class, restart).setup().get();
    }

    static List<String> texts(PAGE_Home home) {
        List<String> shown = new ArrayList<>();
        collect(home.getWindow().getDecorView(), shown);
        return shown;
    }

    /** The texts of the visible text views below a view. */
    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
