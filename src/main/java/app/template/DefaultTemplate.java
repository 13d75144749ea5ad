package app.template;

import app.editor.EditorState;

/**
 * A {@link MediaTemplate} without configuration that never applies a choice.
 */
public final class DefaultTemplate extends MediaTemplate {

  protected DefaultTemplate() {
    super(null, null);
  }

  /**
   * Never reports a supplemental choice, so the selection is never moved.
   */
  @Override public boolean applyChoice(EditorState request) {
    return false;
  }

}
