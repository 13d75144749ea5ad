/*
 * A header whose add-first-business button opens CreateBusinessActivity and logs a
 * "createFirstBusinessClicked" event through the post model.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.CreateBusinessActivity;

import app.posts.CreateBusinessClickListener;

/**
 * Header with a button that starts creating the first business.
 */
public class CreateBusinessHeader extends RelativeLayout{

    public View addFirstBusinessButton;

    public CreateBusinessHeader(Context context) {
        this(context, null);
    }

    public CreateBusinessHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateBusinessHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.create_business_header, this);
        addFirstBusinessButton = findViewById(R.id.add_first_business_button);

        // The listener receives this header rather than a callback.
        addFirstBusinessButton.setOnClickListener(new CreateBusinessClickListener(this));
    }

    public void startCreateBusiness() {
        // Starts the activity from the view's own context; the event is logged after startActivity
        // returns.
        getContext().startActivity(new android.content.Intent(getContext(), CreateBusinessActivity.class));
        AppState.instance.getPostModel().logEventToAllSdks("createFirstBusinessClicked");
    }

    /**
     * A fixed label that does not depend on the class's real name.
     */
    public static String getReadableClassName() {
        return "myCreateBusinessHeader";
    }
}
