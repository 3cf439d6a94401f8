/*
 * Reads a Standard MIDI File, splits each track's events into synthesizer SysEx dumps and
 * everything else, and writes such a document back out as a MIDI file. On import, SysEx events
 * (including ones split over several chunks) are classified by readMessageType and parsed by the
 * inherited read methods. Each parsed object is stamped with its track index and tick, and all
 * other events are kept in two index-aligned lists on the document. On export those kept events
 * and the document's parsed data are rebuilt as SysEx packets on one track, placed at the stored
 * ticks so timing survives a round trip.
 */
package app.file;

import welveRio.An1xSynthDocument;
import welveRio.paste.AbstractSynthImporter;
import welveRio.paste.ToneType;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.Sequence2;
import app.system.SystemSettings;
import app.song.Song;
import app.song.SongMeasure;
import common.AppLog;
import common.tree.Settings;
import app.sysex.effect.FilterDumpPacket;
import app.sysex.effect.KeyDumpPacket;
import app.sysex.effect.VibratoDumpPacket;
import app.sysex.effect.ToneDumpPacket2;
import app.sysex.effect.ToneRequest;
import app.sysex.message.LargeDumpPacket;
import app.sysex.message.ParamDumpPacket;
import app.sysex.message.PatchDumpPacket;
import app.sysex.message.PatchDumpV2;
import app.sysex.message.RhythmDumpPacket;
import app.sysex.message.SettingsDumpPacket;
import app.sysex.message.TimbreDumpPacket;
import app.sysex.message.ToneDumpPacket;
import packet.Frame2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

/**
 * Import state lives in instance fields, reset at the start of each importFile call, so one
 * importer should not run two imports at once.
 */
public final class MidiImporter extends AbstractSynthImporter {
    /**
     * Every MIDI event that is not consumed as a recognised dump, in the order met; handed to the
     * document as its first list.
     */
    private Vector otherEvents;
    /**
     * Track index of each entry in otherEvents at the same position; the two vectors must grow
     * together so their indexes stay aligned.
     */
    private Vector otherEventTracks;
    /**
     * Becomes true once any complete SysEx message is dispatched, even if its type is not
     * recognised, and is the result of importFile.
     */
    private boolean sysexFound;

    /**
     * Checks only the four-byte Standard MIDI File header signature, not the rest of the file. Up
     * to ten bytes are read into a zero-filled array, so a file shorter than four bytes leaves
     * zeros there and yields false.
     */
    public static boolean isMidiFile(File file) throws IOException {
        boolean result = false;
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
        byte[] header = new byte[10];
        is.read(header);
        is.close();
        if (header[0] == 0x4d && header[1] == 0x54 && header[2] == 0x68 && header[3] == 0x64) {
            result = true;
        }
        return result;
    }

    public MidiImporter(An1xSynthDocument document) {
        super(document);
    }

    /**
     * Returns true if at least one complete SysEx message was found. If the Java Sound parser
     * rejects the file, the error is logged, false is returned and the document's event lists are
     * left untouched. IOException from reading the file propagates.
     */
    public final boolean importFile(File file) throws IOException, InvalidMidiDataException {
        sysexFound = false;
        otherEvents = new Vector();
        otherEventTracks = new Vector();

        Sequence sequence = null;
        Vector dataSet = new Vector();
        byte[] buffer;
        BufferedInputStream stream;
        int bufferLength = 0;

        try {
            sequence = MidiSystem.getSequence(file);
            // Kept so exportFile can reuse the original division type, resolution and file type.
            document.setMidiFileFormat(MidiSystem.getMidiFileFormat(file));
        } catch (InvalidMidiDataException ex) {
            AppLog.error("Application Error", ex);
        }
        if (sequence != null) {
            Track[] tracks = sequence.getTracks();
            for (int trackIndex = 0; trackIndex < tracks.length; trackIndex++) {
                Track track = tracks[trackIndex];

                for (int eventIndex = 0; eventIndex < track.size(); eventIndex++) {
                    MidiEvent midiEvent = track.get(eventIndex);
                    MidiMessage message = midiEvent.getMessage();

                    if (message instanceof SysexMessage) {
                        // A message with the start status that also ends with the end byte is
                        // complete and is dispatched at once. Otherwise it opens a new multi-chunk
                        // run, discarding any chunks collected for an earlier unfinished run.
                        if (message.getStatus() == 0xf0) {						//	Start of multiple packet or single packet SysEx
                            if (message.getMessage()[message.getLength() - 1] == (byte) 0xf7) {
                                sysexFound = true;
                                stream = new BufferedInputStream(new ByteArrayInputStream(((SysexMessage) message).getMessage()));
                                dispatchSysex(stream, trackIndex, midiEvent);
                            } else {
                                dataSet.clear();
                                bufferLength = 0;
                                buffer = message.getMessage();
                                dataSet.add(buffer);
                                bufferLength += buffer.length;
                            }
                        } else if (message.getStatus() == 0xf7) {				//	This is part of multiple packet SysEx
                            buffer = message.getMessage();
                            dataSet.add(buffer);
                            // Continuation chunks count one byte less than their array length
                            // while the opening chunk counts in full. For example an opening chunk
                            // of 100 bytes followed by continuations of 50 and 30 bytes gives 100
                            // + 49 + 29 = 178 for assembleSysex.
                            bufferLength += buffer.length - 1;
                            if (message.getMessage()[message.getLength() - 1] == (byte) 0xf7) {	//	This is the end of multiple packet SysEx
                                SysexMessage sysexMessage = assembleSysex(dataSet, bufferLength);
                                sysexFound = true;
                                stream = new BufferedInputStream(new ByteArrayInputStream(sysexMessage.getMessage()));
                                // The rebuilt message is dispatched at the tick of the last chunk.
                                // If its type is unrecognised, this new event, not the separate
                                // chunks, is what lands in otherEvents.
                                dispatchSysex(stream, trackIndex, new MidiEvent(sysexMessage, midiEvent.getTick()));
                            }
                        }
                    } else {
                        // Non-SysEx events keep their track index here, but exportFile writes them
                        // all to a single track.
                        otherEvents.add(midiEvent);
                        otherEventTracks.add(trackIndex);
                    }
                }
            }
            document.setFirstList(otherEvents);
            document.setSecondList(otherEventTracks);
        }

        return sysexFound;
    }

