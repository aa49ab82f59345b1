/*
 * Shows the splash layout with a logo and status text, then hands timing to a SplashTimerThread
 * that waits up to two seconds or until a screen touch wakes it. The thread then runs
 * SplashUpdateTask on the UI thread, which sets the status text and starts the 500 ms fade-out
 * built here. When the fade ends, the listener opens PAGE_Home and finishes this activity. The
 * animation, image and text views are shared with the thread and task, so they must exist before
 * the thread starts.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PAGE_Splash_Screen extends AppCompatActivity
{
    public Thread splashThread;
    public TextView statusText;

    @Override
    public void attachBaseContext(Context newBase)
    {
        // Wraps the base context so every resource lookup in this activity uses the locale that
        // SYSTEM_Global.getForceLocal returns.
        super.attachBaseContext(SYSTEM_Global.createLocalizedContext(newBase, SYSTEM_Global.getForceLocal()));
    }

    /**
     * Left empty so the back button does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Kept in a public field because SplashUpdateTask reaches it through the timer thread's
        // splashScreen reference.
        statusText = (TextView)findViewById(R.id.text_status);

        final ImageView splashImage = (ImageView) findViewById(R.id.img_logo);

        // create the Animation
        Animation animation = new AlphaAnimation(1.0F, 0.0F);

        // set the animation duration
        animation.setDuration(500L);

        // configure the Animation to notify us when it starts and
        // completes
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            // Runs only after the fade finishes. It starts the home page, applies the custom enter
            // and exit transitions, hides both views, and finishes so this screen is not left
            // behind the home page.
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();

                    intent.setClass(PAGE_Splash_Screen.this, PAGE_Home.class);

                PAGE_Splash_Screen.this.startActivity(intent);
                PAGE_Splash_Screen.this.overridePendingTransition(R.anim.appear, R.anim.vanish);
                splashImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                PAGE_Splash_Screen.this.finish();
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationStart(Animation animation)
            {
            }
        });
        // The thread is created after the listener is attached, so the animation it will later
        // start always carries the end handler.
        splashThread = new SplashTimerThread(this, splashImage, animation);
        splashThread.start();

        String token = SYSTEM_Global.getAuthToken();
        if (token.isEmpty())
        {
            // Do nothing
        }
    }

    /**
     * A touch-down wakes the timer thread's wait(2000) early, so the fade starts sooner. notifyAll
     * needs the monitor of the same thread object that the wait holds. Every touch event is
     * consumed by returning true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (splashThread) {
                splashThread.notifyAll();
            }
        }
        return true;
    }
}
