/*
 * An activity that receives deep-link intents and picks an action from the URI host. It posts the
 * "code" query value to a process-wide LiveData. For the "index" host it also opens PAGE_Home, and
 * for both recognised hosts it then closes itself.
 */
package com.ralrevan.talikhidmat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

public class DEEPLINK_Global extends AppCompatActivity
{
    /**
     * A static LiveData reached by observers through getLinkData(). It outlives this activity,
     * which finishes right after posting to it.
     */
    public static MutableLiveData linkData = new MutableLiveData();

    public static MutableLiveData getLinkData() { return linkData; }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // --------------------------------------------------
        String uriString = "";
        String pageContent = "";
        String actionName = "";
        String pageQuery = "";
        String pageName = "";
        String paramValue = "";
        // --------------------------------------------------

        Intent intent = getIntent();
        // This local Uri shadows the static field of the same name; the this.linkData calls
        // further down reach the static LiveData.
        Uri linkData = intent.getData();

        if (linkData != null)
        {
            uriString = linkData.toString().toLowerCase();
            linkData = Uri.parse(uriString);
            pageContent = "" + uriString;
        }

        // --------------------------------------------------

        // scheme://host/path?query

        if (linkData == null || linkData.getHost() == null)
        {
            return;
        }

        actionName = linkData.getHost().toLowerCase();  // "login"
        pageQuery = "" + linkData.getPath();  // "/about"
        paramValue = linkData.getQueryParameter("extraparam");
        // getQueryParameter returns null when "code" is absent, and that null is what gets posted.
        pageName = linkData.getQueryParameter("code");
        pageContent = linkData.getQueryParameter("data");

        linkData.getQueryParameterNames();

        actionName = "" + actionName;
        pageQuery = "" + pageQuery;

        if(actionName.equals("login"))
        {
            this.linkData.setValue(pageName);
        }
        else if (actionName.equals("index"))
        {
            this.linkData.setValue(pageName);

            Intent i = new Intent();
            i.setClass(DEEPLINK_Global.this, PAGE_Home.class);
            // CLEAR_TOP removes activities stacked above an existing PAGE_Home instead of adding
            // another copy on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        else
        {
            // Any other host, or none, returns here before finish() is reached.
            return;
        }

        finish();
    }
}
