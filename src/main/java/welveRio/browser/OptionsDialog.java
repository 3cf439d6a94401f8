/*
 * Builds a tabbed preferences dialog that fills its controls from the static Settings fields and
 * from MidiManager, lets the user edit them, and on confirmation writes every value back to
 * Settings and pushes the MIDI values into MidiManager. The constructor runs in a fixed order: it
 * creates the controls, selects the stored values (matching saved port names against the ports
 * MIDI reports), builds the tabs, packs and positions the dialog through updateLayout, and
 * attaches listeners last. updateLayout adds or removes the secondary MIDI tab at index 5
 * according to the enable checkbox, and it recenters the dialog over the parent frame. After
 * onConfirm, callers can ask whether the device types or the secondary enable state changed.
 */
package welveRio.browser;

import common.AppLog;
import common.BaseFrame;
import common.ChoicePanel;
import common.FileChooserButtonAction;
import common.FormPanel;
import common.OkCancelDialog;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.PortType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.help.CSH;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * Fields without the private modifier can be reached by other classes in this package; the
 * listener objects built at the end of the constructor receive this dialog as an argument.
 */
public final class OptionsDialog extends OkCancelDialog {

  /**
   * The content pane; it holds only the tabbed pane, and each tab is one of the FormPanel fields
   * below.
   */
  private FormPanel rootPanel;
  JTabbedPane tabbedPane;
  private FormPanel deviceTypePanel;
  private FormPanel defaultViewPanel;
  private FormPanel voicePanel;
  private FormPanel an200Panel;
  private FormPanel midiPanel;
  private FormPanel secondaryMidiPanel;
  private FormPanel libraryPanel;
  private FormPanel miscPanel;
  private JSpinner sysexNumberSpinner;
  SpinnerNumberModel sysexNumberModel;
  private JSpinner timeoutSpinner;
  SpinnerNumberModel timeoutModel;
  private JSpinner bufferSizeSpinner;
  private SpinnerNumberModel bufferSizeModel;
  private JSpinner bufferDelaySpinner;
  private SpinnerNumberModel bufferDelayModel;
  private JSpinner objectDelaySpinner;
  private SpinnerNumberModel objectDelayModel;
  private JCheckBox readMidiOnStartup;
  private JCheckBox includeSequencesInBulk;
  private JCheckBox includeSongsInBulk;
  private JCheckBox includeSystemDataInBulk;
  private JComboBox keyboardInputPortCombo;
  private JComboBox keyboardInputChannelCombo;
  JComboBox inputPortCombo;
  JComboBox outputPortCombo;
  private JButton testMidiButton;
  private JCheckBox useAn1xNativeMessages;
  
  private JSpinner secondarySysexSpinner;
  SpinnerNumberModel secondarySysexModel;
  private JSpinner secondaryTimeoutSpinner;
  SpinnerNumberModel secondaryTimeoutModel;
  private JSpinner secondaryBufferSizeSpinner;
  private SpinnerNumberModel secondaryBufferSizeModel;
  private JSpinner secondaryBufferDelaySpinner;
  private SpinnerNumberModel secondaryBufferDelayModel;
  private JSpinner secondaryObjectDelaySpinner;
  private SpinnerNumberModel secondaryObjectDelayModel;
  private JCheckBox secondaryReadMidiOnStartup;
  private JCheckBox secondaryIncludeSequences;
  private JCheckBox secondaryIncludeSongs;
  private JCheckBox secondaryIncludeSystemData;
  private JComboBox secondaryKeyboardInputPortCombo;
  private JComboBox secondaryKeyboardInputChannelCombo;
  JComboBox secondaryInputPortCombo;
  JComboBox secondaryOutputPortCombo;
  private JButton secondaryTestMidiButton;
  private JCheckBox secondaryUseAn1xNativeMessages;
  
  /**
   * The device names read once from MidiManager in the constructor; they are empty arrays if MIDI
   * was unavailable. Combo indices map straight into these arrays in onConfirm, so the arrays must
   * not change while the dialog is open.
   */
  String[] outputPortNames;
  String[] inputPortNames;
  private JCheckBox copyUserSequences;
  private JCheckBox copyUserPatterns;
  private JCheckBox updateUserSongs;
  private JCheckBox saveAllAn200Data;
  private JCheckBox autoUpdatePrimaryDevice;
  private JCheckBox autoUpdateSecondaryDevice;
  private JCheckBox checkDuplicates;
  private JCheckBox addReverbDelay;
  private JCheckBox addSongsToSysex;
  JComboBox primarySplitCombo;
  private JComboBox primaryViewCombo;
  JComboBox primarySecondPaneCombo;
  JComboBox librarySplitCombo;
  private JComboBox libraryViewCombo;
  JComboBox librarySecondPaneCombo;
  private JCheckBox viewToolBar;
  private JCheckBox viewStatusBar;
  JLabel paneLabel;
  JLabel secondPaneLabel;
  JLabel libraryPaneLabel;
  JLabel secondLibraryPaneLabel;
  private JCheckBox loadLastFile;
  private JCheckBox rememberLastNewFileType;
  private FileChooserButtonAction startupDirectoryChooser;
  private FileChooserButtonAction libraryDirectoryChooser;
  JComboBox primaryDeviceCombo;
  /**
   * This label is given the measured size of the secondary label's text in the constructor.
   */
  private JLabel primaryDeviceLabel = new JLabel("Primary Device Type");
  JComboBox secondaryDeviceCombo;
  private JLabel secondaryDeviceLabel = new JLabel("Secondary Device Type");
  JCheckBox enableSecondaryDeviceCheck;
  private FileChooserButtonAction cubasePatchScriptDirectoryChooser;
  private JCheckBox viewBackdrop;
  private JComboBox duplicateObjectCombo;
  private JComboBox duplicateNameCombo;
  /**
   * The order of these entries defines the int stored in Settings.duplicateObjectAction and
   * Settings.duplicateNameAction. Index 0 is "Add to Library" and index 3 is "Ask what to do", so
   * reordering them changes the meaning of saved settings.
   */
  private String[] duplicateOptions = {
    "Add to Library",
    "Do not add to Library",
    "Overwrite Object in the Library",
    "Ask what to do"
  };
  private JCheckBox copyReferencedObjects;
  private JCheckBox promptForAuthor;
  private ChoicePanel ratingFilter;
  private ChoicePanel commentFilter;
  private ChoicePanel authorFilter;
  private ChoicePanel sourceFilter;
  /**
   * Indexed by the stored device type ints: 0 is AN1x, 1 is PLG150-AN and 2 is AN200. Both device
   * combos and both MIDI tab titles use this array, and the test buttons are enabled only for
   * index 0.
   */
  String[] primaryDeviceNames = new String[] {"AN1x", "PLG150-AN", "AN200"};
  /**
   * A combo index equals the stored keyboard channel value: 0 means use the source channel, and 1
   * to 16 select that channel, e.g. stored 10 selects "10".
   */
  private String[] channelNames = new String[] {
    "Use Source Channel",
    "1",
    "2",
    "3",
    "4",
    "5",
    "6",
    "7",
    "8",
    "9",
    "10",
    "11",
    "12",
    "13",
    "14",
    "15",
    "16"
  };

