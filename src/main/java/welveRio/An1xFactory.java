package welveRio;

import welveRio.browser.WelveRioApplication;
import welveRio.browser.WelveRioDocument;
import welveRio.browser.MidiRouterDialog;
import welveRio.browser.NewFileDialog;
import welveRio.browser.OptionsDialog;
import welveRio.export.XmlExporter;

import app.database.AnLibrary;

import common.AppLog;
import common.AppOptions;
import common.BaseFrame;
import common.ChildWindow;
import common.FileChooser;
import common.PatchListStore;
import common.SynthType;
import common.TipsDialog;
import common.tree.RootNode;
import common.tree.Settings;
import common.database.LibraryDatabase;
import common.midi.PortType;

import sysex.MidiInterfaceTester;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

/**
 * <p>The Yamaha AN Librarian main application class</p>
 */
public class An1xFactory extends BaseFrame
{
    /** The private synth document object used for the primary MIDI port. */
    static An1xSynthDocument primaryPort = null;
    /** The private synth document object used for the secondary MIDI port. */
    static An1xSynthDocument secondaryPort = null;
    /** The Library database */
    static AnLibrary library = null;

    /** Create the primary port document. */
    static void refreshSelectedFrame()
    {
        // Replaces primaryPort unconditionally, so callers test for null first to keep an existing
        // document. The new document has no file, and its type follows the primary device setting.
        primaryPort = new An1xSynthDocument(
            null, MidiInterfaceTester.synthTypeOf(Settings.primaryDeviceType));
    }

    /** Create the secondary port document, typed from the secondary device setting. */
    static void migrateLibraries()
    {
        // Same as refreshSelectedFrame, but for the secondary port and the secondary device
        // setting.
        secondaryPort = new An1xSynthDocument(
            null, MidiInterfaceTester.synthTypeOf(Settings.secondaryDeviceType));
        // The enabled flag marks which port a document belongs to. SynthPasteTask sends an enabled
        // synthesizer tree to the primary port and a disabled one to the secondary port.
        // isExportAllowed and isSoundEnabled test the same flag, so the secondary document must
        // stay disabled.
        secondaryPort.setEnabled(false);
    }

    /**
     * Get the primary port document, creating it if needed.
     * @return   The primary port document.
     */
    public static An1xSynthDocument getPrimaryPort()
    {
        // Created on first use. The field is static, so every window and background task shares
        // one primary document.
        if (primaryPort == null)
            refreshSelectedFrame();

        return primaryPort;
    }

    /**
     * Get the secondary port document, creating it if needed.
     * @return   The secondary port document.
     */
    public static An1xSynthDocument getSecondaryPort()
    {
        if (secondaryPort == null)
            migrateLibraries();

        return secondaryPort;
    }

    /**
     * Get the product name.
     * @return   The product name.
     */
    public static String getProductName()
    {
        return "an.factory";
    }

    /**
     * Get the about title.
     * @return  The about title text.
     */
    @Override
    public final String getAboutTitle()
    {
        return "an.factory: the Yamaha AN1X, PLG150-AN and AN200 Librarian\nBuild 2.10.01 " +
               "- (C) 2007-2022 Alex Sample\n";
    }

    /**
     * Get the application name.
     * @return  The application name.
     */
    @Override
    public final String getAppName()
    {
        return "an.factory";
    }

    /**
     * Get the MIDI system exclusive file open filter
     * @return   The MIDI system exclusive file open filter,
     *           for all devices supported by the application
     */
    @Override
    public final SynthType getOpenFileFilter()
    {
        return SynthType.AN1X_ALL;
    }

    /**
     * Get the MIDI system exclusive file save filter
     * @return   The MIDI system exclusive file save filter,
     *           for the primary device
     */
    @Override
    public final SynthType getSaveFileFilter()
    {
        // Follows the primary device setting, so saved files take the primary device's format even
        // when the open filter accepts all AN types.
        return MidiInterfaceTester.synthTypeOf(Settings.primaryDeviceType);
    }

    /**
     * Get the HelpSet name
     * @return   The HelpSet name
     */
    @Override
    public final String getHelpSetName()
    {
        return "help/an.hs";
    }

