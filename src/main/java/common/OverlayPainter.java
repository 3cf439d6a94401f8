package common;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Abstract class to be implemented by clients wanting to paint overlays of the standard swing component painting
 */
public abstract class OverlayPainter implements ActionListener, HierarchyListener {
    private PaintingViewport viewport;

    /**
     * Utility method to load an image from a url
     */
    protected static Image loadImage(URL u) {
        // Returns null if the image cannot be read; the failure is logged and callers must cope
        // with the null.
        BufferedImage image = null;
        try {
            image = ImageIO.read(u);
        } catch (Exception ex) {
            AppLog.error("Application Error", ex);
        }
        return image;
    }

    /**
     * Callback for action events. Does nothing by default
     */
    public void actionPerformed(ActionEvent evt) {
    }

    /**
     * Accessor for the viewport for which this painter is associated
     */
    protected final PaintingViewport getViewport() {
        return viewport;
    }

    /**
     * Called when the hierarchy of the viewport changes; only showing state changes are considered.
     */
    public void hierarchyChanged(HierarchyEvent evt) {
        // Only changes to the showing state are handled; all other hierarchy changes are ignored.
        if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != HierarchyEvent.SHOWING_CHANGED) {
            return;
        }
        viewport.isShowing();
    }

    /**
     * Called as part of the component paint to allow overlay painting
     */
    protected abstract void paintOverlay(Graphics graphics);

    /**
     * Called by the PaintingViewport to register this listener
     */
    final void attachTo(PaintingViewport viewport) {
        // Unhooks from the previous viewport first, so the painter only ever listens to one
        // viewport. Passing null just detaches it.
        if (this.viewport != null) {
            this.viewport.removeHierarchyListener(this);
        }
        this.viewport = viewport;
        if (this.viewport != null) {
            this.viewport.isShowing();
            this.viewport.addHierarchyListener(this);
        }
    }
}
