/*
 * Holds text keyframes and builds a TextKeyframeAnimation from them.
 */
package app.anim.keyframes;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.KeyframeAnimation;
import animation.TextKeyframeAnimation;

public final class TextKeyframeData extends BaseKeyframeData {
    public TextKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    /**
     * Returns a raw KeyframeAnimation without type arguments, unlike the other classes here.
     */
    @Override
    public final KeyframeAnimation createAnimation() {
        return new TextKeyframeAnimation((List) this.keyframes);
    }
}
