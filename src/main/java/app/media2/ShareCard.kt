/*
 * Parcelable share model for a card with a title, subtitle, image and video. The builder
 * constructor takes only the video and sets the other three to null. The parcel constructor reads
 * the fields back after the superclass part, in the same order writeToParcel writes them.
 */
package app.media2

import android.os.Parcel
import android.os.Parcelable

public class ShareCard : ShareModel<ShareCard, ShareCard.CardBuilder> {

    public val title: String?
    public val subtitle: String?
    public val image: SharePhoto?
    public val video: ShareVideo?

    constructor(builder: CardBuilder) : super(builder) {
        title = null
        subtitle = null
        image = null
        video = builder.video
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(title)
        out.writeString(subtitle)
        out.writeParcelable(image, 0)
        out.writeParcelable(video, 0)
    }

    constructor(parcel: Parcel) : super(parcel) {
        title = parcel.readString()
        subtitle = parcel.readString()
        // The image is rebuilt through a SharePhoto.Builder and kept only when it has an image URL
        // or a bitmap; otherwise it stays null.
        val photoBuilder = SharePhoto.Builder().readFrom(parcel.readParcelable(SharePhoto::class.java.classLoader))
        image = if (photoBuilder.imageUrl != null || photoBuilder.bitmap != null) {
            SharePhoto(photoBuilder)
        } else {
            null
        }
        // A ShareVideo is always created, even when none was written; its uri is then null.
        val videoBuilder = ShareVideo.VideoBuilder()
        val video = parcel.readParcelable<ShareVideo>(ShareVideo::class.java.classLoader)
        if (video != null) {
            videoBuilder.uri = video.uri
        }
        this.video = ShareVideo(videoBuilder)
    }

    override fun describeContents() = 0

    class CardBuilder : Builder<ShareCard, CardBuilder>() {
        var video: ShareVideo? = null
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareCard> {
            override fun createFromParcel(parcel: Parcel): ShareCard {
                return ShareCard(parcel)
            }

            override fun newArray(size: Int): Array<ShareCard?> {
                return arrayOfNulls(size)
            }
        }
    }
}
