/*
 * Records a DefaultListSelectionModel's selection for a java.beans Encoder. After the default
 * initialization, it writes one addSelectionInterval(i, i) statement for each selected index
 * between the minimum and maximum, so gaps in the selection are kept.
 */
package common;

import java.beans.Encoder;

import javax.swing.DefaultListSelectionModel;

final class ListSelectionPersistenceDelegate extends java.beans.DefaultPersistenceDelegate {
 
  protected final void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
    super.initialize(type, oldInstance, newInstance, out);
    DefaultListSelectionModel dlsm = (DefaultListSelectionModel) oldInstance;
    int index0 = dlsm.getMinSelectionIndex();
    int index1 = dlsm.getMaxSelectionIndex();
    // With an empty selection both bounds are -1 and isSelectedIndex(-1) is false, so no statement
    // is written.
    for (int i = index0; i <= index1; i++) {
      if (dlsm.isSelectedIndex(i)) {
        out.writeStatement(new java.beans.Statement(oldInstance, "addSelectionInterval", new Object[] { i, i }));
      }
    }
  }
}
