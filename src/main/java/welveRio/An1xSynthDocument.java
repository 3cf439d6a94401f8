package welveRio;

import app.arpeggio.PresetArpeggios;
import app.sequence.Sequence2;
import app.sequence.SequenceCollection;
import app.system.SystemSettings;
import an1x.patch.Arpeggiator;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.preset.PresetPatternNameList;
import app.preset.PresetRhythmTrackInstrumentList;
import app.song.Song;
import app.song.SongCollection;
import app.song.SongMeasure;
import app.file.An1Format;
import app.file.AnFile;
import app.file.AnpFormat;
import app.file.AnsFormat;
import app.file.MidiImporter;
import app.file.SysexFile;

import welveRio.paste.PasteSupport;

import common.AppLog;
import common.AppOptions;
import common.BaseFrame;
import common.SearchManager;
import common.SynthType;
import common.tree.BaseNode;
import common.tree.NodeException;
import common.tree.RootNode;
import common.tree.Settings;
import common.database.FileEntry;
import common.database.RefTable;
import common.midi.MidiManager;
import common.midi.MidiPortException;
import common.midi.MidiRuntimeException;
import common.midi.MidiSender;
import common.midi.PortType;

import app.database.AnLibrary;
import app.database.SequenceDatabaseEntry;
import app.database.SequenceEntryCollection;
import app.database.SongEntry;
import app.database.VoiceEntry;

import sysex.MidiInterfaceTester;

import app.sysex.message.AreaRequest;
import app.sysex.message.LargeDumpPacket;
import app.sysex.message.ParamDumpPacket;
import app.sysex.message.ParamRequest;
import app.sysex.message.PartRequest;
import app.sysex.message.PartRequestChorus;
import app.sysex.message.PartRequestDelay;
import app.sysex.message.PatchDumpPacket;
import app.sysex.message.PatchDumpV2;
import app.sysex.message.SettingsDumpPacket;
import app.sysex.message.SystemRequest;
import app.sysex.message.TimbreDumpPacket;
import app.sysex.message.ToneDumpPacket;

import app.sysex.effect.FilterDumpPacket;
import app.sysex.effect.DelayDumpPacket;
import app.sysex.effect.EqDumpPacket;
import app.sysex.effect.PanDumpPacket;
import app.sysex.effect.MasterDumpPacket;
import app.sysex.effect.KeyDumpPacket;
import app.sysex.effect.VibratoDumpPacket;
import app.sysex.effect.ChorusDumpPacket;
import app.sysex.effect.ModeDumpPacket;
import app.sysex.effect.OffsetDumpPacket;
import app.sysex.effect.ReverbDumpPacket;
import app.sysex.effect.SystemDumpPacket;
import app.sysex.effect.TempoDumpPacket;
import app.sysex.effect.ToneDumpPacket2;
import app.sysex.effect.ToneRequest;
import app.sysex.effect.VolumeDumpPacket;

import header.Header;
import packet.Frame2;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.undo.UndoableEditSupport;

/**
 * AN-1x Root Node
 */

public class An1xSynthDocument extends RootNode {

	public static final DataFlavor FLAVOR = new DataFlavor (An1xSynthDocument.class, "AN1X Synth");
	private VoiceCollection voices;									/** Voice Collection */
	private SystemSettings systemData;									/** System Data */
	private app.system2.SystemSettings setup;											/** System Setup */
	private SequenceCollection sequences;								/** Sequence Collection */
	private PresetArpeggios voiceStore = null;						/** Arpeggio Presets */
	private PresetRhythmTrackInstrumentList songStore = null;				/** Rhythm Track Instrument Presets */
	private PresetPatternNameList songHandler = null;				/** Pattern Name Presets */
	private SongCollection songs;		 								/** Song Collection */
	private byte[] header;                               			/** Header Variable */
	private byte[] footer;                               			/** Footer Variable */
	private boolean hasVoiceEdits;									/** PLG150-AN Voice Mode Flag */
	private boolean hasSongEdits;									/** AN200 Pattern Mode Flag */
	private Vector pendingEdits;									/** Pending Edits List */
	private Vector otherEdits;										/** Other Edits List */
	private Vector firstList;										/** First List */
	private Vector secondList;										/** Second List */
	private MidiFileFormat midiFileFormat;                       	/** MIDI File Format */

	/**
	 * Create An1x Root Node of the Specified Format
	 * @param file	Derived File Reference (may be null)
	 * @param type	Synthesizer Type
	 */
	public An1xSynthDocument (File file, SynthType type) {
		// Defaults to 128 voices with a sequence bank and system data.
		this (file, type, 128, true, true);
	}

	/**
	 * Create An1x Root Node of the Specified Format
	 * @param file	Derived File Reference (may be null)
	 * @param type	Synthesizer Type
	 * @param vbank	No. of Voices to be Allocated
	 * @param seqs	Create Sequence Bank
	 * @param stats	Create System Data Part
	 */
	public An1xSynthDocument (File file, SynthType type, int vbank, boolean seqs, boolean stats) {
		super (null, 0, SynthType.AN1X_SYNTHESIZER, file, type);
		text = "AN1x Synth Model";
		textLength = text.length();
		flavors[0] = FLAVOR;
		// A count of zero leaves the voice collection null.
		if (vbank != 0)
			createVoices (vbank);
		// AN2 and AN200 types never get a sequence bank, and neither does any type when seqs is
		// false.
		if (type == SynthType.AN2 ||
		    type == SynthType.AN200_SYX ||
		    type == SynthType.AN200_MID ||
			type == SynthType.AN200_SYNTHESIZER || !seqs) {
			;  	// NOP
		} else
			ensureSequences();
		if (type == SynthType.AN200_SYX ||
		    type == SynthType.AN200_MID ||
			type == SynthType.AN200_SYNTHESIZER) {
			if (Settings.showSongs)
				ensureSongs();
		}
		// ANS, AN2 and AN200_SYX never get system data. An AN200_SYNTHESIZER source gets the setup
		// part instead.
		if (type == SynthType.ANS ||
		    type == SynthType.AN2 ||
			type == SynthType.AN200_SYX) {
			; 	// NOP
		} else if (stats) {
			if (source == SynthType.AN200_SYNTHESIZER) {
				if (setup == null)
					setup = new app.system2.SystemSettings (this);
				dirty = true;
			} else
				ensureSystemData();
		}
		// The preset nodes are created under the same source test rebuildComponents uses to add
		// them. If the two tests drift apart, addChild receives null.
		if (source == SynthType.AN1X_SYNTHESIZER ||
			source == SynthType.PLG150AN_SYNTHESIZER ||
			source == SynthType.AN200_SYNTHESIZER)
			voiceStore = new PresetArpeggios (this);
		if (source == SynthType.AN200_SYNTHESIZER) {
			songHandler = new PresetPatternNameList (this);
			songStore = new PresetRhythmTrackInstrumentList (this);
		}
		rebuildComponents();
		if (type == SynthType.ANS) {
			// ANS uses a 14-byte text header and a 20-byte footer whose only non-zero byte is byte
			// 4, set to 1.
			header = new byte [14];
			header [0] = 'P';
			header [1] = 'L';
			header [2] = 'G';
			header [3] = '-';
			header [4] = 'A';
			header [5] = 'N';
			header [6] = ' ';
			header [7] = 'S';
			header [8] = ' ';
			header [9] = 'V';
			header [10] = '0';
			header [11] = '.';
			header [12] = '0';
			header [13] = '1';
			footer = new byte [20];
			footer [4] = 1;
		} else if (type == SynthType.ANP) {
			// The ANP header differs from the default header only at bytes 10 and 15 to 19.
			header = new byte [26];
			header [0] = 0x31;
			header [1] = 0x2E;
			header [2] = 0x30;
			header [3] = 0x30;
			header [4] = 0x62;
			header [5] = 0x00;
			header [6] = 0x00;
			header [7] = 0x00;
			header [8] = 0x03;
			header [9] = 0x00;
			header [10] = 0x32;
			header [11] = 0x2E;
			header [12] = 0x30;
			header [13] = 0x33;
			header [14] = 0x00;
			header [15] = 0x45;
			header [16] = 0x51;
			header [17] = 0x31;
			header [18] = 0x31;
			header [19] = 0x30;
			header [20] = 0x00;
			header [21] = (byte) 0x80;
			header [22] = 0x00;
			header [23] = 0x01;
			header [24] = 0x00;
			header [25] = (byte) 0xC0;
			footer = new byte [20];
		} else if (type == SynthType.AN2) {
			header = new byte [14];
			header [0] = 'A';
			header [1] = 'N';
			header [2] = '2';
			header [3] = '0';
			header [4] = '0';
			header [5] = ' ';
			header [6] = 'A';
			header [7] = 'L';
			header [8] = ' ';
			header [9] = 'V';
			header [10] = '1';
			header [11] = '.';
			header [12] = '0';
			header [13] = '0';
			footer = new byte [20];
		} else {
			header = new byte [26];
			header [0] = 0x31;
			header [1] = 0x2E;
			header [2] = 0x30;
			header [3] = 0x30;
			header [4] = 0x62;
			header [5] = 0x00;
			header [6] = 0x00;
			header [7] = 0x00;
			header [8] = 0x03;
			header [9] = 0x00;
			header [10] = 0x31;
			header [11] = 0x2E;
			header [12] = 0x30;
			header [13] = 0x33;
			header [14] = 0x00;
			header [15] = 0x00;
			header [16] = 0x00;
			header [17] = 0x00;
			header [18] = 0x00;
			header [19] = 0x00;
			header [20] = 0x00;
			header [21] = (byte) 0x80;
			header [22] = 0x00;
			header [23] = 0x01;
			header [24] = 0x00;
			header [25] = (byte) 0xC0;
			footer = new byte [20];
		}
		// Both edit lists always start empty and non-null. firstList and secondList stay null
		// until set.
		pendingEdits = new Vector();
		otherEdits = new Vector();
	}

