// Stand-in for com.ifttt.sparklemotion.Decor (SparkleMotion, an old library no registry serves): a view laid over
// the pager and shown on the pages of its Page range.
package com.ifttt.sparklemotion;

import android.view.View;

public final class Decor {
    final View contentView;
    final Page page;
    final boolean slideOut;

    private Decor(Builder builder) {
        contentView = builder.contentView;
        page = builder.page;
        slideOut = builder.slideOut;
    }

    public static final class Builder {
        private final View contentView;
        private Page page = Page.allPages();
        private boolean slideOut;

        public Builder(View contentView) {
            this.contentView = contentView;
        }

        public Builder setPage(Page page) {
            this.page = page;
            return this;
        }

        /** The decor scrolls away with its last page instead of staying in place. */
        public Builder slideOut() {
            slideOut = true;
            return this;
        }

        public Decor build() {
            return new Decor(this);
        }
    }
}
