/*
 * Runs mainWindow.backupToFile for the selected child window. It hands over the window's synth
 * model, the file that model refers to and mainWindow.currentDirectory, with a wait cursor set
 * before the call and cleared after.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReplaceSelectedFrameAction
implements ActionListener {
    
    private BaseFrame mainWindow;
    
    ReplaceSelectedFrameAction(BaseFrame mainWindow) {
    
        super();
        this.mainWindow = mainWindow;
        
    } /* End ReplaceSelectedFrameAction constructor */
    
    public final void actionPerformed(ActionEvent evt) {
        
        PatchListStore.setWaitCursor( mainWindow );
        ChildWindow childWindow = (ChildWindow)mainWindow.desktop.getSelectedFrame();
        // With no selected frame nothing is backed up, yet the wait cursor set above is still
        // cleared at the end.
        if ( childWindow != null ) {
            mainWindow.backupToFile(
                mainWindow,
                childWindow.getSynth(),
                childWindow.getSynth().getFile(),
                mainWindow.currentDirectory
            );
        }
        PatchListStore.clearWaitCursor( mainWindow );
        
    } /* End actionPerformed() */
    
} /* End Class ReplaceSelectedFrameAction */