	/**
	 * Rebuild Tree Components
	 */
	private void rebuildComponents() {
		// Child order is voices, sequences, songs, system data, setup, then the presets. The
		// detach methods rely on this.
		children.clear();
		if (voices != null)
			addChild (voices);
		if (sequences != null)
			addChild (sequences);
		if (songs != null)
			addChild (songs);
		if (systemData != null)
			addChild (systemData);
		if (setup != null)
			addChild (setup);
		if (source == SynthType.AN1X_SYNTHESIZER ||
 			source == SynthType.PLG150AN_SYNTHESIZER ||
			source == SynthType.AN200_SYNTHESIZER)
			addChild (voiceStore);
		if (source == SynthType.AN200_SYNTHESIZER) {
			addChild (songHandler);
			addChild (songStore);
		}
	}

	/**
	 * Ensure Song Collection
	 */
	private void ensureSongs() {
		if (songs == null) {
			songs = new SongCollection (this);
		}
		dirty = true;
	}

	/**
	 * Set Song Collection
	 * @param s Song Collection
	 */
	public final void setSongs (SongCollection s) {
		songs = s;
		addChild (songs);
		dirty = true;
		refresh();
	}

	/**
	 * Set Voices Collection
	 * @param v Voice Collection
	 */
	public final void setVoices (VoiceCollection v) {
		voices = v;
		hasSongEdits = true;
		// Inserting at index 0 keeps the voice collection ahead of songs, which detachVoices and
		// detachSongs depend on.
		if (hasSongs())
			insertChild (0, voices);
		else
			addChild (voices);
		dirty = true;
		refresh();
	}

	/**
	 * Detach Songs Collection
	 * @return Songs Collection
	 */
	public final SongCollection detachSongs() {
		SongCollection s = songs;
		// Relies on songs sitting directly after the voice collection when one exists, otherwise
		// at child 0.
		if (hasVoiceBank())
			removeChild (1);
		else
			removeChild (0);
		songs = null;
		dirty = true;
		refresh();
		return s;
	}

	/**
	 * Detach Voices Collection
	 * @return Voices Collection
	 */
	public final VoiceCollection detachVoices() {
		VoiceCollection v = voices;
		// Relies on the voice collection being child 0, where rebuildComponents and setVoices
		// place it.
		removeChild (0);
		voices = null;
		hasSongEdits = false;
		dirty = true;
		refresh();
		return v;
	}

	/**
	 * Ensure System Data
	 */
	private void ensureSystemData() {
		if (systemData == null)
			systemData = new SystemSettings (this);
		dirty = true;
	}

	/**
	 * Ensure Sequence Data
	 */
	private void ensureSequences () {
		// Unlike the other ensure methods, this always replaces any existing collection and leaves
		// the dirty flag alone.
		sequences = new SequenceCollection (this);
	}

	/**
	 * Create Voice Bank
	 * @param vbank No. of Voices to be Allocated
	 */
	private void createVoices (int vbank) {
		// Voice type 0 is the default. Type 1 goes with the ANS, ANP and PLG150AN sources, and
		// type 2 with the AN2 and AN200 sources.
		int type = 0;
		if (source == SynthType.ANS ||
			source == SynthType.ANP ||
			source == SynthType.PLG150AN_SYX ||
			source == SynthType.PLG150AN_MID ||
			source == SynthType.PLG150AN_SYNTHESIZER) {
			type = 1;
			hasVoiceEdits = true;
		} else if (source == SynthType.AN2 ||
		    source == SynthType.AN200_SYX ||
		    source == SynthType.AN200_MID ||
		    source == SynthType.AN200_SYNTHESIZER) {
			type = 2;
			hasSongEdits = true;
		}
		if (voices == null)
			voices = new VoiceCollection (this);
		// Existing voices are discarded, and voices 0 to vbank-1 are created afresh.
		voices.clearChildren();
		for (int i = 0; i < vbank; i++)
			voices.addChild (new Voice (voices, i, type));
		dirty = true;
	}

	/**
	 * Transmit Marked Nodes to Synthesizer
	 * @param dc Parent Component
	 * @param mode Port Mode
	 */
	public final void refreshFromSynth (Component dc, PortType mode) {
		paintCell (dc, mode, false);
	}

	/**
	 * Transmit Marked Nodes to Synthesizer
	 * @param dc Parent Component
	 * @param mode Port Mode
	 * @param force If true, Transmit even if Automatic Transmission is Off
	 */
	@Override
	public final void paintCell (Component dc, PortType mode, boolean force) {
		if (source == SynthType.AN1X_SYNTHESIZER ||
			source == SynthType.PLG150AN_SYNTHESIZER ||
			source == SynthType.AN200_SYNTHESIZER) {
			if (!(Settings.midiEnabled && AppOptions.isMidiEnabled()))
				return;
			// Transmits only when MIDI is enabled globally, and either auto-update is on for this
			// port or force is set.
			if (!(mode == PortType.PRIMARY && Settings.autoUpdatePrimaryDevice || mode == PortType.SECONDARY && Settings.autoUpdateSecondaryDevice || force))
				return;
			// Collects dirty nodes in a fixed order: voices, sequences, songs, system data, setup.
			// Dirty flags are cleared only when at least one node was found.
			Vector list = new Vector();
			if (voices != null) {
				for (int i = 0; i < voices.getChildCount(); i++) {
					Voice voice = voices.getVoice (i);
					if (voice.isDirty())
						list.add (voice);
				}
			}
			if (sequences != null) {
				for (int i = 0; i < sequences.getChildCount(); i++) {
					Sequence2 sequence = sequences.getSequence (i);
					if (sequence.isDirty())
						list.add (sequence);
				}
			}
			if (songs != null) {
				for (int i = 0; i < songs.getChildCount(); i++) {
					Song song = songs.getSong (i);
					if (song.isDirty())
						list.add (song);
				}
			}
			if (systemData != null && systemData.isDirty())
				list.add (systemData);
			if (setup != null && setup.isDirty())
				list.add (setup);
			if (list.size() != 0) {
				// transmitObjects reports its own errors and returns normally, so the dirty flags
				// below are cleared whichever way it ends.
				transmitObjects (dc, list.toArray(), mode);
				clearDirtyFlags();
			}
		}
	}

