/*
 * Logs the user out as soon as the activity is created, without showing a layout. It drops the
 * saved new case, deletes the images directory, and starts a logout POST carrying the current
 * login parameters. It then opens home without waiting for the request and clears the session.
 */
package com.ralrevan.talikhidmat;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ActionResolver;
import app.adapter.AppUtils;
import app.net.HttpTask;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

public class PAGE_Logout extends AppCompatActivity {

    public void logout() {

        // clear any saved new case
        try { SYSTEM_Global.setSerializedNewCase(null); } catch (IOException e) {}

        // delete any images
        AppUtils.deleteRecursively(new File(SYSTEM_Global.getImagesDir()));

        // basic logout request
        HttpTask multipartTask = new HttpTask();
        LinkedHashMap loginParams = new LinkedHashMap();
        LinkedHashMap fieldParams = new LinkedHashMap();

        /* add login details to be sent to server */
        loginParams = SYSTEM_Global.addLoginParams(loginParams);

        /* then make logout request */
        multipartTask.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_LOGOUT"), loginParams, fieldParams, new HttpTask.HttpCallback() {
            // Both callbacks ignore the outcome, so a failed logout request does not stop the
            // local logout.
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });

        /* run logout request */
        multipartTask.execute();

        /* proceed to home page without waiting for the logout request */
        Intent goHome = new Intent(this, PAGE_Home.class);
        goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goHome);
        finish();
        // The session is cleared only after the home page has been started and this activity
        // finished.
        SYSTEM_Global.clearSession();
        overridePendingTransition(R.anim.fade_in, R.anim.hangover);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 444) {
            SYSTEM_Global.getAuthToken().isEmpty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs out immediately on creation.
        logout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
