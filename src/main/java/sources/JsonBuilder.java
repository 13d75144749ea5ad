package sources;

/**
 * Created lazily by MusicTemplate before it resolves the track of a choice; the resolving itself
 * is done by the music list, so this holds no state.
 */
public final class JsonBuilder {
    public JsonBuilder() {
    }
}
