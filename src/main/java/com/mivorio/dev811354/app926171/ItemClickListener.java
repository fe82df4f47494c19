/*
 * Receives the index of a clicked item from whatever reports clicks.
 */
package com.mivorio.dev811354.app926171;

public interface ItemClickListener
{
	void onItemClicked(int index);
}
