package common;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

final class PdfOpenListener implements ActionListener
{
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to owner object
     */
    PdfOpenListener(BaseFrame owner)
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
        // Where the platform has no Desktop support, the click does nothing and no message is
        // shown.
        if(Desktop.isDesktopSupported())
        {
            try
            {
                // The documentation file is named after the application
                String docFilename = this.owner.getAppName() + ".pdf";
                String fs = System.getProperty("file.separator");

                // Create the file
                File docFile = new File(BaseFrame.documentsDir + fs + docFilename);

                // Let the OS take care of it ...
                Desktop.getDesktop().open(docFile);
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(this.owner, "Error opening PDF document file " + ex.getMessage(), this.owner.getAppName(), JOptionPane.ERROR_MESSAGE);
                AppLog.error("Error opening PDF document file", ex);
            }
        }
    }
}
