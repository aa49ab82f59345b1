/*
 * Base activity for the app's pages: it builds a left navigation drawer from a raw XML menu
 * resource chosen by the stored login state and user type, and turns drawer taps into page
 * launches and dialogs. onCreate wires the drawer, an empty list adapter and the drawer toggle.
 * onResume then calls loadMenuItems, hands the new collections to the adapter and redraws the user
 * header, so the menu follows login, logout and language changes without recreating the page.
 * navigateToDrawerItem compares each tap against currentPage, and attachBaseContext applies the
 * forced locale to every page built on this class.
 */
package com.ralrevan.talikhidmat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.ChannelInfo;
import app.adapter.FeedXmlHandler;
import app.adapter.FormRecord;
import app.adapter.GroupedListAdapter;
import app.adapter.ListMap;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PAGE_Base extends AppCompatActivity {
	public String numericCode = "YOUR_SENDER_ID";
	public View toolbarView;
	public int flagL;
	public int flagM;
	public int flagN;
	public Calendar calendar;
	public int year, month, dayOfMonth;

	
	// Custom Floating Bar
	public SYSTEM_FloatBar floatBar;

	// Left Menu
	public ListMap menuData;
	/**
	 * Per-row map; loadMenuItems replaces it with a new map for every row, so each stored row
	 * keeps its own map.
	 */
	public Map itemMap;
	/**
	 * Row maps in display order, each with keys "1" (label text), "id" and "icon", all stored as
	 * strings.
	 */
	public List menuItems;
	public GroupedListAdapter menuAdapter;
	public DrawerLayout drawerLayout;
	public ListView menuList;
	public ActionBarDrawerToggle drawerToggle;
	public CharSequence title, originalTitle;
	public View drawerContent;
	public boolean menuReady;
	public Menu optionsMenu;
	/**
	 * Index of the row tapped in the language dialog: 0 applies "en" and any other index applies
	 * "ms".
	 */
	public int selectedLanguage;
	/**
	 * Index of the current language in the dialog. It is set to 1 when the forced locale is MS and
	 * otherwise keeps its last value, starting at 0.
	 */
	public int savedLanguageIndex = 0;
	/**
	 * Compared with page names in navigateToDrawerItem through equals, so it must be non-null
	 * before any drawer tap.
	 */
	public String currentPage;

	public FeedXmlHandler menuParser, alternateMenuParser;
	public ChannelInfo menuRoot, alternateMenuRoot;
	public FormRecord currentMenuItem, selectedMenuItem;
	/**
	 * Running row index in loadMenuItems, also stored as the string key that links a header entry
	 * to its row.
	 */
	public int menuItemCount;
	

	public Context appContext;

	/**
	 * Rebuilds all three collections from scratch on each call, so repeated onResume calls never
	 * stack rows. The menu file depends on the login state: an empty user_id gives the guest menu,
	 * type OFFICER gives the unit menu, ADMIN gives the admin menu, and any other type gives the
	 * public menu. The type is trimmed and upper-cased first, so " officer " still matches
	 * OFFICER. Example: a menu of three items yields menuItems at positions 0, 1 and 2, and
	 * menuData entries keyed "0", "1" and "2".
	 */
	public void loadMenuItems() {
		this.menuData = new ListMap();
		this.itemMap = new HashMap();
		this.menuItems = new LinkedList();

		// An empty user_id means no user is logged in.
		if (!SYSTEM_Global.getPref("user_id").equals("")) {
			if (SYSTEM_Global.getPref("user_type").trim().toUpperCase().equals("OFFICER")) {
				this.menuParser = new FeedXmlHandler(this, getResources().openRawResource (R.raw.menu_unit));
			}
			else if (SYSTEM_Global.getPref("user_type").trim().toUpperCase().equals("ADMIN")) {
				this.menuParser = new FeedXmlHandler(this, getResources().openRawResource (R.raw.menu_admin));
			}
			else {
				this.menuParser = new FeedXmlHandler(this, getResources().openRawResource (R.raw.menu_public));
			}
		} else {
			this.menuParser = new FeedXmlHandler(this, getResources().openRawResource (R.raw.menu_guest));
		}

		// The parsed channel's item list drives the loop below; the count starts at zero because
		// the collections were just replaced.
		this.menuRoot = this.menuParser.getChannel();
		this.menuItemCount = 0;

		for (int f = 0; f < this.menuRoot.getItems().size(); f++) {
			this.currentMenuItem = this.menuRoot.getItems().get(f);
			// The tertiary code names a string resource that becomes the row's header text.
			// getIdentifier returns 0 for an unknown name, and getString then throws
			// Resources.NotFoundException, so every code in the XML must name an existing string.
			this.menuData.add(getString(getResources().getIdentifier(this.currentMenuItem.getTertiaryCode(), "string", getPackageName())), "" + this.menuItemCount);
			this.itemMap = new HashMap();
			// The quaternary code likewise names the string shown as the row label.
			this.itemMap.put("1", getString(getResources().getIdentifier(this.currentMenuItem.getQuaternaryCode(), "string", getPackageName())));
			this.itemMap.put("id", "" + this.currentMenuItem.getCount());
			this.itemMap.put("icon", "" + this.currentMenuItem.getEntryCode());
			// menuItemCount always equals the list size here, so this insert appends and keeps the
			// rows in XML order.
			this.menuItems.add(this.menuItemCount, this.itemMap);
			this.menuItemCount++;
		}
	}
	
	/**
	 * Whether the page saved a reply before it was recreated. A page recreated before its first
	 * reply came saved none, so it loads again instead of showing the saved one.
	 */
	public boolean hasSavedReply(Bundle savedInstanceState) {
		// A missing key falls back to "", so a null bundle and a bundle without a stored reply
		// both give false.
		return savedInstanceState != null && savedInstanceState.getString("parse_xml_result", "").length() > 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(R.layout.page_base);
		this.appContext = getApplicationContext();
		// Today's date is captured once, at creation. MONTH is zero-based, so January is stored as
		// 0.
		this.calendar = Calendar.getInstance();
		this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
		this.year = this.calendar.get(Calendar.YEAR);
		this.month = this.calendar.get(Calendar.MONTH);
		this.flagL = 1;
		this.flagM = 1;
		this.flagN = 1;
		this.floatBar = (SYSTEM_FloatBar)findViewById(R.id.floatbar);
		
		// Create left menu
		this.title = getTitle();
		this.originalTitle = getTitle();
		this.toolbarView = findViewById(R.id.toolbar);
		this.drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		this.menuList = (ListView)findViewById(R.id.menu_list);
		this.drawerContent = findViewById(R.id.content_drawer);

		FrameLayout baseLayout = (FrameLayout) findViewById(R.id.actionbar_layout);
		// Pad the layout so it stays clear of the system bars and display cutout
		ViewCompat.setOnApplyWindowInsetsListener(baseLayout, (v, windowInsets) -> {
			// Takes the union of both inset types, so each side is padded by the larger of the
			// two; for example, a 24px status bar under a 32px cutout pads the top by 32px.
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
			v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
			// Returning CONSUMED stops these insets from reaching child views, so the padding is
			// applied only once.
			return WindowInsetsCompat.CONSUMED;
		});

		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		this.menuData = new ListMap();
		this.itemMap = new HashMap();
		this.menuItems = new LinkedList();
		// The adapter starts with these empty collections. loadMenuItems later swaps in new
		// objects, which is why onResume passes them to refresh.
		this.menuAdapter = new GroupedListAdapter(this, this.menuData, this.menuItems, R.layout.vendor_item, R.layout.vendor_item_first_level, null);
		this.menuAdapter.setItemsEnabled(false);
		this.menuList.setAdapter(this.menuAdapter);
		this.menuList.setClickable(true);
		// Single choice lets setItemChecked mark one row.
		this.menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Taps go through ItemClickHandler, which ignores rows whose id is 0.
		this.menuList.setOnItemClickListener(new ItemClickHandler());
		this.menuReady = true;
		this.menuList.setItemChecked(1, true);
		this.menuList.refreshDrawableState();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// On open, the bar shows the title captured at creation; on close, it shows the title last
		// passed to setTitle. Both invalidate the options menu so it is rebuilt for the new state.
		this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View view) {
				PAGE_Base.this.getSupportActionBar().setTitle(PAGE_Base.this.originalTitle);
				PAGE_Base.this.supportInvalidateOptionsMenu();
				// A user counts as logged in when either a login id or an email is stored; only
				// when both are empty is the logged-out header shown.
				if (!(SYSTEM_Global.getUserLoginId().equals("") && SYSTEM_Global.getPref("user_email").equals(""))) {
					PAGE_Base.this.refreshUserHeader(true);
				} else {
					PAGE_Base.this.refreshUserHeader(false);
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}
			
			@Override
			public void onDrawerClosed(View view) {
				PAGE_Base.this.getSupportActionBar().setTitle(PAGE_Base.this.title);
				PAGE_Base.this.supportInvalidateOptionsMenu();
			}
		};
		// The toggle must be registered as a drawer listener, or its open and close callbacks and
		// the indicator animation never run.
		this.drawerLayout.addDrawerListener(this.drawerToggle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the inflated menu so that other code can reach it later.
		getMenuInflater().inflate(R.menu.activity_base_options, menu);
		this.optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore, so the home indicator matches whether the drawer is open or
		// closed.
		this.drawerToggle.syncState();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards the change to the toggle so the indicator is updated for the new configuration.
		this.drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		getSupportActionBar().setTitle(this.title);
	}
	

	public class ItemClickHandler implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// A row with id 0 does nothing when tapped.
			if (id != 0) {
				PAGE_Base.this.navigateToDrawerItem(position, id);
			}
			
		}
	}
	
	/**
	 * Most codes open a page only when currentPage names a different page. In that case the row is
	 * checked, the drawer closes and the page starts with CLEAR_TOP, which brings back an existing
	 * instance and finishes the pages above it. When the target is already current, the branch is
	 * skipped and control falls through to the final closeDrawer, so the tap only closes the
	 * drawer. Example: code 301 on PAGE_BROWSE_MY_CASES just closes the drawer. Unknown codes
	 * return at once and leave the drawer open.
	 */
	public final void navigateToDrawerItem(int position, long id) {
		final Intent intent = new Intent();
		// The row id is narrowed to int so it can be compared with the menu codes.
		int selectedCode = (int) id;

		if (selectedCode == 108) {
			if (!this.currentPage.equals("PAGE_ABOUT")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_About.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 104 || selectedCode == 308) {
			if (!this.currentPage.equals("PAGE_SEARCH_CASES")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				// Guests and any user whose type is not SYSTEM get PAGE_Search with the extra
				// from=PAGE_BROWSE_CASES. Only SYSTEM users open PAGE_Browse_Cases, and only that
				// path adds CLEAR_TOP.
				if (SYSTEM_Global.getPref("user_id").equals("") || !SYSTEM_Global.getPref("user_type").trim().toUpperCase().equals("SYSTEM")) {
					intent.putExtra ("from", "PAGE_BROWSE_CASES");
					intent.setClass(this, PAGE_Search.class);
				} else {
					intent.setClass(this, PAGE_Browse_Cases.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 301) {
			if (!this.currentPage.equals("PAGE_BROWSE_MY_CASES")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_Browse_My_Cases.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 300) {
			if (!this.currentPage.equals("PAGE_MY_PROFILE")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_My_Profile.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 400) {
			if (!this.currentPage.equals("PAGE_OFFICER_DASHBOARD")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_Officer_Dashboard.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 401) {
			if (!this.currentPage.equals("PAGE_BROWSE_OFFICER_CASES")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_Browse_Officer_Cases.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 105) {
			if (!this.currentPage.equals("PAGE_BROWSE_AGENCIES")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_Browse_Agency_Category.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 109) {
			if (!this.currentPage.equals("PAGE_BROWSE_EMERGENCY")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_Browse_Emergency.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				return;
			}
		} else if (selectedCode == 106) {
			// Codes 106 and 111 handle the same-page case themselves and always return, so they
			// never reach the fall-through close.
			if (this.currentPage.equals("PAGE_CONTACT_US")) {
				this.drawerLayout.closeDrawer(this.drawerContent);
			} else {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_Contact_Us.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
			}
			return;
		} else if (selectedCode == 111) {
			if (this.currentPage.equals("PAGE_FAQ")) {
				this.drawerLayout.closeDrawer(this.drawerContent);
			} else {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_FAQ.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
			}
			return;
		} else if (selectedCode == 107) {
			this.drawerLayout.closeDrawer(this.drawerContent);
			AlertDialogFragment alertDialogFrag = new AlertDialogFragment();
			alertDialogFrag.setAltLayout(true);
			String[] languageOptions = getResources().getStringArray(R.array.language_options);
			// A forced MS locale makes the Malay option, index 1, the starting choice.
			if (SYSTEM_Global.getForceLocal().toUpperCase().equals("MS")) {
				this.savedLanguageIndex = 1;
			}
			// The choice starts at the saved index, so OK without a tap keeps the language.
			this.selectedLanguage = this.savedLanguageIndex;
			alertDialogFrag.setNegativeButton(getString(R.string.dialog_option_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Nothing changes unless the pick differs from the saved index. Otherwise the
					// home flags are reset, the language is stored, and PAGE_Home starts in a new,
					// cleared task, so every page is rebuilt under the new locale.
					if (selectedLanguage != savedLanguageIndex) {
						SYSTEM_Global.setHomeAlertStatus(false);
						SYSTEM_Global.setHomePageExit("false");
						if (selectedLanguage == 0) {
							SYSTEM_Global.setLanguage(PAGE_Base.this, "en");
						} else {
							SYSTEM_Global.setLanguage(PAGE_Base.this, "ms");
						}
						Intent homeIntent = new Intent();
						homeIntent.setClass(PAGE_Base.this, PAGE_Home.class);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(homeIntent);
					}
				}
			});
			alertDialogFrag.setPositiveButton(getString(R.string.dialog_option_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// savedLanguageIndex preselects the current language. A tap only records the index;
			// the change is applied when OK is pressed.
			alertDialogFrag.setItems (languageOptions, this.savedLanguageIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedLanguage = which;
				}
			});
			alertDialogFrag.show(getSupportFragmentManager(), "");
			return;
		} else if (selectedCode == 100) {
			if (!this.currentPage.equals("PAGE_HOME")) {
				this.menuList.setItemChecked(position, true);
				this.drawerLayout.closeDrawer(this.drawerContent);
				intent.setClass(this, PAGE_Home.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Home slides down, while every other page launched here slides up.
				PAGE_Base.this.overridePendingTransition(R.anim.slide_down, R.anim.slide_down);
				return;
			}
		} else if (selectedCode == 101) {
			// Without a recorded agreement, PAGE_User_Agreement opens for result 999, and
			// onActivityResult continues to promptNewCase once it returns RESULT_OK.
			if (this.currentPage.equals("PAGE_NEW_CASE")) {
				return;
			} else {
				if (SYSTEM_Global.isUserAgreement()) {
					promptNewCase();
				} else {
					intent.setClass(this, PAGE_User_Agreement.class);
					startActivityForResult(intent, 999);
					PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
				}
				return;
			}
		} else if (selectedCode == 200 || selectedCode == 201) {
			// Codes 200 and 201 share one dialog; the code picks the message and the SMS body
			// template. OK opens an SMS composer with the address and body filled in.
			this.menuList.setItemChecked(position, true);
			this.drawerLayout.closeDrawer(this.drawerContent); 
			AlertDialogFragment callFriendDialog = new AlertDialogFragment();
			callFriendDialog.setAltLayout(true);
			final String smsBody;
			if (selectedCode == 200) {
				callFriendDialog.setMessageRes(R.string.text_officer_textagent);
				smsBody = "555999 submit [MESSAGE]";
			} else {
				callFriendDialog.setMessageRes(R.string.text_officer_textstatus);
				smsBody = "555999 status [CASE NUMBER]";
			}
			callFriendDialog.setNegativeButton(getString(R.string.dialog_option_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Any failure to start the composer, such as having no SMS app, is caught and
					// nothing is shown.
					try {
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.putExtra("address", "62999");
						smsIntent.putExtra("sms_body", smsBody);
						smsIntent.setData(Uri.parse("smsto:62999"));
						startActivity(smsIntent);
					}
					catch (Exception e) {
					}
				}
			});
			callFriendDialog.setPositiveButton(getString(R.string.dialog_option_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			callFriendDialog.show(getSupportFragmentManager(), "");
			return;
		} else if (selectedCode == 302) {
			// The logout dialog resets the header to logged-out before starting PAGE_Logout,
			// reusing the outer intent captured by the listener.
			this.drawerLayout.closeDrawer(this.drawerContent);
			AlertDialogFragment alertDialogFrag = new AlertDialogFragment();
			alertDialogFrag.setMessage(getString(R.string.dialog_logout_message));
			alertDialogFrag.setNegativeButton(getString(R.string.dialog_option_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					refreshUserHeader(false);
					dialog.dismiss();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(PAGE_Base.this, PAGE_Logout.class);
					startActivity(intent);
				}
			});
			alertDialogFrag.setPositiveButton(getString(R.string.dialog_option_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialogFrag.show(getSupportFragmentManager(), "");
			return;
		} else {
			return;
		}
		// Reached only by branches whose target page is already current.
		this.drawerLayout.closeDrawer(this.drawerContent);
	}
	
	/**
	 * Re-attaches every click listener on each call, then shows the login row when logged out, or
	 * the profile row with name and id when logged in. The register and logout rows are hidden in
	 * both states. Login and register both open PAGE_Login, and profile opens PAGE_My_Profile.
	 */
	public final void refreshUserHeader (boolean isLoggedIn) {
		RelativeLayout userProfileLayout = (RelativeLayout) findViewById(R.id.my_userprofile);
		RelativeLayout userLogoutLayout = (RelativeLayout) findViewById(R.id.my_userlogout);
		RelativeLayout userLoginLayout = (RelativeLayout) findViewById(R.id.my_userlogin);
		RelativeLayout userRegisterLayout = (RelativeLayout) findViewById(R.id.my_userregister);
		TextView userProfileName = (TextView) findViewById (R.id.my_userlogin_name);
		TextView userProfileUser = (TextView) findViewById (R.id.my_userlogin_user);

		
		userLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PAGE_Base.this.drawerLayout.closeDrawer(PAGE_Base.this.drawerContent);
				Intent mainIntent = new Intent();
				mainIntent.setClass(PAGE_Base.this, PAGE_Login.class);
				PAGE_Base.this.startActivity(mainIntent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
			}
		});

		userRegisterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PAGE_Base.this.drawerLayout.closeDrawer(PAGE_Base.this.drawerContent);
				Intent mainIntent = new Intent();
				mainIntent.setClass(PAGE_Base.this, PAGE_Login.class);
				PAGE_Base.this.startActivity(mainIntent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
			}
		});
		
		userProfileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PAGE_Base.this.drawerLayout.closeDrawer(PAGE_Base.this.drawerContent);
				Intent mainIntent = new Intent();
				mainIntent.setClass(PAGE_Base.this, PAGE_My_Profile.class);
				PAGE_Base.this.startActivity(mainIntent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
			}
		});
		
		if (!isLoggedIn) {
			userProfileLayout.setVisibility(View.GONE);
			userLogoutLayout.setVisibility(View.GONE);
			userLoginLayout.setVisibility(View.VISIBLE);
			userRegisterLayout.setVisibility(View.GONE);
		} else {
			userProfileLayout.setVisibility(View.VISIBLE);
			userLogoutLayout.setVisibility(View.GONE);
			userLoginLayout.setVisibility(View.GONE);
			userRegisterLayout.setVisibility(View.GONE);
			userProfileName.setText(SYSTEM_Global.getPref("user_name"));
			// Shows the login id, or the email when no login id is stored; for example, an empty
			// user_login_id makes this show user_email.
			userProfileUser.setText(SYSTEM_Global.getPref(SYSTEM_Global.getPref("user_login_id").equals("") ? "user_email" : "user_login_id"));
			
			userLogoutLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PAGE_Base.this.drawerLayout.closeDrawer(PAGE_Base.this.drawerContent);
					AlertDialogFragment alertDialogFrag = new AlertDialogFragment();
					alertDialogFrag.setMessage(PAGE_Base.this.getString(R.string.dialog_logout_message));
					alertDialogFrag.setNegativeButton(PAGE_Base.this.getString(R.string.dialog_option_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							refreshUserHeader(false);
							dialog.dismiss();
							Intent logoutIntent = new Intent();
							logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							logoutIntent.setClass(PAGE_Base.this, PAGE_Logout.class);
							PAGE_Base.this.startActivity(logoutIntent);
						}
					});
					alertDialogFrag.setPositiveButton(PAGE_Base.this.getString(R.string.dialog_option_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialogFrag.show(PAGE_Base.this.getSupportFragmentManager(), "");
				}
			});
		}
	}

	/**
	 * A logged-in user with a stored draft chooses between a blank form and resuming, which passes
	 * use_draft=true. Otherwise the stored draft and the images directory are cleared before a
	 * blank PAGE_New_Case opens. getSerializedNewCase can throw IOException; the outer catch then
	 * opens a blank form without clearing anything.
	 */
	public void promptNewCase() {
		try {
			if (!SYSTEM_Global.getPref("user_id").equals("") && SYSTEM_Global.getSerializedNewCase() != null) {
				AlertDialogFragment alertDialogFrag = new AlertDialogFragment();
				alertDialogFrag.setMessageRes(R.string.dialog_new_case_message);
				alertDialogFrag.setPositiveButton(getString(R.string.dialog_option_addnew), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						drawerLayout.closeDrawer(drawerContent);
						Intent mainIntent = new Intent();
						mainIntent.setClass(PAGE_Base.this, PAGE_New_Case.class);
						startActivity(mainIntent);
						PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
						dialog.dismiss();
					}
				});
				alertDialogFrag.setNegativeButton(getString(R.string.dialog_option_resume), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						drawerLayout.closeDrawer(drawerContent);
						Intent draftIntent = new Intent();
						draftIntent.setClass(PAGE_Base.this, PAGE_New_Case.class);
						draftIntent.putExtra("use_draft", true);
						startActivity(draftIntent);
						PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
						dialog.dismiss();
					}
				});
				alertDialogFrag.show(getSupportFragmentManager(), "");
			} else {
				drawerLayout.closeDrawer(drawerContent);
				try {
					// A failure to clear the draft is ignored, so the images are still deleted and
					// the blank form still opens.
					SYSTEM_Global.setSerializedNewCase(null);
				}
				catch (IOException e) {
					// Ignore
				}
				// Deletes the images directory and everything in it before the blank form opens.
				AppUtils.deleteRecursively(new File(SYSTEM_Global.getImagesDir()));
				Intent newCaseIntent = new Intent();
				newCaseIntent.setClass(PAGE_Base.this, PAGE_New_Case.class);
				startActivity(newCaseIntent);
				PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
			}
		}
		catch (IOException e) {
			// The draft could not be read, so open a new form as the add new option does
			drawerLayout.closeDrawer(drawerContent);
			Intent newCaseIntent = new Intent();
			newCaseIntent.setClass(PAGE_Base.this, PAGE_New_Case.class);
			startActivity(newCaseIntent);
			PAGE_Base.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
		}
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 999) {
			if (resultCode == Activity.RESULT_OK) {
				SYSTEM_Global.setUserAgreement(true);
				promptNewCase();
				return;
			}
		}
	}

	// Localization
	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the base context in the forced locale before any resources load, so every
		// getString on the page returns text in that language.
		super.attachBaseContext(SYSTEM_Global.createLocalizedContext(newBase, SYSTEM_Global.getForceLocal()));
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMenuItems();
		menuAdapter.refresh(menuData, menuItems);
		menuAdapter.notifyDataSetChanged();
		refreshUserHeader(!SYSTEM_Global.getUserLoginId().equals(""));
	}
}
