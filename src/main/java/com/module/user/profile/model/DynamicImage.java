/*
 * Holds an image's id and url and lets it be carried in a Parcel, for example inside an Intent or
 * Bundle.
 */
package com.module.user.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicImage implements Parcelable
{

	public String id;
	public String url;

	public DynamicImage()
	{

	}

	public DynamicImage(String id, String url)
	{
		this.id = id;
		this.url = url;

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.id);
		dest.writeString(this.url);

	}
	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one order without the
	 * other would swap id and url.
	 */
	DynamicImage(Parcel in)
	{

		this.id = in.readString();
		this.url = in.readString();
	}

	public static final Creator<DynamicImage> CREATOR = new Creator<DynamicImage>()
	{
		@Override
		public DynamicImage createFromParcel(Parcel in)
		{
			return new DynamicImage(in);
		}

		@Override
		public DynamicImage[] newArray(int size)
		{
			return new DynamicImage[size];
		}
	};
}
