package common;

import javax.swing.JMenu;

/**
 * The main window as seen by the file history: its File menu and a way to open a file by path.
 */
public interface AppWindowHost
{
    JMenu getFileMenu();

    /**
     * Opens the file at the path of a chosen history entry.
     */
    void openFilePath(String path);
}