    /**
     * Get the primary port document, creating it if needed.
     * @return   The primary port tree.
     */
    @Override
    public final RootNode getDefaultSettings()
    {
        // Returns the same shared document as getPrimaryPort.
        if (primaryPort == null)
            refreshSelectedFrame();

        return primaryPort;
    }

    /**
     * Get the secondary port document, creating it if needed.
     * @return   The secondary port tree.
     */
    @Override
    public final RootNode getCurrentSettings()
    {
        // Returns the same shared document as getSecondaryPort.
        if (secondaryPort == null)
            migrateLibraries();

        return secondaryPort;
    }

    /**
     * Check the dirty status.
     * @return  True if dirty.
     */
    @Override
    public final boolean isDirty()
    {
        return Settings.secondaryDeviceEnabled;
    }

    /**
     * Get the build and copyright string.
     * @return   The build and copyright string.
     */
    @Override
    public final String getDocumentsPath()
    {
        return "Build 2.10.01 - (C) 2007-2022 Alex Sample";
    }

    /**
     * Get the primary device name.
     * @return   The primary device name.
     */
    @Override
    public final String getVersionString()
    {
        return MidiInterfaceTester.deviceName(Settings.primaryDeviceType);
    }

    /**
     * Get the synth prefix.
     * @return   The synth prefix.
     */
    @Override
    public final String getBuildDate()
    {
        return "AN";
    }

    /**
     * Get the secondary device name.
     * @return   The secondary device name.
     */
    @Override
    public final String getCopyright()
    {
        return MidiInterfaceTester.deviceName(Settings.secondaryDeviceType);
    }

    /** Refresh the primary port document from the synth, if it exists. */
    @Override
    public final void saveState()
    {
        // Only refreshes an existing document; it is not created here.
        if (primaryPort != null)
            primaryPort.refreshFromSynth(this, PortType.PRIMARY);
    }

    /** Refresh the secondary port document from the synth, if it exists. */
    @Override
    public final void restoreState()
    {
        if (secondaryPort != null)
            secondaryPort.refreshFromSynth(this, PortType.SECONDARY);
    }

    /**
     * Get the Library, creating it if needed.
     * @return   The Library database
     */
    public final AnLibrary saveWindowState()
    {
        // The library object is assigned before its background load starts. The returned database
        // therefore exists but may still be loading.
        if (library == null)
            showRegistrationPrompt();

        return library;
    }

    /**
     * Create the file dialog.
     * @return   The file dialog.
     */
    @Override
    public final FileChooser getFileDialog()
    {
        return new FileChooser();
    }

    /**
     * Get the splash screen image name.
     * @return   The splash screen image name.
     */
    @Override
    public final String getSplashName()
    {
        return "images/SplashScreen.jpg";
    }

    /**
     * Create the default document.
     * @return   The default document, or null if it wasn't created.
     */
    @Override
    protected final ChildWindow createDefaultFrame()
    {
        ChildWindow         frame = null;
        SynthType           type;
        int                 size;
        boolean             export;
        boolean             bankData;
        NewFileDialog       dialog;

        dialog = new NewFileDialog();
        dialog.showDialog(this);
        // Repaints the frame after the dialog returns, before the document is built.
        paint(this.getGraphics());
        type = dialog.getFileFormat();
        size = dialog.getPatchSize();
        export = dialog.isExportable();
        bankData = dialog.isHasBankData();
        // An EMPTY format creates no document, and null is returned.
        if (type != SynthType.EMPTY)
            frame = new WelveRioDocument(
                this, null, type, size, bankData, export, undoSupport,
                desktop, helpSet, helpBroker, Settings.noSplit,
                Settings.horizontalSplit, Settings.firstPaneTreeView,
                Settings.secondPaneTreeView);

        return frame;
    }

