/*
 * SysexFile moves a synth document, held by the superclass as songData, to and from a file of
 * SysEx messages. save writes everything in one fixed order to a single stream: pending edits,
 * system data, voices laid out by format, AN200 pan, equalizer and delay data, sequences, song
 * measures, then the remaining edits. load keeps asking readMessageType for the next message type
 * and hands the shared buffered stream to the inherited reader for that type, which consumes the
 * message. send and isValid are static and work on a file with no document.
 */
package app.file;

import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.Sequence2;

import welveRio.An1xSynthDocument;
import welveRio.paste.AbstractSynthImporter;
import welveRio.paste.ToneType;

import pattern.model.EffectUnit;
import pattern.model.PatternPart;
import app.song.Song;
import app.song.SongMeasure;

import app.sysex.message.LargeDumpPacket;
import app.sysex.message.ParamDumpPacket;
import app.sysex.message.PatchDumpPacket;
import app.sysex.message.PatchDumpV2;
import app.sysex.message.RhythmDumpPacket;
import app.sysex.message.SettingsDumpPacket;
import app.sysex.message.TimbreDumpPacket;
import app.sysex.message.ToneDumpPacket;

import app.sysex.effect.DelayDumpPacket;
import app.sysex.effect.EqDumpPacket;
import app.sysex.effect.FilterDumpPacket;
import app.sysex.effect.KeyDumpPacket;
import app.sysex.effect.VibratoDumpPacket;
import app.sysex.effect.PanDumpPacket;
import app.sysex.effect.ToneDumpPacket2;
import app.sysex.effect.ToneRequest;

import common.tree.Settings;

