/*
 * Shows and edits the settings of the current business: name, type, linked social accounts, brand
 * colors and fonts, logo, toggles and team members. onCreate binds the toggles once through
 * setupSettings and registers three event receivers. A fourth, for purchase completion, is
 * registered only when the purchase button is tapped, and onDestroy unregisters all four. onStart
 * and the purchase and subscription receivers rerun refreshBusinessInfo to redraw state that may
 * have changed elsewhere, while the business-changed receiver reruns setupSettings and the logo
 * preview. Tap handlers open other screens or dialogs. Deleting a business sends an HTTP DELETE,
 * and logo upload asks for storage permission before opening the picker.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.SocialAccounts;
import app.analytics.ApiUrlBuilder;
import app.analytics.SharedPrefs;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.future.ResponseFuture;
import app.billing.ProductCatalog;
import app.billing.UpsellDialogs;
import app.designs.CatalogFont;
import app.designs.SessionManager;
import app.dialog.SingleButtonDialog;
import app.editor.NamedValue;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.events.EventCenter;
import app.feed.TeamMemberAdapter;
import app.ripl.helpers.AppHelpers;
import app.listeners.BaseActivity;
import app.listeners.BusinessDeleteCallback;
import app.listeners.BusinessInfoBackClickListener;
import app.listeners.BusinessInfoRequestMapper;
import app.listeners.BusinessInfoScrollListener;
import app.listeners.ShortenLinksCheckedListener;
import app.listeners.ShowViaAppTextCheckedListener;
import com.android.billingclient.api.ProductDetails;
import app.publish.ApiClientFactory;
import app.publish.StoragePermissions;
import com.koushikdutta.ion.builder.Builders;
import app.social.FacebookAccount;
import app.social.InstagramConnector;
import app.social.LinkedInWebConnector;
import app.social.ProviderDescriptor;
import app.social.SocialNetworkAccount;
import app.social.TwitterNetwork;
import app.social.YouTubeNetwork;
import app.state.AppState;
import app.state.UiStrings;
import app.posts.EventTracker;
import app.welcome.BusinessService;
import app.welcome.UserBusinessUpdateHandler;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ColorView;
import com.fenlalio.android.controls.ProfileImageView;
import com.fenlalio.android.controls.SocialNetworkAccountIconHolder;
import com.fenlalio.android.controls.SocialNetworkAccountIconView;
import com.fenlalio.android.views.WaitToInteractView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BusinessInfoActivity extends BaseActivity {
    /**
     * Serves as the storage permission request code and also as the index of the first entry in
     * the grant results.
     */
    public static final int NONE = 0;

    /**
     * Made visible while a business deletion request is in flight.
     */
    public WaitToInteractView waitView;
    public TextView businessNameView;
    public TextView businessTypeView;
    public Button editBusinessButton;
    public Button editTypeButton;
    public ImageButton addSocialNetworkButton;
    public SwitchCompat linkShorteningSwitch;
    public ImageView crownImageView;
    public RecyclerView teamMembersList;
    public TeamMemberAdapter teamMemberAdapter;

    /**
     * Read from the launching intent. scrollView and brandSettingsSection are assigned only when
     * this is true, so they stay null otherwise.
     */
    public boolean scrollToBrandSettings;
    public ScrollView scrollView;
    public View brandSettingsSection;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks it up.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_business_info);

        waitView = findViewById(R.id.wait_view);

        businessNameView = findViewById(R.id.business_name);
        businessTypeView = findViewById(R.id.business_type);
        editBusinessButton = findViewById(R.id.edit_business_button);
        editTypeButton = findViewById(R.id.edit_type_button);

        ViewGroup socialNetworkAccountsHolder = findViewById(R.id.socialMediaAccounts);
        addSocialNetworkButton = findViewById(R.id.add_social_network_account_button);
        crownImageView = findViewById(R.id.crown_image_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BusinessInfoBackClickListener(this));

        // setupSettings runs here once and again whenever the business changes. It attaches the
        // switch listeners, so the checked states it sets first do not trigger them.
        setupSettings();

        scrollToBrandSettings = getIntent().getBooleanExtra("scrollToBrandSettings", false);
        if (scrollToBrandSettings) {
            brandSettingsSection = findViewById(R.id.business_info_brand_settings_section);
            scrollView = findViewById(R.id.business_info_scroll_view);
            // The listener is attached to the global layout callback, so it runs only after views
            // have been measured. It receives this activity, whose scrollView and
            // brandSettingsSection fields are set only on this path.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new BusinessInfoScrollListener(this));
        }

        // Each receiver registered here is unregistered in onDestroy.
        EventCenter.registerReceiver(watermarkManipulatedReceiver, "com.fenlalio.android.watermarkManipulatedEvent");
        EventCenter.registerReceiver(userBusinessChangedReceiver, "userBusinessChangedEvent");
        EventCenter.registerReceiver(subscriptionUpdatedReceiver, "updateSubscriptionFinished");
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so values changed in the edit screens it
        // launches are shown on return.
        refreshBusinessInfo();
    }

    public final void refreshBusinessInfo() {
        SessionManager sessionManager = SessionManager.getInstance();
        List<BusinessProfile> businessProfiles = sessionManager.getBusinesses();
        // With no business selected, a default is chosen from the stored list before any later
        // step looks up the current business profile.
        if (!sessionManager.hasCurrentBusiness()) {
            sessionManager.updateDefaultBusiness(businessProfiles);
        }

        refreshLogoPreview();
        LinearLayout proSettings = findViewById(R.id.proSettings);
        View proSettingsUpsell = findViewById(R.id.proSettingsUpsell);
        // Pro users see the pro settings and non-pro users see the upsell. The two are never
        // visible together.
        if (SessionManager.getInstance().isProUser()) {
            proSettingsUpsell.setVisibility(View.GONE);
            proSettings.setVisibility(View.VISIBLE);
        } else {
            proSettingsUpsell.setVisibility(View.VISIBLE);
            proSettings.setVisibility(View.GONE);
        }

        Button deleteBusiness = findViewById(R.id.deleteBusinessButton);
        deleteBusiness.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.opensans_bold));

        SocialNetworkAccountIconHolder accountIconsHolder = findViewById(R.id.social_network_account_holder);
        // Every refresh rebuilds the icons from scratch. Without removeAllViews, each onStart
        // would append another set.
        accountIconsHolder.removeAllViews();

        SocialAccounts socialAccounts = sessionManager.getSocialAccounts();
        accountIconsHolder.setIconCapacity(3);
        // A Facebook placeholder comes first when the session has a Facebook account and the user
        // can manage the team. Each linked account then follows in list order.
        if (sessionManager.hasFacebookAccount() && sessionManager.canManageTeam()) {
            addAccountIcon(accountIconsHolder, new FacebookAccount());
        }
        for (SocialNetworkAccount account : socialAccounts.getAccounts()) {
            addAccountIcon(accountIconsHolder, account);
        }
        // When nothing was added, a user who can manage the team sees one icon for each of five
        // networks instead of an empty row.
        if (accountIconsHolder.getChildCount() == 0 && sessionManager.canManageTeam()) {
            addAccountIcon(accountIconsHolder, new FacebookAccount());
            addAccountIcon(accountIconsHolder, new InstagramConnector());
            addAccountIcon(accountIconsHolder, new TwitterNetwork());
            addAccountIcon(accountIconsHolder, new LinkedInWebConnector());
            addAccountIcon(accountIconsHolder, new YouTubeNetwork());
        }
        // Overlap is applied only after all icons are in the holder, so it covers the final set.
        accountIconsHolder.applyOverlap();

        // Team members cannot add social networks, so the button is hidden for them.
        if (sessionManager.isTeamMember()) {
            addSocialNetworkButton.setVisibility(View.GONE);
        } else {
            addSocialNetworkButton.setVisibility(View.VISIBLE);
        }


        // Colors are shown only when a business is selected. A side with no stored color resets
        // its swatch instead of keeping a stale one from an earlier refresh.
        if (SessionManager.getInstance().hasCurrentBusiness()) {
            findViewById(R.id.brandColorsSection).setVisibility(View.VISIBLE);

            ColorView brandColorPrimary = findViewById(R.id.brandColorPrimary);
            ColorView brandColorSecondary = findViewById(R.id.brandColorSecondary);

            BusinessProfile business = SessionManager.getInstance().findCurrentBusinessProfile();

            brandColorPrimary.setPlaceHolderVisibility(View.VISIBLE);
            if (business.hasPrimaryColor()) {
                brandColorPrimary.setColor2(business.primaryColor);
            } else {
                brandColorPrimary.reset();
            }

            brandColorSecondary.setPlaceHolderVisibility(View.VISIBLE);
            if (business.hasSecondaryColor()) {
                brandColorSecondary.setColor2(business.secondaryColor);
            } else {
                brandColorSecondary.reset();
            }
        }

        // Font choices are likewise shown only with a current business. Each label is styled by
        // applyFontChoice.
        if (SessionManager.getInstance().hasCurrentBusiness()) {
            View fontSettingsSection = findViewById(R.id.fontSettingsSection);
            View fontSettingsDivider = findViewById(R.id.fontSettingsDivider);

            fontSettingsSection.setVisibility(View.VISIBLE);
            fontSettingsDivider.setVisibility(View.VISIBLE);

            BusinessProfile business = SessionManager.getInstance().findCurrentBusinessProfile();

            TextView fontsPageFontChoicePrimary = findViewById(R.id.fontChoicePrimary);
            NamedValue primaryFont = business.primaryFont;
            applyFontChoice(fontsPageFontChoicePrimary, primaryFont);

            TextView fontsPageFontChoiceSecondary = findViewById(R.id.fontChoiceSecondary);
            NamedValue secondaryFont = business.secondaryFont;
            applyFontChoice(fontsPageFontChoiceSecondary, secondaryFont);
        }

        View deleteBusinessButton = findViewById(R.id.deleteBusinessButton);
        AccountInfo currentBusiness = sessionManager.currentBusiness;
        // A null session business counts as an empty list. Deletion is offered only when there is
        // more than one business and the user is not a team member. For example, a user with
        // exactly one business never sees the button, so the last business cannot be deleted from
        // here.
        List<BusinessProfile> businesses = currentBusiness != null ? currentBusiness.businesses : new ArrayList<>();
        if (businesses.size() > 1 && !sessionManager.isTeamMember()) {
            deleteBusinessButton.setVisibility(View.VISIBLE);
        } else {
            deleteBusinessButton.setVisibility(View.GONE);
        }

        BusinessProfile profile = sessionManager.findCurrentBusinessProfile();

        String businessName = profile.getBusinessName();
        businessNameView.setText(businessName);

        ProviderDescriptor businessType = profile.resolveBusinessType();
        businessTypeView.setText(businessType.name);
        // Team members can view the name and type but get no edit buttons.
        if (SessionManager.getInstance().isTeamMember()) {
            editBusinessButton.setVisibility(View.GONE);
            editTypeButton.setVisibility(View.GONE);
        } else {
            editBusinessButton.setVisibility(View.VISIBLE);
            editTypeButton.setVisibility(View.VISIBLE);
        }

        TextView editBusinessHeader = findViewById(R.id.edit_business_header);
        editBusinessHeader.setText(businessName);

        // The crown marks the owner and is hidden for everyone else.
        if (SessionManager.getInstance().isOwner()) {
            crownImageView.setVisibility(View.VISIBLE);
        } else {
            crownImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only pro users have a visible logo preview, so the load is skipped for others. The stored
     * image and placeholder are cleared before loadImage runs, so the view draws from the URL just
     * read from the session.
     */
    public final void refreshLogoPreview() {
        if (SessionManager.getInstance().isProUser()) {
            ProfileImageView customLogo = findViewById(R.id.proSettingsCustomLogo);
            customLogo.imageUrl = SessionManager.getInstance().getProfileImageUrl();
            customLogo.placeholderResId = 0;
            customLogo.image = null;
            customLogo.loadImage();
        }
    }

    /**
     * A linked account shows its tiny network icon with its profile image. An unlinked one shows
     * its share icon in the image slot and clears the overlay with resource 0, so no second badge
     * is drawn.
     */
    public final void addAccountIcon(SocialNetworkAccountIconHolder holder, SocialNetworkAccount account) {
        SocialNetworkAccountIconView socialNetworkAccountIconView = new SocialNetworkAccountIconView(this);
        if (account.hasAccount()) {
            socialNetworkAccountIconView.loadAccountIcon(account.getTinyIconResId(), account.getProfileImageUrl());
        } else {
            int resId = account.getShareIconResId();
            socialNetworkAccountIconView.getProfileImage().setImageResource(resId);
            ImageView accountIconOverlay = socialNetworkAccountIconView.findViewById(R.id.share_account_icon);
            accountIconOverlay.setImageResource(0);
        }

        holder.addView(socialNetworkAccountIconView);
    }

    /**
     * The font's sortKey is the label. When the key is missing from the group model's font
     * catalog, the label turns red and keeps its existing typeface. Otherwise it is charcoal and
     * rendered in that catalog font.
     */
    public final void applyFontChoice(TextView textView, NamedValue font) {
        textView.setText(font.sortKey);
        textView.setText(font.sortKey);

        CatalogFont catalogFont = AppState.instance.getGroupModel().getFont(font.key);
        int color = catalogFont == null ? R.color.red : R.color.riplCharcoal;
        textView.setTextColor(AppState.instance.appContext.getColor(color));

        if (catalogFont != null) {
            textView.setTypeface(catalogFont.typeface);
        }
    }

    /**
     * Passes the current profile as the "businessModel" extra. REORDER_TO_FRONT brings an existing
     * font settings screen forward instead of stacking a new one.
     */
    public void onFontSettingsTapped(View view) {
        AppState.instance.getPostModel().logEventToAllSdks("brandFontOpened");

        BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();

        Intent intent = new Intent(this, FontSettingsActivity.class);
        intent.putExtra("businessModel", profile);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onSwitchBusinessesClicked(View view) {
        startActivity(new Intent(this, ManageUserBusinessesActivity.class));
    }

    public void onCreateProfile(View view) {
        startActivity(new Intent(this, CreateBusinessActivity.class));
    }

    public void onEditBusinessName(View view) {
        startActivity(new Intent(this, EditBusinessNameActivity.class));
    }

    public void onEditBusinessType(View view) {
        startActivity(new Intent(this, EditBusinessTypeActivity.class));
    }

    /**
     * Taps from team members are ignored, so they never reach account settings.
     */
    public void onClickSocialNetworkAccountSettings(View view) {
        if (SessionManager.getInstance().isTeamMember()) {
            return;
        }

        startActivity(new Intent(this, SocialNetworkAccountSettingsActivity.class));
        EventTracker.trackEvent(AppState.instance.getPostModel(),
                "sourcePage", "businessProfile",
                "accountSettingsViewed");
    }

    public void onClickTeamManagement(View view) {
        SessionManager sessionManager = SessionManager.getInstance();
        // Members of another user's team never reach team management here. Subscribed members
        // get the blocked dialog and the others get the purchase flow.
        if (sessionManager.isOwner()) {
            if (sessionManager.isPaidNotFromAndroid()) {
                UpsellDialogs.showSubscribedBlocked(this, "createTeam");
            } else {
                AppState.instance.getTemplateModel().showUpsell(this, "createTeam");
            }
        } else {
            // On their own business, unpaid users with a business go to the purchase flow.
            // Otherwise they open team management.
            if ((sessionManager.canCreateTeam() && sessionManager.canManageTeam())) {
                AppState.instance.getTemplateModel().showUpsell(this, "createTeam");
            } else {
                startActivity(new Intent(this, TeamManagementActivity.class));
                AppState.instance.getPostModel().logEventToAllSdks("teamManagementOpened");
            }
        }
    }

    public void onDeleteBusiness(View view) {
        // The confirmation title embeds the business name currently shown on screen.
        SingleButtonDialog dialog = new SingleButtonDialog();
        dialog.setContentWithDefaultLayout(
                getString(R.string.DELETE_TITLE) + " '" + businessNameView.getText() + "'",
                getString(R.string.DELETE_BUSINESS_TEXT),
                getString(R.string.dialog_yes),
                new SingleButtonDialog.ActionListener() {
                    @Override public void onConfirm() {
                        // The wait view goes up before the request starts so the user cannot
                        // interact while it runs.
                        waitView.setVisibility(View.VISIBLE);
                        BusinessService businessService = new BusinessService();
                        String businessId = SessionManager.getSavedBusinessId();
                        BusinessDeleteCallback businessDeleteCallback = new BusinessDeleteCallback(BusinessInfoActivity.this);
                        String host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
                        String path = "users/%s/user_businesses/%s.json?%s&%s";
                        String scope = "https";
                        AccountInfo accountInfo = SessionManager.getInstance().currentBusiness;
                        // Example: with slug "acme" and business id "42", the resource becomes
                        // "users/acme/user_businesses/42.json?" followed by the auth query, "&"
                        // and the common query parameters. The scheme and the host, chosen by the
                        // staging flag, are then prefixed to it.
                        String deleteUserBusinessResource = String.format(path, accountInfo.slug, businessId,
                                ApiUrlBuilder.authQuery(accountInfo), ApiUrlBuilder.commonQueryParams());
                        String url = String.format("%s://%s/%s", scope, host, deleteUserBusinessResource);
                        // The client is built for the session's current business and loaded with
                        // the DELETE method and the URL above.
                        Builders.Any.B apiRequest = ApiClientFactory.createClientWithExtras(
                                AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                                .load("DELETE", url);
                        // The response is parsed as a JSON object. The handler receives both the
                        // business service and a callback bound to this activity, which is what
                        // reacts to the result.
                        ResponseFuture call = apiRequest.asJsonObject();
                        UserBusinessUpdateHandler handler = new UserBusinessUpdateHandler(businessService, businessDeleteCallback);
                        ((Future) call).setCallback(handler);
                    }

                    // Cancelling does nothing, so the business is left untouched.
                    @Override public void onCancel() {
                    }
                }
        );
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Logs the open event and passes the current profile to the brand colors screen under the same
     * "businessModel" key that the font screen uses.
     */
    public void onBrandColorsTapped(View view) {
        AppState.instance.getPostModel().logEventToAllSdks("brandColorsOpened");

        BusinessProfile businessProfile = SessionManager.getInstance().findCurrentBusinessProfile();

        Intent intent = new Intent(this, BrandColorsActivity.class);
        intent.putExtra("businessModel", businessProfile);
        startActivity(intent);
    }

    public void onPurchaseRiplPro(View view) {
        // The purchase receiver is registered only here, so a finished purchase refreshes this
        // screen only after the user has started the upsell from it.
        EventCenter.registerReceiver(purchaseRegistrarReceiver, "purchaseRegistrarFinished");
        AppState.instance.getTemplateModel().showUpsell(this, "businessProfile");
    }

    /**
     * Sets each switch's current value before attaching its listener, and fills the upsell text,
     * the purchase label, the brand slide section and the team list.
     */
    public final void setupSettings() {
        SessionManager sessionManager = SessionManager.getInstance();
        BusinessProfile businessProfile = sessionManager.findCurrentBusinessProfile();
        // The profile's own flag wins. Without a profile, the account-level flag is used, and with
        // neither the logo switch starts unchecked.
        boolean showLogoFlag = businessProfile != null ? businessProfile.showBusinessLogo :
                sessionManager.currentBusiness != null && sessionManager.currentBusiness.showLogoFlag;
        SwitchCompat customLogoSwitch = findViewById(R.id.customLogoSwitch);
        customLogoSwitch.setChecked(showLogoFlag);
        customLogoSwitch.setOnCheckedChangeListener(new ShowLogoToggleListener());

        BusinessProfile business = SessionManager.getInstance().findCurrentBusinessProfile();
        if (business != null) {
            boolean hideExternalPosts = business.hideExternalPosts;
            SwitchCompat hideExternalPostsSwitch = findViewById(R.id.hideExternalPostsSwitch);
            // The switch is the inverse of hideExternalPosts: checked means external posts are
            // shown.
            hideExternalPostsSwitch.setChecked(!hideExternalPosts);
            hideExternalPostsSwitch.setOnCheckedChangeListener(new ExternalPostsToggleListener());

            // Team members see this switch at half opacity and cannot toggle it.
            if (SessionManager.getInstance().findCurrentBusinessProfile() != null) {
                if (SessionManager.getInstance().isTeamMember()) {
                    hideExternalPostsSwitch.setClickable(false);
                    hideExternalPostsSwitch.setAlpha(.5f);
                } else {
                    hideExternalPostsSwitch.setClickable(true);
                    hideExternalPostsSwitch.setAlpha(1f);
                }
            }
        }

        // When the preference has never been stored, it defaults to true and the switch starts
        // checked.
        boolean showViaMyRipl = SharedPrefs.getBoolean2("showViaRiplText", true);
        SwitchCompat viaMyRiplSwitch = findViewById(R.id.viaRiplSwitch);
        viaMyRiplSwitch.setChecked(showViaMyRipl);
        viaMyRiplSwitch.setOnCheckedChangeListener(new ShowViaAppTextCheckedListener());

        linkShorteningSwitch = findViewById(R.id.link_shortening_switch);
        linkShorteningSwitch.setChecked(SessionManager.getInstance().shortenLinksEnabled());
        linkShorteningSwitch.setOnCheckedChangeListener(new ShortenLinksCheckedListener(this));


        TextView proSettingsUpsellText = findViewById(R.id.proSettingsUpsellText);
        proSettingsUpsellText.setText(Html.fromHtml(UiStrings.personalizeMessage));

        Button purchaseButton = findViewById(R.id.purchasePro);
        ProductCatalog catalog = AppState.instance.getPageModel();
        // The default product's id, or null when its details are not loaded, is passed to
        // canStartTrial. The label is the free-trial text when a trial can start, otherwise the
        // purchase text for users who have already purchased, and otherwise the sign-up text.
        ProductDetails freeTrialProduct = ProductCatalog.getProductDetails(catalog.getDefaultProductId());
        ProductCatalog productCatalog = AppState.instance.getPageModel();
        String offerToken = freeTrialProduct != null ? freeTrialProduct.getProductId() : null;
        purchaseButton.setText(productCatalog.canStartTrial(offerToken) ?
                        UiStrings.freeTrialLabel :
                        SessionManager.getInstance().isPurchased() ?
                                UiStrings.purchaseLabel :
                                UiStrings.signUpLabel
        );

        View brandSlideSection = findViewById(R.id.brand_slide_section);
        BusinessProfile currentBusiness = SessionManager.getInstance().findCurrentBusinessProfile();
        // The brand slide switch is shown and bound only when the profile says end cards apply.
        // Otherwise the whole section is hidden.
        if (currentBusiness != null && currentBusiness.shouldShowEndCard()) {
            brandSlideSection.setVisibility(View.VISIBLE);
            boolean brandSlideEnabled = currentBusiness.showBusinessEndCard;
            SwitchCompat brandSlideSwitch = findViewById(R.id.brand_slide_switch);
            brandSlideSwitch.setChecked(brandSlideEnabled);
            brandSlideSwitch.setOnCheckedChangeListener(new BrandSlideToggleListener());
        } else {
            brandSlideSection.setVisibility(View.GONE);
        }

        BusinessProfile currentBusinessProfile = SessionManager.getInstance().findCurrentBusinessProfile();
        // Without a current profile there are no members to list, so team settings are hidden.
        if (currentBusinessProfile == null) {
            findViewById(R.id.team_settings).setVisibility(View.GONE);
        } else {
            findViewById(R.id.team_settings).setVisibility(View.VISIBLE);

            teamMembersList = findViewById(R.id.team_management_member_list);

            // Each team member is converted by BusinessInfoRequestMapper into the item type the
            // adapter takes.
            List members = (List) currentBusinessProfile.getTeamMembers().stream()
                    .map(new BusinessInfoRequestMapper())
                    .collect(Collectors.toList());

            // More than one member replaces the welcome prompt with the manage icon. With one
            // member or none, the welcome section and its button are shown instead.
            if (members.size() > 1) {
                findViewById(R.id.team_management_add_member_welcome_section).setVisibility(View.GONE);
                findViewById(R.id.team_management_add_member_welcome_section_button).setVisibility(View.GONE);
                findViewById(R.id.team_management_manage_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.team_management_manage_icon).setVisibility(View.GONE);
                findViewById(R.id.team_management_add_member_welcome_section).setVisibility(View.VISIBLE);
                findViewById(R.id.team_management_add_member_welcome_section_button).setVisibility(View.VISIBLE);
            }

            // A new adapter is created on each setupSettings call, so the list reflects the latest
            // profile.
            teamMemberAdapter = new TeamMemberAdapter(members);

            teamMembersList.setLayoutManager(new LinearLayoutManager(this));
            teamMembersList.setAdapter(teamMemberAdapter);
        }

    }

    /**
     * A business switch reruns setupSettings and the logo preview, but not refreshBusinessInfo,
     * which waits for the next onStart.
     */
    public final BroadcastReceiver userBusinessChangedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            setupSettings();
            refreshLogoPreview();
        }
    };

    public final BroadcastReceiver purchaseRegistrarReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            refreshBusinessInfo();
        }
    };

    /**
     * Any watermark change only reloads the logo preview.
     */
    public final BroadcastReceiver watermarkManipulatedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            refreshLogoPreview();
        }
    };

    /**
     * A finished subscription update redraws everything that depends on pro status.
     */
    public final BroadcastReceiver subscriptionUpdatedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            refreshBusinessInfo();
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterReceiver(watermarkManipulatedReceiver);
        EventCenter.unregisterReceiver(purchaseRegistrarReceiver);
        EventCenter.unregisterReceiver(userBusinessChangedReceiver);
        EventCenter.unregisterReceiver(subscriptionUpdatedReceiver);
    }

    /**
     * The picker is opened for logo picking with request code 1. Without storage permission, the
     * request goes out with code NONE and the picker opens from onRequestPermissionsResult
     * instead.
     */
    public void uploadNewLogo(View action) {
        StoragePermissions storagePermissions = new StoragePermissions();
        if (!storagePermissions.hasStoragePermissions()) {
            storagePermissions.requestStoragePermissions(this, NONE);
        } else {
            Intent intent = new Intent(this, WatermarkPickerActivity.class);
            intent.putExtra("processImagesForMixModel", false);
            intent.putExtra("pickingLogo", true);
            intent.putExtra("skipRestoreMixModel", true);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the storage permission was just granted
        if (grantResults.length > NONE && grantResults[NONE] == PackageManager.PERMISSION_GRANTED) {
            // The picker opens here with the same three extras as the direct path in
            // uploadNewLogo. A denial of any request code marks the prompt as seen.
            if (requestCode == NONE) {
                Intent intent = new Intent(this, WatermarkPickerActivity.class);
                intent.putExtra("processImagesForMixModel", false);
                intent.putExtra("pickingLogo", true);
                intent.putExtra("skipRestoreMixModel", true);
                startActivityForResult(intent, 1);
            }
        } else {
            // Permission was denied
            SharedPrefs.putBoolean2("storagePermissionsPromptSeen", true);
        }
    }

}