  private JFrame parentFrame;
  /**
   * Tracks whether secondaryMidiPanel is currently in the tabbed pane, so updateLayout never
   * inserts it twice and never removes tab 5 when that tab is some other panel.
   */
  private boolean secondaryTabInserted = false;
  /**
   * Both flags stay false until onConfirm compares the combos against the old Settings values.
   */
  private boolean primaryDeviceChanged = false;
  private boolean secondaryDeviceChanged = false;
  private JCheckBox enableMidiLogging;

  public OptionsDialog(JFrame parentFrame) {
    // The title is the application title with " Preferences" appended.
    super(parentFrame, BaseFrame.getAppTitle() + " Preferences");
    
    // Get UI Manager so we can set the tab foreground color
    UIManager.put("TabbedPane.foreground", Color.black);
    
    // Text is measured with the parent frame's current graphics context and font, so the parent
    // must be able to supply one when this dialog is built.
    Graphics g = parentFrame.getGraphics();
    Font font = g.getFont();
    FontMetrics fontMetrics = g.getFontMetrics(font);
    // The longer "Secondary Device Type" text is measured, and that size is forced onto the
    // primary label so both labels in the device type tab take the same width.
    Rectangle2D textRect = fontMetrics.getStringBounds(secondaryDeviceLabel.getText(), g);
    int textLabelWidth = (int) textRect.getWidth();
    int textLabelHeight = (int) textRect.getHeight();

    Dimension textLabelDim = new Dimension(textLabelWidth, textLabelHeight);
    primaryDeviceLabel.setMinimumSize(textLabelDim);
    primaryDeviceLabel.setPreferredSize(textLabelDim);

    this.parentFrame = parentFrame;
    
    primaryDeviceCombo = new JComboBox(primaryDeviceNames);
    secondaryDeviceCombo = new JComboBox(primaryDeviceNames);
    // The enable checkbox and the two device combos start from the stored Settings values; a
    // device type must be 0 to 2 to be a valid combo index.
    enableSecondaryDeviceCheck = new JCheckBox("Enable Secondary Device", Settings.secondaryDeviceEnabled);
    
    primaryDeviceCombo.setSelectedIndex(Settings.primaryDeviceType);
    secondaryDeviceCombo.setSelectedIndex(Settings.secondaryDeviceType);
    copyUserSequences = new JCheckBox("Copy User Sequences With Voice", Settings.copyUserSequencesWithVoice);
    copyUserPatterns = new JCheckBox("Copy User Patterns With Song", Settings.copyUserPatternsWithSong);
    updateUserSongs = new JCheckBox("Update User Songs After Pattern Move", Settings.updateUserSongsAfterPatternMove);
    saveAllAn200Data = new JCheckBox("Save All AN200 Song Data", Settings.saveAllAn200SongData);
    checkDuplicates = new JCheckBox("Check For Duplicates When Moving or Copying Objects", Settings.checkForDuplicates);
    addReverbDelay = new JCheckBox("Add Reverb and Delay to Converted PLG150 Voice", Settings.addReverbAndDelayToPlg150Voice);
    addSongsToSysex = new JCheckBox("Add Songs To AN200 SYSEX File", Settings.addSongsToAn200SysexFile);
    viewToolBar = new JCheckBox("View Tool Bar", Settings.viewToolBar);
    viewStatusBar = new JCheckBox("View Status Bar", Settings.viewStatusBar);
    loadLastFile = new JCheckBox("Load Last File On Startup", Settings.loadLastFileOnStartup);
    rememberLastNewFileType = new JCheckBox("Remember Last New File Type", Settings.rememberLastNewFileType);
    viewBackdrop = new JCheckBox("View Backdrop In Child Window", Settings.viewBackdropInChildWindow);

    // Split combos use index 0 for no split, 1 for a horizontal split and 2 for a vertical split;
    // onConfirm decodes the same indices back into the noSplit and horizontalSplit flags.
    primarySplitCombo = new JComboBox();
    primarySplitCombo.addItem("No Split");
    primarySplitCombo.addItem("Horizontal Split");
    primarySplitCombo.addItem("Vertical Split");

    primaryViewCombo = new JComboBox();
    primaryViewCombo.addItem("Tree View");
    primaryViewCombo.addItem("Table View");
    paneLabel = new JLabel("Pane");

    primarySecondPaneCombo = new JComboBox();
    primarySecondPaneCombo.addItem("Tree View");
    primarySecondPaneCombo.addItem("Table View");
    // The second pane combo starts hidden and becomes visible below only when the saved layout is
    // split; the empty label beside it hides its text the same way.
    primarySecondPaneCombo.setVisible(false);
    secondPaneLabel = new JLabel();

    librarySplitCombo = new JComboBox();
    librarySplitCombo.addItem("No Split");
    librarySplitCombo.addItem("Horizontal Split");
    librarySplitCombo.addItem("Vertical Split");

    libraryViewCombo = new JComboBox();
    libraryViewCombo.addItem("Tree View");
    libraryViewCombo.addItem("Table View");
    libraryPaneLabel = new JLabel("Library Pane");

    librarySecondPaneCombo = new JComboBox();
    librarySecondPaneCombo.addItem("Tree View");
    librarySecondPaneCombo.addItem("Table View");
    librarySecondPaneCombo.setVisible(false);
    secondLibraryPaneLabel = new JLabel();

    // If MIDI is unavailable the error is logged and shown, and both name arrays become empty. The
    // port combos are then empty, their selected index stays -1, and onConfirm keeps the stored
    // port names.
    try {
      outputPortNames = MidiManager.getOutputDeviceNames();
      inputPortNames = MidiManager.getInputDeviceNames();
    } catch (MidiUnavailableException e) {
      AppLog.error("Application Error", e);
      JOptionPane.showMessageDialog(this, "MIDI Interface Error: " + e.getMessage(), "SysEx Sender", JOptionPane.ERROR_MESSAGE);
      outputPortNames = new String[0];
      inputPortNames = new String[0];
    }
    // The SYSEX device number is stored zero-based but shown one-based in the range 1 to 16. For
    // example, a stored 0 shows as 1, and onConfirm subtracts 1 again, so a shown 16 is saved as
    // 15.
    sysexNumberModel = new SpinnerNumberModel(Settings.primarySysexDeviceNumber + 1, 1, 16, 1);
    sysexNumberSpinner = new JSpinner(sysexNumberModel);
    // Initial spinner values come from MidiManager's current state rather than from Settings; the
    // values must lie within each model's minimum and maximum.
    timeoutModel = new SpinnerNumberModel(MidiManager.getOutputTimeout(), 0, 20000, 1);
    timeoutSpinner = new JSpinner(timeoutModel);
    bufferSizeModel = new SpinnerNumberModel(MidiManager.getBufferSize(), 1, 512, 1);
    bufferSizeSpinner = new JSpinner(bufferSizeModel);
    bufferDelayModel = new SpinnerNumberModel(MidiManager.getBulkDelay(), 0, 1000, 1);
    bufferDelaySpinner = new JSpinner(bufferDelayModel);
    objectDelayModel = new SpinnerNumberModel(MidiManager.getPrimaryStep(), 0, 1000, 1);
    objectDelaySpinner = new JSpinner(objectDelayModel);
    readMidiOnStartup = new JCheckBox("Read MIDI Data On an.factory Startup", Settings.primaryReadMidiOnStartup);
    // One inputPortNames array backs all four input combos, so a selected index in any of them is
    // also an index into that array when onConfirm saves it.
    keyboardInputPortCombo = new JComboBox(inputPortNames);
    keyboardInputChannelCombo = new JComboBox(channelNames);
    inputPortCombo = new JComboBox(inputPortNames);
    outputPortCombo = new JComboBox(outputPortNames);
    autoUpdatePrimaryDevice = new JCheckBox("Automatically Update Device after Synth Window Edit", Settings.autoUpdatePrimaryDevice);
    testMidiButton = new JButton("Test MIDI Settings");
    includeSequencesInBulk = new JCheckBox("Include Sequences in Bulk Transfer", Settings.primaryIncludeSequences);
    includeSongsInBulk = new JCheckBox("Include Songs in Bulk Transfer", Settings.primaryIncludeSongs);
    includeSystemDataInBulk = new JCheckBox("Include System Data in Bulk Transfer", Settings.primaryIncludeSystemData);
    useAn1xNativeMessages = new JCheckBox("Use AN1x Native Messages for AN1x transfers to PLG150-AN/AN200", Settings.primaryUseAn1xNativeMessages);
    secondarySysexModel = new SpinnerNumberModel(Settings.secondarySysexDeviceNumber + 1, 1, 16, 1);
    secondarySysexSpinner = new JSpinner(secondarySysexModel);
    secondaryTimeoutModel = new SpinnerNumberModel(MidiManager.getTimeout(PortType.SECONDARY), 0, 20000, 1);
    secondaryTimeoutSpinner = new JSpinner(secondaryTimeoutModel);
    // A stored secondary buffer size of 0 means none has been saved, so the spinner starts at the
    // primary buffer size from MidiManager instead; the model's minimum is 1.
    secondaryBufferSizeModel = new SpinnerNumberModel(Settings.secondaryBufferSize == 0 ? MidiManager.getBufferSize() : Settings.secondaryBufferSize, 1, 512, 1);
    secondaryBufferSizeSpinner = new JSpinner(secondaryBufferSizeModel);
    secondaryBufferDelayModel = new SpinnerNumberModel(Settings.secondaryBufferDelay, 0, 1000, 1);
    secondaryBufferDelaySpinner = new JSpinner(secondaryBufferDelayModel);
    secondaryObjectDelayModel = new SpinnerNumberModel(MidiManager.getStep(PortType.SECONDARY), 0, 1000, 1);
    secondaryObjectDelaySpinner = new JSpinner(secondaryObjectDelayModel);
    secondaryReadMidiOnStartup = new JCheckBox("Read MIDI Data On an.factory Startup", Settings.secondaryReadMidiOnStartup);
    secondaryKeyboardInputPortCombo = new JComboBox(inputPortNames);
    secondaryKeyboardInputChannelCombo = new JComboBox(channelNames);
    secondaryInputPortCombo = new JComboBox(inputPortNames);
    secondaryOutputPortCombo = new JComboBox(outputPortNames);
    autoUpdateSecondaryDevice = new JCheckBox("Automatically Update Device after Synth Window Edit", Settings.autoUpdateSecondaryDevice);
    secondaryTestMidiButton = new JButton("Test MIDI Settings");
    secondaryIncludeSequences = new JCheckBox("Include Sequences in Bulk Transfer", Settings.secondaryIncludeSequences);
    secondaryIncludeSongs = new JCheckBox("Include Songs in Bulk Transfer", Settings.secondaryIncludeSongs);
    secondaryIncludeSystemData = new JCheckBox("Include System Data in Bulk Transfer", Settings.secondaryIncludeSystemData);
    secondaryUseAn1xNativeMessages = new JCheckBox("Use AN1x Native Messages for AN1x transfers to PLG150-AN/AN200", Settings.secondaryUseAn1xNativeMessages);

    // The stored channel value is used directly as the combo index, following the channelNames
    // layout where index 0 is "Use Source Channel".
    keyboardInputChannelCombo.setSelectedIndex(MidiManager.getPrimaryKeyboardChannel());
    secondaryKeyboardInputChannelCombo.setSelectedIndex(MidiManager.getSecondaryKeyboardChannel());

    // The library directory chooser is created before the port selections are loaded, and it
    // starts at the saved library directory.
    libraryDirectoryChooser = new FileChooserDialog(this, "an.factory", "Select Library Directory");
    libraryDirectoryChooser.setDirectory(Settings.libraryDirectory);
    // This must run after all six port combos exist and after both port name arrays are set,
    // because it selects entries by index into those arrays.
    loadMidiPortSelections();

    // The saved layout flags are turned back into combo indices, and the labels are renamed to
    // match. With no split, the second pane combo stays hidden and secondPaneTreeView is not
    // consulted. A horizontal split labels the panes Left and Right, and a vertical split labels
    // them Top and Bottom.
    if (Settings.noSplit) {
      primarySplitCombo.setSelectedIndex(0);
      primarySecondPaneCombo.setVisible(false);
      paneLabel.setText("Pane");
      secondPaneLabel.setText("");
      if (Settings.firstPaneTreeView) {
        primaryViewCombo.setSelectedIndex(0);
      } else {
        primaryViewCombo.setSelectedIndex(1);
      }
    } else {
      primarySecondPaneCombo.setVisible(true);
      if (Settings.horizontalSplit) {
        primarySplitCombo.setSelectedIndex(1);
        paneLabel.setText("Left Pane");
        secondPaneLabel.setText("Right Pane");
      } else {
        primarySplitCombo.setSelectedIndex(2);
        paneLabel.setText("Top Pane");
        secondPaneLabel.setText("Bottom Pane");
      }
      if (Settings.firstPaneTreeView) {
        primaryViewCombo.setSelectedIndex(0);
      } else {
        primaryViewCombo.setSelectedIndex(1);
      }
      if (Settings.secondPaneTreeView) {
        primarySecondPaneCombo.setSelectedIndex(0);
      } else {
        primarySecondPaneCombo.setSelectedIndex(1);
      }
    }
    // The library view uses the same mapping as the primary view above, but reads the library*
    // flags and the library labels.
    if (Settings.libraryNoSplit) {
      librarySplitCombo.setSelectedIndex(0);
      librarySecondPaneCombo.setVisible(false);
      libraryPaneLabel.setText("Library Pane");
      secondLibraryPaneLabel.setText("");
      if (Settings.libraryFirstPaneTreeView) {
        libraryViewCombo.setSelectedIndex(0);
      } else {
        libraryViewCombo.setSelectedIndex(1);
      }
    } else {
      librarySecondPaneCombo.setVisible(true);
      if (Settings.libraryHorizontalSplit) {
        librarySplitCombo.setSelectedIndex(1);
        libraryPaneLabel.setText("Left Library Pane");
        secondLibraryPaneLabel.setText("Right Library Pane");
      } else {
        librarySplitCombo.setSelectedIndex(2);
        libraryPaneLabel.setText("Top Library Pane");
        secondLibraryPaneLabel.setText("Bottom Library Pane");
      }
      if (Settings.libraryFirstPaneTreeView) {
        libraryViewCombo.setSelectedIndex(0);
      } else {
        libraryViewCombo.setSelectedIndex(1);
      }
      if (Settings.librarySecondPaneTreeView) {
        librarySecondPaneCombo.setSelectedIndex(0);
      } else {
        librarySecondPaneCombo.setSelectedIndex(1);
      }
    }
    // Both combos share the duplicateOptions list; each stored action int is used directly as the
    // selected index.
    duplicateObjectCombo = new JComboBox(duplicateOptions);
    duplicateObjectCombo.setSelectedIndex(Settings.duplicateObjectAction);
    duplicateNameCombo = new JComboBox(duplicateOptions);
    duplicateNameCombo.setSelectedIndex(Settings.duplicateNameAction);
    copyReferencedObjects = new JCheckBox("Copy Referenced Objects to Library", Settings.copyReferencedObjects);
    promptForAuthor = new JCheckBox("Prompt for Author of File When Adding a File", Settings.promptForAuthor);
    // Each ChoicePanel is built from a title, two choice texts and the stored boolean mode, and
    // onConfirm reads that boolean back with isSelected.
    ratingFilter = new ChoicePanel("Default Filter for Rating Column", "Match When Equal", "Match when Greater Than Or Equal To", Settings.ratingFilterMode);
    commentFilter = new ChoicePanel("Default Filter for Comment Column", "Regular Expression", "Match Value", Settings.commentFilterMode);
    authorFilter = new ChoicePanel("Default Filter for Author Column", "Regular Expression", "Match Value", Settings.authorFilterMode);
    sourceFilter = new ChoicePanel("Default Filter for Source Column", "Regular Expression", "Match Value", Settings.sourceFilterMode);
    enableMidiLogging = new JCheckBox("Enable MIDI Logging", Settings.midiLoggingEnabled);

    rootPanel = new FormPanel();
    tabbedPane = new JTabbedPane();
    deviceTypePanel = new FormPanel();
    voicePanel = new FormPanel();
    an200Panel = new FormPanel();
    defaultViewPanel = new FormPanel();
    midiPanel = new FormPanel();
    secondaryMidiPanel = new FormPanel();
    libraryPanel = new FormPanel();
    miscPanel = new FormPanel();

    // The tab order is relied on by updateLayout. The primary MIDI tab sits at index 4, and the
    // secondary MIDI tab is inserted at index 5 right after it, which pushes Library Preferences
    // to index 6. Adding or reordering tabs here would break that insert and the remove(5) call.
    tabbedPane.addTab("Device Type Preferences", deviceTypePanel);
    tabbedPane.addTab("Voice Preferences", voicePanel);
    tabbedPane.addTab("AN200 Song Preferences", an200Panel);
    tabbedPane.addTab("Default View Preferences", defaultViewPanel);
    // The primary MIDI tab title uses the device type saved in Settings at construction time, not
    // the current combo selection.
    tabbedPane.addTab(primaryDeviceNames[Settings.primaryDeviceType] + " MIDI Preferences (P)", midiPanel);
    tabbedPane.addTab("Library Preferences", libraryPanel);
    tabbedPane.addTab("Misc Preferences", miscPanel);
    rootPanel.add(tabbedPane);

    // With the tabbed pane and root panel non-opaque, whatever is painted behind them shows
    // through.
    tabbedPane.setOpaque(false);
    rootPanel.setOpaque(false);

    // Each addRow call takes a label (a string or a JLabel) and a control; an empty string leaves
    // the label column blank for checkboxes and buttons.
    deviceTypePanel.addRow(primaryDeviceLabel, primaryDeviceCombo);
    deviceTypePanel.addRow("", enableSecondaryDeviceCheck);
    deviceTypePanel.addRow(secondaryDeviceLabel, secondaryDeviceCombo);

    voicePanel.addRow("", copyUserSequences);
    voicePanel.addRow("", addReverbDelay);

    an200Panel.addRow("", copyUserPatterns);
    an200Panel.addRow("", updateUserSongs);
    an200Panel.addRow("", saveAllAn200Data);
    an200Panel.addRow("", addSongsToSysex);

    defaultViewPanel.addRow("Default View", primarySplitCombo);
    defaultViewPanel.addRow(paneLabel, primaryViewCombo);
    defaultViewPanel.addRow(secondPaneLabel, primarySecondPaneCombo);
    defaultViewPanel.addRow("Default Library View", librarySplitCombo);
    defaultViewPanel.addRow(libraryPaneLabel, libraryViewCombo);
    defaultViewPanel.addRow(secondLibraryPaneLabel, librarySecondPaneCombo);
    defaultViewPanel.addRow("", viewToolBar);
    defaultViewPanel.addRow("", viewStatusBar);
    defaultViewPanel.addRow("", viewBackdrop);

    // The primary and secondary MIDI tabs list the same rows in the same order, so they look
    // identical apart from which settings they edit.
    midiPanel.addRow("Keyboard Input MIDI Port", keyboardInputPortCombo);
    midiPanel.addRow("Keyboard Input MIDI Channel", keyboardInputChannelCombo);
    midiPanel.addRow("Input MIDI Port", inputPortCombo);
    midiPanel.addRow("Output MIDI Port", outputPortCombo);
    midiPanel.addRow("SYSEX Device Number", sysexNumberSpinner);
    midiPanel.addRow("Timeout Delay", timeoutSpinner);
    midiPanel.addRow("Transmit Buffer size", bufferSizeSpinner);
    midiPanel.addRow("Transmit Delay Between Buffers", bufferDelaySpinner);
    midiPanel.addRow("Transmit Delay Between Objects", objectDelaySpinner);
    midiPanel.addRow("", autoUpdatePrimaryDevice);
    midiPanel.addRow("", readMidiOnStartup);
    midiPanel.addRow("", includeSequencesInBulk);
    midiPanel.addRow("", includeSongsInBulk);
    midiPanel.addRow("", includeSystemDataInBulk);
    midiPanel.addRow("", useAn1xNativeMessages);
    midiPanel.addRow("", testMidiButton);

    secondaryMidiPanel.addRow("Keyboard Input MIDI Port", secondaryKeyboardInputPortCombo);
    secondaryMidiPanel.addRow("Keyboard Input MIDI Channel", secondaryKeyboardInputChannelCombo);
    secondaryMidiPanel.addRow("Input MIDI Port", secondaryInputPortCombo);
    secondaryMidiPanel.addRow("Output MIDI Port", secondaryOutputPortCombo);
    secondaryMidiPanel.addRow("SYSEX Device Number", secondarySysexSpinner);
    secondaryMidiPanel.addRow("Timeout Delay", secondaryTimeoutSpinner);
    secondaryMidiPanel.addRow("Transmit Buffer size", secondaryBufferSizeSpinner);
    secondaryMidiPanel.addRow("Transmit Delay Between Buffers", secondaryBufferDelaySpinner);
    secondaryMidiPanel.addRow("Transmit Delay Between Objects", secondaryObjectDelaySpinner);
    secondaryMidiPanel.addRow("", autoUpdateSecondaryDevice);
    secondaryMidiPanel.addRow("", secondaryReadMidiOnStartup);
    secondaryMidiPanel.addRow("", secondaryIncludeSequences);
    secondaryMidiPanel.addRow("", secondaryIncludeSongs);
    secondaryMidiPanel.addRow("", secondaryIncludeSystemData);
    secondaryMidiPanel.addRow("", secondaryUseAn1xNativeMessages);
    secondaryMidiPanel.addRow("", secondaryTestMidiButton);

    libraryPanel.addRow("Library Directory", libraryDirectoryChooser);
    libraryPanel.addRow("When an object being added is already in the Library: ", duplicateObjectCombo);
    libraryPanel.addRow("When an object being added has the same name as an object already in the Library: ", duplicateNameCombo);
    libraryPanel.addRow("", copyReferencedObjects);
    libraryPanel.addRow("", promptForAuthor);
    libraryPanel.addRow("", ratingFilter);
    libraryPanel.addRow("", commentFilter);
    libraryPanel.addRow("", authorFilter);
    libraryPanel.addRow("", sourceFilter);

    // The startup and patch script choosers are created after the library tab has been filled, but
    // before the misc tab that holds them.
    startupDirectoryChooser = new FileChooserDialog(this, "an.factory", "Select Startup Directory");
    startupDirectoryChooser.setDirectory(Settings.startupDirectory);
    cubasePatchScriptDirectoryChooser = new FileChooserDialog(this, "an.factory", "Select Cubase Patch Script Directory");
    cubasePatchScriptDirectoryChooser.setDirectory(Settings.cubasePatchScriptDirectory);

    miscPanel.addRow("Startup Directory", startupDirectoryChooser);
    miscPanel.addRow("Cubase Patch Script Directory", cubasePatchScriptDirectoryChooser);
    miscPanel.addRow("", loadLastFile);
    miscPanel.addRow("", rememberLastNewFileType);
    miscPanel.addRow("", checkDuplicates);
    miscPanel.addRow("", enableMidiLogging);

    // These controls are made non-opaque like their panels so that the panel background shows
    // behind each checkbox and chooser instead of a solid fill.
    addReverbDelay.setOpaque(false);
    addSongsToSysex.setOpaque(false);
    autoUpdatePrimaryDevice.setOpaque(false);
    autoUpdateSecondaryDevice.setOpaque(false);
    copyReferencedObjects.setOpaque(false);
    copyUserPatterns.setOpaque(false);
    copyUserSequences.setOpaque(false);
    checkDuplicates.setOpaque(false);
    includeSequencesInBulk.setOpaque(false);
    includeSongsInBulk.setOpaque(false);
    includeSystemDataInBulk.setOpaque(false);
    secondaryIncludeSequences.setOpaque(false);
    secondaryIncludeSongs.setOpaque(false);
    secondaryIncludeSystemData.setOpaque(false);
    loadLastFile.setOpaque(false);
    promptForAuthor.setOpaque(false);
    readMidiOnStartup.setOpaque(false);
    secondaryReadMidiOnStartup.setOpaque(false);
    rememberLastNewFileType.setOpaque(false);
    enableSecondaryDeviceCheck.setOpaque(false);
    saveAllAn200Data.setOpaque(false);
    updateUserSongs.setOpaque(false);
    useAn1xNativeMessages.setOpaque(false);
    secondaryUseAn1xNativeMessages.setOpaque(false);
    viewStatusBar.setOpaque(false);
    viewToolBar.setOpaque(false);
    viewBackdrop.setOpaque(false);
    authorFilter.setOpaque(false);
    commentFilter.setOpaque(false);
    ratingFilter.setOpaque(false);
    sourceFilter.setOpaque(false);
    startupDirectoryChooser.setOpaque(false);
    libraryDirectoryChooser.setOpaque(false);
    cubasePatchScriptDirectoryChooser.setOpaque(false);
    enableMidiLogging.setOpaque(false);

    // pack must come before updateLayout, because updateLayout centers the dialog using the packed
    // size.
    setContentPane(rootPanel);
    setResizable(false);
    pack();
    updateLayout();
    
    // Shorten the directory choosers
    startupDirectoryChooser.setSize(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight());
    // All three choosers are fixed at 400 pixels wide, and they take the height that the patch
    // script chooser got from the first pack. The patch script chooser is resized last, so its
    // height is read before it changes, and its setSize keeps that same height.
    startupDirectoryChooser.setMinimumSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    startupDirectoryChooser.setMaximumSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    startupDirectoryChooser.setPreferredSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    libraryDirectoryChooser.setSize(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight());
    libraryDirectoryChooser.setMinimumSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    libraryDirectoryChooser.setMaximumSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    libraryDirectoryChooser.setPreferredSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    cubasePatchScriptDirectoryChooser.setSize(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight());
    cubasePatchScriptDirectoryChooser.setMinimumSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    cubasePatchScriptDirectoryChooser.setMaximumSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    cubasePatchScriptDirectoryChooser.setPreferredSize(new Dimension(400, (int) cubasePatchScriptDirectoryChooser.getSize().getHeight()));
    // Packing again applies the new fixed chooser sizes, and updateLayout then recenters the
    // dialog for the new overall size.
    pack();
    updateLayout();

    // The help IDs name the help topics for the dialog and for each tab; both MIDI tabs share one
    // topic.
    BaseFrame.enableHelp(getRootPane(), "Options");
    CSH.setHelpIDString(defaultViewPanel, "DefaultViewOptions");
    CSH.setHelpIDString(midiPanel, "MidiOptions");
    CSH.setHelpIDString(secondaryMidiPanel, "MidiOptions");
    CSH.setHelpIDString(libraryPanel, "DatabaseOptions");
    CSH.setHelpIDString(miscPanel, "MiscOptions");

    // Listeners are attached only after every setSelectedIndex call above, because JComboBox fires
    // action events on programmatic selection and would otherwise trigger them during
    // construction.
    primaryDeviceCombo.addActionListener(new PrimaryDeviceListener(this));
    secondaryDeviceCombo.addActionListener(new SecondaryDeviceListener(this));
    enableSecondaryDeviceCheck.addActionListener(new SecondaryEnableListener(this));
    primarySplitCombo.addActionListener(new PaneLayoutListener(this));
    primaryViewCombo.addActionListener(new PaneLayoutListener(this));
    primarySecondPaneCombo.addActionListener(new PaneLayoutListener(this));
    librarySplitCombo.addActionListener(new LibraryPaneLayoutListener(this));
    libraryViewCombo.addActionListener(new LibraryPaneLayoutListener(this));
    librarySecondPaneCombo.addActionListener(new LibraryPaneLayoutListener(this));
    testMidiButton.addActionListener(new TestMidiListener(this));
    secondaryTestMidiButton.addActionListener(new TestSecondaryMidiListener(this));
  }

