/*
 * Parcelable type with no state: writeToParcel writes nothing and the parcel constructor reads
 * nothing, so CREATOR always rebuilds an empty instance. With both constructors private, new
 * objects come only from CREATOR.
 */
package com.mivorio.dev811354.app926171;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"EmptyMethod", "NullableProblems"})
public final class AudioItem implements Parcelable
{

	//region IMPLEMENTS: Parcelable
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{

	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Creator<AudioItem>()
	{
		@Override
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}

		@Override
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem(in);
		}
	};

	private AudioItem()
	{
	}

	private AudioItem(Parcel p)
	{
	}
	//endregion
}
