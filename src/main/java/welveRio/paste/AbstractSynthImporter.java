/*
 * Parses sysex bulk dumps in two ways. An instance reads a list of SysexMessage objects into its
 * document. readMessageType peeks at each header, importMessages dispatches on the resulting
 * ToneType, and each reader consumes the message, checks it through DumpPacket and copies its
 * payload into a voice, sequence, song or system part. The static part scans a stream without
 * storing data: after reset, callers call prepareStream and then scanStream for each message, and
 * finally query flags such as isAn200 or getVoiceCount.
 */
package welveRio.paste;

import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.system.SystemSettings;
import app.sysex.message.DumpPacket;
import header.Header;
import welveRio.An1xSynthDocument;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.SysexMessage;

/**
 * Sysex Parser of SYX and MIDI Files: splits a Stream into Sysex Messages, tells the Type
 * of each and reads it into the Document. The static Part scans a File for what it holds.
 */
public class AbstractSynthImporter {
	protected An1xSynthDocument songData;							/** Target Document */
	protected An1xSynthDocument document;							/** Target Document */
	/**
	 * This is set by any packet that fails its check and is never cleared, so it covers every
	 * message this instance has read.
	 */
	private boolean checksumErrors;									/** Checksum Error Flag */

	/**
	 * Static scan state is shared by every caller, so one scan must run from reset to its queries
	 * before another starts.
	 */
	private static ToneType current;								/** Type of the Message being scanned */
	/**
	 * Each flag can only turn on during a scan; reset is the only place that clears them.
	 */
	private static boolean an1, plg150, an200, voices, patches, setup, sequences, systemData, songs;
	/**
	 * Counts the voice bulk dumps seen so far, which isSingleVoice compares with 1.
	 */
	private static int voiceMessages;

	/**
	 * Both fields receive the same document; the read methods below write through songData.
	 */
	public AbstractSynthImporter(An1xSynthDocument doc) {
		songData = doc;
		document = doc;
	}

	/**
	 * Join the Packets of a Sysex Message split into several Parts
	 * @param parts Vector of byte[] (the first starts with F0, the others with F7)
	 * @param length Total Length of the joined Message
	 * @return Sysex Message
	 */
	public static SysexMessage assembleSysex(Vector parts, int length) throws InvalidMidiDataException {
		// The caller's length must equal the first part's length plus each later part's length
		// minus one: parts of 10 and 6 bytes join into 15, and a smaller length makes arraycopy
		// throw.
		byte[] data = new byte[length];
		int offset = 0;
		for (int i = 0; i < parts.size(); i++) {
			byte[] part = (byte[]) parts.get(i);
			// Each later part drops its leading 0xF7, so the joined message keeps only the first
			// part's start byte.
			int skip = i == 0 ? 0 : 1;
			System.arraycopy(part, skip, data, offset, part.length - skip);
			offset += part.length - skip;
		}
		return new SysexMessage(data, length);
	}

