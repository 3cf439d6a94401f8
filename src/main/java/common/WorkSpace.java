package common;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * Class to save and restore the state of an application work space.
 * <p>
 * The <CODE>WorkSpace</CODE> class enables an application to persist the state
 * of a work space that is represented by a main application window containing
 * zero or more child windows.
 */
public class WorkSpace implements Serializable {

    /**
     * The left edge of the main application window.
     */
    private int windowLeftEdge;

    /**
     * The top edge of the main application window.
     */
    private int windowTopEdge;

    /**
     * The width of the main application window.
     */
    private int windowWidth;

    /**
     * The height of the main application window.
     */
    private int windowHeight;

    /**
     * The state of the main application window.
     */
    private int windowState;

    /**
     * A vector that contains a <CODE>ChildWindowState</CODE> object for each
     * open child window.  The vector can be empty if no child windows are to
     * be restored.
     */
    private Vector childWindows   = new Vector();

    /**
     * Restore the work space.
     * <p>
     * This method restores the main application window to the saved state
     * including any open child windows.
     *
     * @param baseFrame the main application window whose state is to be
     *                  restored.
     */
    public void restoreWorkSpace(BaseFrame baseFrame) {
        //
        // Restore the position and the state of the main application window:
        // first the location, then the size and finally the
        // maximise/minimise state.
        //
        baseFrame.setLocation(windowLeftEdge, windowTopEdge);
        // The size is applied before the extended state, so the normal bounds are in place before
        // the window is maximised or iconified.
        baseFrame.setSize(windowWidth, windowHeight);
        baseFrame.setExtendedState(windowState);
        //
        // Iterate through all of the saved child window objects and restore
        // each one of them.  Note we have to open the right type of window as
        // each one can be a synth, secondary synth, library or file window.
        //
        for ( int index = childWindows.size() - 1 ; index >= 0 ; index-- ) {
            // Every entry must be a ChildWindowState; any other type throws ClassCastException.
            ChildWindowState state = (ChildWindowState)childWindows.get( index );
            ChildWindow childWindow = null;
            // The synth, secondary and library flags pick the opener. Only plain file windows use
            // the saved file name.
            if ( state.isSynthWindow() ) {
                if ( !state.isSecondarySynthWindow() ) {
                    childWindow = baseFrame.openPrimaryFrame(
                        state.isNoSplit(),
                        state.isHorizontalSplit(),
                        state.isViewTree1(),
                        state.isViewTree2()
                    );
                } else {
                    childWindow = baseFrame.openSecondaryFrame(
                        state.isNoSplit(),
                        state.isHorizontalSplit(),
                        state.isViewTree1(),
                        state.isViewTree2()
                    );
                }
            } else {
                if ( state.isLibraryWindow() ) {
                    childWindow = baseFrame.openTertiaryFrame(
                        state.isNoSplit(),
                        state.isHorizontalSplit(),
                        state.isViewTree1(),
                        state.isViewTree2()
                    );
                } else {
                    childWindow = baseFrame.openDocument(
                        new File( state.getFileName() ),
                        state.isNoSplit(),
                        state.isHorizontalSplit(),
                        state.isViewTree1(),
                        state.isViewTree2()
                    );
                }
            }
            // A null window means that open failed, and its saved state is skipped.
            if ( childWindow != null ) {
                childWindow.restoreState( state );
            }
        }
    }

    /**
     * Save the work space.
     * <p>
     * This method allows the main application to save its work space as
     * indicated by the main application window and any child windows.
     *
     * @param baseFrame the main application whose work space is to be
     *                  preserved.
     */
    public void saveWorkSpace(BaseFrame baseFrame) {
        //
        // Save the position and the current state of the main application
        // window.
        //
        JFrame frame = baseFrame;
        windowLeftEdge = frame.getX();
        windowTopEdge  = frame.getY();
        windowWidth    = frame.getWidth();
        windowHeight   = frame.getHeight();
        windowState    = frame.getExtendedState();
        //
        // Now iterate through all of the child window objects and
        // record their state into the vector.
        //
        JInternalFrame[] frames = baseFrame.getDesktopPane().getAllFrames();
        // Entries are appended to whatever the vector already holds, so calling this twice on the
        // same instance records each frame twice.
        for ( int index = 0 ; index < frames.length ; index++ ) {
            // Every internal frame on the desktop must be a ChildWindow, or the cast throws.
            ChildWindowState childWindowState = ( (ChildWindow)frames[index] ).getChildWindowState();
            childWindows.add( childWindowState );
        }
    }

    /**
     * Get a reference to a vector that contains the list of instances of child
     * window objects of the <CODE>ChildWindowState</CODE> class.
     * <p>
     * The use of this method by an application should be restricted to
     * serialisation of the work space to persistent storage.
     *
     * @return a reference to a vector that contains a
     *         <CODE>ChildWindowState</CODE> object for each child window to be
     *         restored.
     */
    public Vector getChildWindows() {
        // This returns the live vector, so changes made by the caller change this work space.
        return this.childWindows;
    }

    /**
     * Get the height of the main application window in pixels.
     *
     * @return the height of the main window in pixels.
     */
    public int getWindowHeight() {
        return this.windowHeight;
    }

    /**
     * Get the the left edge of the main application window.
     *
     * @return the left edge of the main window.
     */
    public int getWindowLeftEdge() {
        return this.windowLeftEdge;
    }

    /**
     * Get the state of the window.
     *
     * @return the extended state of the main window.
     */
    public int getWindowState() {
        return this.windowState;
    }

    /**
     * Get the top edge of the main application window.
     *
     * @return the top edge of the main window.
     */
    public int getWindowTopEdge() {
        return this.windowTopEdge;
    }

    /**
     * Get the width of the main application window in pixels.
     *
     * @return the width of the main window in pixels.
     */
    public int getWindowWidth() {
        return this.windowWidth;
    }

    /**
     * Set the reference to the vector that contains a
     * <CODE>ChildWindowState</CODE> object for each child window to be
     * restored.
     * <p>
     * The use of this method by an application should be restricted to
     * serialisation of the work space to persistent storage.
     *
     * @param childWindows the reference to the vector that contains a
     *        <CODE>ChildWindowState</CODE> object for each child window to be
     *        restored.
     */
    public void setChildWindows(Vector childWindows) {
        // The vector is kept by reference and is filled or read by the save and restore methods.
        this.childWindows = childWindows;
    }

    /**
     * Set the height of the main application window in pixels.
     *
     * @param windowHeight the height of the main window in pixels.
     */
    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /**
     * Set the left edge of the main application window.
     *
     * @param windowLeftEdge the left edge of the main window.
     */
    public void setWindowLeftEdge(int windowLeftEdge) {
        this.windowLeftEdge = windowLeftEdge;
    }

    /**
     * Set the state of the window.
     *
     * @param windowState the state of the window.
     */
    public void setWindowState(int windowState) {
        this.windowState = windowState;
    }

    /**
     * Set the top edge of the main application window.
     *
     * @param windowTopEdge the top edge of the main window.
     */
    public void setWindowTopEdge(int windowTopEdge) {
        this.windowTopEdge = windowTopEdge;
    }

    /**
     * Set the width of the main application window in pixels.
     *
     * @param windowWidth the width of the main window in pixels.
     */
    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

}
