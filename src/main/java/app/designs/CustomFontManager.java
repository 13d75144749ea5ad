/*
 * Keeps one name-sorted map of fonts that merges the @font-face entries of the shared
 * globalFont.css with the files in the app's usercustomfonts folder. getFonts parses the CSS once
 * and re-merges the custom map, built by loadCustomFonts, on every call; reloadFonts discards
 * both. Adding a font copies it into the folder, checks it, and writes it into customFonts.css and
 * customFonts.js through registerFont. uploadBusinessFonts sends the business's four brand fonts
 * to the API when their URLs are unset, and imports them locally.
 */
package app.designs;

import android.graphics.Typeface;
import android.net.Uri;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.analytics.MediaUploader;
import app.storage.DesignDirectory;
import css.CssDeclaration;
import css.CssErrorStrings;
import css.CssRule;
import app.editor.NamedValue;
import app.engagement.BusinessProfile;
import app.ripl.helpers.AppHelpers;
import app.publish.FileDownloader;
import app.publish.PostUploader;
import app.state.AppState;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Manages the built-in and user custom fonts, and imports and uploads the business brand fonts.
 */
public final class CustomFontManager {
    /**
     * File base name to CatalogFont, replaced as a whole by each loadCustomFonts scan.
     */
    public HashMap customFonts;
    public FileUtils fileHelper = new FileUtils();
    public MediaUploader apiClient = new MediaUploader();
    /**
     * Null until getFonts builds it; reloadFonts resets it.
     */
    public TreeMap fontCache;

	/**
	 * E.g. "My-Font_Bold" becomes "My Font Bold"; null gives an empty string.
	 */
	public static String formatFontName(String fontName) {
		if (fontName == null) return "";
		fontName = StringUtils.replace(fontName, "-", " ");
		fontName = StringUtils.replace(fontName, "_", " ");
		return fontName;
	}

    /**
     * Gets a CatalogFont object for the given fontName; looks up the name in the font cache, which handles both user-custom and built-in fonts.
     */
    public static CatalogFont getFont(String fontName) {
		// Goes through the shared manager's getFonts, so the first lookup triggers loading.
		return (CatalogFont) AppState.instance.getGroupModel().getFonts().get(fontName);
	}

