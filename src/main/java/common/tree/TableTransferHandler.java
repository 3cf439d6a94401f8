package common.tree;

import common.BaseFrame;
import common.Clipboard2;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

/**
 * Transfer handler for ItemTable clipboard cut/copy/drag/drop operations
 *
 */

public abstract class TableTransferHandler extends TransferHandler {
    private ItemTable table;
    private Component parent;
    private Point dragOrigin = null;    // Origin of drag movements, set to null when the export is done
    private int dropAction = NONE;            // Cached drop action for paste operations


    /**
     * Constructor
     *
     * @param parent the containing window of the table
     * @param table  the table instance to support
     */
    public TableTransferHandler(Component parent, ItemTable table) {
        super();
        this.parent = parent;
        this.table = table;
    }

    /**
     * Override to implement a flavor filter
     *
     * @param flavor the flavour to test
     * @return true if the flavor is supported
     */
    protected abstract boolean canImportFlavor(DataFlavor flavor);

    /**
     * Called during drag and drop operations before an import operation is allowed
     *
     * @param component the component interested in the operation
     * @param flavors   the data flavours being transferred
     * @return true if the data can be imported
     */
    @Override
    public boolean canImport(JComponent component, DataFlavor[] flavors) {
        if (flavors == null || flavors.length == 0) {
            return false;
        }
        for (DataFlavor flavor : flavors) {
            if (Clipboard2.isActive()) {
                if (canImportFlavor(flavor)) {
                    return true;
                }
            } else if (table.canDropFlavor(flavors[0], table.getSelectedRow(), TransferHandler.COPY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Override to create a transferable instance for the implemented type
     *
     * @return a transferable instance with the type implemented in the subclass
     */
    protected abstract Transferable buildTransferable();

    /**
     * Called by Clipboard operations and to get the Transferable for a drag operation
     *
     * @param component the component interested in the operation
     * @return the transferable selection
     */
    @Override
    public Transferable createTransferable(JComponent component) {
        Transferable transferable = buildTransferable();
        if (transferable != null) {
            int index;
            if (table.getSelectedRowCount() == 1) {
                Clipboard2.startDrag(transferable, table.getModel2().getDocument());
                index = ((BaseNode) transferable).getIndex();
            } else {
                if (!table.getItemAt(table.getSelectedRow()).isExpandable()) {
                    JOptionPane.showMessageDialog(parent, "Multiple Drag not supported on this type of object", BaseFrame.getAppTitle(), JOptionPane.ERROR_MESSAGE);
                    Clipboard2.deactivate();
                    return null;
                } else {
                    Clipboard2.startDragWithRows(transferable, table.getModel2().getDocument(), table.getSelectedRowCount());
                    index = ((MultiItem) Clipboard2.getDraggedData()).getFirstChildIndex();
                }
            }
            if (dragOrigin != null) {
                Clipboard2.showDragLabel(transferable.toString(), index, table.getRowHeight() * table.getSelectedRowCount());
            }
        }
        return transferable;
    }

    /**
     * Overridden to record the drag origin point
     *
     * @param component    the drag component
     * @param input_event  the input event of a mouse press
     * @param drag_action  the drag action (copy/move)
     */
    @Override
    public void exportAsDrag(JComponent component, InputEvent input_event, int drag_action) {
        dragOrigin = ((MouseEvent) input_event).getPoint();
        dropAction = drag_action;
        Image dragImage = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        this.setDragImage(dragImage);
        super.exportAsDrag(component, input_event, drag_action);
        Clipboard2.activate();
    }

    /**
     * Overridden to show the cut message
     *
     * @param component    the source component
     * @param transferable the exported data
     * @param action       the action that was performed
     */
    @Override
    protected void exportDone(JComponent component, Transferable transferable, int action) {
        dragOrigin = null;
        if (!Clipboard2.isActive() && action == MOVE) {
            BaseNode node = table.getItemAt(table.getSelectedRow());
            String message = "cut " + node.getLabel();
            if (table.getSelectedRowCount() > 1) {
                message += "s";
            }
            showCutMessage(message);
        }
    }

    /**
     * Override to present a status message after a cut
     *
     * @param message the message to display
     */
    protected abstract void showCutMessage(String message);

    /**
     * Return the TransferHandler types which will be supported by the transfer component
     *
     * @param component the parent component calling
     * @return the mask of transfer modes which can be supported
     */
    @Override
    public int getSourceActions(JComponent component) {
        return COPY_OR_MOVE;
    }

    /**
     * Callback to implement a clipboard paste operation
     *
     * @param component    The parent component of the table as paste destination
     * @param transferable the transferable instance for actioning
     * @return true if the data was successfully imported
     */
    @Override
    public boolean importData(JComponent component, Transferable transferable) {
        Clipboard2.claim(table);
        if (Clipboard2.isActive()) {
            table.importTransfer(transferable, dropAction);
            return true;
        } else if (table.canPaste()) {
            table.importTransfer(transferable, dropAction);
            return true;
        }
        JOptionPane.showMessageDialog(table, "Cannot paste clipboard contents (" + Clipboard2.getDraggedData() + ") at this location", "Paste Error", JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Setter for the target table drop action
     *
     * @param action the drop action to use for imports
     */
    public final void setDropAction(int action) {
        this.dropAction = action;
    }
}
