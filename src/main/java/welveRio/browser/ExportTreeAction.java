package welveRio.browser;

import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;
import app.database.AnLibrary;
import common.tree.MultiItem;
import common.tree.TreeAction;

import javax.swing.tree.TreePath;

/**
 * Action handler for Export.
 */
final class ExportTreeAction
      extends TreeAction
{
  private ObjectTree tree;

  /**
   * Creates an ExportTreeAction linked to the tree.
   * @param(panel) the tree to which this action relates.
   */
  ExportTreeAction(ObjectTree panel)
  {
    super(panel);
    tree = panel;
  }

  /*
   * Exports the node; when the document itself is selected, the node is
   * filled with the document's sequences, voices and songs first.
   */
  protected final void performEdit(MultiItem node) 
  { AnLibrary library;
    TreePath[] paths;
    
    // The main window must be an An1xFactory; saveWindowState supplies the library that receives
    // the export.
    library = ((An1xFactory)tree.context.getMainWindow()).saveWindowState();

    // Only the first selected path is checked to decide whether the whole document is being
    // exported.
    if ((paths = tree.getSelectionPaths())[0].getLastPathComponent() instanceof An1xSynthDocument)
    {  
       // Children are cleared first so that repeated exports do not pile up duplicates. Each part
       // is then added only if the device has it.
       node.clearChildren();
      if (tree.device.hasSequences())
        node.addChild(tree.device.getSequencesPart());
      if (tree.device.hasVoiceBank())
        node.addChild(tree.device.getVoices());
      if (tree.device.hasSongs())
        node.addChild(tree.device.getSongs());
    }
    library.importWithProgress(tree.context.getMainWindow(), node);
  }
}
