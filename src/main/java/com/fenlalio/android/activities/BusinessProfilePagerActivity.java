package com.fenlalio.android.activities;

import app.state.AppState;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlalio.android.R;

import app.client.core.activity.NavigateRunnable;
import app.client.core.activity.OverlayHeightUpdateListener;
import app.client.core.activity.OverlayHideEndListener;
import app.client.core.activity.OverlayLayoutListener;
import app.client.core.activity.RipleyExitListener;
import app.client.core.analytics.Analytics;
import app.client.core.features.flags.FeatureChecker;
import app.client.core.pages.BasePageFragment;
import app.client.core.pages.HeaderCollapseListener;
import app.client.core.pages.HeaderExpandListener;
import app.client.core.pages.SliceCollapseListener;
import app.client.core.pages.SliceExpandListener;
import app.client.core.pages.profile.DonePageFragment;
import app.client.core.pages.profile.FinalPageFragment;
import app.client.core.pages.profile.FirstPageFragment;
import app.client.core.pages.profile.InfoPageFragment;
import app.client.core.pages.profile.LastPageFragment;
import app.client.core.pages.profile.OptionalPageFragment;
import app.client.core.pages.profile.SecondaryPageFragment;
import app.client.core.pages.profile.SummaryPageFragment;
import app.client.core.tracking.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pager Activity that uses a ViewPager, based on BusinessProfile Fragments created from PageClasses to
 * step the user through the flow for adding a new business
 */
public class BusinessProfilePagerActivity extends SocialNetworkAccountActivity {
    
    //region Constants
    
    public static final String TAG = BusinessProfilePagerActivity.class.getName();

    // Add Business Flow intent keys
    public static final String INTENT_PARAM_ADD_NEW_BUSINESS_FLOW = "intentParamAddNewBusinessFlow";
    public static final String INTENT_PARAM_STARTING_PAGE = "intentParamStartingPage";
    
    // Instance state keys
    private static final String BUSINESS_NAME = "myBusinessName";
    private static final String BUSINESS_TYPE_ID = "myBusinessTypeId";
    private static final String BUSINESS_TYPE_NAME = "myBusinessTypeName";
    
    //endregion
    
    //region Properties
    
    // Key Properties
    public ViewPager pager;
    public PagerAdapter adapter;
    /**
     * Position to live fragment, filled by instantiateItem and cleared by destroyItem. Being a
     * ConcurrentHashMap, it rejects null keys and values.
     */
    public Map<Integer, BasePageFragment> pageFragments = new ConcurrentHashMap<>(0);
    public Map<Integer, Class> pageClasses = new HashMap<>(0);

    // Business information for Add Business Flow
    public String businessName;
    public String businessTypeId;
    public String businessTypeName;

    // Overlay Properties
    public View informationOverlay;

