/*
 * Fills six post-intent buttons from the intents of the provider matching the current business
 * profile's type, plus a separate button shown until a saved flag is set. populate runs once the
 * account registry has data, at once or in a callback after business types load, and runs again on
 * state restore. Slots beyond the provider's intent list are hidden.
 */
package com.fenlalio.android.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.analytics.SharedPrefs
import app.designs.SessionManager
import app.engagement.BusinessProfile
import app.social.PostIntentData
import app.social.ProviderDescriptor
import app.social.SocialAccountRegistry
import com.fenlalio.android.R
import com.fenlalio.android.controls.AlkaiPostIntentButton
import com.fenlalio.android.controls.PostIntentItemButton

public class PostIntentsSelectionView(context: Context?, attrs: AttributeSet?): LinearLayout(context, attrs) {
    /**
     * Slot views in layout order; emptiness also tells populate whether the layout is inflated
     * yet.
     */
    private val postIntentButtons: ArrayList<View> = ArrayList()

    private lateinit var myAlkaiButton: AlkaiPostIntentButton

    init {
        if (SocialAccountRegistry.getInstance().hasAccounts()) {
            populate()
        } else {
            SocialAccountRegistry().loadBusinessTypes { populate() }

        }
    }

    public fun populate() {
        // The first call inflates the layout into this view; later calls reuse existing children
        // so no second copy is added.
        val theRootView: View = if (postIntentButtons.isEmpty()) View.inflate(getContext(), R.layout.post_intents_selection_view, this) else this
        val businessProfile: BusinessProfile? = SessionManager.getInstance().findCurrentBusinessProfile()
        val businessTypeCode: String? = businessProfile?.businessTypeCode
        // If no provider comes back, every slot is hidden.
        val businessTypeProvider: ProviderDescriptor? = SocialAccountRegistry.getInstance().findByName(businessTypeCode)

        postIntentButtons.clear()
        postIntentButtons.add(theRootView.findViewById<View>(R.id.button1)!!)
        postIntentButtons.add(theRootView.findViewById<View>(R.id.button2)!!)
        postIntentButtons.add(theRootView.findViewById<View>(R.id.button3)!!)
        postIntentButtons.add(theRootView.findViewById<View>(R.id.button4)!!)
        postIntentButtons.add(theRootView.findViewById<View>(R.id.button5)!!)
        postIntentButtons.add(theRootView.findViewById<View>(R.id.button6)!!)
        myAlkaiButton = theRootView.findViewById(R.id.alkai_button)!!
        // The flag defaults to false, so the button shows until it is stored as true.
        if (SharedPrefs.getBoolean2("hasSeenPostIntentFlow", false)) {
            myAlkaiButton.setVisibility(View.GONE)
        } else {
            myAlkaiButton.setVisibility(View.VISIBLE)
        }
        var i = 0
        while (i < 6) {
            // Intents are parsed anew per slot; with three intents, buttons 1 to 3 fill and 4 to 6
            // are hidden.
            val postIntentData: PostIntentData? = businessTypeProvider?.parsePostIntents()?.intents?.getOrNull(i)
            if (postIntentData == null) {
                postIntentButtons[i].visibility = View.GONE
            } else {
                var imageUrl = postIntentData.iconUrl
                // Serve icons from the CDN host instead of the bucket host
                if (imageUrl != null && imageUrl.startsWith("https://static-bucket.example")) {
                    imageUrl = imageUrl.replace("https://static-bucket.example", "https://cdn.example/photos-static")
                }
                (postIntentButtons[i] as PostIntentItemButton).setImage(imageUrl)
                (postIntentButtons[i] as PostIntentItemButton).setText(postIntentData.label)
                (postIntentButtons[i] as PostIntentItemButton).setCollectionSlug(postIntentData.collectionSlug)
            }
            i++
        }
    }

    /**
     * Repeats init's registry check so the buttons are rebuilt from current data after restore.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        super.onRestoreInstanceState(parcelable)
        if (SocialAccountRegistry.getInstance().hasAccounts()) {
            populate()
        } else {
            SocialAccountRegistry().loadBusinessTypes { populate() }

        }
    }
}
