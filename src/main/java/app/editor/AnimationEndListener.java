/*
 * Starts a design-settings export once an animation ends. It hands the mediator an
 * EditorReadyCallback that is built from the same mediator and the stored template id.
 */
package app.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final BaseEditorMediator mediator;
    public final String templateId;

    public AnimationEndListener(BaseEditorMediator mediator, String templateId) {
        this.mediator = mediator;
        this.templateId = templateId;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // The adapter's own end handling runs before the export is requested.
        super.onAnimationEnd(animator);
        mediator.exportDesignSettings2(new EditorReadyCallback(mediator, templateId));
    }
}
