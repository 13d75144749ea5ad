package app.transcode;

import app.options.Options;

import app.resource.Resource;

/**
 * Transcode a resource from one type into another.
 *
 * @param <Z> The type of the resource being transcoded.
 * @param <R> The type of resource that will be transcoded from the input resource.
 */
public interface ResourceTranscoder<Z, R>
{
    // transcode a resource from type Z to type R
    Resource<R> transcode(final Resource<Z> resource, final Options options);
}
