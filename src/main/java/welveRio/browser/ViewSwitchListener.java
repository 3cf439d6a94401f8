/*
 * Switches the table's view when a View menu item fires, by setting the TableType stored under the
 * item's "ViewNumber" client property as the model's selection.
 */
package welveRio.browser;

import common.tree.TableType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Map Table View menu item onto Table Model's selection.
 */
final class ViewSwitchListener
      implements ActionListener
{
  private ObjectTable table;

  ViewSwitchListener(ObjectTable panel)
  {
    table = panel;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public final void actionPerformed(ActionEvent e)
  { JMenuItem component;

    TableType tableType;

    // The event source must be a JMenuItem holding a TableType under this key, or the casts throw.
    tableType = (TableType)(component = (JMenuItem)e.getSource()).getClientProperty("ViewNumber");

    ((ObjectTableModel)table.model).setSelection(tableType);
  }
}
