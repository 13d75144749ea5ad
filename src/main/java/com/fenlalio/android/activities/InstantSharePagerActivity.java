/*
 * Pager activity for sharing one post: createIntent stores the post id in an extra, and onStart
 * reads it back. buildMediaUrl uses that id to form the post's media URL. The page list is a fixed
 * sequence from share to summary.
 */
package com.fenlalio.android.activities;

import android.content.Context;
import android.content.Intent;

import app.common.core.util.ApiConfig;
import app.common.core.fragments.share.CaptionFragment;
import app.common.core.fragments.share.GalleryFragment;
import app.common.core.fragments.share.ProfileFragment;
import app.common.core.fragments.share.ShareFragment;
import app.common.core.fragments.share.SummaryFragment;
import app.common.core.models.MediaItem;

import java.util.ArrayList;

public class InstantSharePagerActivity extends BusinessProfilePagerActivity {
    public String postId;
    public ArrayList<MediaItem> mediaItems;

    public static Intent createIntent(Context context, String postGuid) {
        Intent intent = new Intent(context, InstantSharePagerActivity.class);
        intent.putExtra("POST_ID", postGuid);
        return intent;
    }

    public String buildMediaUrl() {
        ApiConfig config = new ApiConfig();
        final String mediaPath = "/posts/%s/media.json?%s";
        String format = String.format(mediaPath, this.getPostId(), config.getQueryString());
        String url = String.format("%s://%s", config.scheme, config.host);
        return url + format;

    }

    @Override
    public ArrayList<Class> buildPageList() {
        ArrayList<Class> pages = new ArrayList<>();
        pages.add(ShareFragment.class);
        pages.add(GalleryFragment.class);
        pages.add(CaptionFragment.class);
        pages.add(ProfileFragment.class);
        pages.add(SummaryFragment.class);
        return pages;
    }

    public String getPostId() {
        return postId;
    }

    public ArrayList<MediaItem> getMediaItems() {
        return mediaItems;
    }

    @Override
    public void onStart() {
        super.onStart();

        // check extras for postId
        Intent intent = getIntent();
        // Re-read on every start, so the launch intent's extra replaces any earlier value.
        postId = intent.getStringExtra("POST_ID");
    }

    public void setMediaItems(ArrayList<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }
}
