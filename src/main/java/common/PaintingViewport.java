package common;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JViewport;

/**
 * This is a specialised ViewPort component that will delegate any additional
 * overlay painting to the given painting listener. There are two painting listeners - one
 * to define behaviour before any default swing component  painting (i.e.. painting something
 * on the background, and one to allow behaviour to occur after the default swing component
 * painting (i.e. to paint something on the foreground)
 */
public final class PaintingViewport extends JViewport {
    private OverlayPainter backgroundPainter;
    private OverlayPainter foregroundPainter;

    /**
     * Constructor to create a viewport with the given painters and a white background
     *
     * @param backgroundPainter painter to paint any overlays before component is painted
     * @param foregroundPainter painter to paint any overlays after component is painted
     */
    public PaintingViewport(OverlayPainter backgroundPainter, OverlayPainter foregroundPainter) {
        registerBackgroundPainter(backgroundPainter);
        registerForegroundPainter(foregroundPainter);
        setBackground(Color.WHITE);
    }

    /**
     * Override the swing protected method that is used to paint all the children of this component
     */
    public final void paintChildren(Graphics graphics) {
        // The foreground overlay is painted after the children, so it ends up on top of them.
        super.paintChildren(graphics);
        if (foregroundPainter != null) {
            foregroundPainter.paintOverlay(graphics);
        }
    }

    /**
     * Override the swing protected method that is used to paint the component
     */
    public final void paintComponent(Graphics graphics) {
        // The background overlay is painted after the viewport's own background but before the
        // children, so the children cover it.
        super.paintComponent(graphics);
        if (backgroundPainter != null) {
            backgroundPainter.paintOverlay(graphics);
        }
    }

    /**
     * Method to register the background painter. This method is only used from within the constructor.
     */
    private void registerBackgroundPainter(OverlayPainter painter) {
        // Detaches the previous painter before attaching the new one, so that hierarchy listeners
        // are not left on this viewport.
        if (backgroundPainter != null) {
            backgroundPainter.attachTo(null);
        }
        backgroundPainter = painter;
        if (backgroundPainter != null) {
            backgroundPainter.attachTo(this);
        }
        repaint();
    }

    /**
     * Method to register the foreground painter. This method is only used from within the constructor.
     */
    private void registerForegroundPainter(OverlayPainter painter) {
        if (foregroundPainter != null) {
            foregroundPainter.attachTo(null);
        }
        foregroundPainter = painter;
        if (foregroundPainter != null) {
            foregroundPainter.attachTo(this);
        }
        repaint();
    }
}
