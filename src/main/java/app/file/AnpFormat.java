/*
 * Loads and saves the ANP form of a synth document. The form is a 14-byte text header followed by
 * thirteen sections of 128 dump packets, with four prefix bytes before each packet. write builds
 * one packet per voice and section from the voice, its rhythm tracks, arpeggiator and pattern
 * parts. read parses the packets back and routes each payload by the voice number in the packet
 * header, not by its position. read is an instance method because it records packets whose
 * validity flag is unset into fields that isErrored reports afterwards.
 */
package app.file;

import welveRio.An1xSynthDocument;

import pattern.model.EffectUnit;
import pattern.model.PatternPart;
import pattern.model.RhythmTrack;

import an1x.patch.Voice;

import app.sysex.effect.DelayDumpPacket;
import app.sysex.effect.EqDumpPacket;
import app.sysex.effect.FilterDumpPacket;
import app.sysex.effect.KeyDumpPacket;
import app.sysex.effect.VibratoDumpPacket;
import app.sysex.effect.MasterDumpPacket;
import app.sysex.effect.PanDumpPacket;

import app.sysex.message.DumpPacket;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AnpFormat
{
   /**
    * Fourteen characters, the same count as the header bytes read stores.
    */
   private static String header = new String("AN200 AL V1.00");
   
   /**
    * Set by the first packet that fails its flag check and never cleared, so an instance reused
    * for another file still reports earlier failures.
    */
   private boolean errored = false;
   
   /**
    * Incremented once for each packet that fails the flag check.
    */
   private int errorCount = 0;
   
   private boolean checked = false;

   /**
    * Checks whether the file starts with the ANP header.
    * @param f File
    * @throws IOException
    */
   public static boolean checkHeader(File f) throws IOException
   {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
      // Only the first 14 bytes are compared, decoded with the default charset. A shorter file
      // leaves zero bytes in the array and so fails the match.
      byte[] ba = new byte[AnpFormat.header.length()];
      in.read(ba,0,ba.length);
      String fileType = new String(ba);
      in.close();
      if (fileType.compareTo(AnpFormat.header) == 0)
         return true;
      else
         return false;
   }

   /**
    * Writes the document to an ANP file.
    * @param f File
    * @param d document to write
    * @throws IOException
    */
   public static void write(File f, An1xSynthDocument d) throws IOException
   {
      FileOutputStream out = new FileOutputStream(f);
      out.write(d.getHeader());
      // Each record is four prefix bytes followed by the packet. read skips those four bytes
      // without looking at them, so only the packet layout and the section order have to agree
      // between the two methods.
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         MasterDumpPacket mPac = new MasterDumpPacket(v,0);
         out.write(0x53);
         out.write(0x07);
         out.write(0x00);
         out.write(0x00);
         mPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         VibratoDumpPacket kPac = new VibratoDumpPacket(v,0);
         out.write(0x0d);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         kPac.writeTo(out);
      }
      // Three rhythm-track sections follow, for tracks 0, 1 and 2 in turn, and each section covers
      // all 128 voices.
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         RhythmTrack r = v.getPatternHolder().getRhythmTrack(0);
         PanDumpPacket rPac = new PanDumpPacket(r,0);
         out.write(0x71);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         rPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         RhythmTrack r = v.getPatternHolder().getRhythmTrack(1);
         PanDumpPacket rPac = new PanDumpPacket(r,0);
         out.write(0x71);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         rPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         RhythmTrack r = v.getPatternHolder().getRhythmTrack(2);
         PanDumpPacket rPac = new PanDumpPacket(r,0);
         out.write(0x71);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         rPac.writeTo(out);
      }      
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         // The arpeggiator effect unit travels in an EqDumpPacket, and read loads that payload
         // back into the same unit.
         EffectUnit e = v.getEffects().getArpeggiator();
         EqDumpPacket ePac = new EqDumpPacket(e,0);
         out.write(0x0e);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         ePac.writeTo(out);
      }
      // Four pattern-part sections for parts 0 to 3 follow. On reading, the target part comes from
      // the packet header through readAltSlot's remapping, not from the section position.
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         PatternPart p = v.getPatternHolder().getPatternPart(0);
         DelayDumpPacket dPac = new DelayDumpPacket(p,0);
         out.write(0x1a);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         dPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         PatternPart p = v.getPatternHolder().getPatternPart(1);
         DelayDumpPacket dPac = new DelayDumpPacket(p,0);
         out.write(0x1a);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         dPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         PatternPart p = v.getPatternHolder().getPatternPart(2);
         DelayDumpPacket dPac = new DelayDumpPacket(p,0);
         out.write(0x1a);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         dPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         PatternPart p = v.getPatternHolder().getPatternPart(3);
         DelayDumpPacket dPac = new DelayDumpPacket(p,0);
         out.write(0x1a);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         dPac.writeTo(out);
      }      
      // The last two sections are built from the whole voice; read loads their payloads into
      // scenes 0 and 1.
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         KeyDumpPacket fPac = new KeyDumpPacket(v,0);
         out.write(0x23);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         fPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         FilterDumpPacket lPac = new FilterDumpPacket(v,0);
         out.write(0x23);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         lPac.writeTo(out);
      }
      out.close();
   }

   /**
    * Reads an ANP file into the document.
    * @param f File
    * @param d document to fill
    */
   public final void read(File f, An1xSynthDocument d)
   {
      try
      {
         if (AnpFormat.checkHeader(f) == true)
         {
            BufferedInputStream in = new BufferedInputStream(
               new FileInputStream(f));
            // Only the 14 header bytes that the check compared are stored, and write emits them
            // first.
            byte[] headerBytes = new byte[14];
            in.read(headerBytes);
            d.setHeader(headerBytes);
            for(int i = 0; i < 128; i ++)
            {
               // Skips the four prefix bytes. The packet constructor then reads from the same
               // stream, and the next pass expects the next prefix right after this packet.
               in.skip(4);
               MasterDumpPacket mPac = new MasterDumpPacket(in);
               // A failed flag check is only recorded; the payload is still loaded into the voice.
               this.recordError(mPac);
               // The target comes from header byte 7, not from i, so records may arrive in any
               // order. If two records name the same voice, the later one's data remains.
               int destinationVoice = mPac.getHeaderByte7();
               Voice v = d.getVoices().getVoice(destinationVoice);
               // get data source - the payload
               ByteArrayInputStream bIn = mPac.openPayload();
               v.readAll(bIn,false,true);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               VibratoDumpPacket kPac = new VibratoDumpPacket(in);
               this.recordError(kPac);
               int destinationVoice = kPac.getHeaderByte7();
               Voice v = d.getVoices().getVoice(destinationVoice);
               ByteArrayInputStream bIn = kPac.openPayload();
               // Adds data through readExtra to the voices that the first section filled through
               // readAll.
               v.readExtra(bIn);
            }
            // The three rhythm-track sections share readSlot, which takes the track number from
            // each packet header.
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               this.readSlot(d,in);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               this.readSlot(d,in);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               this.readSlot(d,in);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               EqDumpPacket ePac = new EqDumpPacket(in);
               int destinationVoice = ePac.getHeaderByte7();
               this.recordError(ePac);
               Voice v = d.getVoices().getVoice(destinationVoice);
               ByteArrayInputStream bIn = ePac.openPayload();
               v.getEffects().getArpeggiator().readFrom(bIn);            
            }
            // Four pattern-part sections, each read through readAltSlot.
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               this.readAltSlot(d,in);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               this.readAltSlot(d,in);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               this.readAltSlot(d,in);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               this.readAltSlot(d,in);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               KeyDumpPacket fPac = new KeyDumpPacket(in);
               this.recordError(fPac);
               int destinationVoice = fPac.getHeaderByte7();
               Voice v = d.getVoices().getVoice(destinationVoice);
               ByteArrayInputStream bIn = fPac.openPayload();
               // This section's payloads go to scene 0, and the next section's payloads go to
               // scene 1 of the addressed voice.
               v.getPatterns().getScene(0).readFrom(bIn);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               FilterDumpPacket lPac = new FilterDumpPacket(in);
               this.recordError(lPac);
               int destinationVoice = lPac.getHeaderByte7();
               Voice v = d.getVoices().getVoice(destinationVoice);
               ByteArrayInputStream bIn = lPac.openPayload();
               v.getPatterns().getScene(1).readFrom(bIn);            
            }
            in.close();
         }
         else
         {
            // Thrown inside the try, so it leaves through the same catch as any read error.
            throw new FormatException("File: " + "\"" + f.getName()
               + "\" is not an ANP format file");
         }
      }
      catch(Throwable e)
      {
         // Any throwable, including IOException and FormatException, propagates unchanged,
         // although read declares none.
         throw AnpFormat.rethrow(e);
      }      
   }

   /**
    * Reads one rhythm track packet and stores its payload in the
    * addressed voice.
    */
   private void readSlot(An1xSynthDocument d, BufferedInputStream in)
      throws IOException
   {
      PanDumpPacket rPac = new PanDumpPacket(in);
      // The low four bits of header byte 6 select the rhythm track; for example, a byte of 0x12
      // selects track 2.
      int partNumber = rPac.getHeaderByte6() & 0xf;
      int destinationVoice = rPac.getHeaderByte7();
      this.recordError(rPac);
      Voice v = d.getVoices().getVoice(destinationVoice);
      ByteArrayInputStream bIn = rPac.openPayload();
      v.getPatternHolder().getRhythmTrack(partNumber).readFrom(bIn);      
   }

   /**
    * Reads one pattern part packet and stores its payload in the
    * addressed voice. Part number 8 maps to part 0, the others shift up
    * by one.
    */
   private void readAltSlot(An1xSynthDocument d, BufferedInputStream in)
      throws IOException
   {
     DelayDumpPacket rPac = new DelayDumpPacket(in);
      int partNumber = rPac.getHeaderByte6() & 0xf;
      int destinationVoice = rPac.getHeaderByte7();
      // Low nibble 8 maps to part 0, and every other value moves up by one; for example, 0 gives
      // part 1 and 2 gives part 3.
      if (partNumber == 8)
         partNumber = 0;
      else
         partNumber++;
      this.recordError(rPac);
      Voice v = d.getVoices().getVoice(destinationVoice);
      ByteArrayInputStream bIn = rPac.openPayload();
      v.getPatternHolder().getPatternPart(partNumber).readFrom(bIn);
   }

   /**
    * Counts packets whose validity flag is not set.
    */
   private void recordError(DumpPacket d)
   {
      // A packet with its flag unset counts as failed, but the caller still uses its payload.
      if(!d.isFlagSet())
      {
         this.errored = true;
         this.errorCount++;
      }
   }

   /**
    * @return Returns the errored.
    */
   public final boolean isErrored()
   {
      // True once any packet read through this instance has failed its flag check; false before
      // any such failure.
      return this.errored;
   }

   /**
    * Rethrows any throwable unchanged, checked or not.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // The unchecked cast is erased and T is inferred as RuntimeException at the call, so checked
      // throwables escape without a throws clause.
      throw (T) thrown;
   }
}
