package analytics;

/**
 * Caption length limits of the social networks a post can go to, and how close to the limit the
 * share screen starts showing the remaining count.
 */
public final class CharacterLimits {
    public int warningThreshold = 20;
    public int twitter = 280;
    public int instagram = 2200;
    public int linkedIn = 3000;
    public int youTube = 5000;
    public int facebook = 63206;
}
