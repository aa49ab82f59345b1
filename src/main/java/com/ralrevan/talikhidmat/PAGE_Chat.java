/*
 * Shows one record received as the "items" parcelable extra, filling three text views and, when
 * the record has a download URL, adding a row that names the attached file and its size. Tapping
 * that row checks that the file name stays inside the external files folder, then starts a
 * FileDownloadTask with the login and device parameters, using this activity as its callback. When
 * the task reports "TRUE", onResult opens the saved file in another app with a view intent.
 * onCreate empties the folder's top-level files before the record is shown.
 */
package com.ralrevan.talikhidmat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import app.adapter.AppUtils;
import app.adapter.AlertDialogFragment;
import app.adapter.FileDownloadTask;
import app.adapter.ResultCallback;

public class PAGE_Chat extends PAGE_Base implements ResultCallback {
	
	public String fromSource;
	public DATAARRAY_XML dataArray=new DATAARRAY_XML();	
	public SwipeRefreshLayout swipeRefresh;
	public TextView emptyView, title, details, subtitle;
	public Button btnDismiss;
	public ViewGroup recordLayout;
	
	/**
	 * Only "DEFAULT", "LOADING" and "RECORD_FOUND" (trimmed, any case) change anything, and any
	 * other value is ignored.
	 */
	public void applyStateView(String view) {
		if (view.trim().toUpperCase().equals("DEFAULT")) {
			floatBar.getView().setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);			
		} else if (view.trim().toUpperCase().equals("LOADING")) {
			floatBar.getView().setVisibility(View.GONE);
		} else if (view.trim().toUpperCase().equals("RECORD_FOUND")) {
			floatBar.getView().setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	public void showRecordItems() {
		title.setText(dataArray.l);
		details.setText(dataArray.n);
		subtitle.setText(dataArray.m);
		
	    String description=dataArray.o;
	    String fileName=dataArray.p;
	    String mime=dataArray.r;
	    String size=dataArray.q;

		// The row is added only when the URL is non-empty. The size must then parse as a long, so
		// a non-numeric size throws before the row is built.
		if (!description.trim().equals("")) {
			String urlEdit=""+fileName+" ("+AppUtils.formatFileSize(Long.parseLong(size))+")";
			View downloadView=LayoutInflater.from(PAGE_Chat.this)
					.inflate(R.layout.case_detail_link_items, null);
			final TextView fileLink=(TextView)downloadView.findViewById(R.id.case_detail_link_text);
			fileLink.setTag(description);
			fileLink.setText(urlEdit);
			
			LinearLayout layoutDownload=(LinearLayout)downloadView.findViewById(R.id.case_detail_layout);
			layoutDownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SYSTEM_Global.createMediaDirectories();
	
					if (!dataArray.o.trim().equals("")
							&& isInsideFolder(SYSTEM_Global.getExternalFilesPath(), fileName)) {
						LinkedHashMap downloadPostData=new LinkedHashMap();
						downloadPostData.put("page",""+flagN);
						downloadPostData.put("__MOONLIGHT_USER_ID__", ""+SYSTEM_Global.getUserLoginId());
						downloadPostData.put("__MOONLIGHT_PASSWORD__", ""+SYSTEM_Global.getUserPassword());
						downloadPostData.put("__MOONLIGHT_AUTH_METHOD__", ""+SYSTEM_Global.getUserLoginType());
						// A forced locale of "MS" (any case) is sent as "bm", and any other locale
						// is sent unchanged.
						downloadPostData.put("__MOONLIGHT_LANG__", SYSTEM_Global.getForceLocal().trim().toUpperCase().equals("MS") ? "bm" : ""+SYSTEM_Global.getForceLocal());
						downloadPostData.put("__MOONLIGHT_IS_NATIVE__", "1");
						downloadPostData.put("__MOONLIGHT_VERSION__", ""+AppUtils.getVersionName(getApplicationContext()));
						downloadPostData.put("__MOONLIGHT_VERSION_CODE__", ""+AppUtils.getVersionCode(getApplicationContext()));
						downloadPostData.put("__MOONLIGHT_DEVICE_TYPE__", "android");
						downloadPostData.put("__MOONLIGHT_DEVICE_VERSION__", ""+Build.VERSION.RELEASE);
						downloadPostData.put("__MOONLIGHT_APP__", "talikhidmat");  
						downloadPostData.put("__MOONLIGHT_SESSION_ID__", ""+SYSTEM_Global.getSessionId());
						downloadPostData.put("__MOONLIGHT_DEVICE_REGISTERED_ID__", ""+SYSTEM_Global.getRegistrationId());
						String downloadUrl=""+description;
						
						LinkedHashMap header=new LinkedHashMap();
						// onResult later reads "fileName" and "mimeType" from its params, which
						// are the same keys set in this header.
						header.put("fileName", ""+fileName);
						header.put("mimeType", ""+mime);
						header.put("fileSize", ""+size);
						header.put("fileOriginalName", ""+fileName);
						FileDownloadTask download=new FileDownloadTask(PAGE_Chat.this
								, downloadPostData, SYSTEM_Global.getExternalFilesPath(), fileName, header);
						download.setCallback(PAGE_Chat.this);
						download.execute(downloadUrl);									
					}							
				}
			});				
			
