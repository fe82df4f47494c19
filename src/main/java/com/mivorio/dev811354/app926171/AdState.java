package com.mivorio.dev811354.app926171;

/**
 * States of an interstitial ad, as InterstitialHelperBase reads them from getAdState().
 */
final class AdState
{
	static final int IDLE = 0;
	static final int LOADED = 1;
	static final int CLOSED = 2;
	static final int FAILED = 3;
}
