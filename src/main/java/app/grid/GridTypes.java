/*
 * Defines GridKey, a grid cell key made of row, column, label and a kind fixed at 1. Equality,
 * hash and text form combine all four, with the kind going through the EnumUtils and CommonUtils
 * helpers.
 */
package app.grid;

import app.util.CommonUtils;
import app.util.EnumUtils;

public final class GridTypes {

    public static final class GridKey {
        /**
         * row and column are mutable yet feed equals and hashCode, so changing them while a key
         * sits in a hash-based collection leaves it filed under its old hash.
         */
        public int row;
        public int column;
        /**
         * Must be non-null, since equals and hashCode call methods on it.
         */
        public final String label;
        public final int kind = 1;

        public GridKey(int i, int i2, String str) {
            this.row = i;
            this.column = i2;
            this.label = str;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof GridKey)) {
                return false;
            }
            GridKey gridKey = (GridKey) obj;
            if (!EnumUtils.equal(this.kind, gridKey.kind) || this.row != gridKey.row || this.column != gridKey.column || !this.label.equals(gridKey.label)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return this.label.hashCode() + EnumUtils.ordinal(this.kind) + this.row + this.column;
        }

        /**
         * Renders as label(kind name) [row,column].
         */
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.label);
            sb.append("(");
            sb.append(CommonUtils.enumName(this.kind));
            sb.append(") [");
            sb.append(this.row);
            sb.append(",");
            sb.append(this.column);
            sb.append("]");
            return sb.toString();
        }
    }
}