import header.Header;
import packet.Frame2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SysexFile
  extends AbstractSynthImporter
{

  // ****************************************************************
  public SysexFile(An1xSynthDocument paramSongData)
  {
    // The superclass keeps the document that save and load then reach through songData.
    super(paramSongData);
  }

  // ****************************************************************
  public final boolean save(File a_file) throws IOException {
    FileOutputStream os = new FileOutputStream(a_file);

    // save pending messages first
    Vector<Header> pending = songData.getPendingEdits();
    // Pending edit messages go out ahead of all bank data, in the vector's own order.
    for (Header msg : pending) {
      msg.writeTo(os);
    }

    // system data
    if (songData.hasSystemData()) {
      // Every packet in save is built with 0 as its second constructor argument.
      SettingsDumpPacket setting = new SettingsDumpPacket(songData.getSystemDataPart(), 0);
      setting.writeTo(os);
    }

    if (songData.hasVoiceBank()) {
      VoiceCollection Voices = songData.getVoices();
      // PLG150 and AN200 formats share one Frame2 per voice; AN200 adds three more packets per
      // voice, written as vibrato, key, then filter packet.
      if (songData.isPlg150Format() || songData.isAn200Format()) {
        for (int i = 0; i < Voices.getChildCount(); i++) {
          Voice voice = Voices.getVoice(i);
          // get the frame messages
          Frame2 frame = new Frame2(voice, 0);
          frame.writeTo(os);

          if (songData.isAn200Format()) {
            VibratoDumpPacket KeyMsg = new VibratoDumpPacket(voice, 0);
            KeyDumpPacket filterMsg = new KeyDumpPacket(voice, 0);
            FilterDumpPacket levelMsg = new FilterDumpPacket(voice, 0);
            KeyMsg.writeTo(os);
            filterMsg.writeTo(os);
            levelMsg.writeTo(os);
          }

        }
      }
      else {
        // A bank of exactly one voice is written as separate parameter, patch, tone and timbre
        // packets, in that order, plus a rhythm packet when the voice has extra data. Any other
        // count goes to the bulk branch, where zero voices writes nothing.
        if (Voices.getChildCount() == 1) {
          Voice voice = songData.getVoices().getVoice(0);
          ParamDumpPacket pMsg = new ParamDumpPacket(voice, 0);
          ToneDumpPacket cMsg = new ToneDumpPacket(voice, 0);
          TimbreDumpPacket tMsg = new TimbreDumpPacket(voice, 0);
          
          PatchDumpPacket patch = new PatchDumpPacket(voice, 0);  
          
          pMsg.writeTo(os);
          
          patch.writeTo(os);
          
          cMsg.writeTo(os);
          tMsg.writeTo(os);
          if (voice.hasExtraData()) {
            RhythmDumpPacket rhythm = new RhythmDumpPacket(voice, 0);
            rhythm.writeTo(os);
          }
        }
        else { // all voices
          // One LargeDumpPacket per voice, in bank order.
          for (int i = 0; i < songData.getVoices().getChildCount(); i++) {
            Voice voice = songData.getVoices().getVoice(i);
            LargeDumpPacket vBulk = new LargeDumpPacket(voice, 0);
            vBulk.writeTo(os);

          }
        }
      }
    }

    // output AN200 data
    if (songData.isAn200Format()) {
      // output Pan data
      for (int j = 0; j < 3; j++) // for each track
        for (int i = 0; i < songData.getVoices().getChildCount(); i++) {
          // The track loop is outside the voice loop, so packets are grouped by track: with two
          // voices the order is track 0 voice 0, track 0 voice 1, track 1 voice 0, and so on.
          Voice voice = songData.getVoices().getVoice(i);
          PanDumpPacket panMsg = new PanDumpPacket(voice.getPatternHolder().getRhythmTrack(j), 0);
          panMsg.writeTo(os);
        }

      // output equalizer data
      for (int i = 0; i < songData.getVoices().getChildCount(); i++) {
        Voice voice = songData.getVoices().getVoice(i);
        // The equalizer packet is built from the effect unit that getArpeggiator returns.
        EffectUnit eHolder = voice.getEffects().getArpeggiator();
        EqDumpPacket eqMsg = new EqDumpPacket(eHolder, 0);
        eqMsg.writeTo(os);
      }

      // output delay data for track 1
      for (int i = 0; i < songData.getVoices().getChildCount(); i++) {
        Voice voice = songData.getVoices().getVoice(i);
        // Across the four delay passes, a pattern part is written only when it is dirty, was
        // loaded, or the global save-all flag is set. With that flag off, untouched parts are left
        // out.
        PatternPart pPart = voice.getPatternHolder().getPatternPart(0); // track 1
        if (pPart.isDirty() || pPart.isLoaded() || Settings.saveAllAn200SongData) {
          DelayDumpPacket delayMsg = new DelayDumpPacket(pPart, 0);
          delayMsg.writeTo(os);
        }
      }

      // output delay data for track 2
      for (int i = 0; i < songData.getVoices().getChildCount(); i++) {
        Voice voice = songData.getVoices().getVoice(i);
        PatternPart pPart = voice.getPatternHolder().getPatternPart(1); // track 2
        if (pPart.isDirty() || pPart.isLoaded() || Settings.saveAllAn200SongData) {
          DelayDumpPacket delayMsg = new DelayDumpPacket(pPart, 0);
          delayMsg.writeTo(os);
        }
      }

      // output delay data for track 3
      for (int i = 0; i < songData.getVoices().getChildCount(); i++) {
        Voice voice = songData.getVoices().getVoice(i);
        PatternPart pPart = voice.getPatternHolder().getPatternPart(2); // track 3
        if (pPart.isDirty() || pPart.isLoaded() || Settings.saveAllAn200SongData) {
          DelayDumpPacket delayMsg = new DelayDumpPacket(pPart, 0);
          delayMsg.writeTo(os);
        }
      }

      // output delay data for track 4
      for (int i = 0; i < songData.getVoices().getChildCount(); i++) {
        Voice voice = songData.getVoices().getVoice(i);
        PatternPart pPart = voice.getPatternHolder().getPatternPart(3); // track 4
        if (pPart.isDirty() || pPart.isLoaded() || Settings.saveAllAn200SongData) {
          DelayDumpPacket delayMsg = new DelayDumpPacket(pPart, 0);
          delayMsg.writeTo(os);
        }
      }
    }

    // output sequence data
    if (songData.hasSequences()) {
      // Each sequence becomes one PatchDumpV2, in part order.
      for (int i = 0; i < songData.getSequencesPart().getChildCount(); i++) {
        Sequence2 sequence = songData.getSequencesPart().getSequence(i);
        PatchDumpV2 patch = new PatchDumpV2(sequence, 0);
        patch.writeTo(os);
      }
    }

    // output song data
    if (songData.hasSongs()) {
      for (int i = 0; i < songData.getSongs().getChildCount(); i++) {
        Song song = songData.getSongs().getSong(i);
        // Every song is scanned over 256 measures with the same dirty, loaded or save-all filter.
        // Indexes 0 to 127 go out as ToneRequest and 128 to 255 as ToneDumpPacket2, so j = 127
        // gives a ToneRequest and j = 128 a ToneDumpPacket2.
        for (int j = 0; j < 256; j++) {
          SongMeasure measure = song.getMeasure(j);
          if (measure.isDirty() || measure.isLoaded() || Settings.saveAllAn200SongData) {
            if (j < 128) {
              ToneRequest tmpMeasure = new ToneRequest(measure, 0);
              tmpMeasure.writeTo(os);
            }
            else {
              ToneDumpPacket2 tmpMeasureDump = new ToneDumpPacket2(measure, 0);
              tmpMeasureDump.writeTo(os);
            }
          }
        }
      }
    }

    // output unsupported message
    Vector<Header> others = songData.getOtherEdits();
    // Messages the document does not model are appended last, after all bank, sequence and song
    // data.
    for (Header msg : others) {
      msg.writeTo(os);
    }

    os.close();
    // Any failure surfaces as an IOException, so a normal return is always true.
    return true;
  }

  // ****************************************************************

  public final boolean load(File la_file) throws IOException {
    boolean fileHandled = false;
    // An empty file returns false before any stream is opened.
    if (la_file.length() == 0) return fileHandled;
    // The buffer is sized to the whole file.
    BufferedInputStream is = new BufferedInputStream( new FileInputStream(la_file), (int) la_file.length());

    // The loop relies on each reader consuming its whole message so that available() falls. The
    // only early exits are the END_OF_FILE and unknown-message cases.
    while (is.available() > 0) {
      switch (readMessageType(is)) {
        // The AN1X, PLG150 and AN200 internal voice cases all share readVoice.
        case AN1X_INTERNAL_VOICE:
          fileHandled = true;
          readVoice(is);
          break;

        case AN1X_INTERNAL_SEQUENCE:
          fileHandled = true;
          readSequence(is);
          break;

        case AN1X_SYSTEM_MESSAGE:
          fileHandled = true;
          readSystemSettings(is);
          break;

        case AN1X_CURRENT_VOICE_COMMON_BUFFER:
          fileHandled = true;
          readVoiceCommonBuffer(is);
          break;

        case AN1X_CURRENT_VOICE_SCENE_1_BUFFER:
          fileHandled = true;
          readScene1Buffer(is);
          break;

        case AN1X_CURRENT_VOICE_SCENE_2_BUFFER:
          fileHandled = true;
          readScene2Buffer(is);
          break;

        case AN1X_CURRENT_VOICE_SCENE_CONTROL_BUFFER:
          fileHandled = true;
          readSceneControlBuffer(is);
          break;

        case AN1X_CURRENT_VOICE_SEQUENCE_BUFFER:
          fileHandled = true;
          readSequenceBuffer(is);
          break;

        case PLG150AN_INTERNAL_VOICE:
          fileHandled = true;
          readVoice(is);
          break;

        case AN200_INTERNAL_VOICE:
          fileHandled = true;
          readVoice(is);
          break;

        // for An200
        case AN200_USER_VOICE_ADDITIONAL:
          fileHandled = true;
          readUserVoiceAdditional(is);
          break;

        case AN200_USER_VOICE_SCENE_1:
          fileHandled = true;
          readUserVoiceScene1(is);
          break;

        case AN200_USER_VOICE_SCENE_2:
          fileHandled = true;
          readUserVoiceScene2(is);
          break;

        // All three rhythm step tracks go to the same reader, so telling tracks apart is left to
        // readRhythmSteps.
        case AN200_USER_PATTERN_RHYTHM_STEP_SEQUENCE_TRACK_1:
          fileHandled = true;
          readRhythmSteps(is);
          break;

        case AN200_USER_PATTERN_RHYTHM_STEP_SEQUENCE_TRACK_2:
          fileHandled = true;
          readRhythmSteps(is);
          break;
          
          
        case AN200_USER_PATTERN_RHYTHM_STEP_SEQUENCE_TRACK_3:
              fileHandled = true;
              readRhythmSteps(is);
          break;
                          

        case AN200_USER_PATTERN_EFFECT:
          fileHandled = true;
          readPatternEffect(is);
          break;

        // The three rhythm tracks and the synth track share readMultiPartPattern.
        case AN200_USER_PATTERN_MULTI_PART_RHYTHM_TRACK_1:
          fileHandled = true;
          readMultiPartPattern(is);
          break;

        case AN200_USER_PATTERN_MULTI_PART_RHYTHM_TRACK_2:
          fileHandled = true;
          readMultiPartPattern(is);
          break;
          
        case AN200_USER_PATTERN_MULTI_PART_RHYTHM_TRACK_3:
          fileHandled = true;
          readMultiPartPattern(is);
          break;                                        

        case AN200_USER_PATTERN_MULTI_PART_SYNTH_TRACK:
          fileHandled = true;
          readMultiPartPattern(is);
          break;

        // Song measure cases leave fileHandled unchanged, so a file that holds only song measures
        // ends with false.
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
          readSongMeasures1To128(is);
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
          readSongMeasures129To256(is);
          break;

        // The result gathered so far is returned at once, even if bytes remain in the stream.
        case END_OF_FILE:
          return fileHandled;

        // For an unknown type, the next 12 bytes are printed in hex and false is returned, even
        // when earlier messages were loaded. Integer.toHexString sign-extends a negative byte, so
        // 0xF0 prints as fffffff0.
        default:
          byte[] bytes = new byte[12];
          is.read(bytes);
          System.out.println("  ** UNKNOWN MESSAGE: ");
          for (int ii = 0; ii < 12; ii++) {
            String s = Integer.toHexString(bytes[ii]);
            System.out.print(s + ", ");
          }
          System.out.println();
          return false;

        case XG_SYSTEM:
        case XG_SYSTEM_ON:
        case XG_SYSTEM_ALL_PARAMETER_RESET:
        case XG_MULTI_PART:
        case XG_MULTI_PART_ADDITIONAL:
        case XG_PART_ASSIGN:
          // The reader gets true only while no other message has been handled yet, that is, for XG
          // messages at the start of the file.
          if (!fileHandled)
            readXgMessage(is, true);
          else
            readXgMessage(is, false);
          break;
      }
    }

    is.close();

    return fileHandled;
  }

   // ****************************************************************
  public static void send(File f) throws IOException {
    // State is reset even when the file turns out to be empty.
    reset();

    if (f.length() == 0) return;
    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f),(int) f.length());
    // Each pass prepares the stream and then scans it until no buffered bytes remain.
    while (bis.available() > 0) {
      prepareStream(bis);
      scanStream(bis);
    }

    bis.close();
  }
  // ****************************************************************

  public static boolean isValid(File f) throws IOException {
    // An empty file counts as valid only by its extension, compared in lower case, so "Bank.SYX"
    // passes and "bank.txt" does not.
    if (f.length() == 0) {
      if (f.getName().toLowerCase().endsWith(".syx"))
        return true;
      else
        return false;
    }
    BufferedInputStream is = new BufferedInputStream(new FileInputStream(f), (int) f.length());
    // Only the first message type is examined, and every result except END_OF_FILE and
    // INVALID_MESSAGE counts as valid.
    ToneType test = readMessageType(is);
    is.close();
    if (test == ToneType.END_OF_FILE || test == ToneType.INVALID_MESSAGE)
      return false;
    else
      return true;
  }
  // ****************************************************************

}
