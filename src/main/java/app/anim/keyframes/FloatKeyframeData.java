/*
 * Holds float keyframes and turns them into a FloatKeyframeAnimation, which receives the stored
 * keyframes as a plain List.
 */
package app.anim.keyframes;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.FloatKeyframeAnimation;
import animation.KeyframeAnimation;

public final class FloatKeyframeData extends BaseKeyframeData {
    /**
     * Starts from the single value 0 rather than from a keyframe list.
     */
    public FloatKeyframeData() {
        super(Float.valueOf(0.0f));
    }

    /**
     * The 2 goes unchanged to BaseKeyframeData, as it does in every list constructor in this
     * package.
     */
    public FloatKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    @Override
    public final KeyframeAnimation<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation((List) this.keyframes);
    }
}
