/*
 * Holds the application settings as public static fields with built-in defaults and persists them
 * in a Properties file by reflection. load records the path and copies each matching key into its
 * field; save writes every persisted field back to that same path. fields() picks the persisted
 * set: public, static, non-final and non-transient. A new field of that kind is therefore saved
 * and loaded with no other change, while transient flags such as dirty and started stay in memory
 * only.
 */
package common.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * The application settings: static fields, loaded from and saved to a properties file.
 */
public final class Settings
{
    /**
     * The user's home directory, read once at class load. It seeds the directory and path defaults
     * below and, being private and final, is never written to the file.
     */
    private static final String HOME = System.getProperty("user.home");
    /**
     * Set by load and read by save; while it is null, save writes nothing.
     */
    private static String path;

    // general
    public static transient boolean dirty, started, startedFromMain;
    public static boolean debug, debugEnabled, debugLogging, isLegacyMode;
    public static boolean applyDefaults = true, midiEnabled = true, midiMenuVisible = true, midiLoggingEnabled;
    public static boolean showTips = true, showTipsAtStartup, openLastFile, loadLastFileOnStartup, loadOnOpen = true, confirmOnOpen = true;
    public static boolean openInNewWindow = true, openInSameWindow;
    public static boolean toolOptions = true, statusOptions = true, viewToolBar = true, viewStatusBar = true;
    /**
     * Split and pane defaults that the primary and secondary synthesizer window listeners pass
     * when opening those windows.
     */
    public static boolean viewTree1 = true, viewTree2, noSplit = true, horizontalSplit, firstPaneTreeView = true, secondPaneTreeView;
    /**
     * The same four choices for the Library window.
     */
    public static boolean libraryNoSplit = true, libraryHorizontalSplit, libraryFirstPaneTreeView = true, librarySecondPaneTreeView;
    public static boolean splitViewSupported = true, viewBackdropInChildWindow = true, translucentSelection, transparentBackground;
    public static boolean highlightRatings = true, ratingsBasic = true, dateBasic = true, sizeBasic = true, showModeSuffix, showSongs = true;
    public static boolean rememberNewFileType, rememberLastNewFileType, storeSelectedType;
    public static int tipIndex, newFileTypeIndex, selectedTypeIndex, windowState;
    public static int windowX = 50, windowY = 50, windowWidth = 1024, windowHeight = 768;
    public static int helpX = 100, helpY = 100, helpWidth = 800, helpHeight = 600;
    public static String directoryPath = HOME, startupDirectory = HOME, cubasePatchScriptDirectory = HOME;
    public static String cubaseFileName = "an.factory", libraryName = "an.factory Library";
    /**
     * libraryPath and libraryDir copy libraryDirectory only at class load, so later changes to
     * libraryDirectory do not carry over to them. Each is saved and loaded under its own key.
     */
    public static String libraryDirectory = HOME + File.separator + "xfactory.librarians" + File.separator + "an.factory",
        libraryPath = libraryDirectory, libraryDir = libraryDirectory;

    // editing and copying
    public static boolean autoTransposeSong;
    public static boolean copyUserSequencesWithVoice = true, copyUserPatternsWithSong = true, updateUserSongsAfterPatternMove = true;
    public static boolean saveAllAn200SongData, checkForDuplicates = true, addReverbAndDelayToPlg150Voice, addSongsToAn200SysexFile;
    public static boolean copyReferencedObjects = true, promptForAuthor;
    public static boolean ratingFilterMode, commentFilterMode, authorFilterMode, sourceFilterMode;
    public static int transposeSongMode, transposeSongValue, duplicateAction, duplicateNameAction, duplicateObjectAction;

