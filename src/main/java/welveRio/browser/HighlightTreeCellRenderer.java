package welveRio.browser;

import common.tree.BaseNode;
import common.tree.Settings;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Displays the tree nodes.
 */
final class HighlightTreeCellRenderer
   extends DefaultTreeCellRenderer
{
  /* private items */
  private ObjectTree tree;

  /**
   * Creates a new TreeCellRenderer.
   * @param(tree) the tree being displayed.
   */
  public HighlightTreeCellRenderer(ObjectTree tree)
  {
    super();
    this.tree = tree;
    // With a transparent background, non-selected cells keep the tree's RGB at alpha 0 and the
    // renderer is non-opaque, so the tree background shows through.
    if (Settings.transparentBackground)
    { Color backgroundColour = tree.getBackground();
      this.setBackgroundNonSelectionColor
        (new Color(backgroundColour.getRed(), backgroundColour.getGreen(), backgroundColour.getBlue(), 0));
      setOpaque(false);
    }
  }

  /**
   * Sets the data for a tree node in the renderer.
   * @param(tree) the tree being displayed.
   * @param(value) the node value.
   * @param(isSelected) true if the node is being selected.
   * @param(isExpanded) true if the node is expanded.
   * @param(isLeaf) true if the node has leaf status.
   * @param(row) the node's position.
   * @param(hasFocus) true if the tree has focus.
   * @return the component within the renderer.
   */
  public final Component getTreeCellRendererComponent
  (JTree    tree,
   Object   value,
   boolean  isSelected,
   boolean  isExpanded,
   boolean  isLeaf,
   int      row,
   boolean  hasFocus)
  { Color nameColor;
    BaseNode entry;

    // The superclass call resets the text, icon and foreground, so the colour overrides below must
    // follow it.
    super.getTreeCellRendererComponent(tree, value, isSelected,
                                       isExpanded, isLeaf, row, hasFocus);
    // Every tree value must be a BaseNode, or this cast throws.
    entry = (BaseNode)value;
    // Nodes for which the device's fireNodeChanged returns true are drawn blue. Without a device,
    // every node is black.
    if (this.tree.device != null)
      nameColor = this.tree.device.fireNodeChanged(entry) ? Color.blue : Color.black;
    else
      nameColor = Color.black;
    setForeground(nameColor);
    setBackgroundSelectionColor(Color.yellow);
    setBorderSelectionColor(Color.yellow);
    // The same renderer instance is returned for every row, so each call must set all of its state
    // again.
    return (this);
  }
}
