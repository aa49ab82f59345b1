/*
 * Runs on the UI thread once the splash timer ends. It sets the status text and starts the logo's
 * fade-out, and that animation's end listener in the splash screen then opens the home page.
 */
package com.ralrevan.talikhidmat;

public class SplashUpdateTask
        implements Runnable
{
    public final SplashTimerThread timerThread;

    public SplashUpdateTask(SplashTimerThread timerThread)
    {
        this.timerThread = timerThread;
    }

    public void run()
    {
        this.timerThread.splashScreen.statusText.setText(R.string.connecting_transparent);

        this.timerThread.splashImage.startAnimation(this.timerThread.animation);
    }
}