	/**
	 * Write Object Array to Synthesizer
	 * @param dc Parent Component
	 * @param array Search Results Array
	 * @param mode Port Mode
	 */
	public final void transmitObjects (Component dc, Object [] array, PortType mode) {
		ProgressMonitor progressMonitor = null;
		try {
			int max = array.length;
			// Ports are opened once for the whole batch. The finally block always closes them and
			// fires a state change, even when opening fails.
			MidiManager.openPorts (mode);
			progressMonitor = new ProgressMonitor (dc, "Writing Data to the " + MidiInterfaceTester.deviceNameFor (mode) + " " + PortType.getLabel (mode) + ". Please Wait ...", "", 0, max);
			progressMonitor.setProgress (0);
			// A zero delay makes the progress monitor pop up at once, even for a single item.
			progressMonitor.setMillisToDecideToPopup (0);
			progressMonitor.setMillisToPopup (0);
			for (int i = 0; i < array.length; i++) {
				progressMonitor.setProgress (i);
				BaseNode node = (BaseNode) array [i];
				if (Settings.debugLogging)
					AppLog.debug ("Transmitting to Memory " + node.getLabel() + " " + node.toString());
				try {
					if (node instanceof Voice) {
						Voice voice = (Voice) node;
						progressMonitor.setNote ("Voices: " + voice.getNumberLabel() + ": " + voice.getText());
						Voice target = selectVoiceVariant (voice, mode);
						// The packet path follows the device type actually detected on the port,
						// not the document's source.
						switch (MidiInterfaceTester.synthTypeOf (MidiInterfaceTester.getDeviceType (mode))) {
						case AN1X_SYNTHESIZER:
							writeSynthVoice (target, mode);
							break;
						case PLG150AN_SYNTHESIZER:
							if (mode == PortType.PRIMARY && Settings.primaryUseAn1xNativeMessages ||
								mode == PortType.SECONDARY && Settings.secondaryUseAn1xNativeMessages) {
								writeSynthVoice (target, mode);
							} else {
								Frame2 dump = new Frame2 (target, MidiManager.getInputPortHandle (mode));
								dump.send (mode);
							}
							break;
						case AN200_SYNTHESIZER:
							if (mode == PortType.PRIMARY && Settings.primaryUseAn1xNativeMessages ||
								mode == PortType.SECONDARY && Settings.secondaryUseAn1xNativeMessages) {
								writeSynthVoice (target, mode);
							} else {
								int handle = MidiManager.getInputPortHandle (mode);
								MasterDumpPacket param = new MasterDumpPacket (target, handle);
								VibratoDumpPacket volume = new VibratoDumpPacket (target, handle);
								KeyDumpPacket reverb = new KeyDumpPacket (target, handle);
								FilterDumpPacket chorus = new FilterDumpPacket (target, handle);
								EqDumpPacket eq = new EqDumpPacket (target.getEffects().getArpeggiator(), handle);
								DelayDumpPacket delay0 = new DelayDumpPacket (target.getPatternHolder().getPatternPart (0), handle);
								DelayDumpPacket delay1 = new DelayDumpPacket (target.getPatternHolder().getPatternPart (1), handle);
								DelayDumpPacket delay2 = new DelayDumpPacket (target.getPatternHolder().getPatternPart (2), handle);
								DelayDumpPacket delay3 = new DelayDumpPacket (target.getPatternHolder().getPatternPart (3), handle);
								PanDumpPacket pan0 = new PanDumpPacket (target.getPatternHolder().getRhythmTrack (0), handle);
								PanDumpPacket pan1 = new PanDumpPacket (target.getPatternHolder().getRhythmTrack (1), handle);
								PanDumpPacket pan2 = new PanDumpPacket (target.getPatternHolder().getRhythmTrack (2), handle);
								// AN200 packet order is fixed, and each send is followed by the
								// port's step delay.
								param.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								volume.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								reverb.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								chorus.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								eq.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								delay0.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								delay1.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								delay2.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								delay3.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								pan0.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								pan1.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
								pan2.send (mode);
								MidiManager.sleep (MidiManager.getStep (mode));
							}
							break;
						default:
							break;
						}
					}
					else if (node instanceof Sequence2) {
						Sequence2 sequence = (Sequence2) node;
						progressMonitor.setNote ("Sequence: " + sequence.getNumberLabel() + ": " + sequence.getText());
						PatchDumpV2 dump = new PatchDumpV2 (sequence, MidiManager.getInputPortHandle (mode));
						dump.send (mode);
						MidiManager.sleep (MidiManager.getPrimaryStep());
					}
					else if (node instanceof Song) {
						Song song = (Song) node;
						progressMonitor.setNote ("Song: " + song.getNumberLabel() + ": " + song.getText());
						writeSong (song, mode);
					}
					else if (node instanceof SystemSettings) {
						SettingsDumpPacket dump = new SettingsDumpPacket (systemData, MidiManager.getInputPortHandle (mode));
						dump.send (mode);
					}
					else if (node instanceof app.system2.SystemSettings) {
						SystemDumpPacket dump = new SystemDumpPacket (setup, MidiManager.getInputPortHandle (mode));
						dump.send (mode);
					}
					// Cancelling takes effect only after the current item has been sent.
					if (progressMonitor.isCanceled())
						break;
					MidiManager.sleep (MidiManager.getPrimaryStep());
				} catch (Exception ex) {
					AppLog.error ("Application Error", ex);
					JOptionPane.showMessageDialog (dc, ex.getMessage(),  BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
		} catch (Exception ex) {
			AppLog.error ("Application Error", ex);
			JOptionPane.showMessageDialog (dc, ex.getMessage(),  BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (progressMonitor != null)
				progressMonitor.close();
			MidiManager.closePorts (mode);
			fireStateChanged();
		}
	}

	/**
	 * Get Header Data
	 * @return Header Data
	 */
	public final byte[] getHeader() {
		return header;
	}

	/**
	 * Get Footer Data
	 * @return Footer Data
	 */
	public final byte[] getFooter() {
		return footer;
	}

	/**
	 *  Return Node Selected by the Search Manager
	 * @return	Node or null
	 */
	@Override
	public final BaseNode getRootNode() {
		switch (SearchManager.getSortColumn()) {
		case 0:
			// The sort order is 1-based. For example, order 1 selects voice index 0. Column 0
			// selects voices and column 10 selects sequences.
			return voices == null ? null : voices.getVoice (SearchManager.getSortOrder() - 1);
		case 10:
			return sequences == null ? null : sequences.getSequence (SearchManager.getSortOrder() - 1);
		default:
			return null;
		}
	}

	/**
	 * Is Foreign Node Referenced by this Object
	 * @param node Node Reference (Cannot be null)
	 * @return Vector of Foreign Nodes or NULL
	 * @throws AssertionError
	 */
	@Override
	public final Vector isForeignNode (Object node) {
		assert node != null;
		if (node == null)
			return null;
		Vector list = new Vector();
		if (node instanceof Voice) {
			Voice voice = (Voice) node;
			if (hasSongEdits && songs != null) {
				int i, j;
				for (i = 0; i < songs.getChildCount(); i++) {
					Song song = songs.getSong (i);
					for (j = 0; j < 256; j++) {
						SongMeasure measure = song.getMeasure (j);
						// Song measures store pattern references offset by 256. For example, voice
						// index 5 matches a measure whose pattern index is 261. All 256 measures
						// of every song are scanned.
						if (voice.getIndex() == measure.getPatternIndex() - 256)
							list.add (measure);
					}
				}
			}
		} else if (node instanceof Sequence2) {
			Sequence2 sequence = (Sequence2) node;
			if (voices != null && sequence.getParent() instanceof SequenceCollection) {
				int i;
				for (i = 0; i < voices.getChildCount(); i++) {
					Voice voice = voices.getVoice (i);
					if (isInVoiceRange (sequence.getIndex(), voice))
						list.add (voice);
				}
			}
		}
		return list;
	}

	/**
  	 * Locate Sequence Matches for Supplied Voice
	 * @param voice Voice
	 * @return Vector of Sequences
	 */
	public final Vector findSequencesForVoice (Voice voice) {
		Vector list = new Vector();
		Arpeggiator modulation = voice.getModulation();
		if (modulation.getEnabled() == 1) {
			if (modulation.getSequenceMode() > 2) {
				// The sequence count comes from the velocity curve value less 37. For example, a
				// curve of 40 with start sequence 10 yields sequences 10, 11 and 12. A curve of 37
				// or less yields none.
				int scope = voice.getVelocityCurve() - 37;
				for (int i = 0; i < scope; i++)
					list.add (sequences.getSequence (modulation.getSequence() + i));
			}
		}
		return list;
	}

	/**
	 * Get Label
	 * @return Label
	 */
	@Override
	public final String getLabel() {
		return "Synth";
	}

	/**
	 * Get System Data Part
	 * @return System Data
	 */
	public final SystemSettings getSystemDataPart() {
		return systemData;
	}

	/**
	 * Get Setup Data Part
	 * @return System Setup Data
	 */
	public final app.system2.SystemSettings getSetupPart() {
		return setup;
	}

	/**
	 * Get Songs Part
	 * @return Songs
	 */
	public final SongCollection getSongs() {
		return songs;
	}

	/**
	 * Get Sequences Part
	 * @return Sequences
	 */
	public final SequenceCollection getSequencesPart() {
		return sequences;
	}

	/**
	 * Get Voice Bank Part
	 * @return Voices
	 */
	public final VoiceCollection getVoices() {
		return voices;
	}

	/**
	 * Load File Object with Validation Checks. Note that an Error is only
	 * reported if the File Format is of the appropriate type.<br>
	 * @param dc	Parent Component
	 * @param validate	Passed on as the unused second Flag
	 * @return true if the File was Loaded without Checksum Errors
	 * @throws NodeException File Format Error
	 * @throws IOException File Read Error
	 * @throws InvalidMidiDataException Invalid MIDI Format
 	 */
	@Override
	public final boolean open (Component dc, boolean validate) throws NodeException, IOException, InvalidMidiDataException {
		return loadFileWithChecks (dc, validate, true);
	}

	/**
	 * Load File Object with Validation Checks. Note that an Error is only
	 * reported if the File Format is of the appropriate type.<br>
	 * @param dc	Parent Component
	 * @param doPatch Unused
	 * @param validate	If true, Enable Validation Checks
	 * @return true if the File was Loaded without Checksum Errors
	 * @throws NodeException File Format Error
	 * @throws IOException File Read Error
	 * @throws InvalidMidiDataException Invalid MIDI Format
 	 */
	public final boolean loadFileWithChecks (Component dc, boolean doPatch, boolean validate) throws NodeException, IOException, InvalidMidiDataException {
		assert dc != null;
		boolean success = false;
		try {
			if (AnFile.isValidFile (file)) {
				// The order of these header tests decides which reader handles a file that passes
				// more than one test.
				source = SynthType.AN1;
				new AnFile().load (file, this);
				success = true;
			} else if (An1Format.checkHeader (file)) {
				source = SynthType.ANP;
				new An1Format().read (file, this);
				hasVoiceEdits = true;
				success = true;
			} else if (AnsFormat.checkHeader (file)) {
				boolean doCheck = validate;
				source = SynthType.ANS;
				AnsFormat ansFormat = new AnsFormat();
				ansFormat.read (file, this);
				hasVoiceEdits = true;
				// Checksum errors only abort when validate is true. Otherwise the ANS and AN2
				// paths still report success.
				if (ansFormat.isErrored() && doCheck)
					throw new NodeException ("File has Checksum Errors");
				ansFormat.isErrored();
				success = true;
			} else if (AnpFormat.checkHeader (file)) {
				boolean doCheck = validate;
				source = SynthType.AN2;
				AnpFormat anpFormat = new AnpFormat();
				anpFormat.read (file, this);
				hasSongEdits = true;
				if (anpFormat.isErrored() && doCheck)
					throw new NodeException ("File has Checksum Errors");
				anpFormat.isErrored();
				success = true;
			} else if (SysexFile.isValid (file)) {
				SysexFile.send (file);
				if (SysexFile.isAn1())
					success = loadSysex (validate) ? false : true;
				else if (SysexFile.isPlg150())
					success = loadSysex (validate) ? false : true;
				else if (SysexFile.isAn200())
					success = loadSysex (validate) ? false : true;
			} else if (MidiImporter.isMidiFile (file)) {
				MidiImporter.scanSysex (file);
				if (MidiImporter.isAn1())
					success = loadMidi (validate) ? false : true;
				else if (MidiImporter.isPlg150())
					success = loadMidi (validate) ? false : true;
				else if (MidiImporter.isAn200())
					success = loadMidi (validate) ? false : true;
			}
		} catch (NodeException ex) {
			// Dirty flags are cleared and both mode flags recomputed from the loaded voices on
			// failure as well as success. This overrides the flags set by the individual readers
			// above.
			clearDirtyFlags();
			updateVoiceFlag();
			updateSongFlag();
			throw ex;
		}
		clearDirtyFlags();
		updateVoiceFlag();
		updateSongFlag();
		return success;
	}

	/**
	 * Load File Object from a MIDI File
	 * @param validate Include Validation Checks
	 * @return true if Checksum Errors were Detected
	 * @throws NodeException
	 * @throws IOException
	 * @throws InvalidMidiDataException
	 */
	private boolean loadMidi (boolean validate) throws NodeException, IOException, InvalidMidiDataException {
		// If the file matches no device, the exception leaves source at AN1X_MID and the existing
		// parts untouched. The parts are only cleared after the check.
		source = SynthType.AN1X_MID;
		MidiImporter.scanSysex (file);
		if (MidiImporter.isAn1())
			source = SynthType.AN1X_MID;
		else if (MidiImporter.isPlg150())
			source = SynthType.PLG150AN_MID;
		else if (MidiImporter.isAn200())
			source = SynthType.AN200_MID;
		else
			throw new NodeException ("Unsupported MIDI File");
		// All parts are dropped before rebuilding, so nothing from a previous load survives.
		voices = null;
		sequences = null;
		songs = null;
		systemData = null;
		setup = null;
		children.clear();
		if (MidiImporter.hasVoices() ||
			MidiImporter.hasPatches() ||
			MidiImporter.hasSetup()) {
			if (MidiImporter.isSingleVoice())
				createVoices (1);
			else
				createVoices (MidiImporter.getVoiceCount());
		}
 		if (MidiImporter.hasSequences())
			ensureSequences();
		if (SysexFile.hasSongs() ||
			(source == SynthType.AN200_MID && Settings.showSongs))
			ensureSongs();
		if (MidiImporter.hasSystemData())
			ensureSystemData();
		// Parts are attached to the tree before the import runs, so the importer fills the nodes
		// now in place.
		rebuildComponents();
		MidiImporter midi = new MidiImporter (this);
		midi.importFile (file);
		if (midi.hasChecksumErrors() && validate)
			throw new NodeException ("File has Checksum Errors");
		return midi.hasChecksumErrors();
	}

	/**
	 * Load File Object from a SYSEX File
	 * @param validate	If true, Enable Validation Checks
	 * @return true if Checksum Errors were Detected
	 * @throws NodeException File Format Error
	 * @throws IOException File Read Error
	 */
	private boolean loadSysex (boolean validate) throws NodeException, IOException {
		// If the file matches no device, the exception leaves source at AN1X_SYX and the existing
		// parts untouched.
		source = SynthType.AN1X_SYX;
		SysexFile.send (file);
		if (SysexFile.isAn1())
			source = SynthType.AN1X_SYX;
		else if (SysexFile.isPlg150())
			source = SynthType.PLG150AN_SYX;
		else if (SysexFile.isAn200())
			source = SynthType.AN200_SYX;
		else
			throw new NodeException ("Unsupported SYSEX File");
		voices = null;
		sequences = null;
		songs = null;
		systemData = null;
		setup = null;
		children.clear();
		if (SysexFile.hasVoices() ||
			SysexFile.hasPatches() ||
			SysexFile.hasSetup()) {
			if (SysexFile.isSingleVoice())
				createVoices (1);
			else
				createVoices (SysexFile.getVoiceCount());
		}
 		if (SysexFile.hasSequences())
			ensureSequences();
		if (SysexFile.hasSongs() ||
			(source == SynthType.AN200_SYX && Settings.showSongs))
			ensureSongs();
		if (SysexFile.hasSystemData())
			ensureSystemData();
		// Parts are attached to the tree before loading, so the loader fills the nodes now in
		// place.
		rebuildComponents();
		SysexFile sf = new SysexFile (this);
		sf.load (file);
		if (sf.hasChecksumErrors() && validate)
			throw new NodeException ("File has Checksum Errors");
		return sf.hasChecksumErrors();
	}

	/**
	 * Update Voice Mode Flag
	 */
	private void updateVoiceFlag() {
		hasVoiceEdits = false;
		if (voices != null) {
			int i;
			for (i = 0; i < voices.getChildCount(); i++) {
				Voice voice = voices.getVoice (i);
				// True if any voice is in voice mode. No voices gives false.
				hasVoiceEdits |= voice.isVoiceMode();
			}
		}
	}

	/**
	 * Update Pattern Mode Flag
	 */
	private void updateSongFlag() {
		hasSongEdits = false;
		if (voices != null) {
			int i;
			for (i = 0; i < voices.getChildCount(); i++) {
				Voice voice = voices.getVoice (i);
				hasSongEdits |= voice.isPatternMode();
			}
		}
	}

	/**
	 * Is Node Referenced by this Object
	 * @param node Node Reference (Cannot be null)
	 * @throws AssertionError
	 * @return true if Referenced by this Object
	 */
	public final boolean fireNodeChanged (BaseNode node) {
		assert node != null;
		if (node == null)
			return false;
		if (node instanceof Voice) {
			if (hasSongEdits && songs != null) {
				int i, j;
				for (i = 0; i < songs.getChildCount(); i++) {
					Song song = songs.getSong (i);
					for (j = 0; j < 256; j++) {
						SongMeasure measure = song.getMeasure (j);
						if (node.getIndex() == measure.getPatternIndex() - 256)
							return true;
					}
				}
			}
		} else if (node instanceof Sequence2) {
			if (node.getParent() instanceof SequenceCollection) {
				int i;
				// Unlike isForeignNode, there is no null check on voices here.
				for (i = 0; i < voices.getChildCount(); i++) {
					Voice voice = voices.getVoice (i);
					if (isInVoiceRange (node.getIndex(), voice))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Is Sequence Index referenced by a Voice
	 * @param index Sequence Identifier
	 * @param voice Voice Object
	 * @return true If Mutual Voice Reference exists
	 */
	private static boolean isInVoiceRange (int index, Voice voice) {
		Arpeggiator modulation = voice.getModulation();
		if (modulation.getEnabled() == 1) {
			if (modulation.getSequenceMode() > 2) {
				// Same span rule as findSequencesForVoice. The index must lie in [start, start +
				// scope), so with start 10 and scope 3, index 13 is outside.
				int scope = voice.getVelocityCurve() - 37;
				if (index >= modulation.getSequence() &&
						index < modulation.getSequence() + scope)
					return true;
			}
		}
		return false;
	}

	/**
	 * Generate List of References to the Supplied Object
	 * @param node Node Reference (Cannot be null)
	 * @throws AssertionError
	 * @return Vector List of Reference Descriptions
	 */
	public final Vector describeMatches (Object node) {
		assert node != null;
		if (node == null)
			return null;
		Vector list = new Vector();
		if (node instanceof Voice) {
			Voice voice = (Voice) node;
			if (hasSongEdits && songs != null) {
				int i, j;
				for (i = 0; i < songs.getChildCount(); i++) {
					Song song = songs.getSong (i);
					for (j = 0; j < 256; j++) {
						SongMeasure measure = song.getMeasure (j);
						if (voice.getIndex() == measure.getPatternIndex() - 256) {
							String label = "Song " + song.getNumberLabel()+ ":  \"" +  song.getText() + "\", Measure: " + measure.getNumberLabel();
							list.add (new String (label));
						}
					}
				}
			}
		} else if (node instanceof Sequence2) {
			Sequence2 sequence = (Sequence2) node;
			if (sequence.getParent() instanceof SequenceCollection) {
				int i;
				for (i = 0; i < voices.getChildCount(); i++) {
					Voice voice = voices.getVoice (i);
					if (isInVoiceRange (sequence.getIndex(), voice)) {
						String label = "Voice " + voice.getNumberLabel() + "  \"" + voice.getDisplayName() + ": " +  voice.getText();
						list.add (new String (label));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Import Sequence Object
	 * @param index Sequence Index
	 * @param mode Port Mode
	 * @return Sequence Object
	 */
	public final Sequence2 importSequence (int index, PortType mode)
		throws MidiPortException, IOException, MidiUnavailableException {
		PatchDumpPacket reply = new PatchDumpPacket();
		// Sends no request; it only waits for a dump arriving on the port.
		reply.receive (mode);
		if (! reply.isFlagSet())
			throw new MidiRuntimeException ("Checksum Error importing Sequence " + Integer.toString (index));
		Sequence2 sequence = new Sequence2 (sequences, index);
		sequence.readFrom (reply.openPayload(), false);
		return sequence;
	}

	/**
	 * Import Sequence Object from Performance Mode
	 * @param index Sequence Index (Actual)
	 * @param mode Port Mode
	 * @return Sequence Object
	 */
	public final Sequence2 importPerformance (int index, PortType mode)
		throws MidiPortException, IOException, MidiUnavailableException {
		PatchDumpV2 reply = new PatchDumpV2();
		ParamRequest cmd = new ParamRequest (MidiManager.getInputPortHandle (mode), index);
		cmd.transfer (reply, mode, MidiManager.getTimeout (mode));
		if (! reply.isFlagSet())
			throw new MidiRuntimeException ("Checksum Error importing Performance " + Integer.toString (index));
		// Built at index 0, then given the real index through setIndex2.
		Sequence2 sequence = new Sequence2 (sequences, 0);
		sequence.readFrom (reply.openPayload(), false);
		sequence.setIndex2 (index);
		return sequence;
	}

	/**
	 * Get System Data from System
	 * @return SystemSettings Object
	 */
	public static SystemSettings importSystemData()
		throws MidiPortException, IOException, MidiUnavailableException {
		SettingsDumpPacket reply = new SettingsDumpPacket();
		// Always uses the primary port. The result has no parent node.
		MidiSender cmd = new SystemRequest (MidiManager.getInputPortHandle());
		cmd.transfer (reply, PortType.PRIMARY, MidiManager.getOutputTimeout());
		if (! reply.isFlagSet())
			throw new MidiRuntimeException ("Checksum Error importing System Data");
		SystemSettings sysex = new SystemSettings (null);
		sysex.readFrom (reply.openPayload());
		return sysex;
	}

	/**
	 * Import Voice Object from Voice Dump
	 * @param voice Voice Index
	 * @param mode Port Mode
	 * @return Voice Object
	 */
	public final Voice importVoice (int voice, PortType mode)
		throws MidiPortException, IOException, MidiUnavailableException {
		ParamDumpPacket reply0 = new ParamDumpPacket();
		ToneDumpPacket reply1 = new ToneDumpPacket();
		TimbreDumpPacket reply2 = new TimbreDumpPacket();
		PatchDumpPacket reply3 = new PatchDumpPacket();
		// The part request is answered first. The patch dump is then received without a separate
		// request, before the chorus and delay requests.
		PartRequest cmd0 = new PartRequest (MidiManager.getInputPortHandle (mode));
		cmd0.transfer (reply0, mode, MidiManager.getTimeout (mode));
		reply3.receive (mode);
		PartRequestChorus cmd1 = new PartRequestChorus (MidiManager.getInputPortHandle (mode));
		cmd1.transfer (reply1, mode, MidiManager.getTimeout (mode));
		PartRequestDelay cmd2 = new PartRequestDelay (MidiManager.getInputPortHandle (mode));
		cmd2.transfer (reply2, mode, MidiManager.getTimeout (mode));
		// All four checksum flags are checked only after every transfer has finished.
		if (! reply0.isFlagSet() || ! reply1.isFlagSet() || ! reply2.isFlagSet() || ! reply3.isFlagSet())
			throw new MidiRuntimeException ("Checksum Error importing Voice " + Integer.toString (voice));
		Voice vc = new Voice (voices, voice);
		vc.readVoice (reply0.openPayload(), false);
		// The chorus reply fills scene 0 and the delay reply fills scene 1.
		vc.getPartGroup().getScene (0).readFrom (reply1.openPayload());
		vc.getPartGroup().getScene (1).readFrom (reply2.openPayload());
		vc.getSequencer().readFrom (reply3.openPayload(), false);
		return vc;
	}

    /**
     * Import Voice Object from Voice Internal Memory Dump
     * @param voice Voice Index
     * @param mode Port Mode
     * @return Voice Object
     */
    public final Voice importVoiceData (int voice, PortType mode)
            throws MidiPortException, IOException, MidiUnavailableException {
        LargeDumpPacket reply = new LargeDumpPacket();
        AreaRequest cmd = new AreaRequest (MidiManager.getInputPortHandle (mode), voice);
        cmd.transfer (reply, mode, MidiManager.getTimeout (mode));
        if (! reply.isFlagSet())
            throw new MidiRuntimeException ("Checksum Error importing Voice " + Integer.toString (voice));
        Voice vc = new Voice (voices, voice);
		vc.readAll (reply.openPayload(), false, true);
        return vc;
    }

	/**
	 * Save to File
	 * @throws IOException File I/O Error
	 */
	@Override
	public final void save() throws IOException {
		switch (source) {
		case ANS:
			new AnsFormat().write (file, this);
			break;
		case AN1:
			new AnFile().save (file, this);
			break;
		case ANP:
			new An1Format().write (file, this);
			break;
		case AN2:
			new AnpFormat().write (file, this);
			break;
		case AN1X_SYX:
		case PLG150AN_SYX:
		case AN200_SYX:
			new SysexFile (this).save (file);
			break;
		case AN1X_MID:
		case PLG150AN_MID:
		case AN200_MID:
			new MidiImporter (this).exportFile (file);
			break;
	    default:
		}
		// Cleared even when the source matches no writer and nothing was written.
		dirty = false;
	}

	/**
	 * Set Child Node
	 * @param node Propagated Node
	 * @param index Target Index
	 */
	@Override
	public final void setChild (BaseNode node, int index) {
		// Keeps the part fields in step with the tree. Each node is routed to its field by runtime
		// type, so the field follows whatever is placed at the index.
		super.setChild (node, index);
		if (node instanceof VoiceCollection)
			voices = (VoiceCollection) node;
		else if (node instanceof SongCollection)
			songs = (SongCollection) node;
		else if (node instanceof SequenceCollection)
			sequences = (SequenceCollection) node;
		else if (node instanceof SystemSettings)
			systemData = (SystemSettings) node;
		else if (node instanceof app.system2.SystemSettings)
			setup = (app.system2.SystemSettings) node;
	}

	/**
	 * Set Header
	 * @param header  adjusted Header
	 */
	public final void setHeader (byte[] header) {
		this.header = header;
	}

	/**
	 * Set Footer
	 * @param footer  adjusted Footer
	 */
	public final void setFooter (byte[] footer) {
		this.footer = footer;
	}

	/**
	 * Set System Data
	 * @param data System Data
	 */
	public final void setSystemData (SystemSettings data) {
		// Uses fixed child index 2. setChild also updates the systemData field through its type
		// dispatch.
		setChild (data, 2);
	}

	/**
	 * Initialize View: Locate the Voice Collection among the Children
	 * @param dc Parent View Component (Cannot be null)
	 * @throws AssertionError
	 */
	@Override
	public final void initView (Component dc) {
		assert dc != null;
		int i;
		for (i = 0; i < getChildCount(); i++) {
			BaseNode node = getChild (i);
			// If several voice collections are present, the last one wins.
			if (node instanceof VoiceCollection)
				voices = (VoiceCollection) node;
		}
	}

	/**
	 *  Get Label
	 *  @return Label
	 */
	@Override
	public String toString() {
		switch (source) {
		case AN1:
			return "AN1x - AN1xEdit File";
		case ANP:
			return "PLG150-AN - AN1xEdit File";
		case ANS:
			return "PLG150-AN - XgEdit File";
		case AN2:
			return "AN200 - XgEdit File";
		case AN1X_SYX:
			if (hasVoiceBank()) {
				// A single voice is labelled as an edit buffer and any other count as internal
				// memory.
				if (voices.getChildCount() == 1)
					return "AN1x - Edit Buffer SYSEX File";
				else
					return "AN1x - Internal Memory SYSEX File";
			} else
			return "AN1x - Internal Memory SYSEX File";
		case PLG150AN_SYX:
			if (hasVoiceBank()) {
				if (voices.getChildCount() == 1)
					return "PLG150-AN - Edit Buffer SYSEX File";
				else
					return "PLG150-AN - Internal Memory SYSEX File";
			} else
				return "PLG150-AN - Internal Memory SYSEX File";
		case AN200_SYX:
			if (hasVoiceBank()) {
				if (voices.getChildCount() == 1)
					return "AN200 - Edit Buffer SYSEX File";
				else
					return "AN200 - Internal Memory SYSEX File";
			}
			else
				return "AN200 - Internal Memory SYSEX File";
		case AN1X_MID:
			if (hasVoiceBank()) {
				if (voices.getChildCount() == 1)
					return "AN1x - Edit Buffer MIDI File";
				else
					return "AN1x - Internal Memory MIDI File";
			} else
			return "AN1x - Internal Memory MIDI File";
		case PLG150AN_MID:
			if (hasVoiceBank()) {
				if (voices.getChildCount() == 1)
					return "PLG150-AN - Edit Buffer MIDI File";
				else
					return "PLG150-AN - Internal Memory MIDI File";
			} else
				return "PLG150-AN - Internal Memory MIDI File";
		case AN200_MID:
			if (hasVoiceBank()) {
				if (voices.getChildCount() == 1)
					return "AN200 - Edit Buffer MIDI File";
				else
					return "AN200 - Internal Memory MIDI File";
			}
			else
				return "AN200 - Internal Memory MIDI File";
		case AN1X_SYNTHESIZER:
			return "AN1x Synthesizer";
		case PLG150AN_SYNTHESIZER:
			return "PLG150-AN Synthesizer";
		case AN200_SYNTHESIZER:
			return "AN200 Synthesizer";
		default:
			return "*** Invalid ***";
		}
	}

	/**
	 * Write Sequence Data to Port
	 * @param sequence Sequence
	 * @param port Port Mode
	 */
	public static void writeSequence (Sequence2 sequence, PortType port)
			throws IOException, MidiUnavailableException {
		int handle = MidiManager.getInputPortHandle (port);
		PatchDumpPacket patch = new PatchDumpPacket (sequence, handle);
		patch.send (port);
		MidiManager.sleep (MidiManager.getPrimaryStep());
	}

	/**
	 * Write Song Data to Port
	 * @param song Song
	 * @param port Port Mode
	 */
	private static void writeSong (Song song, PortType port)
			throws IOException, MidiUnavailableException {
		int handle = MidiManager.getInputPortHandle (port);
 		// Measures 0 to 127 use ToneRequest and 128 to 255 use ToneDumpPacket2. For example,
 		// measure 127 uses the first and 128 the second. Each send is followed by a primary step
 		// delay.
 		for (int i = 0; i < 256; i++) {
			if (i < 128) {
				ToneRequest dump = new ToneRequest (song.getMeasure (i), handle);
				dump.send (port);
				MidiManager.sleep (MidiManager.getPrimaryStep());
			} else {
				ToneDumpPacket2 dump = new ToneDumpPacket2 (song.getMeasure (i), handle);
				dump.send (port);
				MidiManager.sleep (MidiManager.getPrimaryStep());
			}
		}
	}

	/**
	 * Send Voice to Port
	 * @param voice Voice
	 * @param port Port Mode
	 */
	public final void sendVoice (Voice voice, PortType port)
			throws IOException, MidiUnavailableException {
		voice = selectVoiceVariant (voice, port);
		switch (MidiInterfaceTester.synthTypeOf (MidiInterfaceTester.getDeviceType (port))) {
		case AN1X_SYNTHESIZER:
			writeVoice (voice, port);
			break;
		case PLG150AN_SYNTHESIZER:
			if (port == PortType.PRIMARY && Settings.primaryUseAn1xNativeMessages ||
				port == PortType.SECONDARY && Settings.secondaryUseAn1xNativeMessages) {
				writeVoice (voice, port);
			} else {
				int handle = MidiManager.getInputPortHandle (port);
				ParamDumpPacket param = new ParamDumpPacket (voice, handle);
				ToneDumpPacket tone = new ToneDumpPacket (voice, handle);
				PatchDumpPacket patch = new PatchDumpPacket (voice, handle);
				// The patch is sent before the tone, unlike the order in which the packets were
				// built.
				param.send (port);
				MidiManager.sleep (MidiManager.getBulkDelay());
				patch.send (port);
				MidiManager.sleep (MidiManager.getBulkDelay());
				tone.send (port);
				MidiManager.sleep (MidiManager.getBulkDelay());
			}
			break;
		case AN200_SYNTHESIZER:
			if (port == PortType.PRIMARY && Settings.primaryUseAn1xNativeMessages ||
				port == PortType.SECONDARY && Settings.secondaryUseAn1xNativeMessages) {
				writeVoice (voice, port);
			} else {
				int handle = MidiManager.getInputPortHandle (port);
				ParamDumpPacket param = new ParamDumpPacket (voice, handle);
				ToneDumpPacket tone = new ToneDumpPacket (voice, handle);
				PatchDumpPacket patch = new PatchDumpPacket (voice, handle);
				VolumeDumpPacket volume = new VolumeDumpPacket (voice, handle);
				ReverbDumpPacket reverb = new ReverbDumpPacket (voice, handle);
				ChorusDumpPacket chorus = new ChorusDumpPacket (voice, handle);
				TempoDumpPacket tempo = new TempoDumpPacket (voice.getEffects().getArpeggiator(), handle);
				ModeDumpPacket delay0 = new ModeDumpPacket (voice.getPatternHolder().getPatternPart (0), handle);
				ModeDumpPacket delay1 = new ModeDumpPacket (voice.getPatternHolder().getPatternPart (1), handle);
				ModeDumpPacket delay2 = new ModeDumpPacket (voice.getPatternHolder().getPatternPart (2), handle);
				ModeDumpPacket delay3 = new ModeDumpPacket (voice.getPatternHolder().getPatternPart (3), handle);
				OffsetDumpPacket pan0 = new OffsetDumpPacket (voice.getPatternHolder().getRhythmTrack (0), handle);
				OffsetDumpPacket pan1 = new OffsetDumpPacket (voice.getPatternHolder().getRhythmTrack (1), handle);
				OffsetDumpPacket pan2 = new OffsetDumpPacket (voice.getPatternHolder().getRhythmTrack (2), handle);
				// Same fixed AN200 send order as transmitObjects, with the patch and tone dumps
				// added after chorus and tempo in between.
				param.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				volume.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				reverb.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				chorus.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				patch.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				tone.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				tempo.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				delay0.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				delay1.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				delay2.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				delay3.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				pan0.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				pan1.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
				pan2.send (port);
				MidiManager.sleep (MidiManager.getStep (port));
			}
			break;
	    default:
		}
	}

	/**
	 * Write Sysex Data to Synthesizer
	 * @param voice Voice
	 * @param port Port Mode
	 */
	private static void writeVoice (Voice voice, PortType port)
		throws IOException, MidiUnavailableException {
		int handle = MidiManager.getInputPortHandle (port);
		ParamDumpPacket param = new ParamDumpPacket (voice, handle);
		ToneDumpPacket tone = new ToneDumpPacket (voice, handle);
		TimbreDumpPacket timbre = new TimbreDumpPacket (voice, handle);
		PatchDumpPacket patch = new PatchDumpPacket (voice, handle);
		// Order is param, patch, tone, timbre. Bulk delays separate them, and a final primary step
		// delay follows.
		param.send (port);
		MidiManager.sleep (MidiManager.getBulkDelay());
		patch.send (port);
		MidiManager.sleep (MidiManager.getBulkDelay());
		tone.send (port);
		MidiManager.sleep (MidiManager.getBulkDelay());
		timbre.send (port);
		MidiManager.sleep (MidiManager.getPrimaryStep());
	}

	/**
	 * Write Voice Data Directly to Synthesizer
	 * @param voice Voice
	 * @param port Port Mode
	 */
	private static void writeSynthVoice (Voice voice, PortType port)
		throws IOException, MidiUnavailableException {
			// A single dump with no delay afterwards. Callers handle the pacing between items.
			LargeDumpPacket dump = new LargeDumpPacket (voice, MidiManager.getInputPortHandle (port));
			dump.send (port);
	}

	/**
	 * Add Pending Edits
	 * @param voice Header Object
	 */
	public final void addPendingEdit (Header voice) {
		// Marks voice edits, which makes isPlg150Format report true.
		hasVoiceEdits = true;
		pendingEdits.add (voice);
	}

	/**
	 * Add Other Edits
	 * @param voice Header Object
	 */
	public final void addOtherEdit (Header voice) {
		hasVoiceEdits = true;
		otherEdits.add (voice);
	}

	/**
	 * Return Pending Edits List
	 * @return Pending Edits List
	 */
	public final Vector getPendingEdits() {
		return pendingEdits;
	}

	/**
	 * Return Other Edits List
	 * @return Other Edits List
	 */
	public final Vector getOtherEdits() {
		return otherEdits;
	}

	/**
	 * Is This an AN-1x Format File or AN-1x Synth File?
	 * @return true for AN-1x File Format
	 */
	public final boolean isAn1Format() {
		if (source == SynthType.AN1 ||
			source == SynthType.AN1X_SYX ||
			source == SynthType.AN1X_MID ||
			source == SynthType.AN1X_SYNTHESIZER)
			return true;
		else
			return false;
	}

	/**
	 * Is This an PLG150-AN Format File or PLG150-AN Synth File?
	 * @return true for PLG150-AN File Format
	 */
	public final boolean isPlg150Format() {
		if (source == SynthType.ANS ||
			source == SynthType.ANP ||
			source == SynthType.PLG150AN_SYNTHESIZER)
			return true;
		else if (hasVoiceEdits)
			return true;
		else
			return false;
	}

	/**
	 * Is This an AN200 Format File or AN200 Synth File?
	 * @return true for AN200 File Format
	 */
	public final boolean isAn200Format() {
		if (source == SynthType.AN2 || source == SynthType.AN200_SYNTHESIZER)
			return true;
		else if (hasSongEdits)
			return true;
		else
			return false;
	}

	/**
	 * Are Voices Allocated?
	 * @return true if Voices Allocated
	 */
	public final boolean hasVoiceBank() {
		return voices != null ? true : false;
	}

	/**
	 * Are Songs Allocated?
	 * @return true if Songs Allocated
	 */
	public final boolean hasSongs() {
		return songs != null ? true : false;
	}

	/**
	 * Is System Data Allocated?
	 * @return true if System Data Allocated
	 */
	public final boolean hasSystemData() {
		return systemData != null ? true : false;
	}

	/**
	 * Is Setup Data Allocated?
	 * @return true if Setup Data Allocated
	 */
	public final boolean hasSetup() {
		return setup != null ? true : false;
	}

	/**
	 * Is Sequences Allocated?
	 * @return true if Sequences Allocated
	 */
	public final boolean hasSequences() {
		return sequences != null ? true : false;
	}

	/**
	 * Select Voice Variant
	 * @param voice Voice
	 * @param port Port Mode
	 * @return Voice Object (as appropriate)
	 */
	private static Voice selectVoiceVariant (Voice voice, PortType port) {
		// Maps the port's device type (0, 1 or 2) and the voice's version (0, 1 or 2) to the voice
		// to transmit. A matching pair returns the same object. A mismatch returns voice.copy(),
		// asVoice() or asPattern(). Any value outside 0 to 2 returns null.
		switch (MidiInterfaceTester.getDeviceType (port)) {
		case 0:
			switch (voice.getVersion()) {
			case 0:
				return voice;
			case 1:
			case 2:
				return voice.copy();
			default:
				return null;
			}
		case 1:
			switch (voice.getVersion()) {
			case 0:
				// With native messages enabled for this port, a version-0 voice is sent
				// unconverted, because the caller then writes it with the native dump path.
				if (port == PortType.PRIMARY && Settings.primaryUseAn1xNativeMessages ||
					port == PortType.SECONDARY && Settings.secondaryUseAn1xNativeMessages)
					return voice;
				else
					return voice.asVoice();
			case 1:
				return voice;
			case 2:
				return voice.asVoice();
			default:
				return null;
			}
		case 2:
			switch (voice.getVersion()) {
			case 0:
				if (port == PortType.PRIMARY && Settings.primaryUseAn1xNativeMessages ||
					port == PortType.SECONDARY && Settings.secondaryUseAn1xNativeMessages)
					return voice;
				else
					return voice.asPattern();
			case 1:
				return voice.asVoice();
			case 2:
				return voice;
			default:
				return null;
			}
		default:
			return null;
		}
	}

	/**
	 * Count Sub-Node Parts in Tree
	 * @return No. of Parts
	 */
	public final int countParts() {
		// Counts only voices, sequences and songs. System data and setup are not parts here.
		int count = 0;
		if (voices != null)
			count++;
		if (sequences != null)
			count++;
		if (songs != null)
			count++;
		return count;
	}

	/**
	 * Get Default MIDI File Format
	 * @return File Format
	 */
	public final MidiFileFormat getMidiFileFormat() {
		if (midiFileFormat == null)
			midiFileFormat = new MidiFileFormat (1, 0f, 480, -1, -1L);
		return midiFileFormat;
	}

	/**
	 * Set MIDI File Format
	 * @param aFormat File Format
	 */
	public final void setMidiFileFormat (MidiFileFormat aFormat) {
		midiFileFormat = aFormat;
	}

	/**
	 * Return First List
	 * @return Vector List
	 */
	public final Vector getFirstList() {
		return firstList;
	}

	/**
	 * Set First List
	 * @param list Vector List
	 */
	public final void setFirstList (Vector list) {
		firstList = list;
	}

	/**
	 * Return Second List
	 * @return Vector List
	 */
	public final Vector getSecondList() {
		return secondList;
	}

	/**
	 * Set Second List
	 * @param list Vector List
	 */
	public final void setSecondList (Vector list) {
		secondList = list;
	}

	/**
	 * Does Tree Contain Other than Current Format
	 * @param format Synthesizer Type
	 * @return Status Flag (false if Supplied Format matches Tree Type)
	 */
	public final boolean supportsFormat (SynthType format) {
		// Returns false when format equals source, or when the generic MID or SYX format matches
		// the source's family. For example, a PLG150AN_SYX source gives false for SYX and true for
		// MID.
		if (source == format)
			return false;
		if (format == SynthType.MID) {
			if (source == SynthType.AN1X_MID ||
				source == SynthType.PLG150AN_MID ||
				source == SynthType.AN200_MID)
				return false;
		} else if (format == SynthType.SYX) {
			if (source == SynthType.AN1X_SYX ||
				source == SynthType.PLG150AN_SYX ||
				source == SynthType.AN200_SYX)
				return false;
		}
		return true;
	}

	/**
	 * Duplicate Tree in the Target Format
	 * @param format Synthesizer Format
	 * @return Cloned RootNode Copy of Target Type
	 */
	@Override
	public final RootNode duplicate (SynthType format) {
		boolean saveSequences = false;
		boolean saveSystem = false;
		int vbank = 128;
		switch (format) {
		case AN1:
		case ANP:
			vbank = 128;
			saveSequences = true;
			saveSystem = true;
			break;
		case ANS:
			vbank = 128;
			saveSequences = true;
			saveSystem = false;
			break;
		case AN2:
			vbank = 128;
			saveSequences = false;
			saveSystem = false;
			break;
		case AN1X_SYX:
		case PLG150AN_SYX:
		case AN1X_MID:
		case PLG150AN_MID:
			// File formats take the voice count from this document, so the voice bank must exist
			// here. A one-voice copy drops sequences and system data.
			vbank = voices.getChildCount();
			if (vbank == 1) {
				saveSequences = false;
				saveSystem = false;
			} else {
				saveSequences = true;
				saveSystem = true;
			}
			break;
		case AN200_SYX:
		case AN200_MID:
			vbank = voices.getChildCount();
			saveSequences = false;
			saveSystem = false;
			break;
		default:
		}
		An1xSynthDocument document = new An1xSynthDocument (file, format, vbank, saveSequences, saveSystem);
		// Copy mode 1 is passed through to PasteSupport unchanged.
		PasteSupport.copyDocumentContents (1, this, document, new UndoableEditSupport());
		return document;
	}

	/**
	 * Attempt to Determine the Format of a File
	 * @param file Java File Reference
	 * @return Synthesizer Type Constant (EMPTY on Detection Error)
	 * @throws IOException
	 */
	public static SynthType detectFormat (File file) throws IOException {
		// Detection order differs from loadFileWithChecks here: the AnsFormat header is tested
		// before An1Format.
		SynthType type = SynthType.EMPTY;     	// No Match
		if (AnFile.isValidFile (file))
			type = SynthType.AN1;
		else if (AnsFormat.checkHeader (file))
			type = SynthType.ANS;
		else if (An1Format.checkHeader (file))
			type = SynthType.ANP;
		else if (AnpFormat.checkHeader (file))
			type = SynthType.AN2;
		else if (SysexFile.isValid (file)) {
			SysexFile.send (file);
			if (SysexFile.isAn1())
				type = SynthType.AN1X_SYX;
			else {
				if (SysexFile.isPlg150())
					type = SynthType.PLG150AN_SYX;
				else if (SysexFile.isAn200())
					type = SynthType.AN200_SYX;
				else
					type = SynthType.AN1X_SYX;
			}
		} else if (MidiImporter.isMidiFile (file)) {
			MidiImporter.scanSysex (file);
			if (MidiImporter.isAn1())
				type = SynthType.AN1X_MID;
			else if (MidiImporter.isPlg150())
				type = SynthType.PLG150AN_MID;
			else if (MidiImporter.isAn200())
				type = SynthType.AN200_MID;
			else
				type = SynthType.AN1X_SYX;
		}
		return type;
	}

	/**
	 * Apply Database Objects to This Synthesizer Document
	 * @param library Application Library Object
	 * @param entry Database File Entry Object
	 */
	public final void applyFromLibrary (AnLibrary library, FileEntry entry) {
		RefTable refs = entry.getRefTable();
		if (hasSongs()) {
			app.database.SongCollection list = library.getTracks();
			for (int i = 0; i < songs.getChildCount(); i++) {
				// Reference table slots: voices start at 0, sequences at 128 and songs at 256. For
				// example, song 2 reads slot 258. A value of -1 means no library entry.
				int ref = refs.get (i + 256);
				if (ref != -1) {
					SongEntry dbs = (SongEntry) list.findByIndex (ref);
					if (dbs != null)
						songs.setChild ((BaseNode) dbs.getSong().clone(), i);
				}
			}
		}
		if (hasVoiceBank()) {
			app.database.VoiceCollection list = library.getVoices();
			for (int i = 0; i < voices.getChildCount(); i++) {
				int ref = refs.get (i + 0);
				if (ref != -1) {
					VoiceEntry dbv = (VoiceEntry) list.findByIndex (ref);
					if (dbv != null)
						voices.setChild ((BaseNode) dbv.getVoice().clone(), i);
				}
			}
		}
		if (hasSequences()) {
			SequenceEntryCollection list = library.getSequences();
			for (int i = 0; i < sequences.getChildCount(); i++) {
				int ref = refs.get (i + 128);
				if (ref != -1) {
					SequenceDatabaseEntry dbm = (SequenceDatabaseEntry) list.findByIndex (ref);
					if (dbm != null)
						sequences.setChild ((BaseNode) dbm.getSequenceData().clone(), i);
				}
			}
		}
		refresh();
	}

	/**
	 * Is This A Synthesizer Node?
	 * @return true if Node is an AN1x, AN200 or PLG150-AN Synthesizer
	 */
	public final boolean isSynthesizer() {
		boolean retVal = false;
		if (source == SynthType.AN1X_SYNTHESIZER ||
			source == SynthType.AN200_SYNTHESIZER ||
			source == SynthType.PLG150AN_SYNTHESIZER)
			retVal = true;
		return retVal;
	}

}
