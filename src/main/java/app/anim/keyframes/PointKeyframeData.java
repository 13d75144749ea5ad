/*
 * Holds PointF keyframes and builds a PointKeyframeAnimation whose keyframes and outputs are both
 * PointF values.
 */
package app.anim.keyframes;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.KeyframeAnimation;
import animation.PointKeyframeAnimation;

/**
 * Only a list constructor exists, so there is no default point.
 */
public final class PointKeyframeData extends BaseKeyframeData {
    public PointKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    @Override
    public final KeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation((List) this.keyframes);
    }
}
