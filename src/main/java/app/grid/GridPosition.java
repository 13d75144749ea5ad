/*
 * Immutable row and column pair used as a grid coordinate, ordered row first and then column, with
 * equals and hashCode built from both fields. INVALID, at (-1, -1), sorts before any position with
 * a non-negative row.
 */
package app.grid;

public final class GridPosition implements Comparable {
    public static final GridPosition INVALID = new GridPosition(-1, -1);
    public final int row;
    public final int column;

    public GridPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Orders row-major: rows compare first and columns only break ties, e.g. (1, 9) < (2, 0) and
     * (2, 3) > (2, 1). Passing anything but a GridPosition throws ClassCastException from the
     * cast.
     */
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        GridPosition gridPosition = (GridPosition) obj;
        if (this.row >= gridPosition.row) {
            if (this.row == gridPosition.row) {
                if (this.column < gridPosition.column) {
                    return -1;
                }
                if (this.column == gridPosition.column) {
                    return 0;
                }
            }
            return 1;
        }
        return -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GridPosition)) {
            return false;
        }
        GridPosition gridPosition = (GridPosition) obj;
        if (gridPosition.row != this.row || gridPosition.column != this.column) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (this.row * 31) + (this.column * 31);
    }
}