  @Override
  public final void onConfirm() {
    // The change flags must be computed before the Settings fields below are overwritten;
    // otherwise each comparison would be against the new value and would always be false. The
    // secondary flag is also set when only the enable checkbox was toggled.
    primaryDeviceChanged = (Settings.primaryDeviceType != primaryDeviceCombo.getSelectedIndex());
    secondaryDeviceChanged = (Settings.secondaryDeviceType != secondaryDeviceCombo.getSelectedIndex());
    secondaryDeviceChanged |= (Settings.secondaryDeviceEnabled != enableSecondaryDeviceCheck.isSelected());
    Settings.primaryDeviceType = primaryDeviceCombo.getSelectedIndex();
    Settings.secondaryDeviceType = secondaryDeviceCombo.getSelectedIndex();
    Settings.secondaryDeviceEnabled = enableSecondaryDeviceCheck.isSelected();
    Settings.copyUserSequencesWithVoice = copyUserSequences.isSelected();
    Settings.copyUserPatternsWithSong = copyUserPatterns.isSelected();
    Settings.updateUserSongsAfterPatternMove = updateUserSongs.isSelected();
    Settings.saveAllAn200SongData = saveAllAn200Data.isSelected();
    Settings.checkForDuplicates = checkDuplicates.isSelected();
    Settings.addReverbAndDelayToPlg150Voice = addReverbDelay.isSelected();
    Settings.addSongsToAn200SysexFile = addSongsToSysex.isSelected();
    Settings.viewToolBar = viewToolBar.isSelected();
    Settings.viewStatusBar = viewStatusBar.isSelected();
    Settings.startupDirectory = startupDirectoryChooser.getDirectory();
    Settings.libraryDirectory = libraryDirectoryChooser.getDirectory();
    Settings.cubasePatchScriptDirectory = cubasePatchScriptDirectoryChooser.getDirectory();
    Settings.loadLastFileOnStartup = loadLastFile.isSelected();
    Settings.viewBackdropInChildWindow = viewBackdrop.isSelected();
    Settings.rememberLastNewFileType = rememberLastNewFileType.isSelected();

    // This reverses the constructor's mapping. Index 0 sets noSplit and clears horizontalSplit,
    // index 1 sets horizontalSplit, and index 2 clears it. secondPaneTreeView is written only for
    // split layouts, so with no split its previous value remains.
    if (primarySplitCombo.getSelectedIndex() == 0) {
      Settings.noSplit = true;
      Settings.horizontalSplit = false;
      if (primaryViewCombo.getSelectedIndex() == 0) {
        Settings.firstPaneTreeView = true;
      } else {
        Settings.firstPaneTreeView = false;
      }
    } else {
      Settings.noSplit = false;
      if (primarySplitCombo.getSelectedIndex() == 1) {
        Settings.horizontalSplit = true;
      } else {
        Settings.horizontalSplit = false;
      }
      if (primaryViewCombo.getSelectedIndex() == 0) {
        Settings.firstPaneTreeView = true;
      } else {
        Settings.firstPaneTreeView = false;
      }
      if (primarySecondPaneCombo.getSelectedIndex() == 0) {
        Settings.secondPaneTreeView = true;
      } else {
        Settings.secondPaneTreeView = false;
      }
    }
    // The library layout is decoded the same way as the primary one, into the library* flags.
    if (librarySplitCombo.getSelectedIndex() == 0) {
      Settings.libraryNoSplit = true;
      Settings.libraryHorizontalSplit = false;
      if (libraryViewCombo.getSelectedIndex() == 0) {
        Settings.libraryFirstPaneTreeView = true;
      } else {
        Settings.libraryFirstPaneTreeView = false;
      }
    } else {
      Settings.libraryNoSplit = false;
      if (librarySplitCombo.getSelectedIndex() == 1) {
        Settings.libraryHorizontalSplit = true;
      } else {
        Settings.libraryHorizontalSplit = false;
      }
      if (libraryViewCombo.getSelectedIndex() == 0) {
        Settings.libraryFirstPaneTreeView = true;
      } else {
        Settings.libraryFirstPaneTreeView = false;
      }
      if (librarySecondPaneCombo.getSelectedIndex() == 0) {
        Settings.librarySecondPaneTreeView = true;
      } else {
        Settings.librarySecondPaneTreeView = false;
      }
    }
    Settings.autoUpdatePrimaryDevice = autoUpdatePrimaryDevice.isSelected();
    Settings.primaryReadMidiOnStartup = readMidiOnStartup.isSelected();
    // The spinner's one-based value is converted back to the zero-based stored number, e.g. a
    // shown 1 is saved as 0.
    Settings.primarySysexDeviceNumber = sysexNumberModel.getNumber().intValue() - 1;
    // An index of -1 means nothing is selected, as happens when no ports were listed, so the
    // stored port name is kept instead of indexing into an empty array.
    if (inputPortCombo.getSelectedIndex() != -1) {
      Settings.primaryInputPort = inputPortNames[inputPortCombo.getSelectedIndex()];
    }
    if (outputPortCombo.getSelectedIndex() != -1) {
      Settings.primaryOutputPort = outputPortNames[outputPortCombo.getSelectedIndex()];
    }
    if (keyboardInputPortCombo.getSelectedIndex() != -1) {
      Settings.primaryKeyboardInputPort = inputPortNames[keyboardInputPortCombo.getSelectedIndex()];
    }
    // The channel is saved as the raw combo index, where 0 means use the source channel and 1 to
    // 16 are channels.
    Settings.primaryKeyboardChannel = keyboardInputChannelCombo.getSelectedIndex();
    Settings.secondaryKeyboardChannel = secondaryKeyboardInputChannelCombo.getSelectedIndex();
    Settings.primaryIncludeSequences = includeSequencesInBulk.isSelected();
    Settings.primaryIncludeSongs = includeSongsInBulk.isSelected();
    Settings.primaryIncludeSystemData = includeSystemDataInBulk.isSelected();
    Settings.primaryBufferSize = bufferSizeModel.getNumber().intValue();
    Settings.primaryBufferDelay = bufferDelayModel.getNumber().intValue();
    Settings.primaryObjectDelay = objectDelayModel.getNumber().intValue();
    Settings.primaryTimeout = timeoutModel.getNumber().intValue();
    Settings.primaryUseAn1xNativeMessages = useAn1xNativeMessages.isSelected();
    Settings.autoUpdateSecondaryDevice = autoUpdateSecondaryDevice.isSelected();
    Settings.secondaryReadMidiOnStartup = secondaryReadMidiOnStartup.isSelected();
    Settings.secondarySysexDeviceNumber = secondarySysexModel.getNumber().intValue() - 1;
    if (secondaryInputPortCombo.getSelectedIndex() != -1) {
      Settings.secondaryInputPort = inputPortNames[secondaryInputPortCombo.getSelectedIndex()];
    }
    if (secondaryOutputPortCombo.getSelectedIndex() != -1) {
      Settings.secondaryOutputPort = outputPortNames[secondaryOutputPortCombo.getSelectedIndex()];
    }
    if (secondaryKeyboardInputPortCombo.getSelectedIndex() != -1) {
      Settings.secondaryKeyboardInputPort = inputPortNames[secondaryKeyboardInputPortCombo.getSelectedIndex()];
    }
    Settings.secondaryIncludeSequences = secondaryIncludeSequences.isSelected();
    Settings.secondaryIncludeSongs = secondaryIncludeSongs.isSelected();
    Settings.secondaryIncludeSystemData = secondaryIncludeSystemData.isSelected();
    // The secondary buffer size is always saved as at least 1 because of the spinner minimum, so
    // the constructor's 0 fallback does not apply after a confirm.
    Settings.secondaryBufferSize = secondaryBufferSizeModel.getNumber().intValue();
    Settings.secondaryBufferDelay = secondaryBufferDelayModel.getNumber().intValue();
    Settings.secondaryObjectDelay = secondaryObjectDelayModel.getNumber().intValue();
    Settings.secondaryTimeout = secondaryTimeoutModel.getNumber().intValue();
    Settings.secondaryUseAn1xNativeMessages = secondaryUseAn1xNativeMessages.isSelected();
    Settings.copyReferencedObjects = copyReferencedObjects.isSelected();
    Settings.duplicateObjectAction = duplicateObjectCombo.getSelectedIndex();
    Settings.duplicateNameAction = duplicateNameCombo.getSelectedIndex();
    Settings.promptForAuthor = promptForAuthor.isSelected();
    Settings.ratingFilterMode = ratingFilter.isSelected();
    Settings.commentFilterMode = commentFilter.isSelected();
    Settings.authorFilterMode = authorFilter.isSelected();
    Settings.sourceFilterMode = sourceFilter.isSelected();
    Settings.midiLoggingEnabled = enableMidiLogging.isSelected();
    // The saved values are pushed into MidiManager in this order, primary then secondary. If any
    // call throws, the error is logged and the remaining calls are skipped, while the Settings
    // fields written above keep their new values.
    try {
      MidiManager.setInputDevice(Settings.primaryInputPort);
      MidiManager.setPrimaryKeyboardChannel(Settings.primaryKeyboardChannel);
      MidiManager.setOutputDevice(Settings.primaryOutputPort);
      MidiManager.setInputPortHandle(Settings.primarySysexDeviceNumber);
      MidiManager.setPrimaryDeviceType(Settings.primaryDeviceType);
      MidiManager.setReserved1(Settings.primaryMidiMode);
      MidiManager.setInputTimeout(Settings.primaryTimeout);
      MidiManager.setBufferSize(Settings.primaryBufferSize);
      MidiManager.setBulkDelay(Settings.primaryBufferDelay);
      MidiManager.setPrimaryStep(Settings.primaryObjectDelay);
      MidiManager.setSecondaryInput(Settings.secondaryInputPort);
      MidiManager.setSecondaryKeyboardChannel(Settings.secondaryKeyboardChannel);
      MidiManager.setSecondaryOutput(Settings.secondaryOutputPort);
      MidiManager.setSecondaryInputPortHandle(Settings.secondarySysexDeviceNumber);
      MidiManager.setSecondaryDeviceType(Settings.secondaryDeviceType);
      MidiManager.setReserved2(Settings.secondaryMidiMode);
      MidiManager.setSecondaryTimeout(Settings.secondaryTimeout);
      MidiManager.setReserved3(Settings.secondaryBufferSize);
      MidiManager.setReserved4(Settings.secondaryBufferDelay);
      MidiManager.setSecondaryStep(Settings.secondaryObjectDelay);
    } catch (MidiUnavailableException e) {
      AppLog.error("Application Error", e);
      return;
    }
  }
  
