/*
 * Builds the main window's toolbar of icon buttons and keeps their enabled and visible states in
 * step with the owning frame. Each button is wired to a listener that acts on that frame. The
 * constructor creates the buttons in display order, puts separators between groups, and gives each
 * button a context-help ID for the JavaHelp broker. refreshState uses the selected internal frame,
 * its focused component and the owner's settings to enable or disable the save, find, clipboard
 * and MIDI buttons. refreshUndoState separately mirrors the main controller's undo and redo
 * status. Both refresh methods rely on the button fields the constructor fills in.
 */
package common;

import java.net.URL;

import javax.help.CSH;
import javax.help.CSH.DisplayHelpAfterTracking;
import javax.help.CSH.DisplayHelpFromSource;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The New, Open, Preferences, Tips and About buttons are not kept in fields, so no refresh method
 * can change them after construction.
 */
public final class MainToolBar extends JToolBar
{
    // Toolbar Buttons
    private JButton saveButton;
    /**
     * The three save buttons start enabled only when the owner's shouldCheckFramesOnExit is true.
     * After that, refreshState always switches all three together.
     */
    private JButton saveAsButton;
    private JButton saveAllButton;
    /**
     * Undo and redo are updated only by refreshUndoState; refreshState never touches them.
     */
    private JButton undoButton;
    private JButton redoButton;
    /**
     * Find Next is enabled only while SearchManager.isWildcardEdited returns true and a frame is
     * selected.
     */
    private JButton findButton;
    private JButton findNextButton;
    /**
     * Cut, copy and paste all share frame.frameController as their listener. They differ only in
     * the action command each one passes, which is read from the frame once at construction.
     */
    private JButton cutButton;
    private JButton copyButton;
    private JButton pasteButton;
    /**
     * Import and export are the only buttons whose visibility, and not just their enabled state,
     * changes after construction.
     */
    private JButton importButton;
    private JButton exportButton;
    /**
     * Help and context help are driven by the shared static help broker instead of by a listener
     * on the owner.
     */
    private JButton helpButton;
    private JButton contextHelpButton;

    /**
     * Reference to our owner
     */
    private BaseFrame owner;

