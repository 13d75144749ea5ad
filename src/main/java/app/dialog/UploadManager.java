package app.dialog;

/**
 * Deep-link flow that offers to open content search; ContentSearchLinkCallback keeps it as its
 * parent. DeepLinkParser holds one as uploadFlow.
 */
public final class UploadManager {
}
