/*
 * Provides the abstract main window of a MIDI librarian application. The constructor runs startup
 * in a fixed order: it builds the per-user directory tree and moves older files into it, extracts
 * the bundled PDF manual, loads help and settings, builds the desktop with its menus and bars,
 * reopens the last file and opens the MIDI ports. Subclasses supply file handling, frame creation,
 * license data and synth transfers through the abstract methods. Documents arrive through
 * openDocument, which either reloads a window already showing the file or asks the subclass's
 * openFrame for a new one and registers it with addFrame. Static fields (the directory paths,
 * appName, the help objects and isMacOs) are set by the constructor and shared by the static
 * getters, which return the initial values until a frame has been built. The startingUp flag and
 * pendingOpenFilesEvent hold back macOS open-file requests until startup has finished.
 */
package common;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Taskbar;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEditSupport;

import common.edit.EditUndoManager;
import common.tree.RootNode;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.PortType;
import common.database.LibraryDatabase;

import uk.co.xfactorylibrarians.coremidi4j.CoreMidiDeviceProvider;

/**
 * Acts as the window host and as the ChangeListener that every child window registers with, so a
 * state change in any child window is routed to onFrameSelected through stateChanged.
 */
public abstract class BaseFrame
  extends JFrame
  implements AppWindowHost, ChangeListener
{
   /**
    * The directory the file chooser starts in. The constructor and resetDefaultDirectory set it
    * from Settings.startupDirectory, and openDocument sets it to the parent of each file it is
    * about to open.
    */
   protected File currentDirectory = null;
   /**
    * Static, so each constructor call overwrites it with its name argument; getAppName and
    * getAppTitle both return it, and "MainFrame" is only seen before any frame is built.
    */
   private static String appName = "MainFrame";
   protected BackgroundDesktopPane desktop;
   private SplashWindow splashScreen;
   protected StatusBar statusBar;
   protected MainMenuBar menuBar;
   protected MainToolBar toolBar;
   private FileHistory fileHistory;
   protected EditUndoManager mainController;
   /**
    * Edits posted here go to the UndoableEditHandler registered in the constructor.
    */
   public UndoableEditSupport undoSupport;
   /**
    * Each of these three fields holds the frame made by the matching open method; the matching
    * close method hides, removes and disposes that frame and then sets the field back to null.
    */
   protected ChildWindow primaryFrame;
   protected ChildWindow secondaryFrame;
   protected ChildWindow tertiaryFrame;
   protected ActionFocusListener frameController;
   /**
    * Both stay null when the help set fails to load, which is why enableHelp and saveWindowState
    * check helpBroker before using it.
    */
   protected static HelpSet helpSet;
   protected static HelpBroker helpBroker;
   private Desktop macDesktop;
   /**
    * Set only by an exact match of os.name against "Mac OS X"; it gates the desktop handlers, the
    * taskbar badge, the CoreMIDI4J checks and the CoreMIDI line in the about text.
    */
   public static boolean isMacOs;

   /**
    * All of these paths are rooted under the user's home and assigned in the constructor;
    * configDir is the same path as appDataDir.
    */
   private static String appSupportDir;
   private static String appDataDir;
   private static String configDir;
   private static String settingsDir;
   private static String licenseDir;
   private static String logDir;
   protected static String documentsDir;

   /**
    * Holds an open-files event that arrives while startingUp is true; a later event replaces an
    * earlier one, so only the last is replayed.
    */
   private OpenFilesEvent pendingOpenFilesEvent = null;
   private boolean startingUp = true;

   /**
    * Does nothing when no help broker was created, so callers need not check whether help loaded.
    */
   public static void enableHelp(Component component, String helpId)
   {
      if (helpBroker != null)
         helpBroker.enableHelpKey(component, helpId, helpSet);
   }

   /**
    * The order matters: directories must exist and old files must be moved before Settings.load
    * and FileHistory.load read from settingsDir, and the settings must be loaded before the menus,
    * bars and window bounds are built from them.
    */
   public BaseFrame(String title, String name)
   {
      super(title);
      this.title = title;
      appName = name;
      // 0 means the settings file loaded; 1 means Settings.load threw. Later code uses it to
      // prompt for MIDI setup and passes (loadStatus == 0) to each port-error dialog.
      int loadStatus = 0;

      AppLog.info(getAppName() + " " + getDocumentsPath());
      AppLog.info("The Java Home Directory is " + System.getProperty("java.home"));
      AppLog.info("The Java Vendor is " + System.getProperty("java.vendor"));
      AppLog.info("The Java Version is " + System.getProperty("java.version"));
      AppLog.info("The OS Architecture is " + System.getProperty("os.arch"));  
      AppLog.info("The OS Name is " + System.getProperty("os.name"));  
      AppLog.info("The OS Version is " + System.getProperty("os.version"));  
      AppLog.info("The Desktop is "+(Desktop.isDesktopSupported() ? "Supported" : " not Supported"));
      AppLog.info("The Taskbar is "+(Taskbar.isTaskbarSupported() ? "Supported" : " not Supported"));
      AppLog.info("Default Locale:   " + Locale.getDefault());
      if (DragSource.isDragImageSupported())
         AppLog.info("Drag Image is supported");
      else
         AppLog.info("Drag Image is not supported");

            
      // Example layout: with home H and application name A, appDataDir is H/<support>/A, settings
      // go to H/<support>/A/configuration and the manual goes to H/<support>/A/documents.
      String fileSeparator = System.getProperty("file.separator");
      appSupportDir = System.getProperty("user.home") + fileSeparator + "xfactory.librarians";
      appDataDir = appSupportDir + fileSeparator + getAppName();
      settingsDir = appDataDir + fileSeparator + "configuration";
      configDir = appDataDir;
      licenseDir = appDataDir + fileSeparator + "license";
      logDir = appDataDir + fileSeparator + "logs";
      documentsDir = appDataDir + fileSeparator + "documents";
      String userHome = System.getProperty("user.home");

		// move the old application support directory if present, otherwise create the directory tree
		File ad =
        new File( userHome + System.getProperty("file.separator") + "Application Data" + System.getProperty("file.separator") + "xfactory.librarians");
      // On macOS the older location is under the home's Library folder instead of its Application
      // Data folder.
      if (System.getProperty("os.name").equals("Mac OS X")) 
			ad = new File( userHome + System.getProperty("file.separator") + "Library" + System.getProperty("file.separator") + "xfactory.librarians");
      	File newPathName = new File( appSupportDir);

		// When the older tree exists it is renamed as a whole, and the subdirectories are not
		// created in that branch.
		if (ad.exists())
			ad.renameTo(newPathName);
		else
		{
			 // mkdir creates one level only, so the parent directories must be made before the
			 // children in this order.
			 if (!newPathName.exists()) newPathName.mkdir();
	    	 File f = new File( appDataDir);
			 if (!f.exists()) f.mkdir();
	    	 f = new File( settingsDir);
			 if (!f.exists()) f.mkdir();
	    	 f = new File( licenseDir);
			 if (!f.exists()) f.mkdir();
	    	 f = new File( logDir);
			 if (!f.exists()) f.mkdir();
	    	 f = new File( documentsDir);
			 if (!f.exists()) f.mkdir();
		}
		
	 // extract latest PDF file
		BaseFrame appFrame = this;
      // The bundled manual is copied only when its resource timestamp is newer than the copy on
      // disk. A missing copy counts as time 0, so it is always written; for example, a resource
      // time of 1000 beats 0.
      String auxFileName = appFrame.getAppName() + ".pdf";
      String separator = System.getProperty("file.separator");
		long resLastMod = 0;
		long fileLastMod = 0;
		try
		{
			URLConnection connection = appFrame.getClass().getResource("/documentation/" + appFrame.getAppName() + ".pdf").openConnection();
			resLastMod = connection.getLastModified();
         File pdfFile = new File(documentsDir + separator + auxFileName);
			if (pdfFile.exists()) fileLastMod = pdfFile.lastModified();
			if (resLastMod > fileLastMod)
				Files.copy(appFrame.getClass().getResourceAsStream("/documentation/" + auxFileName), pdfFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch(Exception ex)
		{
			AppLog.error("Error Extracting and writing PDF Document File",ex);
		}
		 	
      BaseFrame appFrame1 = this;
      separator = System.getProperty("file.separator");
      // Legacy configuration files in the home directory are moved into settingsDir under the
      // names that later code loads, for example _FILE_HISTORY.cfg becomes _File_History.cfg, the
      // name FileHistory is given below.
      File oldFile = new File(
            		System.getProperty("user.home") + separator + appFrame1.getAppName() + "_Properties.cfg");
      if (oldFile.exists())
      {
         File newFile = new File(settingsDir + separator + appFrame1.getAppName() + "_Properties.cfg");
         oldFile.renameTo(newFile);
      }

      oldFile = new File( System.getProperty("user.home") + separator + appFrame1.getAppName()
            		+ "_FILE_HISTORY.cfg");
      if (oldFile.exists())
      {
         File newFile = new File(settingsDir + separator + appFrame1.getAppName() + "_File_History.cfg");
         oldFile.renameTo(newFile);
      }

		oldFile = new File( System.getProperty("user.home") + separator + appFrame1.getAppName()
            		+ ".master.patch.list");
      if (oldFile.exists())
      {
         File newFile = new File(settingsDir + separator + appFrame1.getAppName() + "_Master_Patch_List.cfg");
         oldFile.renameTo(newFile);
      }

		oldFile = new File( System.getProperty("user.home") + separator + appFrame1.getAppName()
            		+ ".references");
      if (oldFile.exists())
      {
         File newFile = new File(settingsDir + separator + appFrame1.getAppName() + "_References.cfg");
         oldFile.renameTo(newFile);
      }

      // Both migrations run after the directory paths are assigned, because migrateLicenseFile is
      // static and reads licenseDir.
      migrateLibraries();
      migrateLicenseFile();
      isMacOs = System.getProperty("os.name").equals("Mac OS X");
      if (isMacOs)
      {
         macDesktop = Desktop.getDesktop();
         macDesktop.setAboutHandler((AboutEvent event) -> {
            showAboutDialog();
         });
         macDesktop.setPreferencesHandler((PreferencesEvent event) -> {
            resetDefaultDirectory(0);
         });
         // exitApplication calls System.exit when it succeeds. It only returns when the user keeps
         // an unsaved window open, and cancelQuit then tells the system to abort the quit.
         macDesktop.setQuitHandler((QuitEvent event, QuitResponse response) -> {
            exitApplication();
            response.cancelQuit();
         });
         // Routed through handleOpenFiles, which defers the event while startingUp is still true.
         macDesktop.setOpenFileHandler((OpenFilesEvent event) -> {
            handleOpenFiles(event);
         });
      }

      // A HelpSetException leaves help disabled with helpBroker null; the rest of startup does not
      // depend on it.
      URL hsURL = HelpSet.findHelpSet(getClass().getClassLoader(), getHelpSetName());
      try
      {
         helpSet = new HelpSet(getClass().getClassLoader(), hsURL);
         helpBroker = helpSet.createHelpBroker("EX Presentation");
         helpBroker.enableHelpKey(getRootPane(), "Introduction", helpSet);
         helpBroker.setLocation(new Point(Settings.helpX, Settings.helpY));
         helpBroker.setSize(new Dimension(Settings.helpWidth, Settings.helpHeight));
      } catch (HelpSetException ex)
      {
         AppLog.error("Error Loading Helpset", ex);
      }
      try
      {
         // The path matches the _Properties.cfg name that the migration above moves into
         // settingsDir.
         Settings.load(settingsDir + System.getProperty("file.separator") + getAppName() + "_Properties.cfg");
      } catch (Exception ex)
      {
         AppLog.error("Application Error", ex);
         loadStatus = 1;
      }
      // The license key and owner come from the subclass. When AppOptions reports no license, a
      // suffix chosen by isExportAllowed is appended to the stored title.
      AppOptions.configure(getAppName(), getLicenseKey(), getRegisteredTo());

      if (!AppOptions.isLicensed())
      {
         String suffix;
         if (!isExportAllowed())
            suffix = "   -- (UNLICENSED: File Save Disabled)"; 
         else
            suffix = "   -- (UNLICENSED: File Save and MIDI Export Disabled)";
         setTitle(title + suffix);
      }

      frameController = new ActionFocusListener(this);
      desktop = new BackgroundDesktopPane();
      getContentPane().add(desktop, "Center");
      menuBar = new MainMenuBar(this, Settings.viewToolBar, Settings.viewStatusBar);
      setJMenuBar(menuBar);
      menuBar.updateMidiMenu();
      toolBar = new MainToolBar(this, Settings.viewToolBar);
      getContentPane().add(toolBar, "North");
      statusBar = new StatusBar(Settings.viewStatusBar);
      getContentPane().add(statusBar, "South");
      // 0 is DO_NOTHING_ON_CLOSE, so closing the window goes only through the WindowCloser added
      // further down, which can then run the exit checks.
      setDefaultCloseOperation(0);
      currentDirectory = new File(Settings.startupDirectory);
      setLocation(Settings.windowX, Settings.windowY);
      setSize(Settings.windowWidth, Settings.windowHeight);
      setExtendedState(Settings.windowState);
      // The splash window is created here but only shown by showAndWait after the startup file has
      // opened.
      splashScreen = new SplashWindow(this, 2000, new ImageIcon(ClassLoader.getSystemResource("images/SplashScreen.jpg")),getDocumentsPath());
      fileHistory = new FileHistory( this, settingsDir + System.getProperty("file.separator") + getAppName() + "_File_History.cfg");
      fileHistory.load();
      mainController = new EditUndoManager();

      undoSupport = new UndoableEditSupport();
      undoSupport.addUndoableEditListener(new UndoableEditHandler(this));
      // Runs after undoSupport is wired so the edit menu and undo button read the fresh, empty
      // undo state.
      refreshMenuState();
      setVisible(true);

      // When the settings could not be read, the user is prompted for MIDI setup (only if export
      // is allowed) and saveWindowState writes a settings file through Settings.save.
      if (loadStatus == 1)
      {
         if (isExportAllowed())
            MidiManager.showSetupPrompt(this);
   		 saveWindowState();
      }
      if (AppOptions.isRegistrationRequired())
         showRegistrationPrompt();

      // Reopens FileHistory entry 0, the most recent file, after a 100 ms pause; an interrupted
      // sleep is logged and the open still happens.
      if (Settings.loadLastFileOnStartup)
         if (FileHistory.getEntry(0) != null)
         {
            try
            {

               Thread.sleep(100L);
            } catch (Exception ex)
            {
               AppLog.error("Application Error", ex);
            }
            openDocument(new File(FileHistory.getEntry(0)), Settings.noSplit, Settings.horizontalSplit,
                    Settings.firstPaneTreeView, Settings.secondPaneTreeView);
         }
      // Cleared only after the startup file opens, so a queued open-files event replays afterwards
      // and its windows end up on top.
      startingUp = false;
      if (pendingOpenFilesEvent != null)
      {
         handleOpenFiles(pendingOpenFilesEvent);
         pendingOpenFilesEvent = null;
      } 
      menuBar.updateMenuState();
      toolBar.refreshState();
      // Settings.started is set only after the splash has been shown and dismissed.
      splashScreen.showAndWait();
      Settings.started = true;
      // Each primary port is set in its own try block so a failure on one still lets the others be
      // set. The dialog appears only when export is allowed, and its last argument is true when
      // the settings loaded.
      try
      {
         MidiManager.setSecondaryInputDevice(Settings.primaryKeyboardInputPort);
      } catch (MidiUnavailableException ex)
      {
         if (isExportAllowed())
            MidiManager.showConnectionError(this, ex, "Primary Keyboard Input Port", Settings.primaryKeyboardInputPort,
                                            (loadStatus == 0)); }
      try { MidiManager.setInputDevice(Settings.primaryInputPort);
      } catch (MidiUnavailableException ex)
      {
         if (isExportAllowed())
            MidiManager.showConnectionError(this, ex, "Primary Input Port", Settings.primaryInputPort, (loadStatus == 0)); }
      try { MidiManager.setOutputDevice(Settings.primaryOutputPort);
      } catch (MidiUnavailableException ex)
      {
         if (isExportAllowed())
            MidiManager.showConnectionError(this, ex, "Primary Output Port", Settings.primaryOutputPort, (loadStatus == 0)); }
      MidiManager.openKeyboardOutput(Settings.keyboardOutput);
      MidiManager.openOutputDevice(Settings.outputDevice);
      MidiManager.openInputDevice(Settings.inputDevice);

      // The secondary ports apply only to two specific application names and only when enabled in
      // Settings. Their errors are shown whatever isExportAllowed returns.
      if (((getAppName().equals("an.factory")) || (getAppName().equals("sy.factory"))) && (Settings.secondaryDeviceEnabled))
		{			
			try { MidiManager.setSecondaryInputDeviceHandle(Settings.secondaryKeyboardInputPort); } catch (MidiUnavailableException ex) { MidiManager.showConnectionError(this, ex, "Secondary Keyboard Input Port", Settings.secondaryKeyboardInputPort, (loadStatus == 0)); }
			try { MidiManager.setSecondaryInput(Settings.secondaryInputPort); } catch (MidiUnavailableException ex) { MidiManager.showConnectionError(this, ex, "Secondary Input Port", Settings.secondaryInputPort, (loadStatus == 0)); }
			try { MidiManager.setSecondaryOutput(Settings.secondaryOutputPort); } catch (MidiUnavailableException ex) { MidiManager.showConnectionError(this, ex, "Secondary Output Port", Settings.secondaryOutputPort, (loadStatus == 0)); }
			MidiManager.openSecondaryKeyboardOutput(Settings.secondaryKeyboardOutput);
			MidiManager.openSecondaryOutputDevice(Settings.secondaryOutputDevice);
			MidiManager.openSecondaryInputDevice(Settings.secondaryInputDevice);
		}

      addWindowListener(new WindowCloser(this));
      addComponentListener(new FrameResizeListener(this));

      // Context-sensitive help IDs for the main areas; they point at help topics by name.
      CSH.setHelpIDString(getRootPane(), "Introduction");
      CSH.setHelpIDString(menuBar, "Menu Bar");
      CSH.setHelpIDString(toolBar, "Tool Bar");
      CSH.setHelpIDString(desktop, "Desktop");
      CSH.setHelpIDString(statusBar, "Status Bar");

      TipsDialog.loadTips();
      if (Settings.showTips)
         showStartupTips(this);

      // Class.forName throws ClassNotFoundException when CoreMIDI4J is absent, and that lands in
      // the outer catch, which shows the error dialog.
      if (isMacOs)
      try
      {
      	Class.forName("uk.co.xfactorylibrarians.coremidi4j.CoreMidiDeviceProvider");
         AppLog.info("CoreMIDI4J Java classes are available.");

			 AppLog.info("Working MIDI Devices:");
	       	MidiDevice.Info devices[] = null;
	        try
      	  	{ 
			  	devices = CoreMidiDeviceProvider.getMidiDeviceInfo();
			}
        	catch(NoSuchMethodError e)
         	{  
         		AppLog.error("Application Error", e);
           		devices = MidiSystem.getMidiDeviceInfo();
      	 		JOptionPane.showMessageDialog(this,"ERROR: It loooks like you have an older version of CoreMidi4J in the /Library/Java/Extensions folder" +
      	 		"\nEither delete this version (" + getAppName() + " now has CoreMIDI4J embedded), or, if you must retain a " +
	  	        "\nversion of CoreMidi4J in the /Library/Java/Extensions folder (e.g. for other Java Software to have MIDI access),"+
	  	        "\nplease ensure you have the latest version of CoreMidi4J installed in the extensions folder.", 
				getAppName(), JOptionPane.ERROR_MESSAGE);
        	}
	        for (MidiDevice.Info device : devices)
    	     AppLog.info("  " + device);
			if (CoreMidiDeviceProvider.isLibraryLoaded())
		   		AppLog.info("CoreMIDI4J native library is running.");
			else
         		AppLog.info("CoreMIDI4J native library is not available.");
	        	
            AppLog.info("The CoreMIDI4J Library Version is " + getCoreMidiLibraryVersion());
        }
        catch(Exception e)
        {
		   AppLog.info("CoreMIDI4J Java classes are not available.");
           JOptionPane.showMessageDialog(this,"ERROR: It loooks like CoreMidi4J is not present in either the Application Package or in the /Library/Java/Extensions folder"+
	  	   "\n" + getAppName() + " requires CoreMIDI4J in order for Java to acees external synthesizers as the default Java libraries do not support" +
                                      "SYSEX data transfer.", 
                                      getAppName(), JOptionPane.ERROR_MESSAGE);
        }
      getRootPane().requestFocus();
    }

    
    /**
     * Returns "UNKNOWN" when the loaded CoreMIDI4J classes lack the version method, so the about
     * dialog and the log still get a value.
     */
    private static String getCoreMidiLibraryVersion()
    {
    	try
    	{
    		return CoreMidiDeviceProvider.getLibraryVersion();
    	}
    	catch(NoSuchMethodError e)
    	{
    		return "UNKNOWN";
    	}
    }
    
    public abstract FileChooser getFileDialog();

    protected abstract ChildWindow createDefaultFrame();

    /**
     * Called by openDocument for files not already on the desktop; returning null means nothing
     * was opened, and the wait cursor is then cleared.
     */
    public abstract ChildWindow openFrame(File file, boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow);

    /**
     * Each of these three factories feeds the matching open method, which registers and shows the
     * window it returns.
     */
    protected abstract ChildWindow createPrimaryFrame(boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow);

    protected abstract ChildWindow createSecondaryFrame(boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow);

    protected abstract ChildWindow createTertiaryFrame(boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow);

    /**
     * Called once at startup when AppOptions reports that registration is required.
     */
    protected abstract void showRegistrationPrompt();

    /**
     * Builds the text from the subclass's about title, the JRE vendor and version, the CoreMIDI4J
     * version (macOS only) and the license key and owner from AppOptions, then shows it with the
     * splash image.
     */
    final void showAboutDialog()
    {
        URL splashURL = ClassLoader.getSystemResource( "images/SplashScreen.jpg");
        String coreMidiInfo = "";
		if(isMacOs)
        	coreMidiInfo = "\nThe CoreMIDI4J Library Version is " + getCoreMidiLibraryVersion();
        StringBuffer message = new StringBuffer();
        message.append(getAboutTitle() + "Written by Jordan Blake" +
                                 "\nwww.patch-tools.example" +
                                 "\n\n" + getAppName()+" is programmed in Java 17" +
                                 "\n\nThe JRE Vendor is " + System.getProperty("java.vendor") +
                                 "\nThe JRE Version is " + System.getProperty("java.version") +
                                 coreMidiInfo +
                                 "\n\nLicense Key: " + AppOptions.getLicenseKey() +
                                 "\nRegistered to: " + AppOptions.getRegisteredTo());

	 JOptionPane.showMessageDialog(this, message.toString(), "About " + getAppName(), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(splashURL));
    }

    /**
     * Only when confirmSwitch accepts the index are the window state saved and the chooser
     * directory reset; the selected frame is refreshed in either case.
     */
    final void resetDefaultDirectory(int index)
    {
        if (confirmSwitch(index))
        {
            saveWindowState();
            currentDirectory = new File(Settings.startupDirectory);
        }
        refreshSelectedFrame();  
    }

    private void resetToDefaults()
    {
        resetDefaultDirectory(0);
    }

    /**
     * Lets the subclass refuse a switch; resetDefaultDirectory does nothing but refresh when it
     * returns false.
     */
    public abstract boolean confirmSwitch(int index);

    /**
     * When true, exitApplication asks each child window whether its changes may be discarded.
     */
    protected abstract boolean shouldCheckFramesOnExit();

    protected abstract boolean canCloseFrame();

    protected abstract boolean isExportAllowed();

    protected abstract boolean isSoundEnabled();

    protected abstract boolean isMidiAvailable();

    /**
     * Called by exitApplication before the settings and file history are saved.
     */
    public abstract void releaseResources();

    /**
     * The first child window that declines to discard its changes aborts the exit before anything
     * is saved. Every internal frame on the desktop is cast to ChildWindow here. After the checks,
     * resources are released, window state and settings are saved, the file history is saved, and
     * the process ends.
     */
    public final void exitApplication()
    {
        if (shouldCheckFramesOnExit())
        {
            JInternalFrame[] frames = desktop.getAllFrames();
            for (int i = 0; i < frames.length; i++)
            {
                ChildWindow childWindow = (ChildWindow)frames[i];
		  		if (!childWindow.confirmDiscardChanges())
                    return;
            }
        }
        releaseResources();
        saveWindowState();
        FileHistory.save();
        System.exit(0);
    }

    /**
     * Copies the frame bounds and extended state (maximised and similar), plus the help window
     * bounds when help loaded, into Settings and then writes them out with Settings.save.
     */
    private void saveWindowState()
    {
        Settings.windowX = (int)getX();
        Settings.windowY = (int)getY();
        Settings.windowWidth = getWidth();
        Settings.windowHeight = getHeight();
        Settings.windowState = getExtendedState();
        if (helpBroker != null)
        {
            Settings.helpX = (int)helpBroker.getLocation().getX();
            Settings.helpY = (int)helpBroker.getLocation().getY();
            Settings.helpWidth = (int)helpBroker.getSize().getWidth();
            Settings.helpHeight = (int)helpBroker.getSize().getHeight();
        }
        Settings.save();
    }

    protected abstract void applyConfiguration(RootNode root, PortType portType);

    public abstract void importFromFile(JFrame parent, RootNode root, File sourceFile, File targetFile);

    public abstract void exportToFile(JFrame parent, RootNode root, File sourceFile, File targetFile);

    public abstract void backupToFile(JFrame parent, RootNode root, File sourceFile, File targetFile);

    public abstract void restoreFromFile(JFrame parent, RootNode root, File sourceFile, File targetFile);

    public abstract void sendToSynth(JFrame parent, RootNode root, File sourceFile, File targetFile);

    public abstract void receiveFromSynth(JFrame parent, RootNode root, File sourceFile, File targetFile);

    public abstract String getAboutTitle();
    
    /**
     * Returns the static name, so it is the name passed to the most recently constructed frame.
     */
    public String getAppName()
    {
        return appName;
    } 

    public abstract String getRegisteredTo();

    public abstract String getLicenseKey();

    public abstract String getDocumentsPath();
    
    public abstract String getTitlePrefix();
    
    public abstract String getSubtitle();

    public abstract String getPasteCommand();

    public abstract SynthType getOpenFileFilter();

    public final JDesktopPane getDesktopPane()
    {
    	return desktop;
    } 

    public abstract SynthType getSaveFileFilter();

    @Override
    public final JMenu getFileMenu()
    {
        // Assumes the File menu is the first menu in MainMenuBar.
        return menuBar.getMenu(0);
    } 

    public abstract String getHelpSetName();

    public abstract String getSplashName();

    public abstract RootNode getDefaultSettings();

    public abstract RootNode getCurrentSettings();

    public abstract boolean isDirty();

    public abstract String getVersionString();

    public abstract String getBuildDate();

    public abstract String getCopyright();

    protected abstract void importFromMidi(RootNode root, PortType portType);

    @Override
    public final void openFilePath(String path)
    {
        openDocument(new File(path), Settings.noSplit, Settings.horizontalSplit, Settings.firstPaneTreeView, Settings.secondPaneTreeView);
    }

    public abstract void refreshMenus();

    public abstract void onAction(ActionEvent event);

    public abstract void updateLayout();

    /**
     * Every return path clears the wait cursor set at the start, so any new return must also clear
     * it. A null file opens the chooser, and cancelling it returns null. A file already shown in a
     * window is reloaded into that window after a yes/no prompt. Otherwise the subclass builds a
     * new window, which is added, recorded in history and selected.
     */
    public final ChildWindow openDocument(File file, boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow)
    {
        // Forces an immediate repaint before the blocking work that follows.
        paint(getGraphics());
        PatchListStore.setWaitCursor( this);

	 		FileChooser fc;
        if (file == null)
        {
            fc = getFileDialog();
            if (!fc.showFileDialog(this, getAppName() + " - Select the file to open", currentDirectory, file, getOpenFileFilter(), "FileOpen"))
            {
                PatchListStore.clearWaitCursor( this);
					 return null;
			 }
			 file = fc.getSelectedFile();
        }
        paint(getGraphics());
        JInternalFrame[] frames = desktop.getAllFrames();
        boolean alreadyOpen = false;
        for (int i = 0; i < frames.length; i++)
        {
            ChildWindow childWindow =(ChildWindow)frames[i];
            // A match needs equal File objects, so the same file reached through a different path
            // string is not treated as already open.
            if ((childWindow.getSynth().getFile() != null) && (childWindow.getSynth().getFile().equals(file)))
               alreadyOpen = true;
        }
        if (alreadyOpen)
        {
            // Option type 0 is YES_NO_OPTION and a result of 1 is NO_OPTION, so answering No
            // cancels the reload and returns null.
            if (JOptionPane.showConfirmDialog(this, "The file \"" + file.getName() + "\" is already open. Reload from file?", getAppName(), 0) == 1)
            {
                PatchListStore.clearWaitCursor( this);
              return null;
            }
            frames = desktop.getAllFrames();
            ChildWindow openWindow = null;
            for (int j = 0; j < frames.length; j++)
            {
                ChildWindow childWindow = (ChildWindow)frames[j];
                if ((childWindow.getSynth().getFile() != null) && (childWindow.getSynth().getFile().equals(file)))
                {
                    openWindow = childWindow;
                    break;
                }
            }
            openWindow.showComponent(this, file);
            paint(getGraphics());
            fileHistory.addFile(file.getAbsolutePath());
            PatchListStore.clearWaitCursor( this);
            refreshSelectedFrame();
            return openWindow;
        }
    	  // Set before openFrame runs, so the chooser remembers the folder even when the subclass
    	  // declines to open the file.
    	  currentDirectory = file.getParentFile();
        ChildWindow newWindow = openFrame(file, loadOnOpen, confirmOnOpen, openInNewWindow, openInSameWindow);
        if (newWindow != null)
        {
            addFrame(newWindow);
            fileHistory.addFile(file.getAbsolutePath());                
            newWindow.toFront();
            onFrameSelected(newWindow);
            // A vetoed selection is logged and the method falls through to return null, even
            // though the window was already added and recorded in history.
            try {
                newWindow.setSelected(true);
                PatchListStore.clearWaitCursor( this);
                return newWindow;
            }
            catch (PropertyVetoException ex)
            {
                AppLog.error("Application Error", ex);
            } 
        } 
        PatchListStore.clearWaitCursor( this);
        return null;
	 } 

    /**
     * Registers the frame listener, adds the frame to the desktop, updates the badge, then
     * subscribes this frame to state changes before selecting and maximising it; a veto is logged
     * and the window stays shown.
     */
    public final ChildWindow openPrimaryFrame(boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow)
    {
        primaryFrame = createPrimaryFrame(loadOnOpen, confirmOnOpen, openInNewWindow, openInSameWindow);
        primaryFrame.addInternalFrameListener(new FrameListener(this));
        desktop.add(primaryFrame);
        updateTaskbarBadge();
        primaryFrame.addStateListener(this);
        try {
            primaryFrame.setSelected(true);
            primaryFrame.setMaximum(true);
        }
        catch (PropertyVetoException ex) {
            AppLog.error("Application Error", ex);
        } 
        primaryFrame.toFront();
        onFrameSelected(primaryFrame);
        return primaryFrame;
    } 

    /**
     * The badge is updated after the removal so the count excludes this window; the null check
     * makes a repeated call do nothing.
     */
    public final void closePrimaryFrame()
    {
        if (primaryFrame != null)
        {
            primaryFrame.setVisible(false);
            desktop.remove(primaryFrame);
            updateTaskbarBadge();
            primaryFrame.dispose();
            primaryFrame = null;
        } 
    }
    
    public final void closeSecondaryFrame()
    {
        if (secondaryFrame != null)
        {
            secondaryFrame.setVisible(false);
            desktop.remove(secondaryFrame);
            updateTaskbarBadge();
            secondaryFrame.dispose();
            secondaryFrame = null;
        } 
    }

    public final ChildWindow openSecondaryFrame(boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow)
    {
        secondaryFrame = createSecondaryFrame(loadOnOpen, confirmOnOpen, openInNewWindow, openInSameWindow);
        secondaryFrame.addInternalFrameListener(new FrameListener(this));
        desktop.add(secondaryFrame);
        updateTaskbarBadge();
        secondaryFrame.addStateListener(this);
        try {
            secondaryFrame.setSelected(true);
            secondaryFrame.setMaximum(true);
        }
        catch (PropertyVetoException ex) {
            AppLog.error("Application Error", ex);
        } 
        secondaryFrame.toFront();
        onFrameSelected(secondaryFrame);
        return secondaryFrame;
    } 

    /**
     * Unlike the primary and secondary variants, this one also clears the wait cursor before
     * returning.
     */
    public final ChildWindow openTertiaryFrame(boolean loadOnOpen, boolean confirmOnOpen, boolean openInNewWindow, boolean openInSameWindow)
    {
        tertiaryFrame = createTertiaryFrame(loadOnOpen, confirmOnOpen, openInNewWindow, openInSameWindow);
        tertiaryFrame.addInternalFrameListener(new FrameListener(this));
        desktop.add(tertiaryFrame);
        updateTaskbarBadge();
        tertiaryFrame.addStateListener(this);
        try {
            tertiaryFrame.setSelected(true);
            tertiaryFrame.setMaximum(true);
        }
        catch (PropertyVetoException ex) {
            AppLog.error("Application Error", ex);
        } 
        tertiaryFrame.toFront();
        onFrameSelected(tertiaryFrame);
        
  		PatchListStore.clearWaitCursor( this);
        
        return tertiaryFrame;
    } 

    /**
     * Refreshes both the edit menu and the toolbar undo state; called after undo changes and once
     * at startup.
     */
    public final void refreshMenuState()
    {
        menuBar.updateEditMenu();
        toolBar.refreshUndoState();
    }  

    /**
     * Adds and maximises the window but does not select it; openDocument brings it to the front
     * and selects it afterwards.
     */
    protected final void addFrame(ChildWindow childWindow)
    {
        childWindow.addInternalFrameListener(new FrameListener(this));
        desktop.add(childWindow);
        updateTaskbarBadge();
        childWindow.addStateListener(this);
        try {
            childWindow.setMaximum(true);
        }
        catch (PropertyVetoException ex) {
            AppLog.error("Application Error", ex);
        } 
    } 

    /**
     * The event source is cast to ChildWindow, so only child windows should register this
     * listener.
     */
    @Override
    public void stateChanged(ChangeEvent event)
    {
        onFrameSelected((ChildWindow)event.getSource());
    }

    public abstract void showStartupTips(JFrame parent);

    public final void showLicenseAgreement()
    {
        LicenseDialog dialog = new LicenseDialog(this, getAppName() + " License Agreement");
        dialog.setVisible(true); 
    } 

    /**
     * getSelectedFrame returns null when no internal frame is selected, so onFrameSelected
     * receives null in that case.
     */
    private void refreshSelectedFrame()
    {
        onFrameSelected((ChildWindow)desktop.getSelectedFrame());
    } 

    public final void refreshDisplay()
    {
        refreshSelectedFrame();
    }

    protected abstract void onFrameSelected(ChildWindow childWindow);

    public abstract void saveState();

    public abstract void restoreState();

    /**
     * While startingUp is true the event is only stored for the constructor to replay. Afterwards
     * each file is opened in list order through openFilePath; an exception from one file ends the
     * loop, so the remaining files in that event are not opened.
     */
    private void handleOpenFiles(OpenFilesEvent event)
    {
        AppLog.error("Handle Open Files. Trace 1");
        try {
            if (startingUp)
            {
                AppLog.error("Handle Open Files. Trace 2");
                pendingOpenFilesEvent = event;
            }else
            {
                List<File> files = null;
                AppLog.error("Handle Open Files. Trace 3");
                if (event != null)
                {
                    if ((files = event.getFiles()) == null)
                    {
                        AppLog.error("Handle Open Files. Event files list is NULL");
                        return;
                    } 
                    AppLog.error("Handle Open Files. File Count is " + files.size());
                    for (File file : files)
                    {
                        AppLog.error("Handle Open Files. Trace 4");
                        AppLog.error("  -- Open File " + file.getName());
                        openFilePath(file.getPath());
					 } 
                }
                else {
                    AppLog.error("Handle Open Files. Event is NULL");
                } 
            } 
        }  catch (Exception ex) {
            AppLog.error("Handle Open Files.", ex);
        } 
    } 

    /**
     * Shows the desktop's component count on the dock icon, for example three windows give "3",
     * and a count of 0 removes the badge; it acts only on macOS where the taskbar is supported.
     */
    public final void updateTaskbarBadge()
    {
        if (isMacOs)
		 {
            int i = desktop.getComponentCount();
				if (Taskbar.isTaskbarSupported())
					if (i > 0)
					  Taskbar.getTaskbar().setIconBadge(String.valueOf(i));
					else
					  Taskbar.getTaskbar().setIconBadge(null);
        }
    }

    /**
     * First moves this application's folder out of the older libraries root into the new library
     * directory. The rest of the root is then deleted only if no directory remains in it. For
     * example, if another application's folder is still there, nothing is deleted; if only loose
     * files remain, they and the root are removed.
     */
    private void migrateLibraries()
    {
    	String separator = System.getProperty("file.separator");
        File oldFile = new File( System.getProperty("user.home") + separator + "xfactory.libraries");
        
        if (oldFile.exists())
        {
        	File oldLibSubDir = new File( System.getProperty("user.home") + separator + "xfactory.libraries" + separator + getAppName());
        	if (oldLibSubDir.exists())
        	{
        		File libDir = new File(System.getProperty("user.home") + separator + "xfactory.librarians" + separator + getAppName() + separator + "library");
        		oldLibSubDir.renameTo(libDir);
        	}
        	boolean otherPopulatedLibExists = false;
        	File buf[] = oldFile.listFiles();
        	for(int i=0;i<buf.length;i++)
        	{
        		otherPopulatedLibExists |= buf[i].isDirectory();
        	}
        	if(!otherPopulatedLibExists)
        	{
	        	for(int i=0;i<buf.length;i++)
	        	{
        			// Every entry here is a plain file, because any directory would have blocked
        			// this branch.
        			buf[i].delete();
	        	}
        		oldFile.delete();
        	}
        }
    }
    
    public static String getUserHomePath()
    {
    	return System.getProperty("user.home");
    }
    
    public static String getLibraryName()
    {
    	return Settings.libraryName;
    }
    
    public static String getConfigDirectory()
    {
    	return configDir;
    }
    
    /**
     * Copies the first entry of license.zip into license.jar and then deletes the zip. A zip with
     * no entries yields an empty license.jar and is still deleted. On an IOException the error is
     * logged and the zip is not deleted.
     */
    private static void migrateLicenseFile()
    {
    	String separator = System.getProperty("file.separator");
    	String zipFilePath = licenseDir + separator + "license.zip";
    	String jarFilePath = licenseDir + separator + "license.jar";
        File oldFile = new File(zipFilePath);
        
        if (oldFile.exists())
        {
        	try
        	{
	        	ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFilePath));
	        	OutputStream out = new FileOutputStream(jarFilePath);
	        	byte[] buf = new byte[1024];
	        	int  len;
	        	ZipEntry entry = zin.getNextEntry();
	
	        	if (entry != null)
	        	{
	        		// ZipInputStream.read returns only the current entry's bytes and -1 at its
	        		// end, so this loop copies that one entry in 1024-byte chunks.
	        		while ((len = zin.read(buf)) > 0)
	        		{
	        			out.write(buf, 0, len);
	        		}
	        	}
	        	
	        	out.close();
	        	zin.close();
	        	oldFile.delete();
			}
        	catch(IOException ex) {
				AppLog.error("Application Error", ex);
			} 
        }
    }
    public abstract LibraryDatabase getOptions();
    
    /**
     * Returns the same static value as getAppName, for callers without a frame instance.
     */
    public static String getAppTitle()
    {
        return appName;
    }

    /**
     * Builds a new raw Vector on each call, holding the VoiceCategories names for indices 0 to
     * count minus 1 in order.
     */
    public static Vector getEntries()
    { 
		Vector temp = new Vector();
      for(int i=0;i<VoiceCategories.count;i++)
      {
        temp.add(VoiceCategories.nameOf(i));
      }
      return temp;
    }

    /**
     * Sets the same started flag that the constructor sets after the splash, and always returns
     * true.
     */
    public static boolean markReady()
    {
		Settings.started = true;
		return true;
    }

	/**
	 * The title passed to the constructor, without the unlicensed suffix; the constructor appends
	 * the suffix to this value.
	 */
	String title;
}