    /**
     * Create the toolbar.
     * @param frame reference to our owner
     * @param visible initial visibility
     */
    MainToolBar(BaseFrame frame, boolean visible)
    {
        // The toolbar's name, which is the application name followed by Toolbar, becomes its title
        // when it is floated into its own window.
        super(frame.getAppName()+" Toolbar");

        // Stored before any button is built; refreshState and refreshUndoState read it later.
        this.owner = frame;

        // Initial Visibility
        this.setVisible(visible);

         // Create button icons
        // Button #0
        URL icon = ClassLoader.getSystemResource("images/New16.gif");
        // Every button is built the same way: load its icon from the system class path, attach its
        // listener, set the tooltip, add it to the bar, then register a help ID.
        JButton button = new JButton(new ImageIcon(icon));
        button.addActionListener(new NewFrameListener(owner));
        button.setToolTipText("New");
        this.add(button);
        // Add help event
        CSH.setHelpIDString(button, "FileNew");
        // Button #1
        icon = ClassLoader.getSystemResource("images/Open16.gif");
        button = new JButton(new ImageIcon(icon));
        button.addActionListener(new OpenListener(frame));
        button.setToolTipText("Open");
        this.add(button);
        // Add help event
        CSH.setHelpIDString(button, "FileOpen");
        // Button #2
        icon = ClassLoader.getSystemResource("images/Save16.gif");
        this.saveButton = new JButton(new ImageIcon(icon));
        this.saveButton.addActionListener(new SaveListener(frame));
        this.saveButton.setToolTipText("Save");
        // Until the first refreshState runs, the save buttons keep this initial state, even if no
        // frame is open.
        this.saveButton.setEnabled(frame.shouldCheckFramesOnExit());
        this.add(this.saveButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.saveButton, "FileSave");
        // Button #3
        icon = ClassLoader.getSystemResource("images/SaveAs16.gif");
        this.saveAsButton = new JButton(new ImageIcon(icon));
        this.saveAsButton.addActionListener(new SaveAsActionListener(frame));
        this.saveAsButton.setToolTipText("Save As");
        this.saveAsButton.setEnabled(frame.shouldCheckFramesOnExit());
        this.add(this.saveAsButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.saveAsButton, "FileSave");
        // Button #4
        icon = ClassLoader.getSystemResource("images/SaveAll16.gif");
        this.saveAllButton = new JButton((new ImageIcon(icon)));
        this.saveAllButton.addActionListener(new SaveAllListener(frame));
        this.saveAllButton.setToolTipText("Save All");
        this.saveAllButton.setEnabled(frame.shouldCheckFramesOnExit());
        this.add(this.saveAllButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.saveAllButton, "FileSave");
        // Separator
        this.addSeparator();
        // Button #5 Cut
        icon = ClassLoader.getSystemResource("images/Cut16.gif");
        this.cutButton = new JButton(new ImageIcon(icon));
        // The command string is fixed here. If the frame's values change later, the button still
        // sends the old string.
        this.cutButton.setActionCommand(frame.getSubtitle());
        this.cutButton.addActionListener(frame.frameController);
        this.cutButton.setToolTipText("Cut");
        this.add(this.cutButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.cutButton, "EditClipboard");
        // Button #6 Copy
        icon = ClassLoader.getSystemResource("images/Copy16.gif");
        this.copyButton = new JButton(new ImageIcon(icon));
        this.copyButton.setActionCommand(frame.getTitlePrefix());
        this.copyButton.addActionListener(frame.frameController);
        this.copyButton.setToolTipText("Copy");
        this.add(this.copyButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.copyButton, "EditClipboard");
        // Button #7 Paste
        icon = ClassLoader.getSystemResource("images/Paste16.gif");
        this.pasteButton = new JButton(new ImageIcon(icon));
        this.pasteButton.setActionCommand(frame.getPasteCommand());
        this.pasteButton.addActionListener(frame.frameController);
        this.pasteButton.setToolTipText("Paste");
        this.add(this.pasteButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.pasteButton, "EditClipboard");
        // Separator
        this.addSeparator();
        // Button #8 Undo
        icon = ClassLoader.getSystemResource("images/Undo16.gif");
        this.undoButton = new JButton(new ImageIcon(icon));
        this.undoButton.addActionListener(new UndoListener(frame));
        this.undoButton.setToolTipText("Undo");
        this.add(this.undoButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.undoButton, "EditUndo");
        // Button #9 Redo
        icon = ClassLoader.getSystemResource("images/Redo16.gif");
        this.redoButton = new JButton(new ImageIcon(icon));
        this.redoButton.addActionListener(new RedoListener(frame));
        this.redoButton.setToolTipText("Redo");
        this.add(this.redoButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.redoButton, "EditUndo");
        // Separator
        this.addSeparator();
        // Button #10
        icon = ClassLoader.getSystemResource("images/Find16.gif");
        this.findButton = new JButton(new ImageIcon(icon));
        this.findButton.addActionListener(new FindActionListener(frame));
        this.findButton.setToolTipText("Find");
        this.add(this.findButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.findButton, "Find");
        // Button #11
        icon = ClassLoader.getSystemResource("images/FindAgain16.gif");
        this.findNextButton = new JButton(new ImageIcon(icon));
        this.findNextButton.addActionListener(new FindNextActionListener(frame));
        this.findNextButton.setToolTipText("Find Next");
        this.add(this.findNextButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.findNextButton, "Find");
        // Separator
        this.addSeparator();
        // Button #12 Import from MIDI
        icon = ClassLoader.getSystemResource("images/Import16.gif");
        this.importButton = new JButton(new ImageIcon(icon));
        this.importButton.addActionListener(new ImportMidiActionListener(frame));
        this.importButton.setToolTipText("Import from MIDI");
        this.add(this.importButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.importButton, "MidiSupport");
        // Button #13 Export to MIDI
        icon = ClassLoader.getSystemResource("images/Export16.gif");
        this.exportButton = new JButton(new ImageIcon(icon));
        this.exportButton.addActionListener(new ExportMidiActionListener(frame));
        this.exportButton.setToolTipText("Export to MIDI");
        this.add(this.exportButton);
        // Add context sensitive help event
        CSH.setHelpIDString(this.exportButton, "MidiSupport");
        // Separator
        this.addSeparator();
        // Button #14
        icon = ClassLoader.getSystemResource("images/Properties16.gif");
        button = new JButton(new ImageIcon(icon));
        button.addActionListener(new PreferencesActionListener(frame));
        button.setToolTipText("Preferences");
        this.add(button);
        // Add context sensitive help event
        CSH.setHelpIDString(button, "Options");
        // Separator
        this.addSeparator();
        // Button #15
        icon = ClassLoader.getSystemResource("images/Help16.gif");
        this.helpButton = new JButton(new ImageIcon(icon));
        // DisplayHelpFromSource shows the help topic whose ID is set on the source button, here
        // Introduction.
        this.helpButton.addActionListener(new DisplayHelpFromSource(BaseFrame.helpBroker));
        this.helpButton.setToolTipText("Help");
        this.add(this.helpButton);
        // Add help event
        CSH.setHelpIDString(this.helpButton, "Introduction");
        // Button #16
        icon = ClassLoader.getSystemResource("images/ContextualHelp16.gif");
        this.contextHelpButton = new JButton(new ImageIcon(icon));
        // DisplayHelpAfterTracking waits for the user to click another component and then shows
        // that component's help ID. Every button therefore registers an ID.
        this.contextHelpButton.addActionListener(new DisplayHelpAfterTracking(BaseFrame.helpBroker));
        this.contextHelpButton.setToolTipText("Context Sensitive Help");
        this.add(this.contextHelpButton);
        // Add help event
        CSH.setHelpIDString(this.contextHelpButton, "OnlineHelp");
        // Button #17
        icon = ClassLoader.getSystemResource("images/TipOfTheDay16.gif");
        button = new JButton(new ImageIcon(icon));
        button.addActionListener(new TipListener(frame));
        button.setToolTipText("Tips and Tricks");
        CSH.setHelpIDString(button, "TipsAndTricks");
        this.add(button);
        // Separator
        this.addSeparator();
        // Button #18
        icon = ClassLoader.getSystemResource("images/About16.gif");
        button = new JButton(new ImageIcon(icon));
        button.addActionListener(new AboutActionListener(frame));
        button.setToolTipText("About Application");
        this.add(button);
        CSH.setHelpIDString(button, "About");
    }

