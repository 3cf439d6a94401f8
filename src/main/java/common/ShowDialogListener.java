package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDialogListener implements ActionListener
{
    /**
     * Reference to BaseFrame
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to BaseFrame
     */
    ShowDialogListener(BaseFrame owner)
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
        // The title update below runs after setVisible returns.
        LicenseDialog2 dlg = new LicenseDialog2((javax.swing.JDialog)null, this.owner.getAppName());
        dlg.setVisible(true);

        // Reset the title and mark it when unlicensed
        this.owner.setTitle(this.owner.title);
        if ( AppOptions.isLicensed() == false)
        {
            String timeLicense;

            // See what we're supposed to display
            if ((this.owner.isExportAllowed() == false))
            {
                timeLicense = "   -- (UNLICENSED: File Save Disabled)";
            }
            else
            {
                timeLicense = "   -- (UNLICENSED: File Save and MIDI Export Disabled)";
            }
            this.owner.setTitle(this.owner.title + timeLicense);
        }
    }
}
