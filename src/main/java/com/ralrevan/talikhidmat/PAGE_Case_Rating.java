/*
 * Shows a case's rating as read-only values passed in the intent: a remark, a type label and a
 * star level. onCreate stores the extras and sets up the page frame. onStart looks up the views
 * and calls bindRating, which fills them in and switches to the RECORD_FOUND state. setState
 * controls the loading bar and the message view.
 */
package com.ralrevan.talikhidmat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.AppUtils;

public class PAGE_Case_Rating extends PAGE_Base {

    public TextView remarkView;
    public TextView typeView;
    public RatingBar ratingBar;

    public String from;
    public String id;
    public String ratingLevel;
    public String ratingType;
    public String ratingTypeRaw;
    public String remark;

    public TextView messageView;

    public SwipeRefreshLayout refreshLayout;

    public DATAARRAY_General general = new DATAARRAY_General();

    /**
     * Matching ignores case and surrounding spaces, e.g. " loading " selects LOADING. Any other
     * value changes nothing, and LOADING only hides the floating bar.
     */
    public void setState(String state){
        if (state.trim().toUpperCase().equals("DEFAULT")) {
            floatBar.getView().setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        } else if (state.trim().toUpperCase().equals("LOADING")) {
            floatBar.getView().setVisibility(View.GONE);
        } else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            floatBar.getView().setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * rating_level must parse as a float such as "3.5". Float.parseFloat throws
     * NumberFormatException otherwise, including for the empty default.
     */
    public void bindRating() {
        remarkView.setText(remark);
        typeView.setText(ratingType);
        ratingBar.setRating(Float.parseFloat(ratingLevel));
        setState("RECORD_FOUND");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Views are looked up here and not in onCreate, so each return to the started state rebinds
     * them from the stored extras.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The message view uses the attachment_no_record id; RECORD_FOUND hides it.
        messageView = (TextView) findViewById(R.id.attachment_no_record);
        remarkView = (TextView) findViewById(R.id.case_rating_remark);
        typeView = (TextView) findViewById(R.id.case_rating_type);
        ratingBar = (RatingBar) findViewById(R.id.case_rating_bar);

        bindRating();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.page_case_rating, (ViewGroup) findViewById(R.id.slidingPaneLayout_contents_parent));

        currentPage = "PAGE_CASE_RATING";

        from = AppUtils.getStringExtra(getIntent(),"from","");
        id = AppUtils.getStringExtra(getIntent(),"id","");
        ratingLevel = AppUtils.getStringExtra(getIntent(),"rating_level","");
        ratingType = AppUtils.getStringExtra(getIntent(),"rating_type","");
        ratingTypeRaw = AppUtils.getStringExtra(getIntent(),"rating_type_raw","");
        remark = AppUtils.getStringExtra(getIntent(),"rating_remark","");

        setTitle(R.string.case_rating_title);

        drawerToggle.setDrawerIndicatorEnabled(false);

        menuReady = false;

        floatBar.setView(R.layout.layout_general_loading);
        floatBar.getView().setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_case_rating);
        // Swipe-to-refresh is turned off, and its listener does nothing.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }

    /**
     * Home acts as back, and the two list actions are consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) return true;

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_cases_list:
                return true;
            case R.id.action_contacts_list:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores the drawer indicator and title while the drawer is open, and always hides the
     * contacts and cases list actions.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        } else {
            if (!menuReady) {
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
        menu.findItem(R.id.action_contacts_list).setVisible(false);
        menu.findItem(R.id.action_cases_list).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