  /**
   * Returns true only after an onConfirm that found a different primary device type index.
   */
  public final boolean isPrimaryDeviceChanged() {
    return primaryDeviceChanged;
  }
  
  /**
   * Returns true after an onConfirm that found a different secondary device type, or a change to
   * the secondary enable checkbox.
   */
  public final boolean isSecondaryDeviceChanged() {
    return secondaryDeviceChanged;
  }

  /**
   * Each loop selects the combo entry whose name equals the stored port name. The loops do not
   * stop at the first match, so with duplicate names the last one wins. If no name matches, the
   * combo keeps its default, which is the first entry for a non-empty list.
   */
  private void loadMidiPortSelections() {
    for (int i = 0; i < inputPortNames.length; i++) {
      if (Settings.primaryKeyboardInputPort.equals(inputPortNames[i])) {
        keyboardInputPortCombo.setSelectedIndex(i);
      }
    }
    for (int i = 0; i < inputPortNames.length; i++) {
      if (Settings.primaryInputPort.equals(inputPortNames[i])) {
        inputPortCombo.setSelectedIndex(i);
      }
    }
    for (int i = 0; i < outputPortNames.length; i++) {
      if (Settings.primaryOutputPort.equals(outputPortNames[i])) {
        outputPortCombo.setSelectedIndex(i);
      }
    }
    for (int i = 0; i < inputPortNames.length; i++) {
      if (Settings.secondaryKeyboardInputPort.equals(inputPortNames[i])) {
        secondaryKeyboardInputPortCombo.setSelectedIndex(i);
      }
    }
    for (int i = 0; i < inputPortNames.length; i++) {
      if (Settings.secondaryInputPort.equals(inputPortNames[i])) {
        secondaryInputPortCombo.setSelectedIndex(i);
      }
    }
    for (int i = 0; i < outputPortNames.length; i++) {
      if (Settings.secondaryOutputPort.equals(outputPortNames[i])) {
        secondaryOutputPortCombo.setSelectedIndex(i);
      }
    }
  }

