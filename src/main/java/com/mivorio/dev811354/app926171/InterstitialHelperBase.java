/*
 * Base for interstitial ad helpers: subclasses report ad state and load or show the ad, while
 * showAd holds a caller's Runnable and runs it once, either at once or when the ad later closes or
 * fails. Every callback that may run the action also refreshes the banner. Static audio fields are
 * shared by all helpers and by AudioServiceReceiver, which records one paused audio item while a
 * capture is awaited.
 */
package com.mivorio.dev811354.app926171;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base class for interstitial ad helpers.
 */
public abstract class InterstitialHelperBase
{
    boolean enabled = true;

    // Audio
    static AudioItem pendingAudio;
    /**
     * Static, so every helper and the receiver share them; the receiver captures a paused item
     * only while awaitingAudio is true and then clears it.
     */
    static boolean awaitingAudio;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static Context appContext;

    /**
     * Held per instance between showAd and the close or failure callback that runs it.
     */
    private Runnable pendingAction;

    // Override this method to provide a placement name
    public String getPlacementName()
    {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean canShowAd(Activity activity);
    protected abstract int getAdState();
    protected abstract boolean canShowNow();
    protected abstract boolean isAdLoaded();
    protected abstract boolean isAdShowing();
    protected abstract void loadAd();

    protected void onActivityStarted(Activity activity) { }
    protected void onActivityStopped(Activity activity) { }
    protected void onActivityDestroyed() { }


    /**
     * Runs the action at once when the state is IDLE, when canShowNow returns false, or when the
     * state is LOADED after that call; otherwise it waits for onAdClosed or onAdFailed. E.g. in
     * IDLE the action runs before canShowNow is even called, and the second call to
     * runPendingAction finds nothing left.
     */
    public final boolean showAd(Runnable actionToRun)
    {
        pendingAction = actionToRun;

        if (getAdState() == AdState.IDLE)
        {
            runPendingAction();
            AdBanner.refresh();
        }

        boolean shown = canShowNow();

        if (!shown || (getAdState() == AdState.LOADED))
        {
            runPendingAction();
            AdBanner.refresh();
        }

        return shown;
    }

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Cleared after running so later close or fail callbacks cannot run the same action
            // twice.
            pendingAction = null;
        }
    }

    protected final void onAdClosed()
    {
        // The held action runs only if the subclass reports CLOSED or FAILED; the banner is
        // refreshed either way.
        if ((getAdState() == AdState.CLOSED) || (getAdState() == AdState.FAILED))
            runPendingAction();

        AdBanner.refresh();
    }

    protected final void onAdFailed()
    {
        if (getAdState() == AdState.FAILED)
            runPendingAction();

        AdBanner.refresh();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ((intent != null) && "".equals(intent.getAction()))
            {
                String state = intent.getStringExtra("");
                // The state extra is parsed by enum name; Preparing returns early, and only Paused
                // acts, storing the parcelable extra as pendingAudio when one is awaited.
                switch (AudioPlayback.PlaybackState.valueOf(state))
                {
                    case Playing:
                        break;

                    case Preparing:
                        return;

                    case Paused:
                        if (awaitingAudio)
                        {
                            pendingAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }

                        break;

                    case Stopped:
                        break;
                }
            }
        }
    }
}
