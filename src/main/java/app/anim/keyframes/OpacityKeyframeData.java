/*
 * Holds integer opacity keyframes and builds an OpacityKeyframeAnimation from them, passing the
 * stored keyframes as a List.
 */
package app.anim.keyframes;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.KeyframeAnimation;
import animation.OpacityKeyframeAnimation;

public final class OpacityKeyframeData extends BaseKeyframeData {
    /**
     * Without a list, starts from the single Integer 100, which is the opacity default used by
     * AnimatableTransform.
     */
    public OpacityKeyframeData() {
        super(Integer.valueOf(100));
    }

    public OpacityKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    @Override
    public final KeyframeAnimation<Integer, Integer> createAnimation() {
        return new OpacityKeyframeAnimation((List) this.keyframes);
    }
}
