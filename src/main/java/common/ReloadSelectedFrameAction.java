/*
 * Runs mainWindow.exportToFile on the selected child window's synth model and that model's file,
 * starting from mainWindow.currentDirectory, with a wait cursor shown around the call.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadSelectedFrameAction
implements ActionListener {
    
    private BaseFrame mainWindow;
    
    ReloadSelectedFrameAction(BaseFrame mainWindow) {
    
        super();
        this.mainWindow = mainWindow;
        
    } /* End ReloadSelectedFrameAction constructor */
    
    public final void actionPerformed(ActionEvent evt) {
        
        PatchListStore.setWaitCursor( mainWindow );
        // The cast needs the selected frame to be a ChildWindow. A null selection passes the cast
        // and is caught by the check below.
        ChildWindow childWindow = (ChildWindow)mainWindow.desktop.getSelectedFrame();
        if ( childWindow != null ) {
            mainWindow.exportToFile( mainWindow, childWindow.getSynth(),
                childWindow.getSynth().getFile(), mainWindow.currentDirectory );
        }
        PatchListStore.clearWaitCursor( mainWindow );
        
    } /* End actionPerformed() */
    
} /* End Class ReloadSelectedFrameAction */
