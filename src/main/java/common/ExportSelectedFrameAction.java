/*
 * Runs mainWindow.importFromFile on the desktop's selected child window. It passes that window's
 * synth model, the model's file and the directory named by Settings.cubasePatchScriptDirectory,
 * and shows a wait cursor for the length of the call.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import common.tree.Settings;

final class ExportSelectedFrameAction
implements ActionListener {
    
    private BaseFrame mainWindow;    
    
    ExportSelectedFrameAction(BaseFrame mainWindow) {
    
        super();
        this.mainWindow = mainWindow;
        
    } /* End ExportSelectedFrameAction constructor */
    
    public final void actionPerformed(ActionEvent evt) {
        
        PatchListStore.setWaitCursor( mainWindow );
        ChildWindow childWindow = (ChildWindow)mainWindow.desktop.getSelectedFrame();
        // getSelectedFrame returns null when no frame is selected. The import is then skipped, but
        // the wait cursor is still cleared below.
        if ( childWindow != null ) {
            mainWindow.importFromFile( mainWindow, childWindow.getSynth(),
                childWindow.getSynth().getFile(), new File( Settings.cubasePatchScriptDirectory ) );
        }
        PatchListStore.clearWaitCursor( mainWindow );
        
    } /* End actionPerformed() */
    
} /* End Class ExportSelectedFrameAction */
