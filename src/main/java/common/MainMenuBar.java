/*
 * Builds the application's menu bar once from the owning BaseFrame, then keeps each item's label,
 * enabled state, selection and visibility in step with the desktop. The constructor creates the
 * File, Edit, View, MIDI, Tools, Window and Help menus and wires each item to a listener built
 * around the same frame. It deliberately leaves some items out of their menus: the secondary MIDI
 * port items, the second synthesizer view item and the two split-pane submenus. updateMenuState
 * reads the selected internal frame and the app's flags, swaps those held-back items in or out at
 * fixed positions, rebuilds the list of open-window items and ends by calling updateMidiMenu.
 * updateEditMenu separately mirrors the undo controller. Because the update code finds separators
 * and slots by numeric position, the order in which the constructor adds items must be kept.
 */
package common;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Vector;

import common.tree.Settings;
import common.midi.PortType;
import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * This class is responsible for storing the menus for the main
 * application and ensuring the state of each of its menu items is accurate
 */
public final class MainMenuBar extends JMenuBar 
{
    // menus and menu items
    private JMenu viewMenu;
    /**
     * Window menu layout after construction: tile horizontal (0), tile vertical (1), separator
     * (2), maximise, restore and minimise (3 to 5), separator (6) and the primary view item (7).
     * Then come the library item when MIDI is available, a separator, and the per-frame items that
     * updateMenuState appends at the end.
     */
    private JMenu windowMenu;
    /**
     * Submenu holding the first pane's tree/table choice. The constructor never adds it to the
     * view menu; it occupies view menu position 7 only while the selected frame is split.
     */
    private JMenu leftTopMenu;
    /**
     * Second pane's counterpart of leftTopMenu; it takes view menu position 8, in place of
     * tableItem, only while the selected frame is split.
     */
    private JMenu bottomRightMenu;
    private JMenuItem undoItem;
    private JMenuItem redoItem;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem saveItem;
    private JMenuItem closeItem;
    private JMenuItem closeAllItem;
    private JMenuItem saveWorkSpaceItem;
    private JMenuItem saveAsItem;
    private JMenuItem saveAllItem;
    private JMenuItem exitItem;
    /**
     * The export submenu is enabled or disabled as a whole. None of the update methods touches its
     * six items individually, so the submenu's state alone controls access to every export format.
     */
    private JMenu exportMenu;
    private JMenuItem exportHtmlItem;
    private JMenuItem exportXmlItem;
    private JMenuItem exportSpreadSheetItem;
    private JMenuItem exportCubaseItem;
    private JMenuItem exportSonarItem;
    private JMenuItem exportProtoolsItem;

    private JMenuItem tileHorizontalItem;
    private JMenuItem tileVerticalItem;
    private JMenuItem maximiseItem;
    private JMenuItem restoreItem;
    private JMenuItem minimiseItem;
    private JMenuItem findItem;
    private JMenuItem findNextItem;
    private JMenuItem findCategoryItem;
    private JMenuItem findNextCategoryItem;
    private JMenuItem gotoItem;
    private JMenuItem clearUndoItem;
    private JMenuItem importMidiPrimaryItem;
    private JMenuItem importMidiSecondaryItem;
    private JMenuItem exportMidiPrimaryItem;
    private JMenuItem exportMidiSecondaryItem;
    private JMenuItem midiRouterPrimaryItem;
    private JMenuItem midiRouterSecondaryItem;
    private JMenuItem masterPatchListItem;
    private JMenuItem libraryInfoItem;
    private JMenuItem batchImportItem;
    /**
     * The three split choices share one ButtonGroup, yet updateMenuState still sets all three
     * selections explicitly so that they match the frame's actual split state.
     */
    private JRadioButtonMenuItem noSplitItem;
    private JRadioButtonMenuItem horizontalSplitItem;
    private JRadioButtonMenuItem verticalSplitItem;
    private JCheckBoxMenuItem toolBarItem;
    private JCheckBoxMenuItem statusBarItem;
    /**
     * Tree and table choices for an unsplit frame. They sit at view menu positions 7 and 8 unless
     * a split frame has swapped the two pane submenus into those slots.
     */
    private JRadioButtonMenuItem treeItem;
    private JRadioButtonMenuItem tableItem;
    private JRadioButtonMenuItem leftTreeItem;
    private JRadioButtonMenuItem leftTableItem;
    private JRadioButtonMenuItem bottomTreeItem;
    private JRadioButtonMenuItem bottomTableItem;
    private JCheckBoxMenuItem viewSynthItem;
    /**
     * Built in the constructor but placed in the window menu (at position 8) only by
     * updateMenuState; viewSynth2Inserted records whether it is currently there.
     */
    private JCheckBoxMenuItem viewSynth2Item;
    private JCheckBoxMenuItem viewLibraryItem;
    /**
     * Holds the per-frame window items currently in the window menu, so that the next
     * updateMenuState can remove exactly those before it adds a fresh set. It is assigned an empty
     * Vector in the constructor.
     */
    private Vector frameMenuItems = null;
    
    // midi menu
    private JMenu midiMenu;
    private JMenuItem getVlElementNamesItem;
    
    // tools menu
    private JMenu toolsMenu;
    
    // help menu
    private JMenu helpMenu;
    private JMenuItem helpItem;
    private JMenuItem tipsItem;
    private JMenuItem licenseItem;
    private JMenuItem supportItem;
    private JMenuItem pdfItem;
    /**
     * True while the secondary import, export and router items and their separator are in the MIDI
     * menu. It stops updateMidiMenu from inserting them twice, or removing them when they are
     * absent.
     */
    private boolean midiPortsInserted = false;
    /**
     * True while viewSynth2Item sits in the window menu. Each time it is true, the separator index
     * that updateMenuState computes moves up by one.
     */
    private boolean viewSynth2Inserted = false;
    
    // owning application frame
    private BaseFrame app;
    
