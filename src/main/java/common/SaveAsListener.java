package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;

import common.tree.EnumDelegate;
import common.tree.TableType;

/**
 * Saves the whole workspace as XML to a file the user chooses.
 */
final class SaveAsListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner
     */
    SaveAsListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    /**
     * actionPerformed
     * @param e
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Save the workspace
        PatchListStore.setWaitCursor(this.owner);

        // Get a reference to the FileDialog so I can retrieve the file name
        FileChooser fd = ((BaseFrame)this.owner).getFileDialog();

        // Do this only if the user provided a filename
        if (fd.showSaveDialog(this.owner, this.owner.getAppName() + " - Select the file to save to", this.owner.currentDirectory, null, SynthType.EXW,"Workspace"))
        {
            // Create a new instance of the workspace object
            WorkSpace store = new WorkSpace();

            // Populate the object
            store.saveWorkSpace(this.owner);

            // Write it out to disk
            try
            {
                // Create an encoder
                XMLEncoder enc = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(fd.getSelectedFile())));

                // Delegates must be registered before writeObject. These two types are written
                // through them rather than through the default bean handling.
                enc.setPersistenceDelegate(DefaultListSelectionModel.class, new SelectionPersistenceDelegate(this.owner));

                enc.setPersistenceDelegate(TableType.class, new EnumDelegate());

                // Hand off to encoder and flush out all the memory
                enc.writeObject(store);
                // close() also flushes, so the flush before it only makes the order explicit.
                enc.flush();
                enc.close();
            }
            // Trap the error
            catch (Exception ex)
            {
                // Any failure while creating or writing the file is shown to the user and logged.
                // The workspace object itself is not kept.
                JOptionPane.showMessageDialog(this.owner, "Run Time Error: " + ex.getMessage(), this.owner.getAppName(), JOptionPane.ERROR_MESSAGE);
                AppLog.error("Application Error", ex);
            }
        }
        PatchListStore.clearWaitCursor(this.owner);
    }
}
