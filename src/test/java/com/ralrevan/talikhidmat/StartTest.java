package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher's splash hands over to Home, which shows its buttons. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensHome() {
        ActivityController<PAGE_Splash_Screen> splash = Robolectric.buildActivity(PAGE_Splash_Screen.class).setup();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(PAGE_Home.class.getName(), next.getComponent().getClassName());
        PAGE_Home home = Robolectric.buildActivity(PAGE_Home.class, next).setup().get();
        StringBuilder shown = new StringBuilder();
        collect(home.getWindow().getDecorView(), shown);
        System.out.println(shown);
        assertTrue(shown.length() > 0);
    }

    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
