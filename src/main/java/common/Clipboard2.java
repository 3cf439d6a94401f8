package common;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

import common.tree.BaseNode;
import common.tree.RootNode;

/**
 * Process-wide drag state held in static fields, so only one drag can be tracked at a time. It
 * holds the dragged data, the document it came from, the ghost image, and the drop feedback
 * painted straight onto the target component.
 */
public class Clipboard2 {
  
  // Data being dragged
  private static Transferable draggedData = null;

  /**
   * Document the drag started from. isDraggedItem and isMoveAllowed compare it by identity, not
   * equals.
   */
  private static RootNode draggedItem = null;

  /**
   * Only activate and deactivate change this; startDrag leaves it alone.
   */
  private static boolean active = false;

  // drag line width
  private static int lineWidth = 2;

  /**
   * Translucent ghost of the label, rebuilt whenever the label size changes. It is null until
   * showDragLabel has run, so feedback must not be shown before that.
   */
  private static BufferedImage dragImage;

  private static JLabel label;

  /**
   * Cursor position inside the ghost. It is always reset to (0,0), so the ghost's top-left corner
   * sits at the cursor.
   */
  private static Point offset = new Point();

  private static TreePath treePath = null;

  // Shapes for drawing the drop feedback
  private static Rectangle2D insertionLine = new Rectangle2D.Float();
  private static Rectangle2D borderTop = new Rectangle2D.Float();
  private static Rectangle2D borderBottom = new Rectangle2D.Float();
  private static Rectangle2D borderLeft = new Rectangle2D.Float();
  private static Rectangle2D borderRight = new Rectangle2D.Float();
  /**
   * Area covered by the last feedback paint. It is repainted from the component before each new
   * paint, which erases the previous ghost and lines. It starts empty.
   */
  private static Rectangle2D dirtyBounds = new Rectangle2D.Float();
  
  /**
   * The feedback methods replace this with the caller's Point object itself.
   */
  private static Point dragLocation = new Point();

  // Bounds of the drag label
  private static Rectangle labelBounds;

  // Split row
  private static int splitRow = 0;

  // Number of rows
  private static int rowCount = 0;

  /**
   * Red with alpha 255, so the lines are fully opaque.
   */
  private static Color insertColor =
      new Color(Color.red.getRed(), Color.red.getGreen(),
          Color.red.getBlue(), 255);

  /**
   * Full width of the row under the point: the first cell widened by every other column. With
   * columns of 100, 50 and 30 px the width is 180, excluding intercell spacing. Row -1 from a
   * point below the last row still yields a rectangle rather than an exception.
   */
  private static Rectangle rowBounds(JTable table, Point point) {

    int row = table.rowAtPoint(point);

    // Expand to the height of the entire row
    Rectangle bounds = table.getCellRect(row, 0, false);

    // Expand to width of the row
    for (int i = 1; i < table.getColumnCount(); i++) {
      Rectangle cell = table.getCellRect(row, i, false);
      bounds.width += cell.width;
    }
    return bounds;
  }

  public static void deactivate() {
    active = false;
  }

  /**
   * Must run before any feedback call, because it creates the ghost image. The label is 40 px
   * wider than its text, so 60 px of text gives 100 px. splitRow decides whether the insertion
   * line goes above or below the target row.
   */
  public static void showDragLabel(String text, int splitRow, int height) {
    
    // Create new drag label
    label = new JLabel(text);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    
    // Calculate size of the drag label
    FontMetrics metrics = label.getFontMetrics(label.getFont());
    label.setSize(metrics.stringWidth(label.getText()) + 40, height);
    labelBounds = new Rectangle();

    labelBounds.width = label.getWidth();
    labelBounds.height = label.getHeight();
    // Qualified because the parameter shadows the field.
    Clipboard2.splitRow = splitRow;

    renderDragImage();
  }
  
