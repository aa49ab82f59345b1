/*
 * Shows a case's attachments as a grid inside the content frame provided by PAGE_Base. The
 * attachment_link intent extra carries all attachments in one string. Entries are separated by
 * ###SPLIT###, and each entry may carry a caption after ###CAPTION###. Each entry becomes a
 * DATAARRAY_Images that is handed to AttachmentAdapter. A blank extra shows the empty view instead
 * of the grid. The add and list-view menu items are hidden and do nothing.
 */
package com.ralrevan.talikhidmat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AppUtils;

public class PAGE_My_Case_Attachment extends PAGE_Base {

	File attachmentDir;
	GridView attachmentGrid;
	TextView emptyView;
	String attachmentLink;
	/**
	 * Raw list filled once in onCreate, in link order, and shared with AttachmentAdapter.
	 */
	List attachments = new ArrayList();
	AttachmentAdapter attachmentAdapter;
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.content_frame);
		ViewGroup.inflate(this, R.layout.page_my_case_attachment, contentFrameLayout);
		currentPage = "PAGE_MY_CASE_ATTACHMENT";

		setTitle(R.string.my_case_attachment);

		// The up arrow replaces the drawer icon, and home presses are routed to onBackPressed in
		// onOptionsItemSelected.
		drawerToggle.setDrawerIndicatorEnabled(false);
		menuReady = false;
		getSupportActionBar().setCustomView(R.layout.nav_up);
		getSupportActionBar().getCustomView().setVisibility(View.GONE);

		// Passes an empty default, which the blank check below treats as having no attachments.
		attachmentLink = AppUtils.getStringExtra(getIntent(), "attachment_link", "");

		SYSTEM_Global.createMediaDirectories();
		attachmentDir = new File(SYSTEM_Global.getMyCasesDir());

		emptyView = (TextView) findViewById(R.id.empty_view);
		
		if(!attachmentLink.trim().equals("")){

			emptyView.setVisibility(View.GONE);

			String[] attachmentsInfo = attachmentLink.split("###SPLIT###");

			for(int i = 0; i < attachmentsInfo.length; i++){

				// Worked example: "a.jpg###CAPTION###Front door" at index 0 gives name 0.jpg,
				// a.jpg as both the second and third arguments, and caption Front door. An entry
				// without the marker gets a single-space caption instead.
				String[] imageInfo = attachmentsInfo[i].split("###CAPTION###");
				if(imageInfo.length > 1){
					attachments.add(new DATAARRAY_Images(i + ".jpg", imageInfo[0] + "", imageInfo[0] + "", imageInfo[1] + ""));
				}
				else{
					attachments.add(new DATAARRAY_Images(i + ".jpg", imageInfo[0] + "", imageInfo[0] + "", " "));
				}
			}

			attachmentAdapter = new AttachmentAdapter(this, this, attachments);
			attachmentGrid = (GridView) findViewById(R.id.attachment_grid_view);
			attachmentGrid.setAdapter(attachmentAdapter);
		}
		else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume(){

		super.onResume();
	}
	
	@Override
	public void onStart(){

		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		if(!drawerToggle.onOptionsItemSelected(item)){
			switch(item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.action_add:

				break;

			case R.id.action_view_as_list:

				break;

			default:
				result = super.onOptionsItemSelected(item);
			}
		}

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){

		if(drawerLayout.isDrawerOpen(drawerContent)){
			drawerToggle.setDrawerIndicatorEnabled(true);
			getSupportActionBar().setTitle(originalTitle);
		}
		else if(!menuReady){
			drawerToggle.setDrawerIndicatorEnabled(false);
		}

		// Both actions are hidden each time the menu is prepared, so their empty cases in
		// onOptionsItemSelected are not triggered from this page's menu.
		menu.findItem(R.id.action_add).setVisible(false);
		menu.findItem(R.id.action_view_as_list).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}
}
