package text.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Translates values based on whether or not they match a given lookup table.
 */
public final class LookupTranslator extends CharTranslator {
    public final HashMap<String, String> lookupMap = new HashMap();
    public final HashSet<Character> prefixSet = new HashSet();
    public final int shortest;
    public final int longest;

    /**
     * Creates a translator with the specified lookup table.
     *
     * @param lookupTable CharSequence[][] table of keys and values
     */
    public LookupTranslator(CharSequence[]... lookupTable) {
        // With an empty table, shortest stays MAX_VALUE and prefixSet stays empty, so translate
        // always returns 0.
        int min = Integer.MAX_VALUE;
        int max = 0;

        for (CharSequence[] pair : lookupTable) {
            this.lookupMap.put(pair[0].toString(), pair[1].toString());
            // An empty key throws here, because every key needs a first char for the prefix check.
            this.prefixSet.add(pair[0].charAt(0));
            int size = pair[0].length();
            if (size < min) {
                min = size;
            }

            if (size > max) {
                max = size;
            }
        }

        shortest = min;
        longest = max;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        // The first-char check skips the substring lookups for most positions.
        if (this.prefixSet.contains(input.charAt(index))) {
            int max = this.longest;
            // Clamp so no candidate runs past the end of the input.
            if (index + this.longest > input.length()) {
                max = input.length() - index;
            }

            // implement greedy algorithm by trying maximum match first
            for(int size = max; size >= this.shortest; --size) {
                // With keys "&" and "&amp;", input "&amp;x" matches the longer key and returns 5.
                CharSequence subSeq = input.subSequence(index, index + size);
                String result = this.lookupMap.get(subSeq.toString());
                if (result != null) {
                    out.write(result);
                    return size;
                }
            }
        }

        return 0;
    }
}