	/**
	 * Read a Vector of Sysex Messages into the Document
	 * @param messages Vector of SysexMessage
	 */
	public final void importMessages(Vector messages) throws IOException {
		for (int i = 0; i < messages.size(); i++) {
			SysexMessage message = (SysexMessage) messages.get(i);
			// Each message gets its own stream, so a reader that stops short cannot disturb the
			// next message.
			BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(message.getMessage()));
			// readMessageType resets the stream after peeking, so the chosen reader still starts
			// at 0xF0.
			ToneType type = readMessageType(is);
			switch (type) {
			case AN1X_INTERNAL_VOICE:
			case PLG150AN_INTERNAL_VOICE:
			case AN200_INTERNAL_VOICE:
				readVoice(is);
				break;
			case AN1X_INTERNAL_SEQUENCE:
				readSequence(is);
				break;
			case AN1X_SYSTEM_MESSAGE:
				readSystemSettings(is);
				break;
			case AN1X_CURRENT_VOICE_COMMON_BUFFER:
				readVoiceCommonBuffer(is);
				break;
			case AN1X_CURRENT_VOICE_SCENE_1_BUFFER:
				readScene1Buffer(is);
				break;
			case AN1X_CURRENT_VOICE_SCENE_2_BUFFER:
				readScene2Buffer(is);
				break;
			case AN1X_CURRENT_VOICE_SCENE_CONTROL_BUFFER:
				readSceneControlBuffer(is);
				break;
			case AN1X_CURRENT_VOICE_SEQUENCE_BUFFER:
				readSequenceBuffer(is);
				break;
			case AN200_USER_VOICE_ADDITIONAL:
				readUserVoiceAdditional(is);
				break;
			case AN200_USER_VOICE_SCENE_1:
				readUserVoiceScene1(is);
				break;
			case AN200_USER_VOICE_SCENE_2:
				readUserVoiceScene2(is);
				break;
			case AN200_USER_PATTERN_EFFECT:
				readPatternEffect(is);
				break;
			// INVALID_MESSAGE, END_OF_FILE and any type matched by none of the tests below are
			// skipped silently.
			default:
				String name = type.name();
				// The order of the tests matters. The XG_ exclusion keeps
				// XG_MULTI_PART_ADDITIONAL, which contains MULTI_PART_, out of the pattern reader,
				// so it reaches readXgMessage and is stored as an other edit.
				if (name.contains("RHYTHM_STEP"))
					readRhythmSteps(is);
				else if (name.contains("MULTI_PART_") && !name.startsWith("XG_"))
					readMultiPartPattern(is);
				else if (name.endsWith("MEASURE_1_128"))
					readSongMeasures1To128(is);
				else if (name.endsWith("MEASURE_129_256"))
					readSongMeasures129To256(is);
				else if (name.startsWith("XG_"))
					readXgMessage(is, false);
			}
		}
	}

	/**
	 * Tell the Type of the next Message without consuming it
	 * @param is Stream
	 * @return Message Type
	 */
	public static ToneType readMessageType(BufferedInputStream is) throws IOException {
		byte[] h = new byte[9];
		// The mark allows 16 bytes, more than the 9 peeked, so reset returns to the start of the
		// message.
		is.mark(16);
		int n = is.read(h);
		is.reset();
		// read returns -1 on an empty stream, which counts as the end of the data.
		if (n <= 0)
			return ToneType.END_OF_FILE;
		// Fewer than 7 bytes, a first byte other than 0xF0 or a manufacturer byte other than 0x43
		// makes the message invalid.
		if (n < 7 || (h[0] & 0xFF) != 0xF0 || h[1] != 0x43)
			return ToneType.INVALID_MESSAGE;
		int model = h[3], hi = h[6];
		// A high nibble of 1 in byte 2 marks a parameter change; for model 0x4C the two system
		// addresses are checked first, then byte 4 picks the XG type.
		if ((h[2] & 0xF0) == 0x10 && model == 0x4C) {					// XG parameter change
			if (h[4] == 0x00 && h[5] == 0x00 && hi == 0x7E)
				return ToneType.XG_SYSTEM_ON;
			if (h[4] == 0x00 && h[5] == 0x00 && hi == 0x7F)
				return ToneType.XG_SYSTEM_ALL_PARAMETER_RESET;
			switch (h[4]) {
			case 0x00: return ToneType.XG_SYSTEM;
			case 0x08: return ToneType.XG_MULTI_PART;
			case 0x0A: return ToneType.XG_MULTI_PART_ADDITIONAL;
			case 0x70: return ToneType.XG_PART_ASSIGN;
			default: return ToneType.INVALID_MESSAGE;
			}
		}
		// Everything else must be a bulk dump, with high nibble 0 in byte 2 and all 9 header bytes
		// present.
		if ((h[2] & 0xF0) != 0x00 || n < 9)								// bulk dumps only
			return ToneType.INVALID_MESSAGE;
		// The size is read from two 7-bit bytes: 0x0E, 0x28 gives 14*128+40 = 1832, and 0x0E, 0x48
		// gives 1864.
		int size = (h[4] << 7) | h[5];
		if (model == 0x5C) {
			switch (hi) {
			case 0x00: return ToneType.AN1X_SYSTEM_MESSAGE;
			case 0x01: return ToneType.AN1X_INTERNAL_SEQUENCE;
			case 0x11: return ToneType.AN1X_INTERNAL_VOICE;
			// Byte 6 value 0x20 is shared, so the size decides: 1864 means AN200_INTERNAL_VOICE
			// and any other size means PLG150AN_INTERNAL_VOICE, which covers Frame2 packets whose
			// payload is not 1864 bytes.
			case 0x20: return size == 1864 ? ToneType.AN200_INTERNAL_VOICE : ToneType.PLG150AN_INTERNAL_VOICE;
			case 0x22: return ToneType.AN200_USER_VOICE_ADDITIONAL;
			case 0x40: return ToneType.AN200_USER_VOICE_SCENE_1;
			case 0x41: return ToneType.AN200_USER_VOICE_SCENE_2;
			// Here byte 7 picks the current-voice buffer; an unlisted value falls out of the
			// switch and ends as INVALID_MESSAGE.
			case 0x10:
				switch (h[7]) {
				case 0x00: return ToneType.AN1X_CURRENT_VOICE_COMMON_BUFFER;
				case 0x0E: return ToneType.AN1X_CURRENT_VOICE_SEQUENCE_BUFFER;
				case 0x10: return ToneType.AN1X_CURRENT_VOICE_SCENE_1_BUFFER;
				case 0x11: return ToneType.AN1X_CURRENT_VOICE_SCENE_2_BUFFER;
				case 0x12: return ToneType.AN1X_CURRENT_VOICE_SCENE_CONTROL_BUFFER;
				}
			}
		} else if (model == 0x6D) {
			// These lookups add an offset to an enum ordinal, so each group of constants must stay
			// declared in sequence: 0x21 gives the constant one after ...TRACK_1.
			if (hi >= 0x20 && hi <= 0x22)
				return ToneType.values()[ToneType.AN200_USER_PATTERN_RHYTHM_STEP_SEQUENCE_TRACK_1.ordinal() + hi - 0x20];
			if (hi == 0x30)
				return ToneType.AN200_USER_PATTERN_EFFECT;
			if (hi >= 0x40 && hi <= 0x42)
				return ToneType.values()[ToneType.AN200_USER_PATTERN_MULTI_PART_RHYTHM_TRACK_1.ordinal() + hi - 0x40];
			if (hi == 0x48)
				return ToneType.AN200_USER_PATTERN_MULTI_PART_SYNTH_TRACK;
			// The song number comes from the low nibble, limited to 0 through 9: 0x63 yields the
			// constant three places after AN200_USER_SONG_1_MEASURE_1_128.
			if ((hi & 0xF0) == 0x60 && (hi & 0x0F) < 10)
				return ToneType.values()[ToneType.AN200_USER_SONG_1_MEASURE_1_128.ordinal() + (hi & 0x0F)];
			if ((hi & 0xF0) == 0x70 && (hi & 0x0F) < 10)
				return ToneType.values()[ToneType.AN200_USER_SONG_1_MEASURE_129_256.ordinal() + (hi & 0x0F)];
		}
		return ToneType.INVALID_MESSAGE;
	}

	/**
	 * Read one Message (F0 ... F7) from the Stream
	 * @param is Stream
	 * @return Message Bytes
	 */
	private static byte[] readMessage(BufferedInputStream is) throws IOException {
		// Reads up to and including the closing 0xF7; at the end of the stream it returns what it
		// has read, possibly an empty array.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int b;
		do {
			b = is.read();
			if (b < 0)
				break;
			bo.write(b);
		} while (b != 0xF7);
		return bo.toByteArray();
	}

	/**
	 * Read the next Message as a Dump Packet and check its Checksum
	 * @param is Stream
	 * @return Dump Packet
	 */
	private DumpPacket readPacket(BufferedInputStream is) throws IOException {
		byte[] message = readMessage(is);
		// Subtracting 11 removes the 9 header bytes, the checksum and 0xF7, the same layout that
		// Frame2 writes.
		DumpPacket packet = new DumpPacket(new BufferedInputStream(new ByteArrayInputStream(message)), message.length - 11);
		if (!packet.isFlagSet())
			checksumErrors = true;
		return packet;
	}

	private Voice voiceAt(int index) {
		return songData.getVoices().getVoice(index);
	}

	/** Internal Voice Bulk Dump (AN1x, PLG150-AN, AN200) */
	protected final Voice readVoice(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		// The voice slot comes from header byte 7, the position where Frame2 writes
		// voice.getIndex().
		Voice voice = voiceAt(packet.getHeaderByte7());
		voice.readAll(packet.openPayload(), false, true);
		return voice;
	}

	protected final Voice readVoiceCommonBuffer(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		// Edit-buffer messages always fill voice 0, whatever their header holds.
		Voice voice = voiceAt(0);
		voice.readVoice(packet.openPayload(), false);
		return voice;
	}

	protected final Voice readScene1Buffer(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		Voice voice = voiceAt(0);
		voice.getPartGroup().getScene(0).readFrom(packet.openPayload());
		return voice;
	}

	protected final Voice readScene2Buffer(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		Voice voice = voiceAt(0);
		voice.getPartGroup().getScene(1).readFrom(packet.openPayload());
		return voice;
	}

	protected final Voice readSceneControlBuffer(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		Voice voice = voiceAt(0);
		// The extra block is sized with the same 11-byte overhead that readPacket subtracts.
		byte[] extra = new byte[packet.getLength() - 11];
		packet.openPayload().read(extra);
		voice.setExtraData(extra);
		return voice;
	}

	protected final Voice readSequenceBuffer(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		Voice voice = voiceAt(0);
		voice.getSequencer().readFrom(packet.openPayload(), false);
		return voice;
	}

	protected final Sequence2 readSequence(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		// Header byte 7 picks the sequence slot, just as it picks the voice for voice dumps.
		Sequence2 sequence = songData.getSequencesPart().getSequence(packet.getHeaderByte7());
		sequence.readFrom(packet.openPayload(), false);
		return sequence;
	}

	protected final SystemSettings readSystemSettings(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		SystemSettings system = songData.getSystemDataPart();
		system.readFrom(packet.openPayload());
		return system;
	}

	protected final void readUserVoiceAdditional(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		voiceAt(packet.getHeaderByte7()).readExtra(packet.openPayload());
	}

	protected final void readUserVoiceScene1(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		voiceAt(packet.getHeaderByte7()).getPatterns().getScene(0).readFrom(packet.openPayload());
	}

	protected final void readUserVoiceScene2(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		voiceAt(packet.getHeaderByte7()).getPatterns().getScene(1).readFrom(packet.openPayload());
	}

	protected final void readRhythmSteps(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		Voice voice = voiceAt(packet.getHeaderByte7());
		// The low nibble of header byte 6 picks the rhythm track, so 0x20 to 0x22 give tracks 0 to
		// 2.
		voice.getPatternHolder().getRhythmTrack(packet.getHeaderByte6() & 0x0F).readFrom(packet.openPayload());
	}

	protected final void readPatternEffect(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		voiceAt(packet.getHeaderByte7()).getEffects().getArpeggiator().readFrom(packet.openPayload());
	}

	protected final void readMultiPartPattern(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		int part = packet.getHeaderByte6() & 0x0F;
		// Nibble 8, from 0x48, maps to part 0, and nibbles 0 to 2, from 0x40 to 0x42, map to parts
		// 1 to 3.
		part = part == 8 ? 0 : part + 1;
		voiceAt(packet.getHeaderByte7()).getPatternHolder().getPatternPart(part).readFrom(packet.openPayload());
	}

	protected final void readSongMeasures1To128(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		// The low nibble of header byte 6 picks the song, and header byte 7 picks the measure.
		songData.getSongs().getSong(packet.getHeaderByte6() & 0x0F).getMeasure(packet.getHeaderByte7()).readFrom(packet.openPayload());
	}

	protected final void readSongMeasures129To256(BufferedInputStream is) throws IOException {
		DumpPacket packet = readPacket(is);
		// The second block offsets the measure by 128, so a header byte 7 of 5 reads measure index
		// 133.
		songData.getSongs().getSong(packet.getHeaderByte6() & 0x0F).getMeasure(packet.getHeaderByte7() + 128).readFrom(packet.openPayload());
	}

	/**
	 * Keep an XG Message to be written back
	 * @param is Stream
	 * @param pending If true, it comes before the Synth Data
	 */
	protected final void readXgMessage(BufferedInputStream is, boolean pending) throws IOException {
		// The raw message bytes are kept whole; importMessages always passes false, so they go to
		// the other edits.
		Header message = new Header(readMessage(is));
		if (pending)
			songData.addPendingEdit(message);
		else
			songData.addOtherEdit(message);
	}

	public final boolean hasChecksumErrors() {
		return checksumErrors;
	}

	/** Clear the Scan Results */
	public static void reset() {
		// Must run before each scan, because the static flags and counter only accumulate.
		an1 = plg150 = an200 = voices = patches = setup = sequences = systemData = songs = false;
		voiceMessages = 0;
	}

	/** Tell the Type of the next Message to be scanned */
	public static void prepareStream(BufferedInputStream is) throws IOException {
		// Peeks without consuming. scanStream uses the stored type, so each scanStream call needs
		// a prepareStream call first; before the first one, current is null.
		current = readMessageType(is);
	}

	/** Skip the next Message, noting what it holds */
	public static void scanStream(BufferedInputStream is) throws IOException {
		// Even an invalid message is consumed up to its 0xF7.
		readMessage(is);
		String name = current.name();
		// The family flags follow the type-name prefix, so END_OF_FILE and INVALID_MESSAGE set
		// none of them.
		an1 |= name.startsWith("AN1X_");
		plg150 |= name.startsWith("PLG150AN_");
		an200 |= name.startsWith("AN200_");
		switch (current) {
		case AN1X_INTERNAL_VOICE:
		case PLG150AN_INTERNAL_VOICE:
		case AN200_INTERNAL_VOICE:
			voices = true;
			voiceMessages++;
			break;
		case AN1X_INTERNAL_SEQUENCE:
			sequences = true;
			break;
		case AN1X_SYSTEM_MESSAGE:
			systemData = true;
			break;
		// Other types set flags by name: AN1X_CURRENT_VOICE types set setup, AN200_USER_SONG types
		// set songs, and the remaining AN200_USER types set patches.
		default:
			setup |= name.startsWith("AN1X_CURRENT_VOICE");
			songs |= name.startsWith("AN200_USER_SONG");
			patches |= name.startsWith("AN200_USER") && !name.startsWith("AN200_USER_SONG");
		}
	}

	public static boolean isAn1() {
		// True only when AN1X_ types were seen and none with the PLG150AN_ or AN200_ prefix; one
		// PLG150AN_ message turns it off.
		return an1 && !plg150 && !an200;
	}

	public static boolean isPlg150() {
		// AN1X_ messages do not exclude this, so a mix of AN1X_ and PLG150AN_ types still reports
		// true; any AN200_ type turns it off.
		return plg150 && !an200;
	}

	public static boolean isAn200() {
		return an200;
	}

	public static boolean hasVoices() {
		return voices;
	}

	public static boolean hasPatches() {
		return patches;
	}

	public static boolean hasSetup() {
		return setup;
	}

	public static boolean isSingleVoice() {
		// Single when only current-voice buffers were seen, or exactly one voice dump; two voice
		// dumps make getVoiceCount return 128.
		return (setup && !voices && !patches) || voiceMessages == 1;
	}

	public static int getVoiceCount() {
		return isSingleVoice() ? 1 : 128;
	}

	public static boolean hasSequences() {
		return sequences;
	}

	public static boolean hasSystemData() {
		return systemData;
	}

	public static boolean hasSongs() {
		return songs;
	}
}
