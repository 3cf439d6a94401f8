package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards to the main window's
 * <CODE>exitApplication()</CODE>.
 */
final class ExitAction
implements ActionListener {
    
    private BaseFrame mainWindow;
    
    ExitAction(BaseFrame mainWindow) {
        
        super();
        this.mainWindow = mainWindow;
        
    } /* End ExitAction constructor */
    
    public final void actionPerformed(ActionEvent evt) {
        
        // Any exit checks belong to exitApplication(); this listener adds none of its own.
        mainWindow.exitApplication();
        
    } /* End actionPerformed() */
    
} /* End Class ExitAction */