    /**
     * refreshState
     */
    public final void refreshState()
    {
        // Get the currently selected frame (if any are open)
        ChildWindow currentFrame = (ChildWindow)this.owner.desktop.getSelectedFrame();
        // With no internal frame selected, every button that refreshState controls is disabled.
        // Undo, redo and the two help buttons are left alone, and visibility is still updated at
        // the end.
        if ( currentFrame == null )
        {
            // Disable buttons if there are no files open
            this.saveButton.setEnabled(  false);
            this.saveAsButton.setEnabled( false );
            this.saveAllButton.setEnabled( false );
            this.findButton.setEnabled( false );
            this.findNextButton.setEnabled(  false );
            this.cutButton.setEnabled( false );
            this.copyButton.setEnabled( false );
            this.pasteButton.setEnabled(  false );
            this.importButton.setEnabled( false );
            this.exportButton.setEnabled(  false );
        }
        else
        {
            // Determine which of the owner's frames is selected
            boolean isPrimaryFrame = false;
            boolean isSecondaryFrame = false;
            boolean isTertiaryFrame = false;
            EditState state = null;
            // These are reference comparisons, so a frame counts as primary, secondary or tertiary
            // only if it is the exact object the owner holds.
            isPrimaryFrame = currentFrame == this.owner.primaryFrame;
            isSecondaryFrame = currentFrame == this.owner.secondaryFrame;
            isTertiaryFrame = currentFrame == this.owner.tertiaryFrame;

            // The cast requires the focused component, when it is not null, to implement
            // EditState.
            state = (EditState)currentFrame.getFocusedComponent();

            // Saving follows shouldCheckFramesOnExit only for ordinary document frames. Any of the
            // owner's three special frames disables all save buttons; for example, selecting the
            // secondary frame disables Save even when shouldCheckFramesOnExit is true.
            if ( !(isPrimaryFrame || isSecondaryFrame || isTertiaryFrame) )
            {
                // None of the primary, secondary or tertiary frames is selected, so files can be saved
                this.saveButton.setEnabled(  this.owner.shouldCheckFramesOnExit() );
                this.saveAsButton.setEnabled( this.owner.shouldCheckFramesOnExit() );
                this.saveAllButton.setEnabled( this.owner.shouldCheckFramesOnExit() );
            }
            else
            {
                // One of the primary, secondary or tertiary frames is selected, so saving is disabled
                this.saveButton.setEnabled(  false );
                this.saveAsButton.setEnabled( false );
                this.saveAllButton.setEnabled( false );
            }

            // Find is always available when a frame is selected
            this.findButton.setEnabled( true );
            // Find is always enabled while a frame is selected. Find Next also depends on the
            // search manager's wildcard flag.
            this.findNextButton.setEnabled(  SearchManager.isWildcardEdited() );

            // Determine whether the edit commands should be enabled
            if ( state != null )
            {
                // The focused component decides each clipboard action separately. With no focused
                // component, all three buttons are disabled.
                this.cutButton.setEnabled( state.canCut() );
                this.copyButton.setEnabled( state.canCopy() );
                this.pasteButton.setEnabled(  state.canPaste() );
            }
            else
            {
                this.cutButton.setEnabled( false );
                this.copyButton.setEnabled( false );
                this.pasteButton.setEnabled(  false );
            }
            // The tertiary frame turns off both MIDI buttons, whatever the owner's settings say.
            if ( isTertiaryFrame )
            {
                // No MIDI import or export for the tertiary frame
                this.importButton.setEnabled( false );
                this.exportButton.setEnabled(  false );
            }
            else
            {
                // Import is enabled when export is allowed or sound is enabled, but it is only
                // shown when export is allowed. With sound on and export off, Import ends up
                // enabled but hidden.
                this.importButton.setEnabled( (this.owner.isExportAllowed()  || owner.isSoundEnabled()));
                this.exportButton.setEnabled( this.owner.canCloseFrame() );
            }
        }

        // Visibility depends only on the owner's settings
        this.importButton.setVisible(this.owner.isExportAllowed());
        // Export is shown only when canCloseFrame is true, which is the same test that enables it
        // for non-tertiary frames.
        this.exportButton.setVisible(this.owner.canCloseFrame());
    }

    /**
     * Update buttons that control the undo/redo state.
     */
    final void refreshUndoState()
    {
        // Undo
        this.undoButton.setEnabled(this.owner.mainController.canUndo());
        // The tooltip shows the controller's undo presentation name, so it changes as the edit
        // history changes.
        this.undoButton.setToolTipText(this.owner.mainController.getUndoPresentationName());

        // Redo
        this.redoButton.setEnabled(this.owner.mainController.canRedo());
        // Redo mirrors undo: canRedo enables it, and the tooltip comes from the redo presentation
        // name.
        this.redoButton.setToolTipText(this.owner.mainController.getRedoPresentationName());
    }
}
