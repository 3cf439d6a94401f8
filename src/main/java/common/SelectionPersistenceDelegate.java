/*
 * XML persistence delegate for DefaultListSelectionModel that, after the default properties,
 * records each selected index as its own addSelectionInterval(i, i) statement so decoding rebuilds
 * the selection.
 */
package common;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;

import javax.swing.DefaultListSelectionModel;

final class SelectionPersistenceDelegate extends DefaultPersistenceDelegate {

  SelectionPersistenceDelegate(final BaseFrame owner) {
    super();
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final void initialize(final Class type, final Object oldInstance, final Object newInstance, final Encoder out) {

    super.initialize(type, oldInstance, newInstance, out);

    DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) oldInstance;

    int minIndex = selectionModel.getMinSelectionIndex();
    int maxIndex = selectionModel.getMaxSelectionIndex();

    // Only the span from min to max is checked: selected rows 2, 3 and 5 give three statements,
    // and 4 is skipped.
    for (int i = minIndex;i <= maxIndex;i++) {
      if (selectionModel.isSelectedIndex(i)) {
        Statement statement = new Statement(oldInstance, "addSelectionInterval", new Object[] {new Integer(i), new Integer(i)});
        out.writeStatement(statement);
      }
    }
  }
}
