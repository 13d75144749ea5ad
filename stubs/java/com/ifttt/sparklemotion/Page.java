// Stand-in for com.ifttt.sparklemotion.Page (SparkleMotion, an old library no registry serves): the range of pager
// pages, both ends included, on which a decor is shown and its animations run.
package com.ifttt.sparklemotion;

public final class Page {
    final int start;
    final int end;

    private Page(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Page singlePage(int page) {
        return new Page(page, page);
    }

    public static Page pageRange(int start, int end) {
        return new Page(start, end);
    }

    public static Page allPages() {
        return new Page(0, Integer.MAX_VALUE);
    }

    /** How far the pager's scroll position is outside this range, in pages, at most 1. */
    float distance(float position) {
        float outside = position < start ? start - position : position > end ? position - end : 0f;
        return Math.min(outside, 1f);
    }
}