    /*
     * Rules removed from the Ripley view before the page's anchor rule is applied
     */
    public int[] overlayHiddenRules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT};
    
    /**
     * Set by goToSummaryPage; cleared by goToFirstPage and clearReturnToSummary.
     */
    public boolean returnToSummary;    
    public boolean overlayAnimating = false;
    public boolean overlayShowing = false;
    public boolean addNewBusinessFlow;
    
    public Tracker tracker = new Tracker();

    //endregion
    
    //region Getters

    public static Map getPageClasses(BusinessProfilePagerActivity activity) {
        return activity.pageClasses;
    }

    public static Map getPageFragments(BusinessProfilePagerActivity activity) {
        return activity.pageFragments;
    }

    public static View getInformationOverlay(BusinessProfilePagerActivity activity) {
        return activity.informationOverlay;
    }

    public static ViewPager getPager(BusinessProfilePagerActivity activity) {
        return activity.pager;
    }

    public boolean isReturnToSummary() {
        return returnToSummary;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessTypeId() {
        return businessTypeId;
    }

    /**
     * Return the businessTypeName that was collected or "brand" as default
     *
     * @return String - BusinessTypeName
     */
    public String getBusinessTypeName() {
        // The fallback keeps the overlay header and body text from receiving null.
        return businessTypeName != null ? businessTypeName : "brand";
    }

    public Tracker getTracker() {
        return tracker;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public BasePageFragment getCurrentFragment() {
        // Returns null when no fragment has been recorded for the current position.
        return pageFragments.get(pager.getCurrentItem());
    }

    //endregion

    //region Setters
    
    public static boolean setOverlayAnimating(BusinessProfilePagerActivity activity, boolean overlayAnimating) {
        // Returns the value it was given.
        activity.overlayAnimating = overlayAnimating;
        return overlayAnimating;
    }

    public void clearReturnToSummary() {
        this.returnToSummary = false;
    }

    //endregion

    //region Helper methods
    
    /**
     * Method to build the list of pages (BasePageFragments) to create
     *
     * @return the page classes in display order
     */
    public ArrayList<Class> buildPageList(){
        ArrayList<Class> pages = new ArrayList<>();
        pages.add(FirstPageFragment.class);
        pages.add(InfoPageFragment.class);
        pages.add(SecondaryPageFragment.class);
        pages.add(SummaryPageFragment.class);
        pages.add(OptionalPageFragment.class);
        pages.add(LastPageFragment.class);
        pages.add(FinalPageFragment.class);
        pages.add(DonePageFragment.class);
        return pages;
    }

    /**
     * Helper method to know if we should consider the user in the middle of Adding a Business.
     *
     * @return boolean - true if in middle of "Add New Business Wizard"
     */
    public boolean isAddNewBusinessFlow() {
        return addNewBusinessFlow;
    }

    //endregion

    // region OnGoal Pager Listener methods

    /**
     * Used to Finish the current BusinessProfilePagerActivity with a result of "RESULT_OK"
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        // When this activity is the only one in its task, StartupActivity is opened first, so
        // finishing does not leave the task empty.
        if (isTaskRoot()){
            Intent intent = new Intent(this, StartupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
    
    /**
     * Controls the navigation from the OnClick handler.
     * If there is no page after the current one, just finish the Activity.
     */
    public void navigateNext(){
        // Let the page know
        getCurrentFragment().onPageLeave();
        
        int nextPage = findNextPage(pager.getCurrentItem());

        // Indicate an attempt to go past the last page
        if (nextPage >= adapter.getCount()) {
            finishWithResult();
            return;
        }

        Handler handler = new Handler();

        // The move is posted to the main looper rather than done inside the click handler.
        // onPageLeave has already run on the current page, even when the flow finishes instead.
        handler.post(new NavigateRunnable(this, nextPage));
    }

    /**
     * Controls back navigation
     */
    public void navigatePrevious(){
        int nextPage = previousIndex(pager.getCurrentItem());

        // Return if there is no previous page
        if (isInvalidIndex(nextPage)) return;

        // The page is switched first, so the flag and onPageShown below reach the page being
        // returned to, not the one being left.
        pager.setCurrentItem(nextPage);

        getCurrentFragment().navigatingBack = true;
        getCurrentFragment().onPageShown();
    }

    /**
     * Moves to the first page in the list
     */
    public void goToFirstPage(){
        pager.setCurrentItem(0);
        returnToSummary = false;
        getCurrentFragment().onPageShown();
    }

    /**
     * Moves to the Info page in the list
     */
    public void goToInfoPage(){
        // indexOf returns -1 if the class is missing from the list.
        pager.setCurrentItem(buildPageList().indexOf(InfoPageFragment.class));
        getCurrentFragment().onPageShown();
    }

    /**
     * Moves to the Secondary page in the list
     */
    public void goToSecondaryPage(){
        pager.setCurrentItem(buildPageList().indexOf(SecondaryPageFragment.class));
        getCurrentFragment().onPageShown();
    }

    /**
     * Moves to the Summary page in the list and marks that we came from there
     */
    public void goToSummaryPage(){
        // Stays 0, the first page, if no summary page is in pageClasses. With the current list the
        // scan yields 3.
        int position = 0;
        Iterator it = pageClasses.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            if (pair.getValue().equals(SummaryPageFragment.class)){
                position = (int) pair.getKey();
            }
        }
        // Marks that later navigation may return here. goToFirstPage and clearReturnToSummary
        // reset it.
        returnToSummary = true;
        pager.setCurrentItem(position);
        getCurrentFragment().onPageShown();
    }

    //endregion

    //region OnClick handlers

    public void emptyClickHandler(View view){
        // Consumes the click without doing anything
    }

    /**
     * OnClick handler for when directional buttons are pressed
     *
     * @param caller the clicked view
     */
    public void moveNext(View caller) {
        navigateNext();
    }

    /**
     * OnClick handler for when the Back button on the Header is pressed
     *
     * @param caller the clicked view
     */
    public void movePrevious(View caller) {
        navigatePrevious();
    }

    //endregion

    //region OVERRIDE Lifecycle methods

    @Override
    public void onBackPressed() {
        // Should hide the overlay?
        if (overlayShowing) {

            // An open overlay takes precedence over every page-level back handling. The order of
            // the checks below decides which page rule wins.
            hideInformationOverlay(null);

        // Let the page handle back press first if it needs to
        } else if (getCurrentFragment().handleBackPress()) {
            // The page consumed the back press
        } else if(getCurrentFragment().shouldGoToFirstPage()) {
            goToFirstPage();
        } else if (getCurrentFragment().canGoBack()) {
            navigatePrevious();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the saved business details if present
        if (savedInstanceState != null) {
            // Restored before the layout and pager exist, so pages created from here on read the
            // saved business details.
            businessName = savedInstanceState.getString(BUSINESS_NAME);
            businessTypeId = savedInstanceState.getString(BUSINESS_TYPE_ID);
            businessTypeName = savedInstanceState.getString(BUSINESS_TYPE_NAME);
        }
        
        // Get the UI set up
        setContentView(R.layout.activity_goals_pager);

        pager = findViewById(R.id.goals_pager);

        adapter = new PageAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // Should we start on a different page?
        int pageStart = getIntent().getIntExtra(INTENT_PARAM_STARTING_PAGE, 0);
        // The index is passed straight to the pager. createAddBusinessIntent uses 1, the info
        // page.
        pager.setCurrentItem(pageStart);

        // Read from the intent each time, so it survives recreation without being saved.
        addNewBusinessFlow = getIntent().getBooleanExtra(INTENT_PARAM_ADD_NEW_BUSINESS_FLOW, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Save the state of the 3 members used for the Add Business Flow
        outState.putString(BUSINESS_NAME, businessName);
        outState.putString(BUSINESS_TYPE_ID, businessTypeId);
        outState.putString(BUSINESS_TYPE_NAME, businessTypeName);
    }

    //endregion
    
    //region INFORMATION OVERLAY methods

    public void showInformationOverlay(View caller) {
        // Just return if already animating or showing
        if (overlayAnimating) { return; }
        if (overlayShowing) { return; }

        // Track that we've opened the overlay
        Analytics.getInstance().trackOverlay(getCurrentPosition(), getCurrentFragment().getAnalyticsName() , true);

        hideKeyboard();

        // Both flags are set before any animation starts, so repeated taps or a back press during
        // the animation return early. overlayAnimating is cleared elsewhere through
        // setOverlayAnimating.
        overlayAnimating = true;
        overlayShowing = true;

        // ------------------------------------- Setup
        
        // Make the overlay visible
        informationOverlay = findViewById(R.id.goals_information_overlay);
        informationOverlay.setVisibility(View.VISIBLE);

        // Text Views
        TextView header = informationOverlay.findViewById(R.id.goals_information_overlay_header);
        TextView body = informationOverlay.findViewById(R.id.goals_information_overlay_body);
        header.setText(getCurrentFragment().getOverlayHeader(getBusinessTypeName()));
        body.setText(getCurrentFragment().getOverlayBody(getBusinessTypeName()));

        // Ripley's image
        ImageView ripley = informationOverlay.findViewById(R.id.goals_overlay_ripley);
        RelativeLayout.LayoutParams ripleyParams = (RelativeLayout.LayoutParams) ripley.getLayoutParams();
        
        // Change the layout rule on this new image view
        for(int rule: overlayHiddenRules){
            // RelativeLayout keeps rules from the previous showing. Removing the left and right
            // alignment first stops the old anchor from combining with the new one.
            ripleyParams.removeRule(rule);
        }
        ripleyParams.addRule(getCurrentFragment().getRuleAnchor());
        ripley.setLayoutParams(ripleyParams);
        ripley.requestLayout();
        ripley.setImageResource(getCurrentFragment().getOverlayImageRes());

        BasePageFragment currentFragment = (BasePageFragment) pageFragments.get(pager.getCurrentItem());

        // ------------------------------------- Animation Setup

        // A reference to our header and header slice if present
        View header_frame = currentFragment.rootView.findViewById(R.id.goals_header);
        View headerSlice = header_frame.findViewById(R.id.goals_header_background_slice);

        // Get list of views that will be hidden/revealed (depending on overlay)
        ArrayList<View> fadeViews = currentFragment.getFadeViews();

        // Center container view to fade out
        View headerCenterContainer = currentFragment.rootView.findViewById(R.id.goals_header_center_container);

        // Header 'i' button treatment
        ObjectAnimator iButtonAlphaAnimator = ObjectAnimator.ofFloat(currentFragment.rootView.findViewById(R.id.goals_information_button), View.ALPHA, 1f, 0f);
        iButtonAlphaAnimator.setDuration(350);
        iButtonAlphaAnimator.start();

        // Save the header height to collapse back to when the overlay disappears
        currentFragment.headerHeight = header_frame.getHeight();

        // Conceal background content as Ripley enters the header
        for(View view: fadeViews) {
            if (view == null) {
                continue;
            }

            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
            fadeAnimator.setDuration(350);
            fadeAnimator.start();
        }

        // ------------------------------------- The Animators!

        // Header expand
        ValueAnimator headerAnimator = ValueAnimator.ofInt(currentFragment.headerHeight, currentFragment.rootView.getHeight());
        headerAnimator.setDuration(350);
        headerAnimator.addUpdateListener(new HeaderExpandListener(currentFragment, header_frame));
        // The 150 ms delay lets the 150 ms center container move and fade finish before the header
        // grows to the full page height.
        headerAnimator.setStartDelay(150);
        headerAnimator.setInterpolator(new AccelerateInterpolator());

        if (headerSlice != null) {
            // Header slice collapse
            currentFragment.headerSliceHeight = headerSlice.getHeight();

            ValueAnimator headerSliceAnimator = ValueAnimator.ofInt(currentFragment.headerSliceHeight, 0);
            headerSliceAnimator.setDuration(350);
            headerSliceAnimator.setStartDelay(150);
            headerSliceAnimator.setInterpolator(new AccelerateInterpolator());
            headerSliceAnimator.addUpdateListener(new SliceCollapseListener(currentFragment, headerSlice));
            headerSliceAnimator.start();
        }
        
        // Head center container move from center to top of header
        ObjectAnimator headerCenterContainerYAnimator = ObjectAnimator.ofFloat(headerCenterContainer, View.Y, 0, -headerCenterContainer.getHeight());
        headerCenterContainerYAnimator.setDuration(150);
        headerCenterContainerYAnimator.setInterpolator(new AccelerateInterpolator());

        // Head center container fade out
        ObjectAnimator headerCenterContainerAlphaAnimator = ObjectAnimator.ofFloat(headerCenterContainer, View.ALPHA, 1, 0);
        headerCenterContainerAlphaAnimator.setDuration(150);
        headerCenterContainerAlphaAnimator.setInterpolator(new AccelerateInterpolator());
        
        headerAnimator.start();
        headerCenterContainerYAnimator.start();
        
        // Only fade when the page doesn't ask to skip it
        if (!currentFragment.shouldAnimate()) {
            headerCenterContainerAlphaAnimator.start();
        }
        
        // Attached after the overlay is made visible, so the listener sees the overlay's layout
        // pass.
        informationOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(this));
    }
    
    /**
     * Hides the information overlay. This is animated asynchronously.
     * @param caller the clicked view, or null
     */
    public void hideInformationOverlay(View caller) {

        // Just return if already animating or no showing overlay to hide
        if (overlayAnimating) { return; }
        if(!overlayShowing) { return; }

        // Track that we've closed the overlay
        Analytics.getInstance().trackOverlay(getCurrentPosition(), getCurrentFragment().getAnalyticsName() , false);

        // overlayShowing is cleared at once, so a second back press does not try to hide again.
        // overlayAnimating blocks showInformationOverlay until the animations finish.
        overlayAnimating = true;
        overlayShowing = false;

        // ------------------------------------- Setup
        
        informationOverlay = findViewById(R.id.goals_information_overlay);

        // Ripley image leaving the overlay
        View ripley = informationOverlay.findViewById(R.id.goals_overlay_ripley);
        // Captured before any animator changes them. OverlayHideEndListener receives them to work
        // with once the collapse ends.
        final float overlayStartX = ripley.getX();
        final int overlayHeight = informationOverlay.getHeight();

        // ------------------------------------- The Animators!

        // Overall overlay collapse to remove from screen
        ValueAnimator heightAnimation = ValueAnimator.ofInt(overlayHeight, 0);
        heightAnimation.setDuration(200);
        heightAnimation.addUpdateListener(new OverlayHeightUpdateListener(this));
        heightAnimation.addListener(new OverlayHideEndListener(this, ripley, overlayStartX, overlayHeight));
        heightAnimation.setInterpolator(new AccelerateInterpolator());

        // Overall overlay fade out to stop obscuring the header
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(informationOverlay, View.ALPHA, 1.0f, 0.0f);
        fadeAnimation.setDuration(550);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());

        // Ripley moving off to the left
        ObjectAnimator ripleyAnimation = ObjectAnimator.ofFloat(ripley, View.X, overlayStartX, -ripley.getWidth());
        ripleyAnimation.setDuration(350);
        ripleyAnimation.setInterpolator(new AccelerateInterpolator());
        ripleyAnimation.addListener(new RipleyExitListener(this, heightAnimation));

        // Ripley fade out
        ObjectAnimator ripleyAlphaAnimation = ObjectAnimator.ofFloat(ripley, View.ALPHA, 1.0f, 0.0f);
        ripleyAlphaAnimation.setDuration(350);

        ripleyAnimation.start();
        ripleyAlphaAnimation.start();
        fadeAnimation.start();

        BasePageFragment currentFragment = (BasePageFragment) pageFragments.get(pager.getCurrentItem());

        // ------------------------------------- Animation Setup

        // A reference to our header and header slice if present
        View header_frame = currentFragment.rootView.findViewById(R.id.goals_header);
        View headerSlice = header_frame.findViewById(R.id.goals_header_background_slice);

        // Get list of views that will be hidden/revealed (depending on overlay)
        ArrayList<View> fadeViews = currentFragment.getFadeViews();

        // Center container view to fade in
        View headerCenterContainer = currentFragment.rootView.findViewById(R.id.goals_header_center_container);

        // Header 'i' button treatment
        ObjectAnimator iButtonAlphaAnimator = ObjectAnimator.ofFloat(currentFragment.rootView.findViewById(R.id.goals_information_button), View.ALPHA, 0f, 1f);
        iButtonAlphaAnimator.setDuration(350);
        iButtonAlphaAnimator.start();
        
        // Reveal background content
        for(View view: fadeViews) {
            if (view == null) {
                continue;
            }

            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
            fadeAnimator.setDuration(350);
            fadeAnimator.start();
        }

        // ------------------------------------- The Animators!
        
        // Header collapse
        ValueAnimator headerAnimator = ValueAnimator.ofInt(header_frame.getHeight(), currentFragment.headerHeight);
        headerAnimator.setDuration(350);
        headerAnimator.addUpdateListener(new HeaderCollapseListener(currentFragment, header_frame));
        headerAnimator.setInterpolator(new DecelerateInterpolator());

        if (headerSlice != null) {
            // Header slice expand
            ValueAnimator headerSliceAnimator = ValueAnimator.ofInt(0, currentFragment.headerSliceHeight);
            headerSliceAnimator.setDuration(350);
            headerSliceAnimator.setInterpolator(new DecelerateInterpolator());
            headerSliceAnimator.addUpdateListener(new SliceExpandListener(currentFragment, headerSlice));
            headerSliceAnimator.start();
        }
        
        // Head center container move back to the top
        ObjectAnimator headerCenterContainerYAnimator = ObjectAnimator.ofFloat(headerCenterContainer, View.Y, headerCenterContainer.getY(), 0);
        headerCenterContainerYAnimator.setDuration(150);
        // Delayed so that the container reappears after the header has started collapsing.
        headerCenterContainerYAnimator.setStartDelay(150);
        headerCenterContainerYAnimator.setInterpolator(new DecelerateInterpolator());

        // Head center container fade in
        ObjectAnimator headerCenterContainerAlphaAnimator = ObjectAnimator.ofFloat(headerCenterContainer, View.ALPHA, 0, 1);
        headerCenterContainerAlphaAnimator.setDuration(150);
        headerCenterContainerAlphaAnimator.setStartDelay(150);
        headerCenterContainerAlphaAnimator.setInterpolator(new DecelerateInterpolator());

        headerAnimator.start();
        headerCenterContainerYAnimator.start();
        
        // Only fade when the page doesn't ask to skip it
        if (!currentFragment.shouldAnimate()) {
            headerCenterContainerAlphaAnimator.start();
        }
    }

    //endregion
    
    //region BusinessProfilePagerActivity Instantiation methods

    /**
     * Creates and returns an intent for the provided context that starts BusinessProfilePagerActivity
     * on the second page of the Add Business Flow.
     *
     * @param context - Context to use in creating the intent
     * @return a properly configured Intent object for starting BusinessProfilePagerActivity
     */
    public static Intent createAddBusinessIntent(Context context){
        Intent intent = new Intent(context, BusinessProfilePagerActivity.class);
        // 1 is the position of InfoPageFragment in buildPageList, so the first page is bypassed.
        intent.putExtra(INTENT_PARAM_STARTING_PAGE, 1);
        intent.putExtra(INTENT_PARAM_ADD_NEW_BUSINESS_FLOW, true);
        return intent;
    }

    /**
     * Stores the business name that the user entered
     *
     * @param name String - Name of their business
     */
    public void setBusinessName(String name) {
        businessName = name;
    }

    /**
     * Stores the businessTypeID and businessTypeName that the user selected
     *
     * @param businessTypeId String
     * @param businessTypeName String
     */
    public void setBusinessType(String businessTypeId, String businessTypeName) {
        String message = "got business type with id: " + businessTypeId + " and name: " + businessTypeName;
        this.businessTypeId = businessTypeId;
        this.businessTypeName = businessTypeName;
    }

    // Skips the optional page unless the user is signed in, the feature is available and businesses exist
    public final int findNextPage(int pageIndex) {
        // Recursive so that a run of skipped pages is passed over. The optional page is skipped
        // unless the user is signed in, the feature is available and at least one business exists.
        // For example, from the summary at 3, the optional page at 4 is skipped and 5 is returned.
        // Past the end, pageClasses.get returns null, so no skip happens and a value of at least
        // getCount() comes back, which navigateNext treats as "finish".
        int nextPage = pageIndex + 1;
        if(pageClasses.get(nextPage) == OptionalPageFragment.class
                && (!(AppState.getInstance().isSignedIn() && new FeatureChecker().isAvailable())
                || AppState.getInstance().getBusinesses().getItems().size() <= 0)) {
            return findNextPage(nextPage);
        }
        return nextPage;
    }

    public int previousIndex(int index) {
        return index - 1;
    }

    public boolean isInvalidIndex(int index) {
        return index < 0;
    }

    //endregion

    //region Pager adapter

    private class PageAdapter extends FragmentStatePagerAdapter {
        
        public PageAdapter(FragmentManager manager) {
            super(manager);
            // pageClasses must be filled here, before pager.setAdapter, because getCount() reads
            // its size. An empty map would give a pager with no pages.
            populatePageClasses(BusinessProfilePagerActivity.this);
        }

        // getItem is called to instantiate the fragment for the given page.
        @Override
        public Fragment getItem(int position) {
            return createPageFragment(BusinessProfilePagerActivity.this, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the destroyed fragment so that getCurrentFragment and the overlay code never
            // reach a fragment the pager has released.
            getPageFragments(BusinessProfilePagerActivity.this).remove(position);
        }

        @Override
        public int getCount() {
            // Count follows pageClasses, not the fragments instantiated so far.
            return getPageClasses(BusinessProfilePagerActivity.this).size();
        }

        /**
         * Follows FragmentStatePagerAdapter's own instantiation steps, but also records every
         * fragment it returns in pageFragments. That map is what getCurrentFragment and the
         * overlay code read. A fragment already cached at this position is returned as is, without
         * being re-added.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment;
            // The slot exists, but it may hold null after destroyItem; only then is a new fragment
            // created and added.
            if (mFragments.size() > position) {
                fragment = mFragments.get(position);
                if (fragment == null) {
                    if (mCurTransaction == null) {
                        mCurTransaction = mFragmentManager.beginTransaction();
                    }
                    fragment = getItem(position);
                    if (mSavedState.size() > position) {
                        Fragment.SavedState fss = mSavedState.get(position);
                        if (fss != null) {
                            // A freshly created fragment must not already be active before its
                            // saved state is attached.
                            if (fragment.mIndex >= 0) {
                                throw new IllegalStateException("Fragment already active");
                            }
                            Bundle bundle = fss.mState;
                            fragment.mSavedFragmentState = bundle == null ? null : bundle;
                        }
                    }

                    // Pads the cache with nulls so that set(position) is in range. For example,
                    // with size 2 and position 4, three nulls are added, giving size 5.
                    while (mFragments.size() <= position) {
                        mFragments.add(null);
                    }

                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                    mFragments.set(position, fragment);
                    mCurTransaction.add(container.getId(), fragment, null);
                }
            } else {
                if (mCurTransaction == null) {
                    mCurTransaction = mFragmentManager.beginTransaction();
                }
                fragment = getItem(position);
                if (mSavedState.size() > position) {
                    Fragment.SavedState fss = mSavedState.get(position);
                    if (fss != null) {
                        if (fragment.mIndex >= 0) {
                            throw new IllegalStateException("Fragment already active");
                        }
                        Bundle bundle = fss.mState;
                        fragment.mSavedFragmentState = bundle == null ? null : bundle;
                    }
                }
                
                while (mFragments.size() <= position) {
                    mFragments.add(null);
                }
                
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
                mFragments.set(position, fragment);
                mCurTransaction.add(container.getId(), fragment, null);
            }

            BasePageFragment basePageFragment = (BasePageFragment) fragment;
            getPageFragments(BusinessProfilePagerActivity.this).put(position, basePageFragment);
            return basePageFragment;
        }
    }

    /**
     * Fills pageClasses with the page list, keyed by position
     */
    public static void populatePageClasses(BusinessProfilePagerActivity Activity){
        ArrayList<Class> pages = Activity.buildPageList();
        // Keys run 0 to size-1 in buildPageList order. goToInfoPage and goToSecondaryPage rely on
        // both lists matching.
        for(int i=0;i<pages.size();i++){
            Activity.pageClasses.put(i, pages.get(i));
        }
    }
    
    public static BasePageFragment createPageFragment(BusinessProfilePagerActivity Activity, int position) {
        BasePageFragment basePageFragment = null;
        if (Activity.pageClasses.containsKey(position)) {
            try {
                // Reflection needs a public no-argument constructor. On failure the exception is
                // printed and null is returned, as it is for a position not in pageClasses.
                basePageFragment = (BasePageFragment) Activity.pageClasses.get(position).newInstance();
                // Lets the page know its own position in the flow.
                basePageFragment.pageIndex = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return basePageFragment;
    }

    //endregion
    
}
