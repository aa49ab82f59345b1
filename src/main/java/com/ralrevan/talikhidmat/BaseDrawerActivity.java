/*
 * Shared base activity that builds the screen skeleton for its subclasses: onCreate picks a layout
 * from layoutMode, then finds the content frame, inflates a toolbar chosen by toolbarStyle, and in
 * DEFAULT mode also colours the status bar and wires the navigation drawer with its menu fragment.
 * Subclasses must set layoutMode and toolbarStyle before super.onCreate runs, because both are
 * used during onCreate. The activity context is localised in attachBaseContext from the language
 * stored by SYSTEM_Global, and selectedDrawerPosition survives recreation through the
 * saved-instance Bundle.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.NavigationFragment;
import app.adapter.AppConfig;

public abstract class BaseDrawerActivity  extends AppCompatActivity{
      public DrawerLayout drawerLayout;
      public View sidebarView,contentView , menuContainer , toolbarContainer;
      public ActionBarDrawerToggle drawerToggle;;
      /**
       * Index of the chosen drawer entry, saved and restored under the key
       * selected_navigation_drawer_position; it is 0 when nothing was saved.
       */
      public int selectedDrawerPosition = 0;


      /**
       * Selects the layout and setup steps in onCreate, and decides whether onConfigurationChanged
       * may touch drawerToggle.
       */
      public DrawerMode layoutMode = DrawerMode.DEFAULT;


      /**
       * Picks which toolbar layout setupToolbar inflates into the toolbar_container stub.
       */
      public ToolbarStyle toolbarStyle = ToolbarStyle.DEFAULT;
      public FrameLayout contentFrame;
      public Toolbar toolbar;

      /**
       * Needs activity_main already set as the content view, because every lookup goes through
       * findViewById; onCreate calls it only in DEFAULT mode, so the drawer fields stay null under
       * NO_DRAWER.
       */
      public void initDrawer(){
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.sidebarView = findViewById(R.id.nav_menu);
        this.contentView = findViewById(R.id.content_main);
        this.menuContainer = findViewById(R.id.menuContainer);
        this.drawerToggle = new ActionBarDrawerToggle(BaseDrawerActivity.this, this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Invalidating the options menu on both close and open makes the toolbar menu be
                // prepared again for the new drawer state.
                BaseDrawerActivity.this.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                BaseDrawerActivity.this.supportInvalidateOptionsMenu();
            }
        };

            // Puts a new NavigationFragment into menuContainer under the tag menu; replace removes
            // whatever fragment the container already held, including one the FragmentManager
            // restored after recreation.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menuContainer, new NavigationFragment(), "menu")
                    .commit();




      }

      /**
       * DEFAULT uses activity_main with a drawer; NO_DRAWER uses activity_no_drawer and still gets
       * a content frame and toolbar, but no status bar colour or drawer.
       */
      public enum DrawerMode{
          DEFAULT,
          NO_DRAWER;

        /**
         * Builds a new array on each call, in declaration order, so a caller that changes it does
         * not affect other callers.
         */
        public static DrawerMode[] allValues() {
            return new DrawerMode[]{DEFAULT, NO_DRAWER};
        }

    }

    public enum ToolbarStyle{
        DEFAULT,
        WITH_NO_SHADOW,
        WITH_COLLAPSE_IMAGE;

        public static ToolbarStyle[] allValues() {
            return new ToolbarStyle[]{DEFAULT, WITH_NO_SHADOW, WITH_COLLAPSE_IMAGE};
        }

    }

    /**
     * If the layout has a detailTitle view, only sets AppConfig.debugMode to false; otherwise it
     * sets the flag to true and colours the status bar with dark_primary_color.
     */
    public void setupStatusBar() {
        if(this.findViewById(R.id.detailTitle)!=null) AppConfig.debugMode = false;
        else{
            AppConfig.debugMode = true;
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(BaseDrawerActivity.this, R.color.dark_primary_color));
        }
    }


    public void setupToolbar(){

        new StringBuilder().append("").append(toolbarStyle);
        int toolbarTemplate = R.layout.toolbar_simple;
        // Maps the style to a template, e.g. WITH_COLLAPSE_IMAGE gives
        // toolbar_with_collapse_image; DEFAULT keeps toolbar_simple.
        switch (toolbarStyle){
            case WITH_NO_SHADOW:
                toolbarTemplate = R.layout.toolbar_no_shadow;
                break;
            case WITH_COLLAPSE_IMAGE:
                toolbarTemplate = R.layout.toolbar_with_collapse_image;
                break;
            default:break;
        }

        // A ViewStub can be inflated only once and replaces itself with the template, so this
        // method is meant to run once per content view.
        ViewStub container = (ViewStub) findViewById(R.id.toolbar_container);
        container.setLayoutResource(toolbarTemplate);
        toolbarContainer = container.inflate();

        // Attaching the layout to the toolbar object
        this.toolbar = (Toolbar) toolbarContainer.findViewById(R.id.toolbar);
        // Only a template that contains a view with id toolbar becomes the support action bar;
        // otherwise toolbar stays null.
        if( this.toolbar!=null){
            // Setting toolbar as the ActionBar
            setSupportActionBar(this.toolbar);
        }
    }

      public void initContentFrame(){

        this.contentFrame = (FrameLayout) findViewById(R.id.content_frame);


      }

      @Override
      public void attachBaseContext(Context base) {
        // Wraps the base context in one whose locale is the stored force_local language ("en" when
        // unset), so every resource this activity loads follows the app language.
        super.attachBaseContext(SYSTEM_Global.createLocalizedContext(base,SYSTEM_Global.getForceLocal()));
      }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only DEFAULT mode creates drawerToggle in initDrawer; under NO_DRAWER it is null, so the
        // call is skipped.
        if(this.layoutMode.equals(BaseDrawerActivity.DrawerMode.DEFAULT))
            this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the content view must exist before the frame, toolbar stub and drawer
        // views can be found.
        switch (this.layoutMode){

            case DEFAULT:
                setContentView(R.layout.activity_main);
                this.initContentFrame();
                this.setupToolbar();
                this.setupStatusBar();
                this.initDrawer();
                break;
            case NO_DRAWER:
                setContentView(R.layout.activity_no_drawer);
                this.initContentFrame();
                this.setupToolbar();
                break;

            default:
                setContentView(R.layout.activity_main);
                break;
        }
        // getInt returns 0 when the key is missing, matching the field's default.
        if(savedInstanceState!=null)
            this.selectedDrawerPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Sets the same value as onCreate again, with an explicit default of 0.
        this.selectedDrawerPosition = savedInstanceState.getInt("selected_navigation_drawer_position",0);


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);


        // Written after super so the position sits in the same Bundle that onCreate and
        // onRestoreInstanceState read.
        savedInstanceState.putInt("selected_navigation_drawer_position", this.selectedDrawerPosition);
    }

}