    /**
     * readMessageType and the read method chosen by the switch share one stream, so each read
     * method starts where the type detection stopped. The track index and tick saved on each
     * result are what exportFile later uses to place the matching packets. For example, a scene 1
     * buffer read at tick 480 sets timeB to 480, and ToneDumpPacket is then written at tick 480.
     */
    private void dispatchSysex(BufferedInputStream stream, int index, MidiEvent midiEvent) throws IOException {
        ToneType type = readMessageType(stream);

        switch (type) {
        case AN1X_INTERNAL_VOICE:
            sysexFound = true;
            Voice internalVoice = readVoice(stream);
            internalVoice.setIndex4(index);
            internalVoice.setTimeA(midiEvent.getTick());
            break;
        case AN1X_CURRENT_VOICE_COMMON_BUFFER:
            sysexFound = true;
            Voice voiceCommonBuffer = readVoiceCommonBuffer(stream);
            voiceCommonBuffer.setIndex4(index);
            voiceCommonBuffer.setTimeA(midiEvent.getTick());
            break;
        case AN1X_CURRENT_VOICE_SCENE_1_BUFFER:
            sysexFound = true;
            Voice scene1Buffer = readScene1Buffer(stream);
            // Scene buffers record only a tick, in timeB and timeC; the track index is not stored
            // for them.
            scene1Buffer.setTimeB(midiEvent.getTick());
            break;
        case AN1X_CURRENT_VOICE_SCENE_2_BUFFER:
            sysexFound = true;
            Voice scene2Buffer = readScene2Buffer(stream);
            scene2Buffer.setTimeC(midiEvent.getTick());
            break;
        case AN1X_CURRENT_VOICE_SCENE_CONTROL_BUFFER:
            sysexFound = true;
            readSceneControlBuffer(stream);
            break;
        case AN1X_CURRENT_VOICE_SEQUENCE_BUFFER:
            sysexFound = true;
            Voice sequenceBuffer = readSequenceBuffer(stream);
            sequenceBuffer.setTimeD(midiEvent.getTick());
            break;
        case AN1X_INTERNAL_SEQUENCE:
            sysexFound = true;
            Sequence2 internalSequence = readSequence(stream);
            internalSequence.setIndex2(index);
            internalSequence.setTimestamp(midiEvent.getTick());
            break;
        case AN1X_SYSTEM_MESSAGE:
            sysexFound = true;
            SystemSettings systemSettings = readSystemSettings(stream);
            systemSettings.setIndex3(index);
            systemSettings.setTimestamp(midiEvent.getTick());
            break;
        case PLG150AN_INTERNAL_VOICE:
            sysexFound = true;
            Voice plg150Voice = readVoice(stream);
            plg150Voice.setIndex4(index);
            plg150Voice.setTimeA(midiEvent.getTick());
            break;
        case AN200_INTERNAL_VOICE:
            sysexFound = true;
            Voice an200Voice = readVoice(stream);
            an200Voice.setIndex4(index);
            an200Voice.setTimeA(midiEvent.getTick());
            break;
        // These AN200 parts are parsed without recording a track index or tick.
        case AN200_USER_VOICE_ADDITIONAL:
            sysexFound = true;
            readUserVoiceAdditional(stream);
            break;
        case AN200_USER_VOICE_SCENE_1:
            sysexFound = true;
            readUserVoiceScene1(stream);
            break;
        case AN200_USER_VOICE_SCENE_2:
            sysexFound = true;
            readUserVoiceScene2(stream);
            break;
        case AN200_USER_PATTERN_MULTI_PART_RHYTHM_TRACK_1:
        case AN200_USER_PATTERN_MULTI_PART_RHYTHM_TRACK_2:
        case AN200_USER_PATTERN_MULTI_PART_RHYTHM_TRACK_3:
        case AN200_USER_PATTERN_MULTI_PART_SYNTH_TRACK:
            sysexFound = true;
            readMultiPartPattern(stream);
            break;
        case AN200_USER_PATTERN_RHYTHM_STEP_SEQUENCE_TRACK_1:
        case AN200_USER_PATTERN_RHYTHM_STEP_SEQUENCE_TRACK_2:
        case AN200_USER_PATTERN_RHYTHM_STEP_SEQUENCE_TRACK_3:
            sysexFound = true;
            readRhythmSteps(stream);
            break;
        case AN200_USER_PATTERN_EFFECT:
            sysexFound = true;
            readPatternEffect(stream);
            break;
        // Songs 1 to 10 share one handler per half, so the measure range, not the song number,
        // decides which reader runs.
        case AN200_USER_SONG_1_MEASURE_1_128:
        case AN200_USER_SONG_2_MEASURE_1_128:
        case AN200_USER_SONG_3_MEASURE_1_128:
        case AN200_USER_SONG_4_MEASURE_1_128:
        case AN200_USER_SONG_5_MEASURE_1_128:
        case AN200_USER_SONG_6_MEASURE_1_128:
        case AN200_USER_SONG_7_MEASURE_1_128:
        case AN200_USER_SONG_8_MEASURE_1_128:
        case AN200_USER_SONG_9_MEASURE_1_128:
        case AN200_USER_SONG_10_MEASURE_1_128:
            sysexFound = true;
            readSongMeasures1To128(stream);
            break;
        case AN200_USER_SONG_1_MEASURE_129_256:
        case AN200_USER_SONG_2_MEASURE_129_256:
        case AN200_USER_SONG_3_MEASURE_129_256:
        case AN200_USER_SONG_4_MEASURE_129_256:
        case AN200_USER_SONG_5_MEASURE_129_256:
        case AN200_USER_SONG_6_MEASURE_129_256:
        case AN200_USER_SONG_7_MEASURE_129_256:
        case AN200_USER_SONG_8_MEASURE_129_256:
        case AN200_USER_SONG_9_MEASURE_129_256:
        case AN200_USER_SONG_10_MEASURE_129_256:
            sysexFound = true;
            readSongMeasures129To256(stream);
            break;
        // Unrecognised SysEx is kept unchanged as an ordinary event, so export writes it back out.
        default:
            otherEvents.add(midiEvent);
            otherEventTracks.add(index);
            break;
        }
    }

