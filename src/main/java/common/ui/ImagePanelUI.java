/*
 * Panel UI that draws an ImagePanel's image repeatedly from the top-left corner until the whole
 * panel is covered.
 */
package common.ui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * Panel UI that tiles the image of an ImagePanel over its background.
 */
public class ImagePanelUI extends BasicPanelUI {

  public static ImagePanelUI createUI() {
    return new ImagePanelUI();
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    Image image = ((ImagePanel) c).getImage();
    int w = image == null ? -1 : image.getWidth(c);
    int h = image == null ? -1 : image.getHeight(c);
    // Nothing is drawn when there is no image or its size is not yet known (-1). This check also
    // keeps the loops below from stepping by zero.
    if (w <= 0 || h <= 0) {
      return;
    }
    for (int y = 0; y < c.getHeight(); y += h) {
      // For example, a 250-wide panel with a 100-wide image draws at x 0, 100 and 200, and the
      // last tile is clipped.
      for (int x = 0; x < c.getWidth(); x += w) {
        g.drawImage(image, x, y, c);
      }
    }
  }
}
