/*
 * Holds VectorValue keyframes and builds a VectorKeyframeAnimation whose keyframes and outputs are
 * both VectorValue.
 */
package app.anim.keyframes;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.KeyframeAnimation;
import animation.VectorKeyframeAnimation;

import model.VectorValue;

public final class VectorKeyframeData extends BaseKeyframeData {
    public VectorKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    @Override
    public final KeyframeAnimation<VectorValue, VectorValue> createAnimation() {
        return new VectorKeyframeAnimation((List) this.keyframes);
    }
}