	/**
	 * E.g. "My-Font.otf" becomes the user fonts folder path plus "My-Font.otf"; the folder is
	 * created when missing.
	 */
	public static String resolveFontPath(String rawPath) {
		FileUtils fu = new FileUtils();
		Uri localFontDir = Uri.parse(fu.getFilesDirPath(AppState.instance.appContext) + "usercustomfonts/");
		File file = new File(localFontDir.getPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		return localFontDir.getPath() + rawPath;
	}

    /**
     * Passes only .otf or .ttf files, compared without case, that Typeface can load; a load
     * exception is logged as "invalidcustomfont" and gives false.
     */
    public static boolean isValidFontFile(String filePath) {
		Typeface tf = null;
        try {
        	// test it briefly
			FileUtils fu = new FileUtils();
			String fontType = fu.getExtension(filePath);
			boolean validType = false;
			if (".otf".equalsIgnoreCase(fontType) || ".ttf".equalsIgnoreCase(fontType)) {
				validType = true;
			}
			if (!validType) return false;
			tf = Typeface.createFromFile(filePath);
        } catch (Exception ex) {
        	AnalyticsTracker model = AppState.instance.getPostModel();
			model.logEventToAllSdks("invalidcustomfont");
		}
        return (tf != null);
    }

	/**
	 * Both key and extra must be non-empty; extra is the source URL. Spaces become dashes because
	 * loadCustomFonts deletes files whose name has a space.
	 */
	public static void importFont(NamedValue font) {
    	if (font.key == null || font.key.isEmpty() || font.extra == null || font.extra.isEmpty()) return;
        try {
			final Uri uri = Uri.parse(font.extra);
			FileUtils fu = new FileUtils();
            final String originalBasename = uri.getLastPathSegment();
            final String fontBaseName = originalBasename.replace(" ", "-");   // e.g. "My Font Name.otf" -> "My-Font-Name.otf"
			fu = new FileUtils();
			int dot = fontBaseName.lastIndexOf('.');
			final String fontName = dot != -1 ? fontBaseName.substring(0, dot) : fontBaseName;   // e.g. "My-Font-Name" (without .otf)
			final String destPath = resolveFontPath(fontBaseName);
			Uri destinationUri = Uri.parse(destPath);
			fu = new FileUtils();
			// An existing copy is registered without revalidation; loadCustomFonts then rescans so
			// it reaches customFonts.
			if (fu.uriExists(destinationUri)) {   // Check if its already cached
				CatalogFont cf = new CatalogFont(fontName, destPath, false);
				CustomFontManager designs = AppState.instance.getGroupModel();
				designs.registerFont(cf);
				designs.loadCustomFonts();
			} else {
				FileDownloader fileCopier = new FileDownloader();
				fileCopier.download(uri, destinationUri, new FileDownloader.DownloadCallback() {
					@Override
					public final void onComplete(boolean succeeded, String message, String copiedPath, double downloadSeconds) {
						CustomFontManager designs = AppState.instance.getGroupModel();
						if (designs.isValidFontFile(destPath)) {
							CatalogFont cf = new CatalogFont(fontName, destPath, false);
							CustomFontManager fontManager = AppState.instance.getGroupModel();
							fontManager.registerFont(cf);
							fontManager.loadCustomFonts();
						} else {
							FileUtils.deleteRecursively(new File(destPath));
						}
					}
				}, null);
			}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Custom fonts are merged on every call and override built-in ones of the same name; since
     * putAll never removes, a name dropped from customFonts stays until reloadFonts.
     */
    public final synchronized TreeMap getFonts() {
        // Lazy-initialize cache
        if (fontCache == null) {
            fontCache = new TreeMap();

			// Built-in fonts from globalFont.css
			Uri fontsUri = new DesignDirectory().getCommonDesignDir();
			fontsUri = Uri.withAppendedPath(fontsUri, "css/globalFont.css");
			File fontCssFile = new File(fontsUri.getPath());
			String cssString = fileHelper.readText(fontCssFile);
			try {
				ArrayList<CssRule> rules = CssErrorStrings.parse(cssString);
				for (CssRule rule : rules) {
					try {
						// Only the first selector is checked; a malformed rule throws here and is
						// skipped without stopping the rest.
						if (rule.selectors.get(0).text.equals("@font-face")) {
							String fontName = null;
							String fontPath = null;
							for (Object item : rule.declarations) {
								CssDeclaration d = (CssDeclaration) item;
								if (d.property.equals("font-family")) {
									fontName = d.value.replaceAll("^\"|\"$",""); // "Akzider" -> Akzider
								}
								if (d.property.equals("src")) {
									// Needs a value starting with url(" and containing ");
									// otherwise substring throws and the rule is skipped.
									String path = d.value.substring(5, d.value.indexOf("\")")); // url("..content/fonts/Akzidenz.woff") -> ..content/fonts/Akzidenz.woff
									if (path.startsWith("../../")) { //path starts with ../../ instead of just ../
										path = path.substring(6); //remove the initial ../../
									}
									fontPath = path;
								}
							}
							// true is passed only for fonts from this CSS; fonts whose resolved
							// file is absent are not cached.
							CatalogFont cf = new CatalogFont(fontName, fontPath, true);
							if (new File(cf.resolvePath()).exists()) {
								fontCache.put(fontName, cf);
							} else {
								cf.toString();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }

        // Sync the custom fonts into the same mapping
        if (customFonts == null) {
            // Scans only if no custom map exists, so files added later appear after
            // loadCustomFonts or reloadFonts.
            loadCustomFonts();
        }
        fontCache.putAll(customFonts);
        return this.fontCache;
    }

    /**
     * Drops the cached built-in and custom fonts and reads them again.
     */
    public final synchronized void reloadFonts() {
        // Both must be cleared: keeping customFonts would re-merge stale entries, and keeping
        // fontCache would skip reparsing.
        this.fontCache = null;
        this.customFonts = null;
        getFonts();
    }

	/**
	 * Scans the user custom fonts folder and rebuilds the custom font map; font files with spaces in their names are deleted.
	 */
    public final synchronized void loadCustomFonts() {
        FileUtils fu = new FileUtils();
		Uri defaultUri = Uri.parse(fu.getFilesDirPath(AppState.instance.appContext) + "usercustomfonts/");
		// listFiles gives null for a missing or unreadable folder, which yields an empty map.
		File[] children = new File(defaultUri.getPath()).listFiles();
		ArrayList<String> filesAndDirs = new ArrayList();
		if (children != null) {
			for (File file : Arrays.asList(children)) {
				filesAndDirs.add(file.getPath());
			}
		}
        HashMap map = new HashMap();
		for (String path : filesAndDirs) {
			String fontNameFromUrl = FileUtils.getLastPathSegment2(path);
			int dot = fontNameFromUrl.lastIndexOf('.');
			// Strips only the last extension; "A.otf" and "A.ttf" collide on "A" and the one
			// listed later wins.
			fontNameFromUrl = dot != -1 ? fontNameFromUrl.substring(0, dot) : fontNameFromUrl;

			if (fontNameFromUrl.contains(" ")) { //delete all cached fonts with spaces in names
				fu = new FileUtils();
				fu.deleteRecursively(new File(path));
			} else {
				try {
					CatalogFont cf = new CatalogFont(fontNameFromUrl, path, false);
					map.put(fontNameFromUrl, cf);
				} catch (Exception ex) {
					ex.toString();
				}
			}
		}
        this.customFonts = map;
    }

    /**
     * Adds the font to the custom fonts CSS and JS files
     */
    public final void registerFont(CatalogFont cf) {
        // The CSS and JS updates take the lock separately, so other synchronized calls can run
        // between them.
        synchronized(this) {
			FileUtils fu = new FileUtils();
			final String originalBasename = fu.getLastPathSegment2(cf.path);
			// Only the file name of cf.path is kept; the CSS always points into the user fonts
			// folder.
			final String fontPath = resolveFontPath(originalBasename);
            String fontName = cf.fontName;
			fu = new FileUtils();
			String fontType = fu.getExtension(cf.path);
			String fontFormat = null;
			if (".otf".equalsIgnoreCase(fontType)) {
				fontFormat = "opentype";
			} else if (".ttf".equalsIgnoreCase(fontType)) {
				fontFormat = "truetype";
			}
			StringBuilder sb = new StringBuilder("@font-face\n{\n");
			sb.append("font-family: \"").append(escapeCssString(fontName)).append("\";\n");
			sb.append("src: url(\"").append(escapeCssString(fontPath)).append("\") format(\"").append(fontFormat).append("\");\n");
			sb.append("}");
			Uri fontTemplate = new DesignDirectory().getCommonDesignDir();
			fontTemplate = Uri.withAppendedPath(fontTemplate, "css/customFonts.css");
			fileHelper.insertText(-1, sb.toString(), fontTemplate.getPath());
        }

        // javascript
        synchronized(this) {
			Uri fontJsUri = new DesignDirectory().getCommonDesignDir();
			fontJsUri = Uri.withAppendedPath(fontJsUri, "js/customFonts.js");
			File fontJsFile = new File(fontJsUri.getPath());
			String fontJs = fileHelper.readText(fontJsFile);
			String fontJsToAppend = "'" + escapeJsString(cf.fontName) + "'";
			int insertAt = -1;
			if (fontJs != null) {
				// A comma is prefixed unless the array is the empty literal or the quoted name is
				// already present, and the text goes before the first ']': "['A'];" plus B gives
				// "['A','B'];".
				if (!fontJs.contains("var myCustomFonts = [];") && !fontJs.contains(fontJsToAppend)) { // not first one
					fontJsToAppend = "," + fontJsToAppend;
				}
				insertAt = fontJs.indexOf(']');
			} else {
				// With no readable file the whole declaration is written, e.g. "var myCustomFonts
				// = ['B'];".
				fontJsToAppend = "var myCustomFonts = ["+fontJsToAppend+"];";
			}
			fileHelper.insertText(insertAt, fontJsToAppend, fontJsUri.getPath());
        }
    }

    /**
     * Other characters become a hex escape plus a terminating space, e.g. "Joe's" becomes "Joe\27
     * s".
     */
    private static String escapeCssString(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.' || c == '/' || c == ':') {
                sb.append(c);
            } else {
                sb.append('\\').append(Integer.toHexString(c)).append(' ');
            }
        }
        return sb.toString();
    }

    private static String escapeJsString(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public final void uploadFontFile(String uploadMode, CatalogFont primary, PostUploader.UploadResultCallback allCallback) {
        app.analytics.FontUploadCallback uploadCallback = new app.analytics.FontUploadCallback(apiClient, primary.path, System.currentTimeMillis(), uploadMode, allCallback);
        String template = "https://%s/posts/%s/request_add_file.json?%s&%s&%s=%s";
        // Only mode "Font" targets a post via the source id; every other mode targets the saved
        // business, and media_type repeats the mode.
        boolean forPost = "Font".equals(uploadMode);
        if (!forPost) {
        	template = "https://%s/businesses/%s/request_add_file.json?%s&%s&%s=%s";
		}
        String url = String.format(
			template, (!AppHelpers.isStaging() ? "api.mediaapp.example" : "api-staging.mediaapp.example"),
			(forPost ? AppState.instance.serverModel.getSourceId() : SessionManager.getSavedBusinessId()),
			ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
			ApiUrlBuilder.commonQueryParams(), "media_type", uploadMode);
        FileUtils fileUtils = new FileUtils();
        String baseName = fileUtils.getLastPathSegment2(primary.path);
        // Requests an upload URL for the file's base name; the app.analytics callback gets the
        // local path, start time and allCallback for the rest.
        apiClient.requestUploadUrl(url, baseName, uploadCallback);
    }

	/**
	 * Returns when rfont is null, meaning the font is not a local custom font. Otherwise it
	 * re-registers the font on every call and uploads only when the business value holds no
	 * meaningful URL; the callback then saves fontJson.key as the font name with the new URL.
	 */
	public final void uploadIfNeeded(NamedValue fontJson, CatalogFont rfont, String uploadMode) {
		if (rfont != null) {
			registerFont(rfont);
		} else {
			return; // font is not among the custom fonts
		}

		if (!JsonUtils.isMeaningful(fontJson.value)) { //value url was never set. upload the font
            PostUploader.UploadResultCallback cb = new FontUploadCallback(uploadMode, fontJson.key, null);
            uploadFontFile(uploadMode, rfont, cb);
        }
	}

    public final void uploadBusinessFonts() {
		if (SessionManager.getInstance().isLoggedIn()) {
			if (customFonts == null) {
				loadCustomFonts();
			}
			BusinessProfile b = SessionManager.getInstance().findCurrentBusinessProfile();
			NamedValue primaryF = b.primaryFont; NamedValue secondaryF = b.secondaryFont; NamedValue brand2F =  b.endCardFontOne; NamedValue brand3F = b.endCardFontTwo;
			HashMap myBizFonts = this.customFonts;
			// Now we can upload these fonts
			uploadIfNeeded(primaryF, (CatalogFont) myBizFonts.get(primaryF.key), "BusinessPrimaryFont");
			uploadIfNeeded(secondaryF, (CatalogFont) myBizFonts.get(secondaryF.key), "BusinessSecondaryFont");
			uploadIfNeeded(brand2F, (CatalogFont) myBizFonts.get(brand2F.key), "BusinessBrandSlideFontOne");
			uploadIfNeeded(brand3F, (CatalogFont) myBizFonts.get(brand3F.key), "BusinessBrandSlideFontTwo");
			importFont(primaryF);
			importFont(secondaryF);
			importFont(brand2F);
			importFont(brand3F);
		}
    }
}
