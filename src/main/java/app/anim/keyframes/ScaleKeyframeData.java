/*
 * Holds scale keyframes as ScaleValue objects and builds a ScaleKeyframeAnimation from them. It
 * can start from a keyframe list or from one fixed value.
 */
package app.anim.keyframes;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.KeyframeAnimation;
import animation.ScaleKeyframeAnimation;

import geometry.ScaleValue;

public final class ScaleKeyframeData extends BaseKeyframeData {
    /**
     * The default is a scale of 1 on both axes, which leaves the size unchanged.
     */
    public ScaleKeyframeData() {
        super(new ScaleValue(1.0f, 1.0f));
    }

    /**
     * Wraps one given ScaleValue as a fixed value instead of a list.
     */
    public ScaleKeyframeData(ScaleValue scale) {
        super(scale);
    }

    public ScaleKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    @Override
    public final KeyframeAnimation<ScaleValue, ScaleValue> createAnimation() {
        return new ScaleKeyframeAnimation((List) this.keyframes);
    }
}
