/*
 * Tracks which cells of a fixed-size grid are occupied. The first array index is x, bounded by the
 * row count, and the second is y, bounded by the column count. markArea fills or clears rectangles
 * and isAreaFree checks them.
 */
package com.easy.cool.next.home.screen;

public class OccupancyGrid {
    public final boolean[][] grid;
    private final int rowCount;
    private final int columnCount;

    public OccupancyGrid(int rows, int columns) {
        rowCount = rows;
        columnCount = columns;
        grid = new boolean[rows][columns];
    }

    /**
     * Returns false if any part of the rectangle lies outside the grid or any cell in it is set;
     * in a 4 by 4 grid, x = 3 with width 2 reaches index 4 and fails. A width or height of 0 skips
     * the loops and returns true without checking any cell.
     */
    public boolean isAreaFree(int x, int y, int width, int height) {
        int leftCol = x;
        int rightCol = x + width - 1;
        int topRow = y;
        int bottomRow = y + height - 1;

        // its out of bounds
        if (x < 0 || y < 0 || rightCol >= rowCount || bottomRow >= columnCount) {
            return false;
        }

        for (int row = leftCol; row <= rightCol; row++) {
            for (int col = topRow; col <= bottomRow; col++) {

                if (grid[row][col]) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Negative x or y ignores the whole call, while cells past the far edges are skipped, so x = 3
     * with width 2 in a 4-row grid marks only index 3.
     */
    public void markArea(int x, int y, int width, int height, boolean value) {
        // its out of bounds
        if (x < 0 || y < 0) {
            return;
        }
        for (int rowIndex = x; rowIndex < x + width; rowIndex++) {
            if (rowIndex >= rowCount) {
                continue;
            }
            for (int colIndex = y; colIndex < y + height; colIndex++) {
                if (colIndex >= columnCount) {
                    continue;
                }
                grid[rowIndex][colIndex] = value;
            }
        }
    }

    public void markArea(ItemInfo itemLocation, boolean value) {
        markArea(itemLocation.cellX, itemLocation.cellY, itemLocation.spanX, itemLocation.spanY, value);
    }
}