    /**
     * Open a document from a file.
     * @param   file   The file to open
     * @param   tree1  Display tree1 flag
     * @param   tree2  Display tree2 flag
     * @param   toolbar  True if the toolbar is to be visible
     * @param   statusbar  True if the status bar is to be visible
     * @return   The document, or null if it wasn't created.
     */
    @Override
    public final ChildWindow openFrame(
        File file, boolean tree1, boolean tree2, boolean toolbar,
        boolean statusbar)
    {
        assert (file != null);

        WelveRioDocument   frame = null;

        try
        {
            SynthType       type;

            // A read failure and an unrecognised format both end in the catch block. The caller
            // then gets null.
            type = An1xSynthDocument.detectFormat(file);
            if (type != SynthType.EMPTY)
                frame = new WelveRioDocument(
                    this, file, type, 128, true, true, undoSupport, desktop,
                    helpSet, helpBroker, tree1, tree2, toolbar, statusbar);
            else
            {
                String      s;

                s = file.getName() + ": Unrecongised file type";
                // The user sees the file name first. The exception then sends this case through
                // the same log path as read errors.
                JOptionPane.showMessageDialog(
                    this, s, "an.factory", JOptionPane.ERROR_MESSAGE);
                throw new IOException("Unrecognised file type");
            }
        }
        catch (IOException ex)
        {
            AppLog.error("Application Error", ex);
        }

        return frame;
    }

    /**
     * Create the primary document.
     * @param   tree1    Display tree1 flag
     * @param   tree2    Display tree2 flag
     * @param   toolbar  True if the toolbar is to be visible
     * @param   statusbar  True if the status bar is to be visible
     * @return   The primary document, or null if it wasn't created.
     */
    @Override
    protected final ChildWindow createPrimaryFrame(
        boolean tree1, boolean tree2, boolean toolbar, boolean statusbar)
    {
        WelveRioDocument doc = null;

        // Only the first primary window builds a document. Later windows are views on the shared
        // primaryPort.
        if (primaryPort == null)
        {
            doc = new WelveRioDocument(
                this, null, MidiInterfaceTester.synthTypeOf(Settings.primaryDeviceType),
                128, true, true, undoSupport, desktop, helpSet, helpBroker, tree1,
                tree2, toolbar, statusbar);
            // The new window's synth becomes the shared primary document. It is marked enabled so
            // other code treats it as the primary port.
            primaryPort = (An1xSynthDocument) doc.getSynth();
            primaryPort.setTarget(MidiInterfaceTester.synthTypeOf(Settings.primaryDeviceType));
            primaryPort.setEnabled(true);
            // The window title is taken from the text detachPane1 returns.
            doc.setTitle(doc.detachPane1());
        }
        else
            doc = new WelveRioDocument(
                primaryPort, this, undoSupport, desktop, helpSet, helpBroker,
                Settings.noSplit, Settings.horizontalSplit,
                Settings.firstPaneTreeView, Settings.secondPaneTreeView);

        return doc;
    }

    /**
     * Create the secondary document.
     * @param   tree1    Display tree1 flag
     * @param   tree2    Display tree2 flag
     * @param   toolbar  True if the toolbar is to be visible
     * @param   statusbar  True if the status bar is to be visible
     * @return   The secondary document, or null if it wasn't created.
     */
    @Override
    protected final ChildWindow createSecondaryFrame(
        boolean tree1, boolean tree2, boolean toolbar, boolean statusbar)
    {
        WelveRioDocument doc = null;

        // Mirrors createPrimaryFrame for the secondary port.
        if (secondaryPort == null)
        {
            doc = new WelveRioDocument(
                this, null, MidiInterfaceTester.synthTypeOf(Settings.secondaryDeviceType),
                128, true, true, undoSupport, desktop, helpSet, helpBroker, tree1,
                tree2, toolbar, statusbar);
            secondaryPort = (An1xSynthDocument) doc.getSynth();
            secondaryPort.setTarget(MidiInterfaceTester.synthTypeOf(Settings.secondaryDeviceType));
            // Disabled marks this as the secondary port, matching migrateLibraries.
            secondaryPort.setEnabled(false);
            doc.setTitle(doc.detachPane1());
        }
        else
        {
            doc = new WelveRioDocument(
                secondaryPort, this, undoSupport, desktop, helpSet,
                helpBroker, Settings.noSplit, Settings.horizontalSplit,
                Settings.firstPaneTreeView, Settings.secondPaneTreeView);
        }

        return doc;
    }

