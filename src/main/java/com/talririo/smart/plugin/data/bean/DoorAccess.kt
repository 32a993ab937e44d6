package com.talririo.smart.plugin.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A face seen at a door: person_type 0 for a stranger (else 1 VIP, 2 blacklist, 3 whitelist), access_type
 * 1 if the person was authorised on the door, else 0; time in Unix seconds.
 */
class DoorAccess() : Parcelable {
    var cid: String? = null
    var person_id: String? = null
    var person_name: String? = null
    var person_type = 0
    var access_type = 0
    var face_url: String? = null
    var time = 0L

    constructor(parcel: Parcel) : this() {
        cid = parcel.readString()
        person_id = parcel.readString()
        person_name = parcel.readString()
        person_type = parcel.readInt()
        access_type = parcel.readInt()
        face_url = parcel.readString()
        time = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cid)
        parcel.writeString(person_id)
        parcel.writeString(person_name)
        parcel.writeInt(person_type)
        parcel.writeInt(access_type)
        parcel.writeString(face_url)
        parcel.writeLong(time)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DoorAccess> {
            override fun createFromParcel(parcel: Parcel) = DoorAccess(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DoorAccess>(size)
        }
    }
}
