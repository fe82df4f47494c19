/*
 * Drives showAd through a small helper subclass whose ad state the test sets, counting how often
 * the after-ad action runs. It also feeds AudioServiceReceiver a fake paused broadcast to check
 * when the receiver keeps the audio item.
 */
package com.mivorio.dev811354.app926171;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad network's helpers are not rebuilt, so a small one stands in.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
	static class Helper extends InterstitialHelperBase
	{
		int state;
		/**
		 * The state canShowNow switches to, taking the place of what a show attempt leaves behind.
		 */
		int stateAfterAttempt;
		boolean showable;

		@Override protected boolean canShowAd(Activity activity) { return showable; }
		@Override protected int getAdState() { return state; }
		@Override protected boolean isAdLoaded() { return state == AdState.LOADED; }
		@Override protected boolean isAdShowing() { return false; }
		@Override protected void loadAd() { }

		@Override
		protected boolean canShowNow()
		{
			state = stateAfterAttempt;
			return showable;
		}
	}

	private int runs;

	/**
	 * Resets the count and returns how often the action ran during showAd itself.
	 */
	private int show(int state, boolean showable, int stateAfterAttempt, Helper helper)
	{
		runs = 0;
		helper.state = state;
		helper.showable = showable;
		helper.stateAfterAttempt = stateAfterAttempt;
		helper.showAd(() -> runs++);
		return runs;
	}

	@Test
	public void showAdRunsTheActionOnceWhenItsCommentsSay()
	{
		// 9 matches none of the AdState values, standing for a state outside them.
		final int showing = 9;
		// An idle ad, an unshowable one, or an attempt that ends LOADED each run the action
		// straight away.
		assertEquals(1, show(AdState.IDLE, true, AdState.IDLE, new Helper()));
		assertEquals(1, show(showing, false, showing, new Helper()));
		assertEquals(1, show(showing, true, AdState.LOADED, new Helper()));

		Helper closing = new Helper();
		// Showable and still in that state after the attempt, the action waits for the ad's
		// callbacks.
		assertEquals(0, show(showing, true, showing, closing));
		// A close while the state is not CLOSED runs nothing.
		closing.onAdClosed();
		assertEquals(0, runs);
		closing.state = AdState.CLOSED;
		closing.onAdClosed();
		// A repeated close does not run the action again.
		closing.onAdClosed();
		assertEquals(1, runs);

		Helper failing = new Helper();
		show(showing, true, showing, failing);
		failing.state = AdState.FAILED;
		// A failure and a later close together run it only once.
		failing.onAdFailed();
		failing.onAdClosed();
		assertEquals(1, runs);
	}

	@Test
	public void pausedBroadcastStoresItsItemOnlyWhileAwaited()
	{
		AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
		// Every extra lookup answers Paused or the item, whatever name is asked for.
		Intent paused = new Intent("")
		{
			@Override
			public String getStringExtra(String name)
			{
				return "Paused";
			}

			@Override
			@SuppressWarnings("unchecked")
			public <T extends Parcelable> T getParcelableExtra(String name)
			{
				return (T) item;
			}
		};
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		// These statics outlive a single receiver, so they are set to a known start.
		InterstitialHelperBase.pendingAudio = null;
		InterstitialHelperBase.awaitingAudio = false;

		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		assertNull(InterstitialHelperBase.pendingAudio);

		InterstitialHelperBase.awaitingAudio = true;
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		assertSame(item, InterstitialHelperBase.pendingAudio);
		// Taking the item also clears the awaiting flag.
		assertFalse(InterstitialHelperBase.awaitingAudio);
	}
}