    /**
     * Constructs the main menu bar for this application
     * @param app the owning application frame
     * @param showToolBar true if the tool bar should be displayed
     * @param showStatusBar true if the status bar should be displayed
     */
    MainMenuBar(BaseFrame app, boolean showToolBar, boolean showStatusBar)
    {
        // Top-level menus are added to the bar first, in display order, and filled afterwards. The
        // build order used below fixes the item positions that updateMenuState and updateMidiMenu
        // address by index.
        super();
        this.app = app;
        // file menu
        JMenu fileMenu = new JMenu("File");
        
        fileMenu.setMnemonic('F');
        this.add(fileMenu);
        // Registers a JavaHelp context ID on the menu so that context-sensitive help can open the
        // matching topic for it.
        CSH.setHelpIDString(fileMenu, "FileMenu");
        
        JMenu editMenu = new JMenu("Edit");
        
        editMenu.setMnemonic('E');
        this.add(editMenu);
        CSH.setHelpIDString(editMenu, "EditMenu");
        
        // view menu
        viewMenu = new JMenu("View");
        
        viewMenu.setMnemonic('V');
        this.add(viewMenu);
        CSH.setHelpIDString(viewMenu, "ViewMenu");
        
        midiMenu = new JMenu("MIDI");
            
        midiMenu.setMnemonic('M');
        this.add(midiMenu);
        CSH.setHelpIDString(midiMenu, "MidiMenu");
        
        toolsMenu = new JMenu("Tools");
            
        toolsMenu.setMnemonic('T');
        this.add(toolsMenu);
        
        // window menu
        windowMenu = new JMenu("Window");
        
        windowMenu.setMnemonic('W');
        this.add(windowMenu);
        CSH.setHelpIDString(windowMenu, "WindowMenu");
        
        // help menu
        helpMenu = new JMenu("Help");
        
        helpMenu.setMnemonic('H');
        this.add(helpMenu);
        CSH.setHelpIDString(helpMenu, "HelpMenu");
        
        // file menu
        // add new menu item to open a new empty blank frame
        JMenuItem newItem = new JMenuItem("New ...", KeyEvent.VK_N);
        
        // Icons load through the system class loader from the images folder on the classpath;
        // every item with an icon follows the same pattern.
        newItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/New16.gif")));
        newItem.addActionListener(new NewFrameListener(app));
        // getMenuShortcutKeyMaskEx returns the platform's menu modifier, Ctrl on most systems and
        // Command on macOS, so each accelerator built this way follows the local convention. The
        // trailing false makes the stroke fire on key press rather than release.
        newItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_N,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        fileMenu.add(newItem);
        
        // add menu item to open a file
        JMenuItem openItem = new JMenuItem("Open ...", KeyEvent.VK_O);
        
        openItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Open16.gif")));
        openItem.addActionListener(new OpenListener(app));
        openItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_O,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        fileMenu.add(openItem);
        
        // add menu item to close active frame of desktop
        closeItem = new JMenuItem("Close", KeyEvent.VK_C);
        closeItem.addActionListener(new CloseSelectedFrameListener(app));
        closeItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_W,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        // Starts disabled because no frame is selected yet; updateMenuState enables it once the
        // desktop reports a selected frame.
        closeItem.setEnabled(false);
        fileMenu.add(closeItem);
        
        // add menu item to close all frames of desktop
        closeAllItem = new JMenuItem("Close All", KeyEvent.VK_A);
        closeAllItem.addActionListener(new CloseAllFramesListener(app));
        // Close All uses Shift plus the menu modifier with W, which keeps it apart from Close,
        // which uses W with the modifier alone.
        closeAllItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_W,
            KeyEvent.SHIFT_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        closeAllItem.setEnabled(false);
        fileMenu.add(closeAllItem);
       
        // add menu item to save active frame
        saveItem = new JMenuItem("Save", KeyEvent.VK_S);
        saveItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Save16.gif")));
        saveItem.addActionListener(new SaveListener(app));
        saveItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_S,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        // This initial state follows only shouldCheckFramesOnExit. updateMenuState later also
        // requires a selected frame that is none of primaryFrame, secondaryFrame or tertiaryFrame.
        saveItem.setEnabled(app.shouldCheckFramesOnExit());
        fileMenu.add(saveItem);
        
        saveAsItem = new JMenuItem("Save As ...", KeyEvent.VK_V);
        saveAsItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/SaveAs16.gif")));
        saveAsItem.addActionListener(new SaveAsActionListener(app));
        saveAsItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_S,
            KeyEvent.SHIFT_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        saveAsItem.setEnabled(app.shouldCheckFramesOnExit());
        fileMenu.add(saveAsItem);
        
        // Save All is bound to the modifier plus L, because modifier plus S and Shift plus
        // modifier plus S are already taken by Save and Save As.
        saveAllItem = new JMenuItem("Save All ...", KeyEvent.VK_L);
        saveAllItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/SaveAll16.gif")));
        saveAllItem.addActionListener(new SaveAllListener(app));
        saveAllItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_L,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        saveAllItem.setEnabled(app.shouldCheckFramesOnExit());
        fileMenu.add(saveAllItem);
        
        // add menu separator
        fileMenu.addSeparator();
        
        // add menu item to open a work space
        JMenuItem openWorkSpaceItem = new JMenuItem("Open Work Space...", KeyEvent.VK_W);
        
        openWorkSpaceItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        openWorkSpaceItem.addActionListener(new OpenWorkSpaceActionListener(app));
        // Adding Alt to the modifier keeps the work space accelerators apart from Open (modifier
        // plus O) and Save (modifier plus S).
        openWorkSpaceItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_O,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | KeyEvent.ALT_DOWN_MASK,
            false));
        fileMenu.add(openWorkSpaceItem);
        
        saveWorkSpaceItem = new JMenuItem("Save Work Space ...", KeyEvent.VK_P);
        
        saveWorkSpaceItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        saveWorkSpaceItem.addActionListener(new SaveAsListener(app));
        saveWorkSpaceItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_S,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | KeyEvent.ALT_DOWN_MASK,
            false));
        // Enabled at start from shouldCheckFramesOnExit. updateMenuState, however, enables it for
        // any selected frame regardless of that flag, and disables it when no frame is selected.
        saveWorkSpaceItem.setEnabled(app.shouldCheckFramesOnExit());
        fileMenu.add(saveWorkSpaceItem);
        
        // add menu separator
        fileMenu.addSeparator();
        
        // add menu item to export data to various formats
        exportMenu = new JMenu("Export to");
        
        exportMenu.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        exportMenu.setMnemonic('E');
        // Disabled at start unless shouldCheckFramesOnExit is true. Afterwards updateMenuState
        // enables it only when that flag holds and the selected frame is none of the three special
        // frames.
        exportMenu.setEnabled(app.shouldCheckFramesOnExit());
        fileMenu.add(exportMenu);
        
        // Each export item receives its own listener instance built around the same app frame; the
        // enabled state of the submenu above governs whether any of them can be reached.
        exportHtmlItem = new JMenuItem("HTML ...", KeyEvent.VK_H);
        exportHtmlItem.addActionListener(new ReloadSelectedFrameAction(app));
        exportMenu.add(exportHtmlItem);
        
        exportXmlItem = new JMenuItem("XML ...", KeyEvent.VK_X);
        exportXmlItem.addActionListener(new FrameReportListener(app));
        exportMenu.add(exportXmlItem);
        
        exportCubaseItem = new JMenuItem("Cubase Patch Script ...", KeyEvent.VK_C);
        exportCubaseItem.addActionListener(new ExportSelectedFrameAction(app));
        exportMenu.add(exportCubaseItem);
        
        exportProtoolsItem = new JMenuItem("Protools 6 Patch Script ...", KeyEvent.VK_P);
        exportProtoolsItem.addActionListener(new ReplaceSelectedFrameAction(app));
        exportMenu.add(exportProtoolsItem);
        
        exportSonarItem = new JMenuItem("Sonar Patch Script ...", KeyEvent.VK_S);
        exportSonarItem.addActionListener(new FrameProcessListener(app));
        exportMenu.add(exportSonarItem);
        
        exportSpreadSheetItem = new JMenuItem("SpreadSheetML ...", KeyEvent.VK_M);
        exportSpreadSheetItem.addActionListener(new FrameExportListener(app));
        exportMenu.add(exportSpreadSheetItem);
        
        // The separator and Exit item are created only when BaseFrame.isMacOs is false, so
        // exitItem stays null on macOS. No update method touches it, so the null is never
        // dereferenced in this class.
        if (!BaseFrame.isMacOs)
        {
            // add menu separator
            fileMenu.addSeparator();
            
            // add menu item to exit the application
            exitItem = new JMenuItem("Exit", KeyEvent.VK_F9);
            exitItem.setIcon(
                new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
            exitItem.addActionListener(new ExitAction(app));
            fileMenu.add(exitItem);
        }
        
        // edit menu
        undoItem = new JMenuItem("Undo", KeyEvent.VK_F6);
        
        undoItem.setIcon(new ImageIcon(
            ClassLoader.getSystemResource("images/Undo16.gif")));
        undoItem.addActionListener(new UndoListener(app));
        undoItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_Z,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        editMenu.add(undoItem);
        
        // add menu item to redo edit which was undone
        redoItem = new JMenuItem("Redo", KeyEvent.VK_F3);
        redoItem.setIcon(new ImageIcon(
            ClassLoader.getSystemResource("images/Redo16.gif")));
        redoItem.addActionListener(new RedoListener(app));
        redoItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_Y,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        editMenu.add(redoItem);
        
        //add menu item to clear the undo buffer
        clearUndoItem = new JMenuItem("Clear Undo Buffer", KeyEvent.VK_B);
        clearUndoItem.setIcon(new ImageIcon(
            ClassLoader.getSystemResource("images/Blank.gif")));
        clearUndoItem.addActionListener(new ClearEditsListener(app));
        editMenu.add(clearUndoItem);
        
        // add menu separator
        editMenu.addSeparator();
        
        // add menu item to cut selected items to clipboard
        cutItem = new JMenuItem("Cut");
            
        cutItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Cut16.gif")));
        // Cut, copy and paste all share app.frameController as their listener and differ only in
        // the action command taken from the app. The controller must therefore tell them apart by
        // that command string, which is read once, here at construction.
        cutItem.setActionCommand(app.getSubtitle());
        cutItem.addActionListener(app.frameController);
        cutItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_X,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        editMenu.add(cutItem);
            
        // add menu item to copy selected items to clipboard
        copyItem = new JMenuItem("Copy", KeyEvent.VK_C);
            
        copyItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Copy16.gif")));
        copyItem.setActionCommand(app.getTitlePrefix());
        copyItem.addActionListener(app.frameController);
        copyItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_C,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        editMenu.add(copyItem);
            
        // add menu item to paste items in clipboard to active frame
        pasteItem = new JMenuItem("Paste", KeyEvent.VK_P);
            
        pasteItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Paste16.gif")));
        pasteItem.setActionCommand(app.getPasteCommand());
        pasteItem.addActionListener(app.frameController);
        pasteItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_V,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        editMenu.add(pasteItem);
        
        // add menu separator
        editMenu.addSeparator();
        
        //add menu item to find a specific item
        findItem = new JMenuItem("Find ...", KeyEvent.VK_NUMPAD6);
        
        findItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Find16.gif")));
        // Find opens its search through FindActionListener. Its enabled state depends only on
        // whether a frame is selected, while Find Next depends on the SearchManager flags read in
        // updateMenuState.
        findItem.addActionListener(new FindActionListener(app));
        findItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        editMenu.add(findItem);
        
        // add menu item to find the next match
        findNextItem = new JMenuItem("Find Next", KeyEvent.VK_DECIMAL);
        findNextItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/FindAgain16.gif")));
        findNextItem.addActionListener(new FindNextActionListener(app));
        // F3 with no modifier repeats the last search; the Find Next Category item below uses
        // Shift+F3 for the category search.
        findNextItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F3,
            0,
            false));
        editMenu.add(findNextItem);
        
        // add menu item to find a specific category item
        findCategoryItem = new JMenuItem("Find Category ...");
        
        findItem.setIcon(new ImageIcon(
            ClassLoader.getSystemResource("images/Find16.gif")));
        findCategoryItem.addActionListener(new FindCategoryActionListener(app));
        findCategoryItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() |
            KeyEvent.SHIFT_DOWN_MASK,
            false));
        editMenu.add(findCategoryItem);
        
        // add menu item to find next category item
        findNextCategoryItem = new JMenuItem("Find Next Category");
        findNextItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/FindAgain16.gif")));
        findNextCategoryItem.addActionListener(new FindNextCategoryActionListener(app));
        findNextCategoryItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F3,
            KeyEvent.SHIFT_DOWN_MASK,
            false));
        editMenu.add(findNextCategoryItem);
            
        // add menu item allowing user to goto a point
        gotoItem = new JMenuItem("Goto ...", KeyEvent.VK_NUMPAD7);
        gotoItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        gotoItem.addActionListener(new GotoActionListener(app));
        gotoItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_G,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        editMenu.add(gotoItem);
        
        // view menu
        // add menu item to view the tool bar
        toolBarItem = new JCheckBoxMenuItem("Tool Bar", showToolBar);
        toolBarItem.addItemListener(new ToggleSecondViewListener(app));
        viewMenu.add(toolBarItem);
            
        // add menu item to view the status bar
        statusBarItem = new JCheckBoxMenuItem("Status Bar", showStatusBar);
        statusBarItem.addItemListener(new ToggleFirstViewListener(app));
        viewMenu.add(statusBarItem);
        
        // add menu separator
        viewMenu.addSeparator();
        
        // add menu boxes for splitting frames
        noSplitItem = new JRadioButtonMenuItem("No Split", true);
        horizontalSplitItem = new JRadioButtonMenuItem("Horizontal Split", false);
        verticalSplitItem = new JRadioButtonMenuItem("Vertical Split", false);
        
        // only allow one to be selected at any given time, and set default to
        // no split 
        ButtonGroup group = new ButtonGroup();
        
        // Adding the three split items to one ButtonGroup makes them mutually exclusive. No Split
        // starts selected because it was created with true.
        group.add(noSplitItem);
        group.add(horizontalSplitItem);
        group.add(verticalSplitItem);
        viewMenu.add(noSplitItem);
        viewMenu.add(horizontalSplitItem);
        viewMenu.add(verticalSplitItem);
        
        // add menu separator
        viewMenu.addSeparator();
        
        // enable the views
        noSplitItem.addActionListener(new NoSplitActionListener(app));
        horizontalSplitItem.addActionListener(new HorizontalSplitActionListener(app));
        verticalSplitItem.addActionListener(new VerticalSplitActionListener(app));
                
        // A separate group for the tree/table pair keeps that choice independent of the split
        // choice above.
        ButtonGroup group1 = new ButtonGroup();
        
        // add menu options for viewing tree or table hierarchies
        treeItem = new JRadioButtonMenuItem("Tree", true);
        tableItem = new JRadioButtonMenuItem("Table", false);
        viewMenu.add(treeItem);
        viewMenu.add(tableItem);
        group1.add(treeItem);
        group1.add(tableItem);
        treeItem.addActionListener(new TreeViewActionListener(app));
        tableItem.addActionListener(new TableViewActionListener(app));
        
        // add menu options for viewing tree or table hierarchies in split panes
        leftTopMenu = new JMenu("Left/Top");
        bottomRightMenu = new JMenu("Bottom/Right");
        
        // Each pane gets its own ButtonGroup, so each pane has its own exclusive tree/table
        // choice; the two panes can show different views at once.
        ButtonGroup group2 = new ButtonGroup();
        ButtonGroup group3 = new ButtonGroup();
        
        leftTreeItem = new JRadioButtonMenuItem("Tree");
        leftTableItem = new JRadioButtonMenuItem("Table");
        bottomTreeItem = new JRadioButtonMenuItem("Tree");
        bottomTableItem = new JRadioButtonMenuItem("Table");
        leftTopMenu.add(leftTreeItem);
        leftTopMenu.add(leftTableItem);
        bottomRightMenu.add(bottomTreeItem);
        bottomRightMenu.add(bottomTableItem);
        group2.add(leftTreeItem);
        group2.add(leftTableItem);
        group3.add(bottomTreeItem);
        group3.add(bottomTableItem);
        // The first pane's items reuse the listener classes of the unsplit tree/table items, while
        // the second pane's items use their own listener classes.
        leftTreeItem.addActionListener(new TreeViewActionListener(app));
        leftTableItem.addActionListener(new TableViewActionListener(app));
        bottomTreeItem.addActionListener(new BottomTreeActionListener(app));
        bottomTableItem.addActionListener(new BottomTableActionListener(app));
        
        viewMenu.addSeparator();
        
        // add menu option to refresh the view
        JMenuItem refreshItem = new JMenuItem("Refresh");
        
        // Refresh sits at view menu position 10, after the separator at 9. The index-based swaps
        // only touch positions 7 and 8, so it keeps its place.
        refreshItem.addActionListener(new ExpandVisibleListener(app));
        viewMenu.add(refreshItem);
        // Off macOS a separator and Preferences item follow Refresh. Both come after position 8,
        // so the tree/table swapping works the same on every platform.
        if (!BaseFrame.isMacOs)
        {
            // add menu separator
            viewMenu.addSeparator();
        
            // add menu option to set the preferences
            JMenuItem preferencesItem = new JMenuItem("Preferences ...");
        
            preferencesItem.addActionListener(new PreferencesActionListener(app));
            viewMenu.add(preferencesItem);
        }

        // MIDI menu
        importMidiPrimaryItem = new JMenuItem("Import from MIDI");
        
        // The primary import item is the first MIDI menu entry (position 0), with the primary
        // export item at position 1.
        importMidiPrimaryItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Import16.gif")));
        importMidiPrimaryItem.addActionListener(new ImportMidiActionListener(app));
        // Tags the item with its port under the "Port" client property, so that the otherwise
        // identical primary and secondary items can be told apart from the item itself.
        importMidiPrimaryItem.putClientProperty("Port", PortType.PRIMARY);
        midiMenu.add(importMidiPrimaryItem);
            
        // The secondary import and export items are built but not added here; updateMidiMenu
        // inserts them only while app.isDirty() is true.
        importMidiSecondaryItem = new JMenuItem("Import from MIDI");
        
        importMidiSecondaryItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Import16.gif")));
        importMidiSecondaryItem.addActionListener(new ImportMidiActionListener(app));
        importMidiSecondaryItem.putClientProperty("Port", PortType.SECONDARY);
        exportMidiPrimaryItem = new JMenuItem("Export to MIDI");
        exportMidiPrimaryItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Export16.gif")));
        exportMidiPrimaryItem.addActionListener(new ExportMidiActionListener(app));
        exportMidiPrimaryItem.putClientProperty("Port", PortType.PRIMARY);
        midiMenu.add(exportMidiPrimaryItem);
            
        exportMidiSecondaryItem = new JMenuItem("Export to MIDI");
        exportMidiSecondaryItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Export16.gif")));
        exportMidiSecondaryItem.addActionListener(new ExportMidiActionListener(app));
        exportMidiSecondaryItem.putClientProperty("Port", PortType.SECONDARY);
        
        BaseFrame.markReady();
        
        // add menu separator
        midiMenu.addSeparator();
        
        // The VL names item and its trailing separator exist only when the save file filter is
        // EX_SYNTHESIZER. When they are present, every later MIDI menu entry sits two positions
        // further down than in the plain layout.
        if (app.getSaveFileFilter() == SynthType.EX_SYNTHESIZER)
        {
            // add menu item to retrieve the VL element names
            getVlElementNamesItem = new JMenuItem("Get VL Element Names", KeyEvent.VK_F7);
            getVlElementNamesItem.addActionListener(new NoOpActionListener(app));
            getVlElementNamesItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_V,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | KeyEvent.SHIFT_DOWN_MASK,
                false));
            midiMenu.add(getVlElementNamesItem);
            
            // add menu separator
            midiMenu.addSeparator();
        }
        // add menu items to open midi routers for
        // primary and secondary ports
        midiRouterPrimaryItem = new JMenuItem("MIDI Router ...");
        // The primary router has the bare F12 accelerator. Its label and "port" property are
        // rewritten on every updateMidiMenu call.
        midiRouterPrimaryItem.addActionListener(new DelegatingActionListener(app));
        midiRouterPrimaryItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F12,
            0,
            false));
        midiMenu.add(midiRouterPrimaryItem);
        
        // The secondary router uses the modifier plus F12 and, like the other secondary items, is
        // only inserted into the MIDI menu by updateMidiMenu.
        midiRouterSecondaryItem = new JMenuItem("MIDI Router ...");
        midiRouterSecondaryItem.addActionListener(new DelegatingActionListener(app));
        midiRouterSecondaryItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F12,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        
        // add menu separator
        midiMenu.addSeparator();
        
        // add menu item to edit midi configurations
        JMenuItem midiPreferencesItem = new JMenuItem("MIDI Preferences ...", KeyEvent.VK_P);
        
        // MIDI Preferences is the last entry of the MIDI menu, after the router group and its
        // separator.
        midiPreferencesItem.addActionListener(new MidiPreferencesActionListener(app));
        midiMenu.add(midiPreferencesItem);
        
        // Master Patch List goes into the Tools menu. updateMenuState keeps it enabled only while
        // shouldCheckFramesOnExit is true.
        masterPatchListItem = new JMenuItem("Master Patch List ...", KeyEvent.VK_M);
        masterPatchListItem.addActionListener(new MenuRefreshListener(app));
        masterPatchListItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_M,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | KeyEvent.ALT_DOWN_MASK,
            false));
        toolsMenu.add(masterPatchListItem);
        
        // add menu item to get statistics for the library
        libraryInfoItem = new JMenuItem("Library Information ...", KeyEvent.VK_L);
        libraryInfoItem.addActionListener(new StatisticsListener(app));
        toolsMenu.add(libraryInfoItem);
        
        // Batch import and library information both depend on MIDI availability; updateMenuState
        // enables them only when isMidiAvailable is true.
        batchImportItem = new JMenuItem("Batch Import to Library ...", KeyEvent.VK_B);
        batchImportItem.addActionListener(new RefreshListener(app));
        toolsMenu.add(batchImportItem);
        
        // window menu
        // add menu item to tile frames horizontally
        tileHorizontalItem = new JMenuItem("Tile Horizontal", KeyEvent.VK_H);
        // Tiling needs at least two open frames; updateMenuState enables both tile items only when
        // the desktop holds more than one frame.
        tileHorizontalItem.addActionListener(new TileHorizontalActionListener(app));
        tileHorizontalItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_H,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | KeyEvent.ALT_DOWN_MASK,
            false));
        windowMenu.add(tileHorizontalItem);
            
        // add menu item to tile frames vertical
        tileVerticalItem = new JMenuItem("Tile Vertical", KeyEvent.VK_V);
        tileVerticalItem.addActionListener(new TileVerticalActionListener(app));
        tileVerticalItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_V,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | KeyEvent.ALT_DOWN_MASK,
            false));
        windowMenu.add(tileVerticalItem);
        
        // add menu separator
        windowMenu.addSeparator();
        
        // add menu item for maximising frames
        maximiseItem =  new JMenuItem("Maximise Windows", KeyEvent.VK_M);
        // Maximise and Restore are enabled by updateMenuState whenever at least one frame is open.
        // Minimise is enabled whenever a frame is selected.
        maximiseItem.addActionListener(new MaximiseActionListener(app));
        maximiseItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_M,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        windowMenu.add(maximiseItem);
        
        // add menu item for restoring all maximised frames
        restoreItem =  new JMenuItem("Restore Windows", KeyEvent.VK_R);
        restoreItem.addActionListener(new RestoreFramesListener(app));
        restoreItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_R,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        windowMenu.add(restoreItem);
            
        // add menu item for minimising frames
        minimiseItem =  new JMenuItem("Minimise Windows", KeyEvent.VK_I);
        minimiseItem.addActionListener(new MinimiseActionListener(app));
        minimiseItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_I,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
            false));
        windowMenu.add(minimiseItem);
        
        // add menu separator
        windowMenu.addSeparator();
            
        // primary viewSynthItem
        viewSynthItem = new JCheckBoxMenuItem(
            "View " + app.getVersionString() + " " + "Synthesizer Data", false);
        // This initial label is replaced by updateMenuState with a version-based text that depends
        // on isDirty and the save file filter.
        viewSynthItem.addItemListener(new ViewSynthItemListener(app));
        windowMenu.add(viewSynthItem);
        
        // secondary viewSynthItem
        viewSynth2Item = new JCheckBoxMenuItem(
            "View " + app.getCopyright() + " Synthesizer Data", false);
        // The second view item gets its listener but stays out of the menu; updateMenuState
        // inserts it at position 8 in some states.
        viewSynth2Item.addItemListener(new ViewSynth2ItemListener(app));
        
        // check if MIDI is available
        if (app.isMidiAvailable())
        {
            // add view menu item
            viewLibraryItem = new JCheckBoxMenuItem(
                "View " + app.getBuildDate() + " Library", false);
            // Created only when MIDI is available, so viewLibraryItem stays null otherwise, and
            // updateMenuState checks for that before using it. The separator that follows lands at
            // window position 8 without this item and at 9 with it; frame items are appended after
            // it.
            viewLibraryItem.addItemListener(new ViewLibraryItemListener(app));
            windowMenu.add(viewLibraryItem);
        }
            
        // add menu separator
        windowMenu.addSeparator();
        
        // use vector to store menu items
        frameMenuItems = new Vector();
        
        // help menu
        // add menu item to view a help dialog
        helpItem = new JMenuItem("Get Help on " + app.getAppName() + " ...", KeyEvent.VK_H);
        helpItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Help16.gif")));
        // DisplayHelpFromSource opens the JavaHelp topic registered on the event source, which is
        // the Introduction ID set on this item just below.
        helpItem.addActionListener(new CSH.DisplayHelpFromSource(BaseFrame.helpBroker));
        helpMenu.add(helpItem);
        CSH.setHelpIDString(helpItem, "Introduction");
            
        // add menu item to view a tip dialog
        tipsItem = new JMenuItem("View Tips and Tricks for " + app.getAppName() + " ...", KeyEvent.VK_T);
        tipsItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/TipOfTheDay16.gif")));
        // The tips item uses its own listener rather than JavaHelp, so it needs no help ID.
        tipsItem.addActionListener(new TipListener(app));
        helpMenu.add(tipsItem);
        
        // add menu seperator
        helpMenu.addSeparator();
        
        // add menu item to open the pdf documentation
        pdfItem = new JMenuItem("View PDF Documentation for " +
            app.getAppName() + " ...");
        // The PDF, license and support items share a blank icon, which keeps their text aligned
        // with the iconed items above them.
        pdfItem.addActionListener(new PdfOpenListener(app));
        pdfItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        helpMenu.add(pdfItem);
        
        // add menu item to view the license agreement
        licenseItem = new JMenuItem("View License Agreement for " + app.getAppName() + " ...");
        licenseItem.addActionListener(new LicenseAgreementListener(app));
        licenseItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        helpMenu.add(licenseItem);
        
        // enable user to obtain support for the application
        supportItem = new JMenuItem("Get Support for " + app.getAppName() + " ...");
        supportItem.addActionListener(new SupportLinkListener(app));
        supportItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        helpMenu.add(supportItem);
            
        // add menu separator
        helpMenu.addSeparator();
        
        // The About item is added only when not on macOS. Its aboutItem variable is local to this
        // block, which is why the same name can be declared again below.
        if (!BaseFrame.isMacOs)
        {
            // add menu item to view information about the application
            JMenuItem aboutItem = new JMenuItem("About " + app.getAppName() + " ...");
            aboutItem.setIcon(
                new ImageIcon(ClassLoader.getSystemResource("images/About16.gif")));
            aboutItem.addActionListener(new AboutActionListener(app));
            helpMenu.add(aboutItem);
        }
            
        // The register and activate entry ends the Help menu on every platform.
        JMenuItem aboutItem = new JMenuItem("Register and Activate " + app.getAppName() + " ...");
        
        aboutItem.setIcon(
            new ImageIcon(ClassLoader.getSystemResource("images/Blank.gif")));
        aboutItem.addActionListener(new ShowDialogListener(app));
        helpMenu.add(aboutItem);
    }
    
    /**
     * Refreshes the MIDI menu and a few window items for the selected frame. It relabels the port
     * items, inserts or removes the secondary port items as app.isDirty() changes, and sets their
     * enabled state and the routers' visibility. It is called at the end of updateMenuState, after
     * the window menu has been rebuilt.
     */
    final void updateMidiMenu()
    {
        ChildWindow chosenFrame = (ChildWindow)app.desktop.getSelectedFrame();
        // The cast throws ClassCastException if the selected frame is not a ChildWindow. With no
        // selection, the comparison is true only when tertiaryFrame is also null.
        boolean isFc300Frame = (chosenFrame == app.tertiaryFrame);
        
        // window menu items (always visible)
        windowMenu.getPopupMenu().getComponents()[6].setVisible(true);
        viewSynthItem.setVisible(true);
        viewSynth2Item.setVisible(true);
        
        // build the texts for the primary and secondary port items
        String importPrimaryText = "Import " + app.getVersionString();
        String importSecondaryText = "Import " + app.getCopyright();
        String exportPrimaryText = "Export " + app.getVersionString();
        String exportSecondaryText = "Export " + app.getCopyright();
        String primaryRouterText = app.getVersionString();
        String secondaryRouterText = app.getCopyright();
                                
        if (app.isDirty())
        {
            importPrimaryText += " (P)";
            exportPrimaryText += " (P)";
            primaryRouterText += " (P)";
        }
                
        // Only the FC300_CONTROLLER filter switches the wording from Synthesizer Data to
        // Controller Data; every other filter keeps the synthesizer wording.
        if (app.getSaveFileFilter() != SynthType.FC300_CONTROLLER)
        {
            importPrimaryText +=  " " + "Synthesizer Data from MIDI";
            importSecondaryText += " (S) " + "Synthesizer Data from MIDI";
            exportPrimaryText +=  " " + "Synthesizer Data to MIDI";
            exportSecondaryText += " (S) " + "Synthesizer Data to MIDI";
        }
        else
        {
            importPrimaryText +=  " " + "Controller Data from MIDI";
            importSecondaryText += " (S) " + "Controller Data from MIDI";
            exportPrimaryText +=  " " + "Controller Data to MIDI";
            exportSecondaryText += " (S) " + "Controller Data to MIDI";
        }
                
        // assign appropriate text to menu items
        importMidiPrimaryItem.setText(importPrimaryText);
        importMidiSecondaryItem.setText(importSecondaryText);
        exportMidiPrimaryItem.setText(exportPrimaryText);
        exportMidiSecondaryItem.setText(exportSecondaryText);
        
        // primary router
        primaryRouterText += " MIDI Router...";
        midiRouterPrimaryItem.setText(primaryRouterText);
        
        // secondary router
        secondaryRouterText += " (S) MIDI Router...";
        midiRouterSecondaryItem.setText(secondaryRouterText);
        // The routers carry their port under the lowercase "port" key, which is reset on every
        // call.
        midiRouterPrimaryItem.putClientProperty("port", PortType.PRIMARY);
        midiRouterSecondaryItem.putClientProperty("port", PortType.SECONDARY);
                
        // insert or remove the secondary port items
        if (app.isDirty())
        {
            // add secondary midi commands
            if (!midiPortsInserted)
            {
                // Without the VL item the menu starts as import P (0), export P (1), separator
                // (2), router P (3), separator (4) and preferences (5). These inserts put import S
                // at 3, export S at 4 and a separator at 5, move router P to 6 and place router S
                // at 7, so each port's group stays together.
                midiMenu.insert(importMidiSecondaryItem, 3);
                midiMenu.insert(exportMidiSecondaryItem, 4);
                midiMenu.insertSeparator(5);
                    
                midiMenu.insert(midiRouterSecondaryItem, 7);
                midiPortsInserted = true;
            }
        }
        else if (midiPortsInserted)
        {
            midiMenu.remove(importMidiSecondaryItem);
            midiMenu.remove(exportMidiSecondaryItem);
            // After the two items are removed, the separator that was inserted at 5 has slid to 3.
            // Removing index 3 therefore takes out that separator and restores the earlier layout.
            midiMenu.remove(3);
            midiMenu.remove(midiRouterSecondaryItem);
            midiPortsInserted = false;
        }
            
        // handle import and export menu items        
        midiMenu.setVisible(Settings.midiMenuVisible);
        // Each port item is disabled when the selected frame is tertiaryFrame. Otherwise it
        // follows its own app flag: isExportAllowed for primary import, isSoundEnabled for
        // secondary import, and canCloseFrame for both exports.
        importMidiPrimaryItem.setEnabled((app.isExportAllowed() && !isFc300Frame));
        exportMidiPrimaryItem.setEnabled((app.canCloseFrame() && !isFc300Frame));
        importMidiSecondaryItem.setEnabled((app.isSoundEnabled() && !isFc300Frame));
        exportMidiSecondaryItem.setEnabled((app.canCloseFrame() && !isFc300Frame));
        
        // router visibility
        midiRouterPrimaryItem.setVisible(BaseFrame.markReady());
        midiRouterSecondaryItem.setVisible(BaseFrame.markReady());
    }
    
    /**
     * Updates the menu items for the currently selected frame
     */
    public final void updateMenuState()
    {
        // Recomputes every frame-dependent item from the desktop's selected frame, then updates
        // the window menu's view items, rebuilds its list of open frames, calls updateMidiMenu and
        // shows the Tools menu. It relies on the fixed item positions set up by the constructor.
        ChildWindow chosenFrame = (ChildWindow)app.desktop.getSelectedFrame();
        
        // With no selected frame, every item that acts on a frame is disabled, and the view menu
        // is reset to its unsplit layout.
        if (chosenFrame == null)
        {
            closeItem.setEnabled(false);
            closeAllItem.setEnabled(false);
            saveItem.setEnabled(false);
            saveAsItem.setEnabled(false);
            saveAllItem.setEnabled(false);
            saveWorkSpaceItem.setEnabled(false);
            exportMenu.setEnabled(false);
            minimiseItem.setEnabled(false);
            noSplitItem.setEnabled(false);
            horizontalSplitItem.setEnabled(false);
            verticalSplitItem.setEnabled(false);
            treeItem.setEnabled(false);
            tableItem.setEnabled(false);
            leftTopMenu.setEnabled(false);
            bottomRightMenu.setEnabled(false);
            findItem.setEnabled(false);
            findNextItem.setEnabled(false);
            findCategoryItem.setEnabled(false);
            findNextCategoryItem.setEnabled(false);
            gotoItem.setEnabled(false);
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
            pasteItem.setEnabled(false);
            importMidiPrimaryItem.setEnabled(false);
            exportMidiPrimaryItem.setEnabled(false);
            // Removing a submenu that is not in the menu has no effect. Inserting tree and table
            // at 7 and 8 then restores the layout the constructor built.
            viewMenu.remove(leftTopMenu);
            viewMenu.remove(bottomRightMenu);
            viewMenu.insert(treeItem, 7);
            viewMenu.insert(tableItem, 8);
            // Selections go back to No Split and Tree, so a later selected frame starts from a
            // known state until the branch below corrects it.
            noSplitItem.setSelected(true);
            horizontalSplitItem.setSelected(false);
            verticalSplitItem.setSelected(false);
            treeItem.setSelected(true);
            tableItem.setSelected(false);
        }
        else
        {
            // The three special frames are recognised by identity; saving and exporting are
            // offered only for ordinary frames.
            boolean isPrimaryFrame = (chosenFrame == app.primaryFrame);
            boolean isSecondaryFrame = (chosenFrame == app.secondaryFrame);
            boolean isFc300Frame = (chosenFrame == app.tertiaryFrame);
            boolean isSaveAllowed = app.shouldCheckFramesOnExit();
            
            closeItem.setEnabled(true);
            closeAllItem.setEnabled(true);
            // Worked case: with isSaveAllowed true and primaryFrame selected, all three save items
            // are disabled; with an ordinary frame selected, they are enabled.
            saveItem.setEnabled((!isPrimaryFrame && !isSecondaryFrame && !isFc300Frame && isSaveAllowed));
            saveAsItem.setEnabled((!isPrimaryFrame && !isSecondaryFrame && !isFc300Frame && isSaveAllowed));
            saveAllItem.setEnabled((!isPrimaryFrame && !isSecondaryFrame && !isFc300Frame && isSaveAllowed));
            // Close, Close All and the work space save are enabled for any selected frame,
            // including the special ones.
            saveWorkSpaceItem.setEnabled(true);
            exportMenu.setEnabled((isSaveAllowed && !isFc300Frame && !isPrimaryFrame && !isSecondaryFrame));
            minimiseItem.setEnabled(true);
            noSplitItem.setEnabled(true);
            horizontalSplitItem.setEnabled(true);
            verticalSplitItem.setEnabled(true);
            treeItem.setEnabled(true);
            tableItem.setEnabled(true);
            leftTopMenu.setEnabled(true);
            bottomRightMenu.setEnabled(true);
            leftTreeItem.setEnabled(true);
            bottomTreeItem.setEnabled(true);
            leftTableItem.setEnabled(true);
            bottomTableItem.setEnabled(true);
            findItem.setEnabled(true);
            // Find Next and Find Next Category are enabled only once SearchManager reports an
            // edited wildcard or range respectively, so there is a previous search to repeat.
            findNextItem.setEnabled(SearchManager.isWildcardEdited());
            findCategoryItem.setEnabled(true);
            findNextCategoryItem.setEnabled(SearchManager.isRangeEdited());
            gotoItem.setEnabled(!isFc300Frame);
            
            // retrieve currently selected tree
            EditState tree = (EditState)chosenFrame.getFocusedComponent();
            
            if (tree != null)
            {
                // The clipboard items follow the focused component's own canCut, canCopy and
                // canPaste answers. The cast on the line above throws ClassCastException if that
                // component is not an EditState.
                cutItem.setEnabled(tree.canCut());
                copyItem.setEnabled(tree.canCopy());
                pasteItem.setEnabled(tree.canPaste());     
            }
            else
            {
                // With no focused component, nothing can be cut, copied or pasted.
                cutItem.setEnabled(false);
                copyItem.setEnabled(false);
                pasteItem.setEnabled(false);           
            }
            
            // if the frame is not split ensure that the only the tree/table
            // item for the current pane is visible and ensure that the correct
            // selection is set for that item
            if (!chosenFrame.hasSplit())
            {
                // For an unsplit frame the split radios show No Split, and positions 7 and 8 must
                // hold the single tree and table items.
                noSplitItem.setSelected(true);
                horizontalSplitItem.setSelected(false);
                verticalSplitItem.setSelected(false);
                    
                // if submenus are being displayed remove them and
                // add the single tree/table view items
                if ((viewMenu.getMenuComponent(7) != null) && (viewMenu.getMenuComponent(7) != treeItem))
                {
                    // Position 7 holds leftTopMenu after a split frame was shown, so the submenu
                    // is swapped back for the single tree item.
                    viewMenu.remove(leftTopMenu);
                    viewMenu.add(treeItem, 7);
                }
                    
                if ((viewMenu.getMenuComponent(8) != null) && (viewMenu.getMenuComponent(8) != tableItem))
                {
                    viewMenu.remove(bottomRightMenu);
                    viewMenu.add(tableItem, 8);
                }
                    
                // now set the radio buttons appropriately
                if (chosenFrame.isViewTree1())
                {
                    // isViewTree1 decides between the tree and table views for the frame's single
                    // pane.
                    treeItem.setSelected(true);
                    tableItem.setSelected(false);
                }
                else
                {
                    treeItem.setSelected(false);
                    tableItem.setSelected(true);
                }
            }
            else
            {
                // remove the single tree/table view items
                // and add submenus
                if ((viewMenu.getMenuComponent(7) != null) && (viewMenu.getMenuComponent(7) != leftTopMenu))
                {
                    // For a split frame, the single items at 7 and 8 are replaced by the two pane
                    // submenus, but only if they are not already there.
                    viewMenu.remove(treeItem);
                    viewMenu.add(leftTopMenu, 7);
                }
                    
                if ((viewMenu.getMenuComponent(8) != null) && (viewMenu.getMenuComponent(8) != bottomRightMenu))
                {
                    viewMenu.remove(tableItem);
                    viewMenu.add(bottomRightMenu, 8);
                }
                    
                // now set the text for the menu
                if (chosenFrame.isHorizontalSplit())
                {
                    // A horizontal split labels the submenus Left Pane and Right Pane; any other
                    // split is treated as vertical and gets Top Pane and Bottom Pane.
                    noSplitItem.setSelected(false);
                    horizontalSplitItem.setSelected(true);
                    verticalSplitItem.setSelected(false);
                    leftTopMenu.setText("Left Pane");
                    bottomRightMenu.setText("Right Pane");
                }
                else
                {
                    noSplitItem.setSelected(false);
                    horizontalSplitItem.setSelected(false);
                    verticalSplitItem.setSelected(true);
                    leftTopMenu.setText("Top Pane");
                    bottomRightMenu.setText("Bottom Pane");   
                }
                    
                // now set the panes appropriately
                if (chosenFrame.isViewTree1())
                {
                    // The first pane's radios follow isViewTree1, the same flag the unsplit tree
                    // item uses.
                    leftTreeItem.setSelected(true);
                    leftTableItem.setSelected(false);
                }
                else
                {
                    leftTreeItem.setSelected(false);
                    leftTableItem.setSelected(true);
                }
                    
                if (chosenFrame.isViewTree2())
                {
                    // The second pane's radios follow isViewTree2.
                    bottomTreeItem.setSelected(true);
                    bottomTableItem.setSelected(false);
                }
                else
                {
                    bottomTreeItem.setSelected(false);
                    bottomTableItem.setSelected(true);       
                }
            }
        }
        
        // The category find items are made visible on every update, whatever frame is selected.
        findCategoryItem.setVisible(true);
        findNextCategoryItem.setVisible(true);
        // Tools items depend only on app-wide flags, not on the selected frame.
        masterPatchListItem.setEnabled(app.shouldCheckFramesOnExit());
        libraryInfoItem.setEnabled(app.isMidiAvailable());
        batchImportItem.setEnabled(app.isMidiAvailable());
        
        String viewSynthText;
        String viewSynth2Text;
        String viewPrimaryText = "View " + app.getVersionString();
        String viewSecondaryText = "View " + app.getCopyright();
        
        // check for a dirty status
        if (app.isDirty())
        {
            viewPrimaryText += " (P)";
        }
        
        if (app.getSaveFileFilter() != SynthType.FC300_CONTROLLER)
        {
            viewSynthText = viewPrimaryText + " " + "Synthesizer Data";    
            viewSynth2Text = viewSecondaryText + " (S) " + "Synthesizer Data";    
        }
        else
        {
            viewSynthText = viewPrimaryText + " " + "Controller Data";    
            viewSynth2Text = viewSecondaryText + " (S) " + "Controller Data";    
        }
            
        viewSynthItem.setText(viewSynthText);
        viewSynth2Item.setText(viewSynth2Text);
        
        // check if visible
        if (!app.isExportAllowed())
        {
            // check for a dirty status
            if (app.isDirty())
            {
                // The second view item is inserted or removed only while isExportAllowed is false.
                // When isExportAllowed is true its presence is left as it was, and
                // viewSynth2Inserted keeps the separator index below correct.
                if (!viewSynth2Inserted)
                {
                    windowMenu.insert(viewSynth2Item, 8);
                    viewSynth2Inserted = true;
                }
            }
            else if (viewSynth2Inserted)
            {
                windowMenu.remove(viewSynth2Item);
                viewSynth2Inserted = false;
            }
        }
        
        // The number of open frames, taken here before the window list is rebuilt, decides the
        // separator visibility and which window items are enabled.
        JInternalFrame list[] = app.desktop.getAllFrames();
        int length = list.length;
        
        // The previous per-frame items are removed first, so repeated updates never accumulate
        // duplicate entries.
        for (int index = 0; index < frameMenuItems.size(); index++)
        {
            JMenuItem item = (JMenuItem)frameMenuItems.get(index);
            
            windowMenu.remove(item);
        }
        
        frameMenuItems.clear();
        // One item is created for each internal frame, in the desktop's order, and labelled with
        // getFileName(false).
        for (int index = 0; index < list.length; index++)
        {
            ChildWindow frame = (ChildWindow)list[index];
            JMenuItem item = new JMenuItem(frame.getFileName(false));
            
            // The listener finds its target through the "Frame" client property stored on the
            // item.
            item.addActionListener(new FrameMenuItemListener(app));
            item.putClientProperty("Frame", frame);
            windowMenu.add(item);
            frameMenuItems.add(item);
        }
        
        if (app.primaryFrame != null)
        {
            // The primary view check follows whether primaryFrame exists, not whether it is
            // selected.
            viewSynthItem.setSelected(true);    
        }
        else
        {
            viewSynthItem.setSelected(false);                
        }
        
        if (app.secondaryFrame != null)
        {
            viewSynth2Item.setSelected(true);    
        }
        else
        {
            viewSynth2Item.setSelected(false);                
        }
        
        // index of the separator above the frame items
        int menuCount = 8;
            
        // The separator above the frame items is at 8 when neither optional item is present. Each
        // of viewSynth2Item and viewLibraryItem adds one, so with both present it is at 10.
        if (viewSynth2Inserted)
        {
            menuCount++;
        }
        
        // check if MIDI is available
        if (app.isMidiAvailable())
        {
            // viewLibraryItem is null when MIDI was unavailable at construction, hence the extra
            // null test before it is used.
            if (app.tertiaryFrame != null && viewLibraryItem != null)
            {
                viewLibraryItem.setSelected(true);    
            }
            else
            {
                viewLibraryItem.setSelected(false);                
            }
            menuCount++;
        }
            
        // if window menu does not contain a window
        // then disable or hide all items that pertain to a window
        windowMenu.getPopupMenu().getComponents()[menuCount].setVisible((length != 0));
                        
        // With no frames open, the separator found above is hidden and Maximise and Restore are
        // disabled; with one or more frames, both are enabled.
        if (length != 0)
        {
            maximiseItem.setEnabled(true);
            restoreItem.setEnabled(true);
        }
        else
        {
            maximiseItem.setEnabled(false);
            restoreItem.setEnabled(false);   
        }
            
        if (length > 1)
        {
            // Tiling needs more than one frame: one open frame leaves both tile items disabled.
            tileHorizontalItem.setEnabled(true);
            tileVerticalItem.setEnabled(true);
        }
        else
        {
            tileHorizontalItem.setEnabled(false);
            tileVerticalItem.setEnabled(false);   
        }
                
        // update i/o menu
        updateMidiMenu();
        
        // update tools menu
        toolsMenu.setVisible(true);
    }
    
    /**
     * Updates the edit menu for latest undo/redo edit
     */
    final void updateEditMenu()
    {
        // Mirrors mainController's undo state: each item's text is the controller's presentation
        // name, and its enabled state is the matching canUndo or canRedo flag. Clear Undo Buffer
        // is enabled when either flag is true.
        undoItem.setEnabled(app.mainController.canUndo());
        undoItem.setText(app.mainController.getUndoPresentationName());
        redoItem.setEnabled(app.mainController.canRedo());
        redoItem.setText(app.mainController.getRedoPresentationName());
        clearUndoItem.setEnabled((app.mainController.canUndo() ||
            app.mainController.canRedo()));
    }
}
