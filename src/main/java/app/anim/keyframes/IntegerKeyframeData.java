/*
 * Holds integer keyframes and builds an IntegerKeyframeAnimation from them. It can only be created
 * from a keyframe list, so it has no default value.
 */
package app.anim.keyframes;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.IntegerKeyframeAnimation;
import animation.KeyframeAnimation;

public final class IntegerKeyframeData extends BaseKeyframeData {
    public IntegerKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    @Override
    public final KeyframeAnimation<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimation((List) this.keyframes);
    }
}
