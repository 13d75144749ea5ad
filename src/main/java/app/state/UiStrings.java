/*
 * Static user-facing text and fixed pixel sizes shared across screens: button labels, dialog
 * titles and messages, editor hints and frame dimensions. Every field is public static and not
 * final, so any code can reassign one at runtime and every reader then sees the new value.
 */
package app.state;

import java.util.Arrays;
import java.util.List;

public final class UiStrings {
  /**
   * A fixed-size, single-element list from Arrays.asList: set works, but add or remove throws
   * UnsupportedOperationException.
   */
  public static List<String> viaTaglines = Arrays.asList("via brightpost.example");
  /**
   * Six descriptions, in this order: local business, online business, professional service,
   * nonprofit or charity, community or group, personal brand. Code that picks one by index depends
   * on this order, and the list cannot grow or shrink.
   */
  public static List<String> businessTypeDescriptions = Arrays.asList(
      "You are a local business if you provide goods or services to a local population. A restaurant, retail boutique, auto shop or yoga studio are good examples.",
      "You are an online business if you are a web based service or product. An Etsy shop owner, ecommerce merchant, or virtual assistant are good examples.",
      "You are a professional service if you have expertise in a professional field and use that expertise to provide a service. Examples include a realtor, therapist, or accountant.",
      "You are a nonprofit or charity if your purpose is creating greater good and not profit based. Examples include an animal shelter, religious group, or health charity.",
      "You are a community or group if you are a group of people with a shared interest or passion. Like a team, club, or band.",
      "You are a personal brand if you are promoting yourself. Examples include an author, politician, actor, or social media influencer.");
  public static String freeTrialLabel = "Start 7-Day Free Trial";
  public static String signUpLabel = "Sign Up for Brightpost Pro";
  public static String purchaseLabel = "Purchase Brightpost Pro";
  public static String hidePostLabel = "Hide for this post";
  public static String changeLogoLabel = "Use a different logo";
  public static String personalMusicError = "That music file could not be used. Please try another file.";

  /**
   * Messages shown when a group or page list comes back empty.
   */
  public static String noGroupsMessage = "We couldn't find any groups.";
  public static String noPagesMessage = "We couldn't find any pages.";

  public static String groupsConnectedMessage = "All Facebook Groups connected!";
  public static String pagesConnectedMessage = "All Facebook Pages connected!";

  /**
   * 720 by 1280 is a 9:16 portrait frame: 720 / 1280 = 0.5625 = 9 / 16.
   */
  public static int fullWidth = 720;
  public static int fullHeight = 1280;
  /**
   * squareWidth equals fullWidth, so a square frame at this size measures 720 by 720.
   */
  public static int squareWidth = 720;
  public static int landscapeWidth = 1080;
  /**
   * 1080 by 1920 has the same 9:16 ratio, at 1.5 times the 720 by 1280 size.
   */
  public static int portraitHeight = 1920;
  public static int hdHeight = 1080;

  /**
   * Each confirmation pairs a title with a message, and both share the yes and cancel labels that
   * follow.
   */
  public static String removeLinkTitle = "Remove Link?";
  public static String removeLinkMessage = "You have a link in this field. Are you sure you want to remove your link?";
  public static String removeBodyTitle = "Remove body text?";
  public static String removeBodyMessage = "You have text in this field. Are you sure you want to remove your body text?";
  public static String yesLabel = "Yes";
  public static String cancelLabel = "Cancel";

  /**
   * The embedded newline forces a line break wherever the hint is displayed.
   */
  public static String webpageHint = "navigate to a webpage you would like\nto use in your post";
  public static String musicQuestion = "Which music can you use?";
  public static String musicRightsMessage = "You should verify that you have the appropriate rights to include any music you choose for your post.\n\nSocial networks may remove any post that includes copyrighted content.";
  public static String pickTrackLabel = "Pick a track downloaded on your device";
  public static String musicErrorMessage = "Sorry partner, something went wrong adding your music. Please pick another track or try again later.";
  public static String webPostLabel = "Create post from web page (optional)";

  public static String hashtagText = "#MadeWithBrightpost";
  public static String okLabel = "Ok";
  /**
   * A yes/no question, followed by a feedback title, a message and two button labels.
   */
  public static String loveAppQuestion = "Do you love Brightpost?";
  public static String noLabel = "No";
  /**
   * Same text as yesLabel but a separate field, so changing one leaves the other unchanged.
   */
  public static String yesAnswerLabel = "Yes";
  public static String feedbackTitle = "Please help us improve";
  public static String feedbackMessage = "We value your input and want to improve for you. Please share your feedback and help make Brightpost awesome.";
  public static String sureLabel = "Sure";
  public static String noThanksLabel = "No thanks";

  // editor hints
  public static String addBodyTextLabel = "Add\nbody text";
  /**
   * Newlines split each hint over two lines; in selectSizeLabel the second line begins with a
   * space.
   */
  public static String createFromWebLabel = "Create\nfrom webpage";
  public static String selectSizeLabel = "Select post\n size";

  public static String personalizeMessage = "Personalize designs by adding your logo and brand colors. Watch your branded posts come to life!";
}
