package common;

import java.awt.Image;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;

/**
 * The JDesktopPane tiles a background image over the area of the pane.
 * 
 * If the file containing the image cannot be loaded then there is no tiling and the default background is painted.
 */
public final class BackgroundDesktopPane extends JDesktopPane{
  /**
   * Null when the image cannot be read; paintComponent then falls back to the default background.
   */
  private Image backgroundImage = null;

	public BackgroundDesktopPane() {
    try {
      // getSystemResource returns null when the image is missing, so the read throws and the catch
      // leaves the image null.
      backgroundImage = ImageIO.read(ClassLoader.getSystemResource("images/MainFrame.gif"));
    }
    catch (Exception cause) {
      AppLog.error("Application Error", cause);
      backgroundImage = null;
    }
  }

  @Override
  protected final void paintComponent(java.awt.Graphics graphToPaintTo) {
    if (backgroundImage == null) {
      super.paintComponent(graphToPaintTo);
    }
    else {
      int width = getWidth();
      int height = getHeight();
      int imageWidth = backgroundImage.getWidth(this);
      int imageHeight = backgroundImage.getHeight(this);
      // Tiles start at the top-left and step by the image size, so the last row and column are
      // clipped at the pane edge.
      for (int i = 0; i < width; i += imageWidth) {
        for (int j = 0; j < height; j += imageHeight) {
          graphToPaintTo.drawImage(backgroundImage, i, j, this);
         }
      }
    }
  }

}
