/*
 * Parcelable holder for a greeting template's status and image fields.
 */
package com.module.recommend.greeting.entity

import android.os.Parcel
import android.os.Parcelable

data class GreetingTempEntity(

        var status: Int,

        var image: String? = "",

        var image_id: String? = ""
) : Parcelable {


    /**
     * The write order status, image, image_id must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(image)
        parcel.writeString(image_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readString())

    /**
     * Android finds the creator through the static CREATOR field, which this named companion
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<GreetingTempEntity> {
        override fun createFromParcel(parcel: Parcel) = GreetingTempEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GreetingTempEntity?>(size)
    }

}
