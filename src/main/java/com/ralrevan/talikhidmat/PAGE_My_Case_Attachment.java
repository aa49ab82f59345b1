package com.ralrevan.talikhidmat;

import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a case's attachments in a grid, parsed from the attachment_link extra. A missing or blank
 * extra shows the empty view instead.
 */
public class PAGE_My_Case_Attachment extends PAGE_Base {

	File attachmentDir;
	GridView attachmentGrid;
	TextView emptyView;
	String attachmentLink;
	List attachments = new ArrayList();
	AttachmentAdapter attachmentAdapter;
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.content_frame);
		ViewGroup.inflate(this, R.layout.page_my_case_attachment, contentFrameLayout);
		pageName = "PAGE_MY_CASE_ATTACHMENT";

		setTitle(R.string.my_case_attachment);

		drawerToggle.a(false);
		drawerIndicatorEnabled = false;
		actionBar.a(R.layout.nav_up);
		actionBar.b().setVisibility(View.GONE);

		attachmentLink = IntentUtil.getString(getIntent(), "attachment_link", "");

		SYSTEM_Global.prepareStorage();
		attachmentDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SYSTEM_Global.getStorageFolderName());

		emptyView = (TextView) findViewById(R.id.empty_view);
		
		if(!attachmentLink.trim().equals("")){

			emptyView.setVisibility(View.GONE);

			// Entries are joined by ###SPLIT###, and each is "first###CAPTION###caption". Example:
			// "a###CAPTION###Front###SPLIT###b" gives two entries, and the second has no caption.
			String[] attachmentsInfo = attachmentLink.split("###SPLIT###");

			for(int i = 0; i < attachmentsInfo.length; i++){

				String[] imageInfo = attachmentsInfo[i].split("###CAPTION###");
				// Without a caption marker, a single space stands in as caption. Anything after a
				// second marker is ignored.
				if(imageInfo.length > 1){
					// File names come from the entry index (0.jpg, 1.jpg, ...), so they shift if
					// the order in the link changes.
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
		if(!drawerToggle.a(item)){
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

		if(drawerLayout.j(drawerView)){
			drawerToggle.a(true);
			g().a(drawerTitle);
		}
		else if(!drawerIndicatorEnabled){
			drawerToggle.a(false);
		}

		menu.findItem(R.id.action_add).setVisible(false);
		menu.findItem(R.id.action_view_as_list).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}
}
