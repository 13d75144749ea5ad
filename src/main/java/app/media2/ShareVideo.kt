/*
 * Video media for sharing that adds only a nullable uri to its ShareMedia base and reports
 * MediaType.VIDEO. It is built from a VideoBuilder or read from a parcel.
 */
package app.media2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

public class ShareVideo : ShareMedia<ShareVideo, ShareVideo.VideoBuilder> {

    override val type = MediaType.VIDEO

    public val uri: Uri?

    public constructor(src: Parcel): super(src) {
        // The uri is read after the superclass's data, matching the order writeToParcel uses.
        uri = src.readParcelable(Uri::class.java.classLoader)
    }

    public constructor(builder: VideoBuilder) : super(builder) {
        uri = builder.uri
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeParcelable(uri, 0)
    }

    public class VideoBuilder : Builder<ShareVideo, VideoBuilder>() {
        public var uri: Uri? = null
    }

    public companion object CREATOR : Parcelable.Creator<ShareVideo> {
        override fun createFromParcel(source : Parcel) = ShareVideo(source)
        override fun newArray(size: Int) = arrayOfNulls<ShareVideo>(size)
    }
}
