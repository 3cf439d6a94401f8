package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards to the main window's
 * <CODE>setPane1Tree()</CODE>.
 */
final class SetPane1TreeAction
implements ActionListener {
    
    private BaseFrame mainWindow;
    
    SetPane1TreeAction(BaseFrame mainWindow) {
        
        super();
        this.mainWindow = mainWindow;
        
    } /* End SetPane1TreeAction constructor */
    
    public final void actionPerformed(ActionEvent evt) {
        
        mainWindow.exitApplication();
        
    } /* End actionPerformed() */
    
} /* End Class SetPane1TreeAction */
