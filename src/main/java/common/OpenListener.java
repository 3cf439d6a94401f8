package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.tree.Settings;

final class OpenListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to our owner
     */
    OpenListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Opens a document through the owner using the default settings
     * @param e
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        // A null first argument leaves the file choice to openDocument, and the layout comes from
        // the static Settings defaults.
        this.owner.openDocument(null, Settings.noSplit, Settings.horizontalSplit, Settings.firstPaneTreeView, Settings.secondPaneTreeView);
    }
}
