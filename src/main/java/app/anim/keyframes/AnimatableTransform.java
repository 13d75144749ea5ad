/*
 * Groups the seven keyframe sources of a layer transform: anchor, position, scale, rotation,
 * opacity and two skew values. The fields are public and final, so each transform keeps the
 * sources it was built with, and callers read them directly to create animations.
 */
package app.anim.keyframes;

import android.graphics.PointF;

import content.Content;

import layer.BaseLayer;

import model.ContentModel;

import motion.PathKeyframeData;

import render.AnimationDrawable;

public final class AnimatableTransform implements ContentModel {
    public final PathKeyframeData anchor;
    public final KeyframeDataSource<PointF, PointF> position;
    public final ScaleKeyframeData scale;
    public final FloatKeyframeData rotation;
    public final OpacityKeyframeData opacity;
    public final FloatKeyframeData skew;
    public final FloatKeyframeData skewAngle;

    /**
     * Gives every property its own new source. Scale starts at 1,1, opacity at 100 and rotation at
     * 0, taken from those classes' no-argument constructors, and position gets a second
     * PathKeyframeData.
     */
    public AnimatableTransform() {
        this(new PathKeyframeData(), new PathKeyframeData(), new ScaleKeyframeData(), new FloatKeyframeData(), new OpacityKeyframeData(), new FloatKeyframeData(), new FloatKeyframeData());
    }

    public AnimatableTransform(PathKeyframeData anchor, KeyframeDataSource<PointF, PointF> position, ScaleKeyframeData scale, FloatKeyframeData rotation, OpacityKeyframeData opacity, FloatKeyframeData skew, FloatKeyframeData skewAngle) {
        this.anchor = anchor;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
    }

    @Override
    public final Content toContent(AnimationDrawable drawable, BaseLayer baseLayer) {
        return null;
    }
}