  /**
   * The index counts the secondary MIDI tab when it is present, so the same number can refer to
   * different tabs depending on the enable checkbox.
   */
  public final void selectTab(int i) {
    this.tabbedPane.setSelectedIndex(i);
  }

  /**
   * Inserts the secondary MIDI tab at index 5 when the checkbox is on and removes it when the
   * checkbox is off, using secondaryTabInserted so that repeated calls do nothing extra. The tab
   * title uses the stored secondary device type, not the current combo value.
   */
  final void updateLayout() {
    if (enableSecondaryDeviceCheck.isSelected()) {
      if (!secondaryTabInserted) {
        tabbedPane.insertTab(primaryDeviceNames[Settings.secondaryDeviceType] + " MIDI Preferences (S)", null, secondaryMidiPanel, null, 5);
        secondaryTabInserted = true;
      }
    } else {
      if (secondaryTabInserted) {
        tabbedPane.remove(5);
        secondaryTabInserted = false;
      }
    }
    // The secondary type combo and its label are shown only while the secondary device is enabled.
    secondaryDeviceCombo.setVisible(enableSecondaryDeviceCheck.isSelected());
    secondaryDeviceLabel.setVisible(enableSecondaryDeviceCheck.isSelected());
    /* try to center the options dialog */
    Dimension dim;
    // The dialog is centered over the parent. For a parent at x 100 that is 800 wide and a
    // 600-wide dialog, x is 100 + (800 - 600) / 2 = 200. A dialog wider than the parent gets a
    // negative offset, which the checks below clamp.
    setLocation(
      parentFrame.getX() + (parentFrame.getWidth() - (dim = this.getSize()).width) / 2,
      parentFrame.getY() + (parentFrame.getHeight() - dim.height) / 2
    );
    // The test buttons are enabled only when the matching device combo is at index 0, the AN1x
    // entry.
    testMidiButton.setEnabled(primaryDeviceCombo.getSelectedIndex() == 0);
    secondaryTestMidiButton.setEnabled(secondaryDeviceCombo.getSelectedIndex() == 0);
    // A negative position is clamped to 0 on each axis. For example, a 600-wide dialog over a
    // 400-wide parent at x 0 would get x = -100 and is moved to 0.
    if (getX() < 0) {
      setLocation(0, getY());
    }
    if (getY() < 0)
      setLocation(getX(), 0);
  }
}
