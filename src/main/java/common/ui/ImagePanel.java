/*
 * Stores one image, announces each change as an "image" property change, and repaints. It accepts
 * only an ImagePanelUI as its look.
 */
package common.ui;

import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;

/**
 * Panel holding an image; only accepts an ImagePanelUI as its UI.
 */
public class ImagePanel extends JPanel {
  
  private Image image;

  public ImagePanel() {
    // Goes to JPanel directly, skipping the type check below.
    super.setUI(ImagePanelUI.createUI());
  }

  public ImagePanel(Image image) {
    this();
    this.setImage(image);
  }

  public final Image getImage() {
    return this.image;
  }

  public void setImage(Image image) {

    final Image old = this.image;
    this.image = image;
    this.firePropertyChange("image", old, this.image);
    this.repaint();
  }

  @Override
  public void setUI(PanelUI ui) {
    // Any other UI, including null, is ignored and the current one stays.
    if (ui instanceof ImagePanelUI) {
      super.setUI(ui);
    }
  }
}
