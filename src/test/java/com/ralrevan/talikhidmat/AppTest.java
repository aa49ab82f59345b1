package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.MutableLiveData;

import app.adapter.TokenClient;

import portal.Portal;
import portal.Store;

/**
 * Base of the app's tests: a fresh portal stand-in on this machine for each test, with
 * SYSTEM_Global.getApiBaseUrl() pointed at it, a wait that lets the network threads answer on the
 * main looper, and the steps that the tests of several areas share (signing in, the drawer, the
 * next screen, alerts, a map without a renderer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Portal portal;

    @Before
    public void startPortal() throws Exception {
        portal = new Portal(Store.load());
        System.setProperty("portal.url", portal.start(0));
        // The links' and sessions' live data outlive a test's application, with the last test's
        // pages still observing them.
        DEEPLINK_Global.linkData = new MutableLiveData();
        TokenClient.sessionLiveData = new MutableLiveData<>();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleFor(10);
        }
    }

    /** Runs what is due on the main looper, then lets other threads work for a while. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the user id and password into a new PAGE_Login and clicks its login button. */
    public static PAGE_Login typeLogin(String user, String password) {
        PAGE_Login login = Robolectric.buildActivity(PAGE_Login.class).setup().get();
        login.userIdInput.setText(user);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        return login;
    }

    /** Signs in through PAGE_Login as a user does and returns the intent of the page it opens. */
    public static Intent loginOpens(String user, String password) {
        PAGE_Login login = typeLogin(user, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in through PAGE_Login and returns the Home screen that it opens. */
    public static PAGE_Home signIn(String user, String password) {
        return start(loginOpens(user, password), PAGE_Home.class);
    }

    /** Home as the splash opens it, for a guest. */
    public static PAGE_Home home() {
        return Robolectric.buildActivity(PAGE_Home.class).setup().get();
    }

    /** Starts the screen of an intent as the system does, once it names that screen. */
    public static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Taps the drawer entry with the given code and returns the page. */
    public static <T extends PAGE_Base> T tapDrawer(T page, long code) {
        for (int i = 0; i < page.menuList.getCount(); i++) {
            if (page.menuList.getAdapter().getItemId(i) == code) {
                page.menuList.performItemClick(null, i, code);
                idleFor(0);
                return page;
            }
        }
        throw new AssertionError("no drawer entry " + code);
    }

    /** A view of the screen's own action bar (back, save, send). */
    public static View bar(AppCompatActivity page, int id) {
        return page.getSupportActionBar().getCustomView().findViewById(id);
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The alert on show that was shown last, once the main looper has run, or null. */
    public static Dialog alert() {
        idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the alert on show, or "". */
    public static String message() {
        Dialog dialog = alert();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    /** Presses a button of the alert on show (R.id.positiveBtn, negativeBtn). */
    public static void press(int button) {
        alert().findViewById(button).performClick();
        idleFor(0);
    }

    /** Waits for an alert's message, presses its OK button and returns the message. */
    public static String reply() {
        waitFor(() -> !message().isEmpty());
        String text = message();
        press(R.id.positiveBtn);
        return text;
    }

    /** Waits for an alert's option list, picks the row with the given label and returns all labels. */
    public static List<String> pick(String label) {
        waitFor(() -> alert() != null && alert().findViewById(R.id.parentPanel) != null
                && alert().findViewById(R.id.parentPanel).getVisibility() == View.VISIBLE);
        ListView list = alert().findViewById(R.id.parentPanel);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(list.getAdapter().getItem(i).toString());
        }
        assertTrue(label, labels.contains(label));
        list.performItemClick(null, labels.indexOf(label), labels.indexOf(label));
        idleFor(0);
        return labels;
    }

    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of the visible text views below a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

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

    /**
     * The phone's Geocoder service, which Robolectric leaves out: it names a point by its
     * coordinates, and answers a search by name with the addresses a test sets, noting the query.
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static List<Address> addresses;
        static String query;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, latitude + ", " + longitude);
            return List.of(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            query = name;
            return addresses;
        }
    }

    /**
     * A map with no renderer behind it, for the screens' map callbacks, which the maps library
     * never calls without Google Play services: GoogleMap over a stand-in delegate that keeps the
     * last arguments of each call by method name (the maps library's delegates and its camera and
     * marker factories answer with further stand-ins).
     */
    static class FakeMap {
        final Map<String, Object[]> calls = new HashMap<>();

        FakeMap() throws Exception {
            for (Class<?> factory : List.of(CameraUpdateFactory.class, BitmapDescriptorFactory.class)) {
                for (Method set : factory.getMethods()) {
                    if (set.getReturnType() == void.class && set.getParameterCount() == 1 && set.getParameterTypes()[0].isInterface()) {
                        set.invoke(null, stand(set.getParameterTypes()[0]));
                    }
                }
            }
        }

        Object stand(Class<?> type) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                calls.put(method.getName(), args);
                Class<?> returned = method.getReturnType();
                return returned == boolean.class ? false : returned == int.class ? 0 : returned.isInterface() ? stand(returned) : null;
            });
        }

        /** Hands this map to the callbacks that a SupportMapFragment or MapView keeps until a map is ready. */
        void deliver(Object holder) throws Exception {
            GoogleMap map = new GoogleMap((IGoogleMapDelegate) stand(IGoogleMapDelegate.class));
            for (Field helper : holder.getClass().getDeclaredFields()) {
                if (DeferredLifecycleHelper.class.isAssignableFrom(helper.getType())) {
                    helper.setAccessible(true);
                    for (Field waiting : helper.getType().getDeclaredFields()) {
                        if (waiting.getType() == List.class) {
                            waiting.setAccessible(true);
                            for (Object callback : (List<?>) waiting.get(helper.get(holder))) {
                                ((OnMapReadyCallback) callback).onMapReady(map);
                            }
                        }
                    }
                }
            }
        }

        /** Calls the listener that the map was given by the named setter, with the given arguments. */
        void fire(String setter, Object... args) throws Exception {
            Object listener = calls.get(setter)[0];
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    method.invoke(listener, args);
                }
            }
        }
    }
}
