package com.ralrevan.talikhidmat;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application as Robolectric runs it (it takes Test + the manifest's class by name).
 * Robolectric installs no content providers, so Firebase and WorkManager are started here, as
 * their providers start them on a device, before SYSTEM_Global.onCreate uses them.
 */
public class TestSYSTEM_Global extends SYSTEM_Global {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        // Each test makes a new application; the last test's WorkManager goes with its own.
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // Robolectric's application info names no process, so WorkManager is told which one is the
        // app's own, where its in-process scheduler runs the work.
        WorkManager.initialize(this, new Configuration.Builder().setExecutor(Runnable::run).setDefaultProcessName(getPackageName()).build());
        // FileProvider keeps each authority's roots, the last test's files folder among them, in
        // a static cache; it is emptied so that content URIs name this test's files.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
