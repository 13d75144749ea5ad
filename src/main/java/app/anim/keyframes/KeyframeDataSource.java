/*
 * Common contract for keyframe holders: each one builds a KeyframeAnimation from keyframes of type
 * K that produces values of type A.
 */
package app.anim.keyframes;

import animation.KeyframeAnimation;

public interface KeyframeDataSource<K, A> {
    KeyframeAnimation<K, A> createAnimation();
}
