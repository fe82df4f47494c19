/*
 * Names the places an ad may fill; content is the only one.
 */
package com.mivorio.dev811354.app926171;

final class AdConfig
{
	enum AdSlot
	{
		CONTENT
	}
}