  /**
   * Paints the label at half alpha, then slips light gray behind it. The offset is reset here, so
   * the ghost always hangs from the cursor.
   */
  private static void renderDragImage() {

    offset.setLocation(0, 0);

    // A zero width or height makes BufferedImage throw IllegalArgumentException.
    dragImage =
        new BufferedImage((int) labelBounds.getWidth(),
            (int) labelBounds.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);

    Graphics2D ghost = dragImage.createGraphics();
    // SRC replaces pixels with the label at half alpha instead of blending over the blank image.
    ghost.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));

    // Paint the label onto it
    label.paint(ghost);

    // Offset the shade to account for the width of the icon
    Icon icon = label.getIcon();
    // The shade starts after the icon and its gap; with no icon it starts at 0.
    int x = (icon == null ? 0 : icon.getIconWidth() + label.getIconTextGap());
    int y = 0;

    // DST_OVER puts the gray behind existing pixels, so it only shows where the label left
    // transparency.
    ghost.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
    ghost.setPaint(Color.lightGray);
    ghost.fillRect(x, y, (int) labelBounds.getWidth(), dragImage.getHeight());
    ghost.dispose();
  }

  public static RootNode getDraggedItem() {
    return draggedItem;
  }

  public static Transferable getDraggedData() {
    return draggedData;
  }

  public static TreePath getTreePath() {
    return treePath;
  }

  public static Point getDragLocation() {
    return dragLocation;
  }

  public static boolean isActive() {
    return Clipboard2.active;
  }

  /**
   * Identity test. A null root matches while no drag has started.
   */
  public static boolean isDraggedItem(RootNode root) {
    if (draggedItem == root) {
      return true;
    }
    return false;
  }

  /**
   * Paints with component.getGraphics(), outside normal painting, so any ordinary repaint wipes
   * it. The old dirty area must be repainted before dirtyBounds is recomputed, or the previous
   * ghost stays on screen.
   */
  private static void paintInsertion(JComponent component, Point point,
      Rectangle bounds, int lineY, boolean drawRows,
      boolean drawLine, boolean highlightRow) {

    // getGraphics returns null for a component that is not displayable.
    Graphics2D g2 = (Graphics2D) component.getGraphics();
    component.paintImmediately(dirtyBounds.getBounds());

    // In row mode the ghost snaps vertically to the target row and follows the cursor only
    // horizontally.
    if (drawRows) {

      // Align the drag image with the target row
      dirtyBounds.setRect(point.x - offset.x, bounds.getY(), dragImage
          .getWidth(), dragImage.getHeight());
    } else {
      dirtyBounds.setRect(point.x - offset.x, point.y - offset.y, dragImage
          .getWidth(), dragImage.getHeight());
    }

    g2.drawImage(dragImage, AffineTransform.getTranslateInstance(dirtyBounds
        .getX(), dirtyBounds.getY()), null);

    // Rollover effect
    if (drawRows && highlightRow) {

      // The line spans the whole component width, is lineWidth (2 px) tall at lineY, and replaces
      // the border.
      if (drawLine) {

        // Paint the line
        insertionLine.setRect(0, lineY, component.getWidth(), lineWidth);
        g2.setColor(insertColor);
        g2.fill(insertionLine);

        // Accumulate the bounds
        dirtyBounds = dirtyBounds.createUnion(insertionLine);

        return;
      }

      g2.setColor(insertColor);
      // The top and bottom bars lie inside the row rectangle: with y=32 and height 16, the top is
      // at 32 and the bottom at 46.
      borderTop.setRect(bounds.x, bounds.y, bounds.width, lineWidth);
      borderBottom.setRect(bounds.x, bounds.y + bounds.height - lineWidth,
          bounds.width, lineWidth);
      borderLeft.setRect(bounds.x, bounds.y, lineWidth,
          bounds.height - lineWidth);
      borderRight.setRect(bounds.x + bounds.width, bounds.y, lineWidth,
          bounds.height);

      // Paint the border
      g2.fill(borderTop);
      g2.fill(borderBottom);
      g2.fill(borderLeft);
      g2.fill(borderRight);

      // Accumulate the bounds
      dirtyBounds = dirtyBounds.createUnion(borderTop);
      dirtyBounds.add(borderBottom);
      dirtyBounds.add(borderLeft);
      dirtyBounds.add(borderRight);
    }
  }

  /**
   * Always highlights the target row.
   */
  public static void showTableFeedback(Point point, JTable table, int row,
      boolean drawRows, boolean drawLine, boolean drop) {
    showTableFeedbackFull(point, table, row, drawRows, drawLine, true, drop);
  }

  /**
   * Positions the line or attach box for a table row, then paints the ghost and feedback.
   */
  public static void showTableFeedbackFull(Point point, JTable table, int row,
      boolean drawRows, boolean drawLine, boolean highlightRow, boolean drop) {

    int lineY = 0;
    Rectangle bounds;

    int osOffset = 0;

    // Detect Java 1.6 or later
    Properties props = System.getProperties();
    String specVersion = props.getProperty("java.specification.version");
    Float jVersion = Float.valueOf(specVersion);
    // The specification version is parsed as a float: "1.8" gives 1.8. "1.6" parses to 1.6f, which
    // is slightly above the double 1.6, so it passes too.
    if (jVersion >= 1.6) {
      osOffset = 1;
    }

    // Calculate the bounds of the target row
    bounds = rowBounds(table, point);

    // Draw a rollover effect
    if (drawLine) {

      // Past splitRow the line goes under the row, otherwise above it. With y=32, height 16 and
      // osOffset 1, that is 48 below or 30 above.
      if (row > splitRow) {

        // Account for any leading rows
        lineY = bounds.y + bounds.height - lineWidth + (osOffset << 1);

        // Insert row after this row
        if (drop) {
          // On drop the box moves down one row, so the ghost snaps below the target.
          bounds.y += bounds.height;
        }
      } else {
        lineY = bounds.y - (osOffset << 1);
      }
    }

    // Highlight attach row
    else {

      // Shift for Java 1.6 and later
      bounds.y -= (osOffset * 3);
      // Covers rowCount rows plus 1 px each. Height 16 and 3 rows give 51, or 56 with osOffset.
      bounds.height = (bounds.height + 1) * rowCount;

      if (osOffset != 0) {
        bounds.height += 5;
      }
    }

    // Stores the caller's Point by reference.
    dragLocation = point;

    paintInsertion(table, point, bounds, lineY, drawRows, drawLine,
        highlightRow);
  }

  public static void showTreeFeedback(Point point, JTree tree, int row,
      boolean drawRows, boolean drawLine, boolean drop) {
    showTreeFeedbackFull(point, tree, row, drawRows, drawLine, true, drop);
  }

  /**
   * Show the drop target. Draws a border around the area indicating the
   * currently selected drop target, or an insertion line, depending on
   * the drawLine property
   */
  public static void showTreeFeedbackFull(Point point, JTree tree, int row,
      boolean drawRows, boolean drawLine, boolean highlightRow, boolean drop) {

    int lineY = 0;
    Rectangle bounds;

    int osOffset = 0;

    // Detect Java 1.6 or later
    Properties props = System.getProperties();
    String specVersion = props.getProperty("java.specification.version");
    Float jVersion = Float.valueOf(specVersion);
    if (jVersion >= 1.6) {
      osOffset = 1;
    }

    // Calculate the bounds of the target row
    TreePath treePath = tree.getClosestPathForLocation(point.x, point.y);
    // Needs at least one visible row; with none, the closest path is null and the bounds lookup
    // fails.
    int treeRow = tree.getClosestRowForLocation(point.x, point.y);

    // Calculate the bounds of the target row
    bounds = tree.getPathBounds(treePath);

    // Expand to current row depth
    for (int i = 0; i < rowCount; i++) {

      // Get the current path
      TreePath path = tree.getPathForRow(treeRow + i);
      if (path != null) {

        // Expand to widest child element
        Rectangle childBounds = tree.getPathBounds(path);
        if (childBounds.width > bounds.width) {
          bounds.width = tree.getPathBounds(path).width;
        }
      }
    }

    // Attach box over rowCount rows, padded when osOffset is 1. Height 18 and 2 rows give 36+4=40;
    // x moves left 3, width grows 3.
    if (!drawLine) {

      // Shift for Java 1.6 and later
      bounds.y -= (osOffset << 1);
      bounds.x -= (osOffset * 3);
      bounds.height *= rowCount;

      bounds.height += (osOffset << 2);
      bounds.width += (osOffset * 3);
    }

    // Draw a rollover effect
    else {

      // Unlike the table, the line under the row gets no osOffset correction.
      if (row > splitRow) {

        // Account for any leading rows
        lineY = bounds.y + (int) bounds.getHeight();

        // Insert row after this row
        if (drop) {
          bounds.y += bounds.height;
        }
      } else {
        lineY = bounds.y - (osOffset << 1);
      }
    }

    dragLocation = point;
    // Qualified because the local treePath shadows the field. This is the path exactly under the
    // point, null off any row, not the closest one used for bounds.
    Clipboard2.treePath = tree.getPathForLocation(point.x, point.y);

    paintInsertion(tree, point, bounds, lineY, drawRows, drawLine,
        highlightRow);
  }

  /**
   * Erases the last feedback, for example when the drag leaves or ends.
   */
  public static void repaintDirty(JComponent component) {
    component.paintImmediately(dirtyBounds.getBounds());
  }

  public static void onRowChanged(int row) {
  }

  /**
   * Needs showDragLabel first. The new height is rows times rowCount: 16 and 3 give 48. A result
   * of 0 makes the ghost rebuild throw.
   */
  public static void setDragRows(int rows) {

    // Resize drag label
    label.setSize(label.getWidth(), rows * rowCount);
    labelBounds.height = rows * rowCount;

    renderDragImage();
  }

  /**
   * Single-row drag. Does not activate. The asserts only run with assertions enabled.
   */
  public static void startDrag(Transferable data, RootNode node) {

    assert node != null;
    assert data != null;

    draggedData = data;
    draggedItem = node;
    rowCount = 1;
  }

  /**
   * rows scales the attach box and setDragRows.
   */
  public static void startDragWithRows(Transferable data, RootNode node,
      int rows) {

    assert node != null;
    assert data != null;

    draggedData = data;
    draggedItem = node;
    rowCount = rows;
  }

  public static void prepareDrag(Transferable data, RootNode node) {
  }

  public static void activate() {
    active = true;
  }

  // Component that takes the current drop or paste
  private static JComponent dropTarget = null;

  public static void claim(JComponent target) {
    dropTarget = target;
  }

  // Document a paste is going into
  private static RootNode pasteRoot = null;

  /**
   * Only the document is kept; isMoveAllowed compares it to the dragged item by identity.
   */
  public static void setPasteTarget(BaseNode node, RootNode root) {
    pasteRoot = root;
  }

  // A paste moves only inside the document the data came from
  public static boolean isMoveAllowed() {
    // False whenever no drag has started, since draggedItem is then null.
    return draggedItem != null && draggedItem == pasteRoot;
  }
}
