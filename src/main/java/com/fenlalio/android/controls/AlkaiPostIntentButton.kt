/*
 * Inflates its layout into itself and shows a fixed label with the Alkai logo. A tap on the
 * click_listener view goes to ActivityClickDispatcher with code 2, using the hosting context.
 */
package com.fenlalio.android.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.fenlalio.android.R
import app.listeners.ActivityClickDispatcher

// Post intent button with a fixed Alkai label and logo
class AlkaiPostIntentButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val iconView: AppCompatImageView
    private var labelView: TextView? = null
    init {
        val view = inflate(context, R.layout.alkai_post_intent_item_button, this)
        val button = view.findViewById<Button>(R.id.button)
        iconView = view.findViewById(R.id.icon_url)!!
        labelView = view.findViewById<TextView>(R.id.label_text)
        val clickListenerView = view.findViewById<View>(R.id.click_listener)

        // labelView is nullable, so the text is set only if the layout contains label_text.
        labelView?.setText("Have Alkai create a post for you!")
        iconView.setImageResource(R.drawable.alkai_logo)

        // The `!!` requires click_listener in the layout, or construction throws a
        // NullPointerException.
        clickListenerView!!.setOnClickListener(ActivityClickDispatcher(context, 2))
    }

}
