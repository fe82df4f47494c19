package com.mivorio.dev811354.app926171;

final class AudioPlayback
{
	/**
	 * Named as the audio service's broadcasts name them.
	 */
	enum PlaybackState
	{
		Playing, Preparing, Paused, Stopped
	}
}