    /**
     * Runs prepareStream and scanStream on every SysEx event of every track. Unlike importFile it
     * does not join multi-chunk messages, and it keeps neither track index nor tick. reset() runs
     * first so each scan starts from cleared state.
     */
    public static void scanSysex(File file) throws IOException {
        reset();
        Sequence sequence = null;

        try {
            sequence = MidiSystem.getSequence(file);
        } catch (InvalidMidiDataException ex) {
            AppLog.error("Application Error", ex);
        }
        if (sequence != null) {
            Track[] tracks = sequence.getTracks();
            for (int trackIndex = 0; trackIndex < tracks.length; trackIndex++) {
                Track track = tracks[trackIndex];

                for (int eventIndex = 0; eventIndex < track.size(); eventIndex++) {
                    MidiEvent midiEvent = track.get(eventIndex);
                    MidiMessage message = midiEvent.getMessage();
                    if (message instanceof SysexMessage) {
                        BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(((SysexMessage) message).getMessage()));
                        prepareStream(stream);
                        scanStream(stream);
                    }
                }
            }
        }
    }

    /**
     * Needs a MidiFileFormat already stored on the document, as importFile does. An
     * InvalidMidiDataException, for example from an unsupported division type, is logged and makes
     * the result false. IOException from writing propagates.
     */
    public final boolean exportFile(File file) throws IOException {
        boolean bOk = false;

        try {
            Sequence sequence = new Sequence(document.getMidiFileFormat().getDivisionType(), document.getMidiFileFormat().getResolution());
            // Everything goes into this one track; javax.sound.midi Track.add inserts each event
            // in tick order, so the order of the steps below does not decide the final event
            // order.
            Track track = sequence.createTrack();
            Vector otherEvents = document.getFirstList();

            if (otherEvents != null) {
                for (int i = 0; i < otherEvents.size(); i++) {
                    track.add((MidiEvent) otherEvents.get(i));
                }
            }

            SettingsDumpPacket sender;
            // System settings are written back at the tick saved on import.
            if (document.hasSystemData()) {
                sender = new SettingsDumpPacket(document.getSystemDataPart(), 0);
                track.add(new MidiEvent(sender, document.getSystemDataPart().getTimestamp()));
            }

            if (document.hasVoiceBank()) {
                VoiceCollection vc = document.getVoices();

                // PLG150 and AN200 banks get one Frame2 per voice at its timeA. AN200 voices add
                // vibrato, key and filter packets at the same tick.
                if (document.isPlg150Format() || document.isAn200Format()) {
                    for (int i = 0; i < vc.getChildCount(); i++) {
                        Voice voice = vc.getVoice(i);
                        Frame2 frameA = new Frame2(voice, 0);
                        track.add(new MidiEvent(frameA, voice.getTimeA()));

                        if (document.isAn200Format()) {
                            VibratoDumpPacket packetB = new VibratoDumpPacket(voice, 0);
                            KeyDumpPacket packetC = new KeyDumpPacket(voice, 0);
                            FilterDumpPacket packetD = new FilterDumpPacket(voice, 0);
                            track.add(new MidiEvent(packetB, voice.getTimeA()));
                            track.add(new MidiEvent(packetC, voice.getTimeA()));
                            track.add(new MidiEvent(packetD, voice.getTimeA()));
                        }
                    }
                } else if (vc.getChildCount() == 1) {
                    Voice voice = vc.getVoice(0);
                    ParamDumpPacket packet1 = new ParamDumpPacket(voice, 0);
                    ToneDumpPacket packet2 = new ToneDumpPacket(voice, 0);
                    TimbreDumpPacket packet3 = new TimbreDumpPacket(voice, 0);
                    PatchDumpPacket packet4 = new PatchDumpPacket(voice, 0);
                    track.add(new MidiEvent(packet1, voice.getTimeA()));
                    track.add(new MidiEvent(packet2, voice.getTimeB()));
                    track.add(new MidiEvent(packet3, voice.getTimeC()));
                    track.add(new MidiEvent(packet4, voice.getTimeD()));

                    if (voice.hasExtraData()) {
                        RhythmDumpPacket packet5 = new RhythmDumpPacket(voice, 0);
                        track.add(new MidiEvent(packet5, voice.getTimeD()));
                    }
                } else {
                    for (int i = 0; i < vc.getChildCount(); i++) {
                        Voice voice = vc.getVoice(i);
                        LargeDumpPacket packet6 = new LargeDumpPacket(voice, 0);
                        track.add(new MidiEvent(packet6, voice.getTimeA()));
                    }
                }
            }

            if (document.hasSequences()) {
                for (int i = 0; i < document.getSequencesPart().getChildCount(); i++) {
                    Sequence2 sequence2 = document.getSequencesPart().getSequence(i);
                    PatchDumpV2 packetA = new PatchDumpV2(sequence2, 0);
                    track.add(new MidiEvent(packetA, sequence2.getTimestamp()));
                }
            }

            if (document.hasSongs()) {
                for (int songIndex = 0; songIndex < document.getSongs().getChildCount(); songIndex++) {
                    Song song = document.getSongs().getSong(songIndex);

                    // Each song is walked over a fixed 256 measures. A measure is written only if
                    // it was loaded, has been edited, or legacy mode is on. Measures 0 to 127 use
                    // ToneRequest and 128 to 255 use ToneDumpPacket2; for example index 127 gives
                    // a ToneRequest and index 128 a ToneDumpPacket2. All of them go at tick 0.
                    for (int measureIndex = 0; measureIndex < 256; measureIndex++) {
                        SongMeasure measure = song.getMeasure(measureIndex);
                        if (measure.isLoaded() || measure.isDirty() || Settings.isLegacyMode) {
                            if (measureIndex < 128) {
                                ToneRequest rq = new ToneRequest(measure, 0);
                                track.add(new MidiEvent(rq, 0));
                            } else {
                                ToneDumpPacket2 dp = new ToneDumpPacket2(measure, 0);
                                track.add(new MidiEvent(dp, 0));
                            }
                        }


                    }
                }
            }

            // The file type saved from the imported file is reused for the output file.
            MidiSystem.write(sequence, document.getMidiFileFormat().getType(), file);
            bOk = true;
        } catch (InvalidMidiDataException ex) {
            AppLog.error("Application Error", ex);
        }

        return bOk;
    }
}
