/*
 * Lets the user pick a work space file, decodes one object from it with XMLDecoder and has that
 * WorkSpace restore the owner's windows. A wait cursor is shown across the whole step.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

/**
 * File > Open Work Space: reads a work space file and restores the main window and its child windows.
 */
final class OpenWorkSpaceActionListener implements ActionListener
{
    private BaseFrame owner;

    OpenWorkSpaceActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        PatchListStore.setWaitCursor(owner);
        FileChooser fd = owner.getFileDialog();
        // Nothing is read if the file dialog is cancelled.
        if (fd.showFileDialog(owner, owner.getAppName() + " - Select the work space to open", owner.currentDirectory, null, SynthType.EXW, "Workspace"))
        {
            // Try-with-resources closes the decoder. Any exception while opening, decoding,
            // casting to WorkSpace or restoring is shown in a message box and logged, and is not
            // passed on.
            try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(fd.getSelectedFile()))))
            {
                ((WorkSpace)decoder.readObject()).restoreWorkSpace(owner);
            } catch (Exception ex)
            {
                JOptionPane.showMessageDialog(owner, "Run Time Error: " + ex.getMessage(), owner.getAppName(), JOptionPane.ERROR_MESSAGE);
                AppLog.error("Application Error", ex);
            }
        }
        PatchListStore.clearWaitCursor(owner);
    }
}
