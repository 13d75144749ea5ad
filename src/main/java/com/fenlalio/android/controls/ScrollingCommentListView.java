/*
 * Shows a post's comments or reactions in a list, along with loading, error and empty states.
 * setEngagementModel feeds the model's comments and reactions into a shared adapter, and
 * setDisplayMode chooses which of them the adapter shows. Both end in refreshEmptyState, which
 * picks between the list, an empty-message label and a heart view, then lets updateFooter show or
 * hide the load-more row. parseErrorMessage separately maps a server error object to a localized
 * message.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlalio.android.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.analytics.JsonUtils;
import app.main.core.adapters.ListAdapter;
import com.fenlalio.android.controls.LoadMoreClickListener;
import app.engagement.EngagementData;

public class ScrollingCommentListView extends FrameLayout {
    /**
     * Interaction selects comment data. Reaction and Layout both count as reactions when the
     * footer asks whether the end was reached.
     */
    public enum DisplayMode {
        Interaction,
        Reaction,
        Layout
    }

    public interface OnLoadMoreListener {
    }

    public ListView commentsList;
    public ListAdapter adapter;
    public ProgressBar loadingProgressBar;
    public TextView errorLabel;
    public OnLoadMoreListener loadMoreListener;
    public DisplayMode displayMode;
    public EngagementData engagementModel;
    public ImageView commentPointer;
    public FadingHeartView heartView;
    public final TextView noItemLabel;
    public View loadMoreView;

    public ScrollingCommentListView(Context context) {
        this(context, null);
    }

    public ScrollingCommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingCommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.scrolling_comment_listview, this);

        adapter = new ListAdapter();

        loadingProgressBar = ((ProgressBar)findViewById(R.id.my_loading_progress_bar));
        errorLabel = (TextView) findViewById(R.id.engagement_load_error_label);
        commentsList = (ListView)findViewById(R.id.comments_list);
        commentsList.setAdapter(adapter);

        // The context must be an Activity, since its layout inflater is obtained by casting.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        loadMoreView = inflater.inflate(R.layout.load_more_item_cell, null);
        View loadMoreButton = loadMoreView.findViewById(R.id.load_more_button);
        loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
        // The load-more row is attached as a list footer and starts hidden until updateFooter
        // runs.
        commentsList.addFooterView(loadMoreView);
        loadMoreView.setVisibility(GONE);

        commentPointer = (ImageView)findViewById(R.id.comment_pointer);
        noItemLabel = (TextView)findViewById(R.id.no_item_message_label);
        heartView = (FadingHeartView)findViewById(R.id.fading_heart_view);
    }
    public  static OnLoadMoreListener getLoadMoreListener(ScrollingCommentListView view) {
        return view.loadMoreListener;
    }

    private String getEngagementTypeFromDisplayMode() {
        // Any mode other than Interaction, including null, yields "reactions".
        return displayMode == DisplayMode.Interaction ? "comments" : "reactions";
    }

    public void hideLoading() {
        loadingProgressBar.setVisibility(INVISIBLE);
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode mode) {
        adapter.displayMode = mode;
        adapter.notifyDataSetChanged();
        displayMode = mode;
        adapter.displayMode = displayMode;
        adapter.notifyDataSetChanged();

        // In Reaction mode the pointer moves to the horizontal middle. Before layout, getWidth is
        // 0, so the pointer stays at the left edge.
        if (displayMode == DisplayMode.Reaction) {
            commentPointer.setTranslationX(getWidth() / 2);
        }
        else {
            commentPointer.setTranslationX(0);
        }
        refreshEmptyState();
    }

    public final void updateFooter() {
        // A model is required. When it reports the end reached for the current type, the footer is
        // hidden and footer dividers are turned off; otherwise the load-more row is shown.
        boolean moreItems = engagementModel.isEndReached(getEngagementTypeFromDisplayMode());
        loadMoreView.setVisibility(moreItems ? INVISIBLE : VISIBLE);
        commentsList.setFooterDividersEnabled(!moreItems);
    }

    public static String getDefaultErrorMessage() {
        return AppState.instance.appContext.getResources().getString(R.string.UNABLE_TO_RETRIEVE_ENGAGEMENT_DATA_FOR_POST_MESSAGE);

    }

    public static String parseErrorMessage(JsonObject errorObject) {
        // The nested error object is unwrapped first, then error_type decides which error_info
        // fields are read.
        errorObject = JsonUtils.optObject(errorObject, "error");
        JsonElement errorInfo = errorObject.get("error_info");
        if(JsonUtils.getString(errorObject, "error_type").equals("facebook_error")){
            if(errorInfo != null && errorInfo instanceof JsonObject) {
                JsonObject errorInfoObject = (JsonObject)errorInfo;
                int errorCode = JsonHelper.getInt(errorInfoObject, "fb_error_code");
                int subCode =  JsonHelper.getInt(errorInfoObject, "fb_error_subcode");
                // For Facebook, code 100 with subcode 33 maps to the missing-post message, and a
                // string error_info equal to the exact token text maps to the access-token
                // message.
                if(errorCode == 100 && subCode == 33){
                    return AppState.instance.appContext.getResources().getString(R.string.SOCIAL_NETWORK_POST_MISSING_ERROR_MESSAGE);
                }
            }
            if(errorInfo != null && errorInfo instanceof JsonPrimitive && errorInfo.getAsString().equals("Batch operations require an access token, none provided.")){
                return AppState.instance.appContext.getResources().getString(R.string.FACEBOOK_ACCESS_TOKEN_ERROR_MESSAGE);
            }
        }else if(JsonUtils.getString(errorObject, "error_type").equals("twitter_error")){
            // For Twitter, error_info must be exactly a JsonObject. Codes 32 and 89 map to the
            // token message and 34 to the missing-post message, so error_info {"code": 89} returns
            // the Twitter token message.
            if(errorInfo != null && errorInfo.getClass().equals(JsonObject.class)) {
                JsonObject errorInfoObject = (JsonObject)errorInfo;
                int errorCode = JsonHelper.getInt(errorInfoObject, "code");
                if(errorCode == 32 || errorCode == 89) {
                    return AppState.instance.appContext.getResources().getString(R.string.TWITTER_ACCESS_TOKEN_ERROR_MESSAGE);
                }
                if(errorCode == 34) {
                    return AppState.instance.appContext.getResources().getString(R.string.SOCIAL_NETWORK_POST_MISSING_ERROR_MESSAGE);
                }
            }

        }else if(JsonUtils.getString(errorObject, "error_type").equals("instagram_error")){
            // For Instagram, error_info is read as text and tested by substring, in this order.
            if(JsonUtils.getString(errorObject, "error_info").contains("invalid media id")) {
                return AppState.instance.appContext.getResources().getString(R.string.SOCIAL_NETWORK_POST_MISSING_ERROR_MESSAGE);
            }
            if(JsonUtils.getString(errorObject, "error_info").contains("The access_token provided is invalid.")) {
                return AppState.instance.appContext.getResources().getString(R.string.INSTAGRAM_ACCESS_TOKEN_ERROR_MESSAGE);
            }
            if(JsonUtils.getString(errorObject, "error_info").contains("Post is outside of matchmaking window")) {
                return AppState.instance.appContext.getResources().getString(R.string.INSTAGRAM_OUTSIDE_MATCHMAKING_WINDOW_ERROR_MESSAGE);
            }
        }else if(JsonUtils.getString(errorObject, "error_type").equals("linkedin_error")){
            if(JsonUtils.getString(errorObject, "error_info").contains("Not Supported")) {
                return AppState.instance.appContext.getResources().getString(R.string.LINKED_IN_NOT_SUPPORTED_ERROR_MESSAGE);
            }
        }
        else if(JsonUtils.getString(errorObject, "error_type").equals("ripl_error")){
            // The last error type maps two exact strings to messages and otherwise returns the
            // default at once.
            if(errorInfo != null && errorInfo instanceof JsonPrimitive && errorInfo.getAsString().equals("No external id for post")) {
                return AppState.instance.appContext.getResources().getString(R.string.POST_STILL_PROCESSING_ERROR_MESSAGE);
            }else if(errorInfo != null && errorInfo instanceof JsonPrimitive && errorInfo.getAsString().equals("Parent post has error status")){
                return AppState.instance.appContext.getResources().getString(R.string.POST_ERRORED_ERROR_MESSAGE);
            }
            else{
                return getDefaultErrorMessage();
            }
        }

        // Unknown types, and known types whose details match no case, fall through to the default
        // message.
        return getDefaultErrorMessage();
    }

    public void setEngagementModel(final EngagementData engagementModel) {
        this.engagementModel = engagementModel;
        // The model must be non-null, since its lists are read at once.
        adapter.comments = this.engagementModel.getComments();
        adapter.reactions = this.engagementModel.getReactions();
        updateFooter();
        refreshEmptyState();
        adapter.notifyDataSetChanged();
    }

    public final void refreshEmptyState(){
        // Without a model nothing changes, so setDisplayMode can safely run before
        // setEngagementModel.
        if(engagementModel == null){return;}
        heartView.setVisibility(INVISIBLE);
        noItemLabel.setVisibility(adapter.getCount() == 0 ? VISIBLE : INVISIBLE);
        // Twitter and YouTube reactions are shown as a heart count instead of the list. The
        // network name must match exactly, including case.
        if("Twitter".equals(engagementModel.getNetwork()) && displayMode == DisplayMode.Reaction){
            showAccountsMessage(R.string.one_twitter_favorite_text,R.string.multiple_twitter_favorites_text);
        }
        else if("YouTube".equals(engagementModel.getNetwork()) && displayMode == DisplayMode.Reaction){
            showAccountsMessage(R.string.one_youtube_like_text,R.string.multiple_youtube_like_text);
        }
        else{
            commentsList.setVisibility(VISIBLE);
            // In Layout mode the label text is left as it was.
            if(displayMode == DisplayMode.Interaction){
                noItemLabel.setText(engagementModel.getCommentsMessage());
            }
            if(displayMode == DisplayMode.Reaction){
                noItemLabel.setText(engagementModel.getReactionsMessage());
            }
        }
        updateFooter();
    }

    public final void showAccountsMessage(int one, int multiple){
        String oneMessage = getContext().getResources().getString(one);
        String multipleMessage = getContext().getResources().getString(multiple);

        noItemLabel.setVisibility(INVISIBLE);
        commentsList.setVisibility(INVISIBLE);
        heartView.setVisibility(VISIBLE);

        // The reactions message stays as the text when there are 0 items. It is replaced for 1
        // item and for more.
        heartView.setConnectedAccountsMessage(engagementModel.getReactionsMessage());

        int count = adapter.getCount();
        heartView.setNumberOfHearts(count);
        if(count == 1) {
            heartView.setConnectedAccountsMessage(oneMessage);
        }
        if(count > 1) {
            // The multiple string is used as a format string with the count as its argument.
            String message = String.format(multipleMessage, count);
            heartView.setConnectedAccountsMessage(message);
        }
    }

    public void showLoading() {
        loadingProgressBar.setVisibility(VISIBLE);
    }

    public void showList() {
        commentPointer.setVisibility(VISIBLE);
        commentsList.setVisibility(VISIBLE);
        errorLabel.setVisibility(INVISIBLE);
    }

    /**
     * The no-item label is also hidden, so only the error text shows.
     */
    public void showError(String error) {
        commentPointer.setVisibility(INVISIBLE);
        commentsList.setVisibility(INVISIBLE);
        errorLabel.setText(error);
        errorLabel.setVisibility(VISIBLE);
        noItemLabel.setVisibility(INVISIBLE);
    }

    public void setOnLoadMorePostsClickListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
