/*
 * A labelled button whose icon is loaded from an SVG URL, tied to a collection slug. Callers fill
 * it through setImage, setText and setCollectionSlug after construction. A tap goes to
 * CollectionOpenClickListener, which receives the button itself rather than a copied slug, so
 * values set later stay reachable through it.
 */
package com.fenlalio.android.controls

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.fenlalio.android.R
import app.analytics.SvgLayerListener

class PostIntentItemButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val iconView: AppCompatImageView
    private var labelView: TextView? = null
    @JvmField var collectionSlug: String? = null
    init {
        val view = inflate(context, R.layout.post_intent_item_button, this)
        val button = view.findViewById<Button>(R.id.button)
        iconView = view.findViewById(R.id.icon_url)!!
        labelView = view.findViewById(R.id.label_text)
        val clickListenerView = view.findViewById<View>(R.id.click_listener)

        // The `!!` requires click_listener in the layout, or construction throws a
        // NullPointerException.
        clickListenerView!!.setOnClickListener(CollectionOpenClickListener(context, this))
    }

    fun setCollectionSlug(value: String?) {
        this.collectionSlug = value;
    }

    fun setImage(value: String?) {
        // A null or empty URL returns early and keeps whatever icon is already shown.
        if (value.isNullOrEmpty()) return;
        // The image is requested as a PictureDrawable with SvgLayerListener attached, then loaded
        // into iconView.
        Glide.with(context)
            .`as`(PictureDrawable::class.java)
            .listener(SvgLayerListener())
            .load(Uri.parse(value))
            .into(iconView)
    }

    /**
     * Does nothing if the layout has no label_text view.
     */
    fun setText(value: String?) {
        labelView?.setText(value)
    }
}
