package app.dialog;

/**
 * Deep-link flow that offers to open the social network account settings; SocialNetworkLinkCallback
 * keeps it as its parent. DeepLinkParser holds one as teamFlow.
 */
public final class TeamManager {
}