			ImageView viewAttach=(ImageView)downloadView.findViewById(R.id.case_detail_link_view);
			viewAttach.setVisibility(View.GONE);
			recordLayout.addView(downloadView);
		}

		applyStateView("RECORD_FOUND");	
	}

	/**
	 * Both paths are made canonical, so "." and ".." are resolved first. A name of "../x" ends up
	 * outside the folder and returns false, and an empty name resolves to the folder itself, which
	 * lacks the trailing separator and also returns false. An IOException also returns false.
	 */
	private static boolean isInsideFolder(String base, String name) {
		try {
			File dir=new File(base).getCanonicalFile();
			File target=new File(dir, name).getCanonicalFile();
			return target.getPath().startsWith(dir.getPath()+File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onResult(String result, LinkedHashMap params) {
		/* After download completed */
		if (result.trim().toUpperCase().equals("TRUE")) {
			String strFullPath="file://"+SYSTEM_Global.getExternalFilesPath()+"/"
					+params.get("fileName");
			String type=""+params.get("mimeType");
			File downloadedFile=new File(SYSTEM_Global.getExternalFilesPath(), ""+params.get("fileName"));
		    Uri filePath=Uri.fromFile(downloadedFile); 
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    	filePath=FileProvider.getUriForFile(
	    		getApplicationContext(), getPackageName() + ".fileprovider",
	    		downloadedFile
		    	);
		    }
		    
		    try {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(filePath, ""+type);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
		    	startActivity(intent);
		    } catch (Exception e_intent) {
		    	try {
					Intent intent=new Intent(Intent.ACTION_VIEW);
					MimeTypeMap mime=MimeTypeMap.getSingleton();
					String ext=MimeTypeMap.getFileExtensionFromUrl(strFullPath);
					String temporaryExt="";
					if (mime.hasExtension(ext)) {
						temporaryExt=mime.getMimeTypeFromExtension(ext);
					} else {
						temporaryExt= "*/*";
					}
					intent.setDataAndType(filePath, temporaryExt);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
		    		startActivity(intent);
		    	} catch (Exception e) {
		    		AlertDialogFragment d=new AlertDialogFragment();
		    		d.setMessage("FAIL OPEN");
					d.show(getSupportFragmentManager(),"");
		    	}
		    	
		    }
		}			
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.page_chat, (ViewGroup) findViewById(R.id.drawerContent));	
		currentPage="PAGE_CHAT";
		
		fromSource=AppUtils.getStringExtra(getIntent(), "from", "");
		// Without an "items" extra, the empty DATAARRAY_XML created with the field is shown.
		if ((getIntent().getExtras() != null) && getIntent().getExtras().containsKey("items")) {
			dataArray=(DATAARRAY_XML) getIntent().getExtras().getParcelable("items");
		}
		
		setTitle(R.string.html_functiondetail);

		//hide drawerToggle
		drawerToggle.setDrawerIndicatorEnabled(false);
		menuReady=false;
		
		//set loading page
		floatBar.setView(R.layout.loading_default);
		floatBar.getView().setVisibility(View.GONE);		
		
		// clear previously downloaded files (they sit at the top; folders such as a draft's images/ stay)
		File downloadLocation=new File(SYSTEM_Global.getExternalFilesPath());
		File[] downloaded=downloadLocation.listFiles();
		// Only plain files at the top level are deleted, and subfolders and their contents stay. A
		// null listing, such as when the folder is missing, skips the loop.
		for (int i=0; downloaded!=null && i<downloaded.length; i++) if (downloaded[i].isFile()) downloaded[i].delete();
		
		swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setEnabled(false);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
		    	
		    }
		});				
		
		emptyView=(TextView)findViewById(R.id.empty_view);			
		title=(TextView)findViewById(R.id.case_status_detail_1);
		details=(TextView)findViewById(R.id.case_status_detail_2);
		subtitle=(TextView)findViewById(R.id.remark_input);
		btnDismiss=(Button)findViewById(R.id.dismiss);
		recordLayout=(ViewGroup)findViewById(R.id.record_layout);
		
		// This runs last because it needs every view bound above.
		showRecordItems();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // let the drawer toggle handle the event first
	    if (drawerToggle.onOptionsItemSelected(item)) {
	    	return true;
	    }

	    // Handle your other action bar items...
	    switch(item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	        	return true;        
	        case R.id.menu_test:
	        // Both test items are consumed without doing anything, and the menu code below hides
	        // them.
	        case R.id.menu_test1:
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }		
	}

	@Override
	public	boolean onPrepareOptionsMenu(Menu menu) {
		if (drawerLayout.isDrawerOpen(drawerContent)) {
			drawerToggle.setDrawerIndicatorEnabled(true);
			getSupportActionBar().setTitle(originalTitle);
		} else {
			if (menuReady == false) {
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
		}
		
		menu.findItem(R.id.menu_test1).setVisible(false);
		menu.findItem(R.id.menu_test).setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onStart() { 
		super.onStart();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}	
}