    /**
     * Create the tertiary document.
     * @param   tree1    Display tree1 flag
     * @param   tree2    Display tree2 flag
     * @param   toolbar  True if the toolbar is to be visible
     * @param   statusbar  True if the status bar is to be visible
     * @return   The tertiary document.
     */
    @Override
    protected final ChildWindow createTertiaryFrame(
        boolean tree1, boolean tree2, boolean toolbar, boolean statusbar)
    {
        // The library document gets the library object even while its background load is still
        // running.
        if (library == null)
            showRegistrationPrompt();

        return new welveRio.browser.AnLibraryDocument(
            library, this, undoSupport, desktop, helpSet,
            helpBroker, tree1, tree2, toolbar, statusbar);
    }

    /** Create the Library and load it in the background */
    @Override
    protected final void showRegistrationPrompt()
    {
        // Must be assigned before the task starts, because LibraryLoadTask reads
        // An1xFactory.library directly.
        library = new AnLibrary();

        LibraryLoadTask    task = new LibraryLoadTask(this, this);

        task.start();
    }

    /**
     * Show the options dialog
     * @param   index   The tab to select
     * @return   True if the dialog was not cancelled
     */
    @Override
    public final boolean confirmSwitch(int index)
    {
        boolean         isCancelled;
        // Captured before the dialog opens, so a changed library directory can be detected
        // afterwards.
        String          path = Settings.libraryDirectory;
        OptionsDialog   dialog;

        dialog = new OptionsDialog(this);
        dialog.selectTab(index);
        dialog.setVisible(true);

        // The window is closed before its document is dropped. The next access then rebuilds the
        // port with the new device type.
        if (dialog.isPrimaryDeviceChanged())
        {
            closePrimaryFrame();
            primaryPort = null;
        }
        if (dialog.isSecondaryDeviceChanged())
        {
            closeSecondaryFrame();
            secondaryPort = null;
        }

        isCancelled = dialog.isCancelled();
        // A changed library directory only takes effect after a restart. It is not reported when
        // the dialog was cancelled.
        if (!isCancelled && !path.equals(Settings.libraryDirectory))
        {
            JOptionPane.showMessageDialog(
                this, "The Library path has changed. Please restart an.factory.");
        }

        return !isCancelled;
    }

    /**
     * Check if frames should be checked on exit.
     * @return   True if frames should be checked.
     */
    @Override
    protected final boolean shouldCheckFramesOnExit()
    {
        return AppOptions.isFrameCheckEnabled();
    }

    /**
     * Check if the highlighted frame can be closed.
     * @return   True if MIDI is enabled
     */
    @Override
    protected final boolean canCloseFrame()
    {
        return AppOptions.isMidiEnabled();
    }

