/*
 * Shows a brushed metal image loaded once from the system class path and shared by every panel.
 * Any other image passed to setImage is ignored.
 */
package common.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Brushed metal background
 */
public class BasePanel extends ImagePanel {
  
  private static Image brushedImage = 
        new ImageIcon(ClassLoader.getSystemResource
        ("images/brushed.gif")).getImage();

  public BasePanel() {
    super(brushedImage);
  }

  // Only the brushed image is accepted
  @Override
  public final void setImage(Image image) {
    if (brushedImage == image) {
      super.setImage(image);
    }
  }
}
