/*
 * Holds ShapeData keyframes and builds a ShapeKeyframeAnimation that turns them into android Path
 * objects.
 */
package app.anim.keyframes;

import model.ShapeData;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import animatable.BaseKeyframeData;

import animation.KeyframeAnimation;
import animation.ShapeKeyframeAnimation;

public final class ShapeKeyframeData extends BaseKeyframeData {
    public ShapeKeyframeData(ArrayList arrayList) {
        super(arrayList, 2);
    }

    /**
     * Keyframes are ShapeData, while the animation's output type is Path.
     */
    @Override
    public final KeyframeAnimation<ShapeData, Path> createAnimation() {
        return new ShapeKeyframeAnimation((List) this.keyframes);
    }
}
