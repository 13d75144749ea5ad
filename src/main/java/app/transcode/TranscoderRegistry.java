/*
 * Stores transcoders as entries keyed by source and target class. getTranscodeClasses reports
 * which target classes a given data class can reach, either directly by assignability or through a
 * matching entry.
 */
package app.transcode;

import java.util.ArrayList;

public final class TranscoderRegistry
{
    public final ArrayList<Entry<?, ?>> entries;

	public static final class Entry<Z, R>
    {
        public final Class<Z> dataClass;
        public final Class<R> transcodedClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public Entry(final Class<Z> dataClass, final Class<R> transcodedClass, final ResourceTranscoder<Z, R>
                transcoder)
        {
            this.dataClass = dataClass;
            this.transcodedClass = transcodedClass;
            this.transcoder = transcoder;
        }
    }

    public TranscoderRegistry()
    {
        this.entries = new ArrayList<>();
    }

    public final synchronized ArrayList<Class<?>> getTranscodeClasses(final Class<?> dataClass, final Class<?>
            transcodedClass)
    {
        final ArrayList<Class<?>> allowedClasses = new ArrayList<>();

        // When the data is already of the requested type, only that type is returned and entries
        // are not consulted. For example, ArrayList requested as List gives [List].
        if (transcodedClass.isAssignableFrom(dataClass))
        {
            allowedClasses.add(transcodedClass);
            return allowedClasses;
        }

        for (final Entry<?, ?> entry : this.entries)
        {
            // An entry matches when its input type accepts the data class and its output type fits
            // the requested target.
            if (entry.dataClass.isAssignableFrom(dataClass) && transcodedClass.isAssignableFrom(entry.transcodedClass))
            {
                // Duplicate outputs are skipped, so each target class appears once, in the order
                // its entry was first met.
                if (((!allowedClasses.contains(entry.transcodedClass))))
                {
                    allowedClasses.add(entry.transcodedClass);
                }
            }
        }

        return allowedClasses;
    }
}
