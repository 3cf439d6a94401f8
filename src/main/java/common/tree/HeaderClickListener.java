package common.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener class to add a mouse click handler to the table header
 */
final class HeaderClickListener extends MouseAdapter {
    private ItemTable table;    // The table to attach the listener

    public HeaderClickListener(ItemTable table) {
        super();
        this.table = table;
    }

    /**
     * Override of the MouseAdapter method to invoke the table click action
     *
     * @param event the MouseEvent instance
     */
    @Override
    public final void mouseClicked(MouseEvent event) {
        table.handleClick(event);
    }
}
