/*
 * Treats an image as rows of tileHeight pixels stacked from the top and draws one row, tileSize
 * wide, from x 0. The constructor works out each row's y offset in advance.
 */
package app.widget;

import d.a.graphics.ImageBitmap;
import app.game.ScaledCanvas;

public final class TileMap {
    private ImageBitmap tileImage;
    private int tileSize;
    private int tileHeight;
    private int rowCount;
    private int[] rowOffsets;
    private int imageHeight;
    
    public TileMap(ImageBitmap tileImage, int tileSize, int tileHeight) {
        this.tileImage = tileImage;
        this.tileSize = tileSize;
        this.tileHeight = tileHeight;
        this.imageHeight = tileImage.getHeight();
        // Integer division drops any partial row: a 100-pixel image with tileHeight 32 gives rows
        // at 0, 32 and 64, and tileHeight 0 throws.
        this.rowCount = this.imageHeight / tileHeight;
        this.rowOffsets = new int[this.rowCount];

        for (int i = 0; i < this.rowCount; i++) 
        	this.rowOffsets[i] = i * tileHeight;
        
    }

    public final void drawRow(int rowIndex, int x, int y, int transform, int anchor, ScaledCanvas g) {
        // A row index out of range draws nothing.
        if (rowIndex < 0 || rowIndex >= this.rowCount)
        	return;

        g.drawImageRegion(this.tileImage, 0, this.rowOffsets[rowIndex], this.tileSize, this.tileHeight, transform, x, y, anchor);
    }

}
