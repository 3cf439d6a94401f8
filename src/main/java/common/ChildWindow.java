package common;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.undo.UndoableEditSupport;

import common.tree.ItemTable;
import common.tree.ObjectTree;
import common.tree.RootNode;
import common.tree.Settings;

/**
 * The class of an opened document window.
 */
public abstract class ChildWindow
extends JInternalFrame
implements
    FocusListener,
    ChangeListener,
    InternalFrameListener,
    ListSelectionListener,
    TreeSelectionListener
{
    
    /**
     * The reference to the synth object that we are editing.
     */
    protected RootNode           synth;
    
    /**
     * A reference to the super window for access to desktop and child windows.
     */
    private BaseFrame            mainWindow;
    
    /**
     * The first view pane.
     */
    protected ViewContainer      firstPane  = null;
    
    /**
     * The second view pane.
     */
    protected ViewContainer      secondPane = null;
    
    /**
     * A reference to the top-level split pane.
     */
    private JSplitPane           splitPane = null;
    
    /**
     * A reference to the help set properties file that enables help for the
     * synth document windows.
     */
    protected HelpSet            helpSet;
    
    /**
     * A reference to the help set broker that provides run-time access to the
     * help set.
     */
    protected HelpBroker         helpBroker;
    
    /**
     * Set when a new file path was assigned because the document had no file.
     */
    protected boolean            hasFile = false;
    
    /**
     * Flag to indicate whether the first view is a tree.
     */
    private boolean              viewTree1 = false;
    
    /**
     * Flag to indicate whether the second view is a tree.
     */
    private boolean              viewTree2 = false;
    
    /**
     * Flag to indicate whether the child window is to be split.
     */
    private boolean              noSplit;
    
    /**
     * Flag to indicate whether the child window is to be split horizontally.
     */
    private boolean              horizontalSplit;
    
    /**
     * The undoable edit support for this child window and synth file.
     */
    protected UndoableEditSupport undoSupport;
    
    /**
     * The component that last had the focus.
     */
    private Component            focusedComponent;
    
    /**
     * The vector object that holds those listening for change.
     */
    private Vector               changeListeners;
    
    /**
     * The constructor of a document window, creating a blank window if the
     * document instance refers to no file, otherwise loading the document.
     *
     * @param synth       A reference to the synth model that we are displaying.
     * @param mainWindow  A reference to the main window.
     * @param undoSupport A reference to the undoable edit support object for
     *                    this and related windows.
     * @param desktop     A reference to the desktop.
     * @param helpSet     A reference to the help set properties file.
     * @param helpBroker  A reference to the help broker instance.
     * @param splitHorizontally Split horizontal or vertical
     * @param singleWindow Single window
     * @param viewTree1   Show first view as a tree
     * @param viewTree2   Show second view as a tree
     */
    public ChildWindow(
            RootNode synth,
            BaseFrame mainWindow,
            UndoableEditSupport undoSupport,
            JDesktopPane desktop,
            HelpSet helpSet,
            HelpBroker helpBroker,
            boolean singleWindow,
            boolean splitHorizontally,
            boolean viewTree1,
            boolean viewTree2) {
        //
        // Call the superclass constructor to enable the window to be displayed
        // and to be resizable, closable, and iconifiable.
        //
        super( null, true, true, true, true );
        // enableHelp is called on the broker straight away, so the helpBroker argument must not be
        // null.
        this.mainWindow = mainWindow;
        this.helpSet    = helpSet;
        this.helpBroker = helpBroker;
        this.helpBroker.enableHelp( this, "Child Window", helpSet );
        
        //
        // Create the list of state listeners.
        //
        this.changeListeners = new Vector();
        //
        // Keep the undo support and the synth model.
        //
        this.undoSupport = undoSupport;
        // The synth model must be non-null; it is dereferenced at once to clear its dirty flags
        // and register this window.
        this.synth       = synth;
        //
        // Register ourselves as a listener for changes to the synth data
        // model.
        //
        this.synth.clearDirtyFlags();
        this.synth.addChangeListener( this );
        //
        // Now load the data, or assign a new file path if there is no file
        // and the source is neither a synth nor a library.
        //
        if ( this.synth.getFile() != null ) {
            // A loaded document keeps its own path, so hasFile stays false and a later save goes
            // through saveFile(false).
            this.showComponent( mainWindow, this.synth.getFile() );
            hasFile = false;
        } else {
            // Synth and library sources keep a null file; every other source gets a generated path
            // here. These two lists must match the ones in confirmDiscardChanges, whose final
            // branch reads getFile().getName() and needs a file.
            if (  ( this.synth.getSource() != SynthType.AN1X_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.PLG150AN_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.AN200_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.DX_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.EX_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.SY77_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.SY99_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.TG77_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.MOTIF_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.FS1R_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.FC300_CONTROLLER )
               && ( this.synth.getSource() != SynthType.PROPHET_X_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.MONTAGE_SYNTHESIZER )
               && ( this.synth.getSource() != SynthType.AN1X_SYNTHESIZER_LIBRARY )
               && ( this.synth.getSource() != SynthType.DX_SYNTHESIZER_LIBRARY )
               && ( this.synth.getSource() != SynthType.EX_SYNTHESIZER_LIBRARY )
               && ( this.synth.getSource() != SynthType.SY_SYNTHESIZER_LIBRARY )
               && ( this.synth.getSource() != SynthType.MOTIF_SYNTHESIZER_LIBRARY )
               && ( this.synth.getSource() != SynthType.FS1R_SYNTHESIZER_LIBRARY )
               && ( this.synth.getSource() != SynthType.PROPHET_X_SYNTHESIZER_LIBRARY )
               && ( this.synth.getSource() != SynthType.MONTAGE_SYNTHESIZER_LIBRARY ) ) {
                String path = getNewFilePath();
                this.synth.setFile( new File( path ) );
                // hasFile marks the generated path, so confirmDiscardChanges passes true to
                // saveFile for it.
                hasFile = true;
            }
        }
        //
        // Set the initial title for the window and the initial size.
        //
        this.setTitle( getWindowTitle() );
        // This is only a starting size; restoreState overwrites it with the saved bounds.
        this.setSize( 400, 200 );
        //
        // Now we need to determine whether we are using a split view or
        // whether we are using a total view of one pane or the other.
        //
        boolean isTreeView2 = viewTree2;
        // Local copies of the arguments; the fields are set from them below unless the source
        // forces tree views.
        boolean isTreeView1 = viewTree1;
        boolean hSplit      = splitHorizontally;
        boolean oneView     = singleWindow;
        //
        // DX, EX and Motif synths always show trees unless split views are
        // supported and enabled; S1S sources always show trees.
        //
        if (  ( ( this.synth.getSource() == SynthType.DX_SYNTHESIZER )
           || ( this.synth.getSource() == SynthType.EX_SYNTHESIZER )
           || ( this.synth.getSource() == SynthType.MOTIF_SYNTHESIZER ) )
           && !( ( Settings.splitViewSupported )
           && AppOptions.isSplitEnabled() ) ) {
            this.viewTree1 = true;
            this.viewTree2 = true;
        } else if ( this.synth.getSource() == SynthType.S1S ) {
            this.viewTree1 = true;
            this.viewTree2 = true;
        } else {
            this.viewTree1 = isTreeView1;
            this.viewTree2 = isTreeView2;
        }
        // The flags must be set before laying out, because the show methods read viewTree1 and
        // viewTree2 to pick tree or table. Both panes are still null here, so the detach calls
        // inside do nothing.
        if ( oneView ) {
            this.showSingleView();
        } else {
            if ( hSplit ) {
                this.showSplitLeftRight();
            } else {
                this.showSplitTopBottom();
            }
        }
        //
        // Register ourselves as a listener for any of the standard
        // bean events.
        //
        this.setDefaultCloseOperation( JInternalFrame.DO_NOTHING_ON_CLOSE );
        // Because DO_NOTHING_ON_CLOSE is set just above, the frame only closes when
        // internalFrameClosing disposes it, which is what lets the user cancel.
        this.addInternalFrameListener( this );
        this.setVisible( true );
        //
        // Force update of the displayed menu.
        //
        notifyListeners();
        
    } /* End ChildWindow constructor */
    
    /**
     * Add a listener for the change in selection of the child view or the
     * change in focus between one view and another.
     *
     * @param l A reference to the object implementing the change listener
     *          interface.
     */
    public final void addStateListener(javax.swing.event.ChangeListener l) {
        
        // Listeners are never removed, and the Vector accepts duplicates, so a listener added
        // twice is notified twice.
        changeListeners.add( l );
        
    } /* End addStateListener() */
    
    /**
     * Check whether changes should be saved and allow changes to be saved if
     * necessary.
     *
     * @return <CODE>false</CODE> if the action is to be cancelled and
     *         <CODE>true</CODE> if the action is to proceed.
     */
    public final boolean confirmDiscardChanges() {
        
        // An unmodified document never prompts and always lets the action proceed.
        if ( synth.isDirty() ) {
            this.toFront();
            String[] options = { "Save", "Discard", "Cancel" };
            String message;
            // Synth sources are offered "Export" as the first option, library sources "Save to
            // database", and file documents a plain "Save".
            if (  ( synth.getSource() == SynthType.AN1X_SYNTHESIZER )
               || ( synth.getSource() == SynthType.PLG150AN_SYNTHESIZER )
               || ( synth.getSource() == SynthType.AN200_SYNTHESIZER )
               || ( synth.getSource() == SynthType.DX_SYNTHESIZER )
               || ( synth.getSource() == SynthType.EX_SYNTHESIZER )
               || ( synth.getSource() == SynthType.MOTIF_SYNTHESIZER )
               || ( synth.getSource() == SynthType.AN1X_SYNTHESIZER )
               || ( synth.getSource() == SynthType.SY77_SYNTHESIZER )
               || ( synth.getSource() == SynthType.TG77_SYNTHESIZER )
               || ( synth.getSource() == SynthType.SY99_SYNTHESIZER )
               || ( synth.getSource() == SynthType.FS1R_SYNTHESIZER )
               || ( synth.getSource() == SynthType.FC300_CONTROLLER )
               || ( synth.getSource() == SynthType.PROPHET_X_SYNTHESIZER )
               || ( synth.getSource() == SynthType.MONTAGE_SYNTHESIZER ) ) {
                message = "Caution: Synthesiser has been modified" +
                    "\n" + "Export to synth before continuing?";
                options[0] = "Export";
            } else {
                if (  ( synth.getSource() == SynthType.AN1X_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.DX_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.EX_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.MOTIF_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.AN1X_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.SY_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.FS1R_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.PROPHET_X_SYNTHESIZER_LIBRARY )
                   || ( synth.getSource() == SynthType.MONTAGE_SYNTHESIZER_LIBRARY ) ) {
                    message = "Caution: Synthesiser Library has been" +
                        " modified" + "\n" + "Save to database" +
                        " before continuing?";
                    options[0] = "Save";
                } else {
                    // Only file documents reach this branch, and the constructor guarantees each
                    // has either a loaded or a generated file.
                    message = "Caution: \"" + synth.getFile().getName() +
                        "\" has been modified" + "\n" + "Save before" +
                        " continuing?";
                }
            }
            // With YES_NO_CANCEL_OPTION, the three custom options map by index to YES_OPTION,
            // NO_OPTION and CANCEL_OPTION. Closing the dialog returns CLOSED_OPTION, which falls
            // to the default case and cancels.
            int result = JOptionPane.showOptionDialog(
                this,
                message,
                BaseFrame.getAppTitle(),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0] );
            switch ( result ) {
            case JOptionPane.YES_OPTION:
                // For synth sources the export is started through a FrameDelegate and true is
                // returned at once, with no result from it. Library sources fall through to
                // saveFile.
                if (  ( synth.getSource() == SynthType.DX_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.EX_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.MOTIF_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.AN1X_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.PLG150AN_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.AN200_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.SY77_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.TG77_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.SY99_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.FS1R_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.FC300_CONTROLLER )
                   || ( synth.getSource() == SynthType.PROPHET_X_SYNTHESIZER )
                   || ( synth.getSource() == SynthType.MONTAGE_SYNTHESIZER ) ) {
                    new FrameDelegate( this, mainWindow ).start();
                    return true;
                }
                // A generated path is saved with saveDir true; a loaded file is saved with false.
                if ( hasFile ) {
                    return ( saveFile( true ) );
                }
                return ( saveFile( false ) );
            // Discard proceeds and leaves the model dirty.
            case JOptionPane.NO_OPTION:
                return true;
            case JOptionPane.CANCEL_OPTION:
            default:
                return false;
            }
        } else {
            /*
             * Nothing has been modified, so continue.
             */
            return true;
        }
        
    } /* End confirmDiscardChanges() */
    
    /**
     * Create the first split pane with no components inserted into it.
     * <p>
     * This method creates the <CODE>JSplitPane</CODE> to a required
     * orientation with a resize weighting and divider location set.
     * <p>
     * The setting of the orientation can be either <CODE>true</CODE> for a
     * horizontal layout, or <CODE>false</CODE> for a vertical layout.
     *
     * @param orientation The orientation of the first split pane.
     */
    private void createSplitPane(boolean orientation) {
        
        // true gives a left/right split and false gives a top/bottom split.
        if ( orientation ) {
            splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
        } else {
            splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
        }
        // Setting noSplit false routes later detach and add calls to the split pane instead of the
        // content pane.
        noSplit         = false;
        horizontalSplit = orientation;
        // A resize weight of 0.5 shares any extra space equally between the two panes.
        splitPane.setResizeWeight( 0.5 );
        // A proportional location has no effect until the pane is realized, which is why the add
        // methods set it again.
        splitPane.setDividerLocation( 0.5 );
        super.getContentPane().add( splitPane );
        
    } /* End createSplitPane() */
    
    /**
     * Create a panel of the correct format for the desired view.  Note that
     * the panel is not added into the layout.
     * <p>
     * Derived classes can override this method to provide for differing
     * layouts.
     */
    public abstract ViewContainer createPanel();
    
    /**
     * Notify those that are listening for change to the selection of the child
     * window or if the focus has changed between views.
     */
    protected final void notifyListeners() {
        
        // The Vector iterator is fail-fast, so a listener must not add another listener while it
        // is being notified. Each listener receives its own ChangeEvent.
        Iterator l = changeListeners.iterator();
        while ( l.hasNext() ) {
            ( (javax.swing.event.ChangeListener)l.next() ).stateChanged( new ChangeEvent( this ) );
        }
        
    } /* End notifyListeners() */
    
    /**
     * Handle the component gaining the focus.
     * <p>
     * A component has gained the focus, therefore we need to update the
     * application menu based on the focused component.
     *
     * @param evt The instance of <CODE>FocusEvent</CODE> representing the
     *            focus gained event action.
     */
    public void focusGained(FocusEvent evt) {
        
        // getFocusOwner can return null when this frame is not selected, in which case
        // getFocusedComponent returns null.
        focusedComponent = getFocusOwner();
        //
        // Get the menu to change to match the focus.
        //
        notifyListeners();
        
    } /* End focusGained() */
    
    /**
     * Handle the component losing the focus.
     * <p>
     * A component has lost the focus, however, we can derive that information
     * from the <CODE>focusGained()</CODE> method.
     *
     * @param evt The instance of <CODE>FocusEvent</CODE> representing the
     *            focus loss event.
     */
    public void focusLost(FocusEvent evt) {
        
        /* Handled by focusGained above */
        
    } /* End focusLost() */
    
    /**
     * Get the reference to the component that last had the focus.
     *
     * @return A reference to the focused component.  This may be the tree
     *         component or the table component, or <CODE>null</CODE> if
     *         there is no focused component.
     */
    public final Component getFocusedComponent() {
        
        return focusedComponent;
        
    } /* End getFocusedComponent() */
    
    /**
     * Get the title for the window.
     */
    public abstract String getWindowTitle();
    
    /**
     * Get the fully qualified name of the corresponding file object.
     *
     * @param saveDir If set we must provide a fully qualified name.
     */
    public abstract String getFileName(boolean saveDir);
    
    /**
     * Get the fully-qualified name of the corresponding file object.
     *
     * @return The name of the file for a new document.
     */
    public abstract String getNewFilePath();
    
    /**
     * Get the reference to the parent frame from which this document frame is
     * opened.
     */
    public final BaseFrame getMainWindow() {
        
        return mainWindow;
        
    } /* End getMainWindow() */
    
    /**
     * Get the reference to the synth model that is within the internal frame.
     */
    public final RootNode getSynth() {
        
        return synth;
        
    } /* End getSynth() */
    
    /**
     * Get a reference to the first table view, which may be displayed if
     * <CODE>viewTree1</CODE> is <CODE>false</CODE>.
     *
     * @return A reference to the first, may be invalid instance of
     *         <CODE>ItemTable</CODE>.
     */
    public final ItemTable getTable1() {
        
        // firstPane stays null until one of the show methods has run, so this must not be called
        // earlier.
        return ( firstPane.getTableView() );
        
    } /* End getTable1() */
    
    /**
     * Get a reference to the second table view, which may be displayed if
     * <CODE>viewTree2</CODE> is <CODE>false</CODE>.
     *
     * @return A reference to the second, may be invalid instance of
     *         <CODE>ItemTable</CODE>.
     */
    public final ItemTable getTable2() {
        
        // secondPane is only created by a split layout, so in a single view this is reached with a
        // null pane.
        return ( secondPane.getTableView() );
        
    } /* End getTable2() */
    
    /**
     * Get the tree view of the first pane.
     *
     * @return A reference to an instance of <CODE>ObjectTree</CODE>, or
     *         <CODE>null</CODE> if the view has not been created.
     */
    public final ObjectTree getTree1() {
        
        return ( firstPane.getTreeView() );
        
    } /* End getTree1() */
    
    /**
     * Get the tree view of the second pane.
     *
     * @return A reference to an instance of <CODE>ObjectTree</CODE>, or
     *         <CODE>null</CODE> if the view has not been created.
     */
    public final ObjectTree getTree2() {
        
        return ( secondPane.getTreeView() );
        
    } /* End getTree2() */
    
    /**
     * Get the first scroll pane.
     */
    public final JScrollPane getScrollPane1() {
        
        return ( firstPane.getScrollPane() );
        
    } /* End getScrollPane1() */
    
    /**
     * Get the second scroll pane.
     */
    public final JScrollPane getScrollPane2() {
        
        return ( secondPane.getScrollPane() );
        
    } /* End getScrollPane2() */
    
    /**
     * Get a reference to the child window state object that holds that state
     * of the current document.
     */
    public final ChildWindowState getChildWindowState() {
        
        // This captures everything restoreState and WorkSpace need to reopen the window with the
        // same layout, views and selection.
        ChildWindowState state = new ChildWindowState();
        
        state.setWindowLeftEdge( this.getX() );
        state.setWindowTopEdge( this.getY() );
        state.setWindowWidth( this.getWidth() );
        state.setWindowHeight( this.getHeight() );
        
        state.setIconised( this.isIcon() );
        state.setMaximised( this.isMaximum() );
        state.setSelected( this.isSelected() );
        // The state stores the fully qualified name, because WorkSpace reopens file windows from
        // it.
        state.setFileName( this.getFileName( true ) );
        
        state.setNoSplit( noSplit );
        state.setHorizontalSplit( horizontalSplit );
        
        state.setViewTree1( viewTree1 );
        state.setViewTree2( viewTree2 );
        
        state.setSynthWindow( isSynthWindow() );
        // The secondary flag is simply the negation of isPrimarySynthWindow, so non-synth windows
        // are recorded as secondary. WorkSpace only reads this flag when the synth flag is set.
        state.setSecondarySynthWindow( !isPrimarySynthWindow() );
        
        state.setLibraryWindow( isLibraryWindow() );
        
        // In a single view there is no split pane, so the split location in the state keeps its
        // default.
        if ( splitPane != null ) {
            state.setSplitLocation( splitPane.getDividerLocation() );
        }
        
        if ( firstPane != null ) {
            
            // If a pane holds both a tree and a table, the table is written second and its scroll
            // position wins.
            if ( firstPane.getTreeView() != null ) {
                state.setScrollPane1ViewPosition(
                    firstPane.getScrollPane().getViewport().getViewPosition() );
                state.setTree1ExpansionState(
                    firstPane.getTreeView().getExpandedState() );
                state.setTree1SelectionState(
                    firstPane.getTreeView().getSelectionRows() );
            }
            
            if ( firstPane.getTableView() != null ) {
                state.setScrollPane1ViewPosition(
                    firstPane.getScrollPane().getViewport().getViewPosition() );
                // The cast requires the table's selection model to be a DefaultListSelectionModel;
                // any other type throws ClassCastException.
                state.setTable1SelectionModel(
                    (DefaultListSelectionModel)firstPane.getTableView().getSelectionModel() );
                state.setTable1ColumnWidths(
                    firstPane.getTableView().getColumnWidths() );
                state.setTable1ViewMode(
                    firstPane.getTableView().getModel2().getSelection() );
            }
            
        }
        
        if ( secondPane != null ) {
            
            if ( secondPane.getTreeView() != null ) {
                state.setScrollPane2ViewPosition(
                    secondPane.getScrollPane().getViewport().getViewPosition() );
                state.setTree2ExpansionState(
                    secondPane.getTreeView().getExpandedState() );
                state.setTree2SelectionState(
                    secondPane.getTreeView().getSelectionRows() );
            }
            
            if ( secondPane.getTableView() != null ) {
                state.setScrollPane2ViewPosition(
                    secondPane.getScrollPane().getViewport().getViewPosition() );
                state.setTable2SelectionModel(
                    (DefaultListSelectionModel)secondPane.getTableView().getSelectionModel() );
                state.setTable2ColumnWidths(
                    secondPane.getTableView().getColumnWidths() );
                state.setTable2ViewMode(
                    secondPane.getTableView().getModel2().getSelection() );
            }
            
        }
        
        return ( state );
        
    } /* End getChildWindowState() */
    
    /**
     * Handle window activation.
     *
     * @param evt The instance of the event class that handles this event type.
     */
    public void internalFrameActivated(InternalFrameEvent evt) {
        
    } /* End internalFrameActivated() */
    
    /**
     * Handle window closed.
     *
     * @param evt The instance of the event class that handles this event type.
     */
    public void internalFrameClosed(InternalFrameEvent evt) {
        
        //
        // We use a dummy event to force an update of the menu now that we've
        // closed a window.
        //
        this.stateChanged( new ChangeEvent( this ) );
        // This runs after every close, including a dispose that comes from internalFrameClosing.
        mainWindow.updateTaskbarBadge();
        
    } /* End internalFrameClosed() */
    
    /**
     * Handle window closing.
     * <p>
     * If confirmation on close is enabled, the user is asked whether changes
     * should be saved and may cancel the close.
     *
     * @param evt The instance of the event class that handles this event type.
     */
    public void internalFrameClosing(InternalFrameEvent evt) {
        
        // With confirmation turned off, closing discards unsaved changes without asking. A cancel
        // returns early and leaves the frame open.
        if ( AppOptions.isConfirmOnClose() ) {
            if ( !confirmDiscardChanges() ) {
                return;
            }
        }
        this.setVisible( false );
        // dispose fires the closed event, which then updates the menu and the taskbar badge.
        this.dispose();
        
    } /* End internalFrameClosing() */
    
    /**
     * Handle window deactivation.
     *
     * @param evt The instance of the event class that handles this event type.
     */
    public void internalFrameDeactivated(InternalFrameEvent evt) {
        
    } /* End internalFrameDeactivated() */
    
    /**
     * Handle window de-iconification.
     *
     * @param evt The instance of the event class that handles this event type.
     */
    public void internalFrameDeiconified(InternalFrameEvent evt) {
        
    } /* End internalFrameDeiconified() */
    
    /**
     * Handle window iconification.
     *
     * @param evt The instance of the event class that handles this event type.
     */
    public void internalFrameIconified(InternalFrameEvent evt) {
        
    } /* End internalFrameIconified() */
    
    /**
     * Handle window opened.
     *
     * @param evt The instance of the event class that handles this event type.
     */
    public void internalFrameOpened(InternalFrameEvent evt) {
        
    } /* End internalFrameOpened() */
    
    /**
     * Get the split pane state.
     *
     * @return <CODE>true</CODE> if the split pane is horizontal, otherwise
     *         <CODE>false</CODE>.
     */
    public final boolean isHorizontalSplit() {
        
        return horizontalSplit;
        
    } /* End isHorizontalSplit() */
    
    /**
     * Get the split pane state.
     *
     * @return <CODE>true</CODE> if the split pane is to be displayed,
     *         otherwise, <CODE>false</CODE>.
     */
    public final boolean hasSplit() {
        
        return !noSplit;
        
    } /* End hasSplit() */
    
    /**
     * Is this ChildWindow a synth editor?
     *
     * @return <CODE>true</CODE> the synth editor is present otherwise the
     *         result is <CODE>false</CODE>.
     */
    public abstract boolean isSynthWindow();
    
    /**
     * Is this the primary synth window?
     *
     * @return <CODE>true</CODE> if the window is the primary window,
     *         otherwise <CODE>false</CODE>.
     */
    public abstract boolean isPrimarySynthWindow();
    
    /**
     * Is this a library window?
     *
     * @return <CODE>true</CODE> if the specified window is a library window,
     *         otherwise <CODE>false</CODE>.
     */
    public abstract boolean isLibraryWindow();
    
    /**
     * Is the first pane is a tree view.
     *
     * @return <CODE>true</CODE> if the first pane is a tree view, otherwise
     *         <CODE>false</CODE>.
     */
    public final boolean isViewTree1() {
        
        return viewTree1;
        
    } /* End isViewTree1() */
    
    /**
     * Is the second pane is a tree view.
     *
     * @return <CODE>true</CODE> if the second pane is a tree view, otherwise
     *         <CODE>false</CODE>.
     */
    public final boolean isViewTree2() {
        
        return viewTree2;
        
    } /* End isViewTree2() */
    
    /**
     * Get the tree mode for the primary window.
     *
     * @return <CODE>true</CODE> if the pane is in tree mode, otherwise
     *         <CODE>false</CODE>.
     */
    public final boolean isTree1Mode() {
        
        // This gives the same result as isViewTree1.
        return viewTree1;
        
    } /* End isTree1Mode() */
    
    /**
     * Get the tree mode for the secondary window.
     *
     * @return <CODE>true</CODE> if the pane is in tree mode, otherwise
     *         <CODE>false</CODE>.
     */
    public final boolean isTree2Mode() {
        
        return viewTree2;
        
    } /* End isTree2Mode() */
    
    /**
     * Method to show the single view of the object.
     */
    public final void showSingleView() {
        
        //
        // Remove existing panes, if any and force the creation of a single
        // pane using the content pane and no splitter pane.
        //
        detachPane1();
        // The panes have to be removed while noSplit and splitPane still describe the old layout,
        // so both detachPane calls come before detachSplitPane. secondPane is kept rather than
        // nulled, so a later split layout reuses it.
        detachPane2();
        detachSplitPane();
        //
        // Use the content pane directly with no split pane.
        //
        noSplit         = true;
        //
        // Create the first pane component for display.
        //
        if ( viewTree1 ) {
            setPane1Tree();
        } else {
            setPane1Table();
        }
        //
        // Correctly display the changed document.
        //
        paintAll( this.getGraphics() );
        
    } /* End showSingleView() */
    
    /**
     * Method to show the selected file.
     */
    public abstract void showComponent(Component comp, File fileObj );
    
    /**
     * Method to remove the first pane from the layout.
     */
    private void detachPane1() {
        
        //
        // Release the first pane if we have one.
        //
        if ( firstPane != null ) {
            if ( noSplit ) {
                // In a single view the first pane sits directly in the content pane.
                super.getContentPane().remove( firstPane.getComponent() );
            } else {
                splitPane.remove( firstPane.getComponent() );
            }
        }
        
    } /* End detachPane1() */
    
    /**
     * Method to remove the second pane from the layout.
     */
    private void detachPane2() {
        
        //
        // Release the second pane if we have one.
        //
        if ( secondPane != null ) {
            // The second pane is never in the content pane, so in a single view there is nothing
            // to remove.
            if ( !noSplit ) {
                splitPane.remove(secondPane.getComponent() );
            }
        }
        
    } /* End detachPane2() */
    
    /**
     * Method to remove the split pane from the layout and release it.
     */
    private void detachSplitPane() {
        
        //
        // Release the split pane if we have one.
        //
        if ( splitPane != null ) {
            super.getContentPane().remove( splitPane );
            // Clearing the reference makes getChildWindowState skip the split location.
            splitPane = null;
        }
        
    } /* End detachSplitPane() */
    
    /**
     * Method to save the data to the selected file.
     *
     * @return <CODE>true</CODE> if the data could be saved successfully,
     *         otherwise the value is <CODE>false</CODE>.
     */
    public abstract boolean saveFile(boolean saveDir);
    
    /**
     * Restore the state of the window.
     *
     * @param state The window state containing the properties of the child
     *        window.
     */
    public final void restoreState(ChildWindowState state) {
        
        //
        // Get the state of the window and set the component sizes.
        //
        try {
            // If any of these three is vetoed, the remaining ones are skipped and the error is
            // logged. The location and size are still applied.
            this.setSelected(      state.isSelected() );
            this.setMaximum(       state.isMaximised() );
            this.setIcon(          state.isIconised() );
        } catch (PropertyVetoException e) {
            AppLog.error( "Application Error", e );
        }
        // The saved bounds replace the 400x200 starting size.
        this.setLocation(
            state.getWindowLeftEdge(),
            state.getWindowTopEdge() );
        this.setSize(
            state.getWindowWidth(),
            state.getWindowHeight() );
        //
        // And set the properties of the scroll panes holding the views.
        //
        if ( viewTree1 ) {
            // This assumes the window was reopened with the same tree or table flags it was saved
            // with, so the matching view exists in firstPane.
            firstPane.getScrollPane().getViewport().setViewPosition(
                state.getScrollPane1ViewPosition() );
            firstPane.getTreeView().restoreExpandedState(
                state.getTree1ExpansionState() );
            // A null selection is left alone, while the expansion state is passed through without
            // a check.
            if ( state.getTree1SelectionState() != null ) {
                firstPane.getTreeView().addSelectionRows(
                    state.getTree1SelectionState() );
            }
        } else {
            firstPane.getScrollPane().getViewport().setViewPosition(
                state.getScrollPane1ViewPosition() );
            // A saved selection model replaces the table's own model rather than copying rows into
            // it.
            if ( state.getTable1SelectionModel() != null ) {
                firstPane.getTableView().setSelectionModel(
                    state.getTable1SelectionModel() );
            }
            firstPane.getTableView().getModel2().setSelection( state.getTable1ViewMode() );
            if ( state.getTable1ColumnWidths() != null ) {
                firstPane.getTableView().setColumnWidths(
                    state.getTable1ColumnWidths() );
            }
            //
            // Create the filter elements if this is a FilteredView.
            //
            if ( firstPane instanceof FilteredView ) {
                ( (FilteredView)firstPane ).applyFilterEditors();
            }
        }
        // The second pane is only restored when a split is shown, because a single view never
        // creates it.
        if ( !noSplit ) {
            if ( viewTree2 ) {
                secondPane.getScrollPane().getViewport().setViewPosition(
                    state.getScrollPane2ViewPosition() );
                secondPane.getTreeView().restoreExpandedState(
                    state.getTree2ExpansionState() );
                if ( state.getTree2SelectionState() != null ) {
                    secondPane.getTreeView().addSelectionRows(
                        state.getTree2SelectionState() );
                }
            } else {
                secondPane.getScrollPane().getViewport().setViewPosition(
                    state.getScrollPane2ViewPosition() );
                if ( state.getTable2SelectionModel() != null ) {
                    secondPane.getTableView().setSelectionModel(
                        state.getTable2SelectionModel() );
                }
                secondPane.getTableView().getModel2().setSelection( state.getTable2ViewMode() );
                if ( state.getTable2ColumnWidths() != null ) {
                    secondPane.getTableView().setColumnWidths(
                        state.getTable2ColumnWidths() );
                }
                //
                // Create the filter elements if this is a FilteredView.
                //
                if ( secondPane instanceof FilteredView ) {
                    ( (FilteredView)secondPane ).applyFilterEditors();
                }
            }
        }
        // The divider is set from the stored pixel location only after the frame has its final
        // size.
        if ( this.hasSplit() ) {
            splitPane.setResizeWeight( 0.5 );
            splitPane.setDividerLocation( state.getSplitLocation() );
        }
        
    } /* End restoreState() */
    
    /**
     * Method to split with first pane to the left and the second to the right.
     */
    public final void showSplitLeftRight() {
        
        //
        // Remove existing panes, if any and force creation anew.
        //
        detachPane1();
        detachPane2();
        detachSplitPane();
        //
        // Create first split pane.  This does not commit any components to
        // this split pane.
        //
        createSplitPane( true );
        //
        // Create the first pane component for display.
        //
        if ( viewTree1 ) {
            setPane1Tree();
        } else {
            setPane1Table();
        }
        //
        // Create the second pane component for display.
        //
        if ( viewTree2 ) {
            setPane2Tree();
        } else {
            setPane2Table();
        }
        //
        // Correctly display the changed document.
        //
        paintAll( this.getGraphics() );
        
    } /* End showSplitLeftRight() */
    
    /**
     * Method to split with first pane to the top and the second to the bottom.
     */
    public final void showSplitTopBottom() {
        
        //
        // Remove existing panes, if any and force creation anew.
        //
        detachPane1();
        detachPane2();
        detachSplitPane();
        //
        // Create first split pane.  This does not commit any components to
        // this split pane.
        //
        createSplitPane(false);
        //
        // Create the first pane component for display.
        //
        if ( viewTree1 ) {
            setPane1Tree();
        } else {
            setPane1Table();
        }
        //
        // Create the second pane component for display.
        //
        if ( viewTree2 ) {
            setPane2Tree();
        } else {
            setPane2Table();
        }
        //
        // Correctly display the changed document.
        //
        paintAll( this.getGraphics() );
        
    } /* End showSplitTopBottom() */
    
    /**
     * Handle a state change.
     * <p>
     * We are notified that the state has changed and we should pass on the
     * information to those listening.
     *
     * @param evt The instance of <CODE>ChangeEvent</CODE> representing the new
     *            state for the main window.
     */
    public void stateChanged(ChangeEvent evt) {
        
        notifyListeners();
        
    } /* End stateChanged() */
    
    /**
     * Handle change of selection on an item in the first or second view table.
     * <p>
     * The selection listener objects are registered against the table when
     * the <CODE>setPane1Table()</CODE> or the <CODE>setPane2Table()</CODE>
     * methods are called.
     *
     * @param evt  An instance of the <CODE>ListSelectionEvent</CODE> class.
     */
    public void valueChanged(ListSelectionEvent evt) {
        
        notifyListeners();
        
    } /* End valueChanged() */
    
    /**
     * Handle change of selection on an item in the first or second view tree.
     * <p>
     * The selection listener objects are registered against the tree when
     * the <CODE>setPane1Tree()</CODE> or the <CODE>setPane2Tree()</CODE>
     * methods are called.
     *
     * @param evt  An instance of the <CODE>TreeSelectionEvent</CODE> class.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        
        notifyListeners();
        
    } /* End valueChanged() */
    
    /**
     * Method to display the first pane in table view.
     */
    public final void showPane1Table() {
        
        //
        // Remove existing pane and create new as we may not have one yet.
        //
        detachPane1();
        //
        // Create the first pane component for display.
        //
        setPane1Table();
        // Only the first pane is swapped here; the layout and the split pane are kept.
        paintAll( this.getGraphics() );
        
    } /* End showPane1Table() */
    
    /**
     * Method to display the second pane in table view.
     */
    public final void showPane2Table() {
        
        //
        // Remove existing pane and create new as we may not have one yet.
        //
        detachPane2();
        //
        // Create the second pane component for display.
        //
        setPane2Table();
        // This goes through addComponentToSecondPane, so it needs a split pane to exist.
        paintAll( this.getGraphics() );
        
    } /* End showPane2Table() */
    
    /**
     * Method to display the first pane in tree view.
     */
    public final void showPane1Tree() {
        
        //
        // Remove existing pane and create new as we may not have one yet.
        //
        detachPane1();
        //
        // Create the first pane component for display.
        //
        setPane1Tree();
        paintAll( this.getGraphics() );
        
    } /* End showPane1Tree() */
    
    /**
     * Method to display the second pane in tree view.
     */
    public final void showPane2Tree() {
        
        //
        // Remove existing pane and create new as we may not have one yet.
        //
        detachPane2();
        //
        // Create the second pane component for display.
        //
        setPane2Tree();
        paintAll( this.getGraphics() );
        
    } /* End showPane2Tree() */
    
    /**
     * Add a component to the first pane of the chosen component - split or not.
     *
     * @param component The component to be added to the first view.
     */
    private void addComponentToFirstPane(Component component) {
        
        // In a split layout, adding at LEFT or TOP replaces whatever component is already on that
        // side.
        if ( noSplit ) {
            super.getContentPane().add( component );
        } else {
            if ( horizontalSplit ) {
                splitPane.add( component, JSplitPane.LEFT );
            } else {
                splitPane.add( component, JSplitPane.TOP );
            }
            // The proportional divider is set again after each add so the panes stay split half
            // and half once the pane is realized.
            splitPane.setDividerLocation( 0.5 );
        }
        
    } /* End addComponentToFirstPane() */
    
    /**
     * Add a component to the second pane of the chosen component.
     *
     * @param component The component to be added to the second view.
     */
    private void addComponentToSecondPane(Component component) {
        
        // This is only valid while splitPane exists; noSplit is not checked here.
        if ( horizontalSplit ) {
            splitPane.add( component, JSplitPane.RIGHT );
        } else {
            splitPane.add( component, JSplitPane.BOTTOM );
        }
        splitPane.setDividerLocation( 0.5 );
        
    } /* End addComponentToSecondPane() */
    
    /**
     * Set the table view on the first pane.
     */
    private void setPane1Table() {
        
        // The flag is updated before the view is built, so getChildWindowState and restoreState
        // see the current mode.
        viewTree1 = false;
        if ( firstPane == null ) {
            // Panes are created once and then reused across layout and view changes.
            firstPane = createPanel();
        }
        firstPane.createTableView();
        firstPane.setTreeMode( false );
        // Pane 2 is set up after pane 1 in the split layouts, so its view ends up as the focused
        // component.
        focusedComponent  = firstPane.getTableView();
        // A selection listener is registered on every call, so the menu follows selection changes
        // in the new view.
        firstPane.getTableView().getSelectionModel().addListSelectionListener( this );
        addComponentToFirstPane( firstPane.getComponent() );
        
    } /* End setPane1Table() */
    
    /**
     * Set the table view on the second pane.
     */
    private void setPane2Table() {
        
        viewTree2 = false;
        if ( secondPane == null ) {
            secondPane = createPanel();
        }
        secondPane.createTableView();
        secondPane.setTreeMode( false );
        focusedComponent  = secondPane.getTableView();
        secondPane.getTableView().getSelectionModel().addListSelectionListener( this );
        addComponentToSecondPane( secondPane.getComponent() );
        
    } /* End setPane2Table() */
    
    /**
     * Set the tree view on the first pane.
     */
    private void setPane1Tree() {
        
        viewTree1 = true;
        if ( firstPane == null ) {
            firstPane = createPanel();
        }
        firstPane.createTreeView();
        firstPane.setTreeMode( true );
        focusedComponent  = firstPane.getTreeView();
        firstPane.getTreeView().getSelectionModel().addTreeSelectionListener( this );
        addComponentToFirstPane( firstPane.getComponent() );
        
    } /* End setPane1Tree() */
    
    /**
     * Set the tree view on the second pane.
     */
    private void setPane2Tree() {
        
        viewTree2 = true;
        if ( secondPane == null ) {
            secondPane = createPanel();
        }
        secondPane.createTreeView();
        secondPane.setTreeMode( true );
        focusedComponent  = secondPane.getTreeView();
        secondPane.getTreeView().getSelectionModel().addTreeSelectionListener( this );
        addComponentToSecondPane( secondPane.getComponent() );
        
    } /* End setPane2Tree() */
    
} /* End Class ChildWindow */
