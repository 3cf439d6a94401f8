/*
 * Tiles a background image across the whole viewport, starting at its top-left corner, as an
 * overlay painter.
 */
package common;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Paints the brushed background image, tiled, behind the view of a PaintingViewport.
 */
final class BackgroundPainter extends OverlayPainter
{
    /**
     * Loaded once for the class; paintOverlay draws nothing while this is null or no viewport is
     * set.
     */
    private static Image image = loadImage(ClassLoader.getSystemResource("images/brushed.gif"));

    @Override
    protected final void paintOverlay(Graphics graphics)
    {
        if (image == null || getViewport() == null)
            return;
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        // Steps by the image size, so the last row and column of tiles can run past the viewport's
        // right and bottom edges.
        for (int x = 0; x < getViewport().getWidth(); x += width)
            for (int y = 0; y < getViewport().getHeight(); y += height)
                graphics.drawImage(image, x, y, null);
    }
}
