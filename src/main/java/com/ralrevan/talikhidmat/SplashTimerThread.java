/*
 * A background thread that waits up to two seconds on its own monitor, then posts a
 * SplashUpdateTask to the splash activity's UI thread. A notifyAll from the activity's touch
 * handler, an interrupt or a spurious wakeup ends the wait early.
 */
package com.ralrevan.talikhidmat;

import android.view.animation.Animation;
import android.widget.ImageView;

public class SplashTimerThread extends Thread {
    public final Animation animation;
    public final ImageView splashImage;
    public final PAGE_Splash_Screen splashScreen;

    public SplashTimerThread(PAGE_Splash_Screen splashScreen,
                             ImageView splashView, Animation animation) {
        this.splashScreen = splashScreen;
        this.splashImage = splashView;
        this.animation = animation;
    }

    public void run() {
        try {
            synchronized (this) {
                // wait needs this object's monitor, which is the same one the touch handler locks
                // before calling notifyAll. An interrupt is swallowed, and the task is posted
                // either way.
                wait(2000L);
            }
        } catch (InterruptedException e) {
        }

        splashScreen.runOnUiThread(new SplashUpdateTask(this));
    }
}
