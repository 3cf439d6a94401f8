/*
 * Loads voices or sequences from a synth's memory into the rows selected in the table, as an
 * undoable edit. The port comes from the menu item or the Ctrl key, and it selects the document.
 * Devices that are not AN1X synthesizers are refused. The edit is applied and posted, and then the
 * view is refreshed.
 */
package welveRio.browser;

import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;
import app.edit.ReceiveFromSynthMemory;
import common.SynthType;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.TableType;
import sysex.MidiInterfaceTester;
import common.midi.PortType;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Action handler for Import.
 */
final class ImportMemoryAction extends TableActionBase
{
  private ObjectTable table;

  /**
   * Creates an ImportMemoryAction linked to the specified Panel.
   * @param(panel) the table to which this action is attached.
   */
  ImportMemoryAction(ObjectTable panel)
  {
    super(panel);
    table = panel;
  }

  /**
   * Imports data from the synth memory into the selected items.
   * @param(entry) the item on which the action was taken (ignored).
   */
  protected final void applyChange(MultiItem entry)
  { Object source;
    An1xSynthDocument document;
    PortType port;
    int[] selection;
    BaseNode[] selections;
    EditBase edit;
    
    table.paintAll(table.getGraphics());
    // A menu item carries its port in the "Port" client property. Otherwise Ctrl held means
    // SECONDARY and no Ctrl means PRIMARY.
    if ((source = event.getSource()) instanceof JMenuItem)
      port = (PortType)((JMenuItem)source).getClientProperty("Port");
    else if ((event.getModifiers() & ActionEvent.CTRL_MASK) == 0)
      port = PortType.PRIMARY;
    else
      port = PortType.SECONDARY;
    if (port == PortType.PRIMARY)
      document = An1xFactory.getPrimaryPort();
    else
      document = An1xFactory.getSecondaryPort();
    // Rejects the import with an error dialog when the device on that port is not an AN1X
    // synthesizer.
    if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN1X_SYNTHESIZER)
    { 
      JOptionPane.showMessageDialog(table.context, "Cannot import data from an " + MidiInterfaceTester.deviceNameFor(port) + ".", "an1x.Factory", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Each selected row index becomes a voice while the voice table is shown, and a sequence
    // otherwise.
    selections = new BaseNode[(selection = table.getSelectedRows()).length];
    for (int index = 0; index < selection.length; index++)
    { if (((ObjectTableModel)table.model).getSelection() == TableType.VOICE_TABLE)
        selections[index] = table.factory.getVoices().getVoice(selection[index]);
      else
        selections[index] = table.factory.getSequencesPart().getSequence(selection[index]);
    }
    // canImportMemory is checked only on the first selected item.
    if (!table.canImportMemory(selections[0], port, true))
      return;
    // Calling redo applies the receive now, and posting it afterwards lets undo revert it.
    edit = new ReceiveFromSynthMemory(table.getParent(), document, port, selections);
    ((ReceiveFromSynthMemory)edit).redo();
    table.undoSupport.postEdit((ReceiveFromSynthMemory)edit);
    table.model.getDocument().initView((Component)table.context.getMainWindow());
    // The primary port saves the window state and the secondary port restores it.
    if (port == PortType.PRIMARY)
      table.context.getMainWindow().saveState();
    else
      table.context.getMainWindow().restoreState();
  }
}