    /**
     * Check the selected frame against the primary port.
     * @return   True if the selected frame is a primary window and the primary
     *           device is not a PLG150-AN
     */
    @Override
    protected final boolean isExportAllowed()
    {
        if (desktop != null)
        {
            ChildWindow     frame;

            frame = (ChildWindow) desktop.getSelectedFrame();
            if (frame != null)
            {
                // The library window never counts as a port window.
                if (frame == tertiaryFrame)
                    return false;
                else
                if (frame.getSynth().getEnabled() == false)
                    return false;
                else
                if (MidiInterfaceTester.synthTypeOf(
                    MidiInterfaceTester.getDeviceType(PortType.PRIMARY)) != SynthType.PLG150AN_SYNTHESIZER)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check the selected frame against the secondary port.
     * @return   True if the selected frame is a secondary window and the secondary
     *           device is not a PLG150-AN
     */
    @Override
    protected final boolean isSoundEnabled()
    {
        if (desktop != null)
        {
            ChildWindow     frame;

            frame = (ChildWindow) desktop.getSelectedFrame();
            if (frame != null)
            {
                // Mirrors isExportAllowed, but requires a disabled (secondary) synth and checks
                // the secondary device.
                if (frame == tertiaryFrame)
                    return false;
                else
                if (frame.getSynth().getEnabled())
                    return false;
                else
                if (MidiInterfaceTester.synthTypeOf(
                    MidiInterfaceTester.getDeviceType(PortType.SECONDARY)) != SynthType.PLG150AN_SYNTHESIZER)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if MIDI ports are available.
     * @return   True MIDI ports are available
     */
    @Override
    protected final boolean isMidiAvailable()
    {
        return AppOptions.isMidiPresent();
    }

    /** Release any resources that have been allocated. */
    @Override
    public final void releaseResources()
    {
        // Saves the patch list loaded in the constructor.
        PatchListStore.savePatches();
    }

    /**
     * Copy the current tree to the synthesizer.
     * @param   tree   The tree to copy.
     * @param   port   The port to use.
     */
    @Override
    protected final void applyConfiguration(RootNode tree, PortType port)
    {
        // Checked only when assertions are enabled. The copy itself runs in the background, and
        // this method returns at once.
        assert (tree != null);

        SynthCopyTask task = new SynthCopyTask(this, this, tree, port);

        task.start();
    }

    /**
     * Export a tree with the Cubase exporter.
     * @param   frame    The parent frame.
     * @param   root     The tree to export.
     * @param   folder   The export folder.
     * @param   file     The file to export
     */
    @Override
    public final void importFromFile(JFrame frame, RootNode root, File folder, File file)
    {
        assert (frame != null);
        assert (root != null);
        assert (folder != null);

        // root must be an An1xSynthDocument, or the cast throws ClassCastException. The same holds
        // for every exporter below.
        new welveRio.export.CubaseExporter().export(frame, (An1xSynthDocument) root, folder, file);
    }

    /**
     * Export a tree with the HTML exporter.
     * @param   frame    The parent frame.
     * @param   root     The tree to export.
     * @param   folder   The export folder.
     * @param   file     The file to export
     */
    @Override
    public final void exportToFile(JFrame frame, RootNode root, File folder, File file)
    {
        assert (frame != null);
        assert (root != null);
        assert (folder != null);
        assert (file != null);

        new welveRio.export.HtmlExporter().exportHtml(
            frame, (An1xSynthDocument) root, folder, file);
    }

    /**
     * Export a tree with the Pro Tools exporter.
     * @param   frame    The parent frame.
     * @param   root     The tree to export.
     * @param   folder   The export folder.
     * @param   file     The file to export
     */
    @Override
    public final void backupToFile(JFrame frame, RootNode root, File folder, File file)
    {
        assert (frame != null);
        assert (root != null);
        assert (folder != null);
        assert (file != null);

        new welveRio.export.ProToolsExporter().exportMidnam(
            frame, (An1xSynthDocument) root, folder, file);
    }

    /**
     * Export a tree with the Sonar exporter.
     * @param   frame    The parent frame.
     * @param   root     The tree to export.
     * @param   folder   The export folder.
     * @param   file     The file to export
     */
    @Override
    public final void restoreFromFile(JFrame frame, RootNode root, File folder, File file)
    {
        new welveRio.export.SonarExporter().exportSonar(frame, (An1xSynthDocument) root, folder, file);
    }

    /**
     * Export a tree with the spreadsheet exporter.
     * @param   frame    The parent frame.
     * @param   root     The tree to export.
     * @param   folder   The export folder.
     * @param   file     The file to export
     */
    @Override
    public final void sendToSynth(JFrame frame, RootNode root, File folder, File file)
    {
        assert (frame != null);
        assert (root != null);
        assert (folder != null);
        assert (file != null);

        new welveRio.export.SpreadSheetExporter().export(
            frame, (An1xSynthDocument) root, folder, file);
    }

    /**
     * Export a tree with the XML exporter.
     * @param   frame    The parent frame.
     * @param   root     The tree to export.
     * @param   folder   The export folder.
     * @param   file     The file to export
     */
    @Override
    public final void receiveFromSynth(JFrame frame, RootNode root, File folder, File file)
    {
        assert (frame != null);
        assert (root != null);
        assert (folder != null);
        assert (file != null);

        new welveRio.export.XmlExporter().export(
            frame, (An1xSynthDocument) root, folder, file);
    }

    /**
     * Get the name of the copy action.
     * @return   The copy action name.
     */
    @Override
    public final String getTitlePrefix()
    {
        // These names come from Swing's shared TransferHandler actions. They match the keys Swing
        // uses for copy, cut and paste in action maps.
        return (String) TransferHandler.getCopyAction().getValue(Action.NAME);
    }

    /**
     * Get the name of the cut action.
     * @return   The cut action name.
     */
    @Override
    public final String getSubtitle()
    {
        return (String) TransferHandler.getCutAction().getValue(Action.NAME);
    }

    /**
     * Get the name of the paste action.
     * @return   The paste action name.
     */
    @Override
    public final String getPasteCommand()
    {
        return (String) TransferHandler.getPasteAction().getValue(Action.NAME);
    }

    /**
     * Get the licence id.
     * @return   The licence id.
     */
    @Override
    public final String getRegisteredTo()
    {
        return "1388145699944";
    }

    /**
     * Get the licence key.
     * @return   The licence key
     */
    @Override
    public final String getLicenseKey()
    {
        return "30819f300d06092a864886f70d010101050003818d003081893032301006072a8648ce" +
            "3d02002EC311215SHA512withECDSA106052b81040006031e00045d227e4332be2192266a" +
            "4e39a4e8377531e8557840aa3aee8885bdb1G02818100a4991ad921fed49e9331943e7243" +
            "6ef2cf44089d25e8573ec0461a6aabc8ea182e896ada6d4185143a9be7229ccfccb6e08b3" +
            "bfdbd1e8d388b7fd0ee27b90496f8ab8e855256da52d4a02ce66d6a3f8a13c2672fa7d180" +
            "63fb2f29a39395d1d503RSA4102413SHA512withRSA5f9b7e5975551c9631c67c010363ac" +
            "3db370a7d81826eda331c54c5cc07b95450203010001";
    }

    /**
     * Tips and Tricks menu handler
     * @param   frame   The parent frame.
     */
    @Override
    public final void showStartupTips(JFrame frame)
    {
        assert (frame != null);

        TipsDialog  dialog;

        dialog = new TipsDialog(
            this, "an.factory Tips and Tricks", Settings.showTips,
            Settings.tipIndex);
        dialog.setVisible(true);
        // Read back after setVisible returns, so the tip position and the show-at-startup choice
        // persist in Settings.
        Settings.tipIndex = dialog.getTipIndex();
        Settings.showTips = dialog.isShowAtStartup();
    }

    /**
     * Import from MIDI: receive the synth's data into the tree
     * @param   tree   The tree to receive into
     * @param   port   The port to use
     */
    @Override
    protected final void importFromMidi(RootNode tree, PortType port)
    {
        assert (tree != null);

        SynthPasteTask      task;

        task = new SynthPasteTask(this, this, port, tree);
        task.start();
    }

    /** Refreshes the tool bar as onFrameSelected refreshes the menus */
    private javax.swing.Timer toolBarRefresh;

    /** Show the application window */
    @Override
    public final void refreshMenus()
    {
        // Each call builds and shows a new WelveRioApplication window.
        new WelveRioApplication(this).setVisible(true);
    }

    /**
     * Handle desktop changes.
     * @param   frame   The selected frame, or null if there is no frame
     */
    @Override
    protected final void onFrameSelected(ChildWindow frame)
    {
        if (frame != null)
        {
            // The status bar only follows the frame the desktop has selected. Other frames leave
            // it unchanged.
            if (desktop.getSelectedFrame() == frame)
            {
                statusBar.setFileName(frame.getFileName(true));
                statusBar.setItem(frame.getSynth().getSource());
                statusBar.setModified(frame.getSynth().isDirty());
                // Pane 1 has a sheet label only in table mode with a selected item. Otherwise a
                // single space blanks the field.
                if ((frame.isTree1Mode() == false) && (frame.getTable1().getSelectedItem() != null))
                    statusBar.setSheet(frame.getTable1().
                                           getSelectedItem().getLabel().toString());
                else
                    statusBar.setSheet(" ");
                // Pane 2 exists only when the window is split.
                if ((frame.hasSplit() == true) && (frame.isTree2Mode() == false) && (frame.getTable2().getSelectedItem() != null))
                    statusBar.setRow(frame.getTable2().
                                            getSelectedItem().getLabel().toString());
                else
                    statusBar.setRow(" ");
            }
        }
        else
            statusBar.clearStatus();
        // Menus are updated at once, but the tool bar refresh is deferred.
        menuBar.updateMenuState();
        if (toolBarRefresh == null)   // once a burst of changes has ended: each refresh reads the clipboard
        {
            // A single-shot 100 ms timer. restart() pushes it back on each change, so a burst of
            // selections gives one refresh 100 ms after the last one.
            toolBarRefresh = new javax.swing.Timer(100, e -> toolBar.refreshState());
            toolBarRefresh.setRepeats(false);
        }
        toolBarRefresh.restart();
        // The exporter cache is cleared on every selection change, including when no frame is
        // selected.
        XmlExporter.clearCache();
    }

    /**
     * Run the data import wizard.
     */
    @Override
    public final void updateLayout()
    {
        new welveRio.dataImport.ImportWizard().showWizard(this);
    }

    /**
     * Open a Port window
     * @param   root  The data tree for the port
     */
    public final void openPort(An1xSynthDocument root)
    {
        addFrame(new WelveRioDocument(
            root, this, undoSupport,
            desktop, helpSet, helpBroker,
            Settings.noSplit,
            Settings.horizontalSplit,
            Settings.firstPaneTreeView,
            Settings.secondPaneTreeView));
    }

    /**
     * Handle an action in the menu.
     * @param   event   The event that occurred
     */
    @Override
    public final void onAction(ActionEvent event)
    {
        MidiRouterDialog        dialog;
        PortType                port;

        dialog = new MidiRouterDialog();
        // A menu item's "port" client property must hold a PortType. Without it, port is null.
        if (event.getSource() instanceof JMenuItem)
            port = (PortType) (((JMenuItem) (event.getSource())).getClientProperty("port"));
        else
        if ((event.getModifiers() & ActionEvent.CTRL_MASK) == 0)
            port = PortType.PRIMARY;
        else
            port = PortType.SECONDARY;
        dialog.show(this, port);
    }

    @Override
    public final LibraryDatabase getOptions()
    {
        // Returns the library, creating it and starting its load if needed.
        return saveWindowState();
    }

    /**
     * Run an.factory
     * @param  args  The command line arguments
     */
    @SuppressWarnings("nls")
    public static void main(String[] args)
    {
        try
        {
            // Startup failures are logged, not rethrown.
            new An1xFactory();
        }
        catch (Exception ex)
        {
            AppLog.error("Unhandled Exception", ex);
        }
    }

    /**
     * Create an instance of An1xFactory.
     */
    @SuppressWarnings("nls")
    public An1xFactory()
    {
        super("an.factory - Yamaha AN1X, PLG150-AN and AN200 Librarian", "an.factory");
        // The MIDI tester is reset first, because the startup reads below query device types
        // through it.
        MidiInterfaceTester.reset();
        Settings.startedFromMain = true;
        PatchListStore.loadPatches("an.factory");
        if ((Settings.primaryReadMidiOnStartup == true) &&
            (AppOptions.isMidiEnabled() == true))
        {
            // Reading on startup only happens when the port's device resolves to an AN1X
            // synthesizer. PLG150-AN and AN200 devices are skipped.
            if (MidiInterfaceTester.synthTypeOf(
                MidiInterfaceTester.getDeviceType(PortType.PRIMARY)) == SynthType.AN1X_SYNTHESIZER)
            {
                refreshSelectedFrame();
                // Starts a background receive, and the constructor does not wait for it to finish.
                importFromMidi(primaryPort, PortType.PRIMARY);
            }
        }
        if ((Settings.secondaryReadMidiOnStartup == true) &&
            (AppOptions.isMidiEnabled() == true))
        {
            if (MidiInterfaceTester.synthTypeOf(
                MidiInterfaceTester.getDeviceType(PortType.SECONDARY)) == SynthType.AN1X_SYNTHESIZER)
            {
                // Same startup read for the secondary port, into the disabled secondary document.
                migrateLibraries();
                importFromMidi(secondaryPort, PortType.SECONDARY);
            }
        }
    }
}
