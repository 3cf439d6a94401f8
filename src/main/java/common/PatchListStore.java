/*
 * Static store for one librarian's master patch list: loadPatches reads it from an XML file under
 * the user's home path, getPatches hands out that same vector, and savePatches writes it back to
 * the file last loaded. It also sets or clears a wait cursor on a component's root.
 */
package common;

import java.awt.Component;
import java.awt.Cursor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.SwingUtilities;

public class PatchListStore {
  private static Vector patches = null;
  private static String filePath = null;

  public static Vector getPatches () {
    return patches;
  }

  public static void loadPatches (String p_sLibrarian) {
    patches = null;
    try {
      // For a librarian X the file is
      // home/xfactory.librarians/X/configuration/X_Master_Patch_List.cfg; filePath is set before
      // the file is opened, so a failed load still gives savePatches a target.
      filePath = BaseFrame.getUserHomePath() + System.getProperty ("file.separator") + "xfactory.librarians" + System.getProperty ("file.separator") + p_sLibrarian + System.getProperty ("file.separator") +
              "configuration" + System.getProperty ("file.separator") + p_sLibrarian + "_Master_Patch_List.cfg";
      XMLDecoder decoder = new XMLDecoder (new BufferedInputStream (new FileInputStream (filePath)));

      patches = (Vector)decoder.readObject();

      decoder.close();
    }
    catch (Exception ex2) {
      AppLog.error("Application Error", ex2);
    }
    // A missing or unreadable file leaves an empty list rather than null.
    if (patches == null) {
      patches = new Vector();
    }
  }

  public static void savePatches () {
    try {
      // Writes nothing until loadPatches has set filePath.
      if (filePath != null) {
        XMLEncoder e = new XMLEncoder (new BufferedOutputStream (new FileOutputStream (filePath)));

        e.setPersistenceDelegate (DefaultListSelectionModel.class, new ListSelectionPersistenceDelegate());
        e.writeObject (patches);
        e.flush();
        e.close();
      }
      else return;
    }
    catch (Exception e1) {
      AppLog.error("Application Error", e1);
    }
  }

  public static void setWaitCursor (Component component) {
    Object o = SwingUtilities.getRoot (component);

    applyCursor (o, Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
  }

  private static void applyCursor (Object o, Cursor cursor) {
    Component c = null;

    if (o instanceof Component) {
      c = (Component)SwingUtilities.getRoot ((Component)o);
    }
    // Only a root that is showing gets the cursor; hidden components are left alone.
    if (c != null && c.isShowing()) {
      c.setCursor (cursor);
    }
  }

  public static void clearWaitCursor (Component component) {
    Object o = SwingUtilities.getRoot (component);

    // A null cursor makes the root inherit its parent's cursor again.
    applyCursor (o, null);
  }

}
