package app.media2

import android.os.Parcel
import android.os.Parcelable

/**
 * Properties below are read from the parcel in declaration order, after the superclass fields.
 * That order must match the write order in writeToParcel.
 */
public class SharePost(src: Parcel) : ShareModel<SharePost, Any?>(src) {

    /** Returns the raw media for the post. */
    public val media: ShareMedia<*, *>? = src.readParcelable(ShareMedia::class.java.classLoader)
    /** Returns the photo for the post. */
    public val photo: SharePhoto? = src.readParcelable(SharePhoto::class.java.classLoader)
    /** Returns the tags that appear, or null if there are none. */
    public val tags: List<String>? = mutableListOf<String>().also(src::readStringList).takeIf { it.isNotEmpty() }?.toList()
    /** Returns the caption that appears, or null. */
    public val caption: String? = src.readString()

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeParcelable(media, 0)
        out.writeParcelable(photo, 0)
        out.writeStringList(tags?.toList())
        out.writeString(caption)
    }

    override fun describeContents() = 0

    public companion object CREATOR : Parcelable.Creator<SharePost> {
        override fun createFromParcel(src: Parcel) = SharePost(src)
        override fun newArray(size: Int) = arrayOfNulls<SharePost>(size)
    }

}