    // MIDI
    public static boolean autoOpenPrimary, autoOpenSecondary;
    public static boolean secondaryDeviceEnabled, secondaryInputEnabled;
    public static boolean primaryReadMidiOnStartup, autoUpdatePrimaryDevice, primaryUseAn1xNativeMessages;
    public static boolean primaryIncludeSequences = true, primaryIncludeSongs = true, primaryIncludeSystemData;
    public static boolean secondaryReadMidiOnStartup, autoUpdateSecondaryDevice, secondaryUseAn1xNativeMessages;
    public static boolean secondaryIncludeSequences = true, secondaryIncludeSongs = true, secondaryIncludeSystemData;
    public static int bulkSize, sysexTimeout;
    public static int primaryDeviceType, primaryMidiMode, primaryKeyboardChannel, primarySysexDeviceNumber;
    public static int primaryBufferSize, primaryBufferDelay, primaryObjectDelay, primaryTimeout, primaryDelay;
    public static int secondaryDeviceType, secondaryMidiMode, secondaryKeyboardChannel, secondarySysexDeviceNumber;
    public static int secondaryBufferSize, secondaryBufferDelay, secondaryObjectDelay, secondaryTimeout, secondaryDelay;
    public static String keyboardOutput = "", inputDevice = "", outputDevice = "";
    public static String primaryInputPort = "", primaryOutputPort = "", primaryKeyboardInputPort = "";
    public static String secondaryKeyboardOutput = "";
    public static String secondaryInputDevice = "", secondaryOutputDevice = "";
    public static String secondaryInputPort = "", secondaryOutputPort = "", secondaryKeyboardInputPort = "";
    /**
     * These message texts are public, static and not final, so they are persisted like any
     * setting, and a value in the file replaces the built-in text.
     */
    public static String primaryInputError = "The primary MIDI input port is not available";
    public static String primaryOutputError = "The primary MIDI output port is not available";
    public static String primarySecondaryInputError = "The primary and secondary MIDI input ports are the same";
    public static String secondaryInputError = "The secondary MIDI input port is not available";
    public static String secondaryOutputError = "The secondary MIDI output port is not available";
    public static String secondaryInputHandleError = "The secondary MIDI input port cannot be opened";

    private Settings()
    {
    }

    /**
     * Load the settings from the given file (a missing file throws: first run) and remember its path for save().
     */
    public static void load(String path) throws Exception
    {
        // The path is stored before the file is opened. If a first run's load throws for a missing
        // file, save still writes to this path.
        Settings.path = path;
        File file = new File(path);
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            props.load(in);
        }
        for (Field field : fields())
        {
            String value = props.getProperty(field.getName());
            // A key missing from the file leaves the field at its current value, normally its
            // default.
            if (value == null)
                continue;
            // A boolean becomes true only for "true" in any case; any other text gives false. Ints
            // are trimmed first, and a non-number throws NumberFormatException out of load,
            // leaving the fields already set changed. Every other field is taken as a String and
            // gets the raw text.
            if (field.getType() == boolean.class)
                field.setBoolean(null, Boolean.parseBoolean(value));
            else if (field.getType() == int.class)
                field.setInt(null, Integer.parseInt(value.trim()));
            else
                field.set(null, value);
        }
    }

    /**
     * Save the settings to the file given to load().
     */
    public static void save()
    {
        // load was never called, so there is no file to write.
        if (path == null)
            return;
        Properties props = new Properties();
        try
        {
            for (Field field : fields())
                props.setProperty(field.getName(), String.valueOf(field.get(null)));
            File file = new File(path);
            // getParentFile is null for a bare file name, which is then written in the working
            // directory.
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file))
            {
                props.store(out, "an.factory settings");
            }
        } catch (Exception ex)
        {
            // Failures are logged, not thrown, so callers cannot tell whether the save succeeded.
            common.AppLog.error("Error Saving Settings", ex);
        }
    }

    /**
     * Reflection gives no fixed field order, so neither the saved file nor the load order follows
     * the declaration order.
     */
    private static java.util.List<Field> fields()
    {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (Field field : Settings.class.getDeclaredFields())
        {
            int mod = field.getModifiers();
            if (Modifier.isPublic(mod) && Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !Modifier.isTransient(mod))
                list.add(field);
        }
        return list;
    }
}
