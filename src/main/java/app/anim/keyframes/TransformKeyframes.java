/*
 * Bundles four keyframe sources for a transform: integer x and y, float rotation and float
 * opacity. It only stores them.
 */
package app.anim.keyframes;

public final class TransformKeyframes {
    public final IntegerKeyframeData xAnimation;
    public final IntegerKeyframeData yAnimation;
    public final FloatKeyframeData rotationAnimation;
    /**
     * Opacity here is a FloatKeyframeData, unlike the integer OpacityKeyframeData that
     * AnimatableTransform uses.
     */
    public final FloatKeyframeData opacityAnimation;

    public TransformKeyframes(
            IntegerKeyframeData xAnimation,
            IntegerKeyframeData yAnimation,
            FloatKeyframeData rotationAnimation,
            FloatKeyframeData opacityAnimation
    ) {
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        this.rotationAnimation = rotationAnimation;
        this.opacityAnimation = opacityAnimation;
    }
}
