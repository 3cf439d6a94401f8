/*
 * Loads and saves the ANS form of a synth document. The form is a 14-byte text header, then 128
 * voice packets and 128 sequence packets, each preceded by four prefix bytes, then a 20-byte
 * footer. read checks the header text first and routes each payload by the index in the packet's
 * header byte 7. It records packets whose validity flag is unset into fields that isErrored
 * reports.
 */
package app.file;

import welveRio.An1xSynthDocument;

import an1x.patch.Voice;
import app.sequence.Sequence2;

import app.sysex.message.DumpPacket;
import app.sysex.message.PatchDumpV2;

import packet.Frame2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AnsFormat
{
   /**
    * Fourteen characters, matching the 14 header bytes that read stores.
    */
   private static String header = new String("PLG-AN S V0.01");
   
   /**
    * Set by the first packet that fails its flag check and never cleared for this instance.
    */
   private boolean errored = false;
   
   private int errorCount = 0;
   
   private boolean checked = false;
   
   /**
    * Checks whether the file starts with the ANS header.
    * @param f File
    * @throws IOException
    */
   public static boolean checkHeader(File f) throws IOException
   {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
      // A file shorter than 14 bytes leaves zero bytes in the array and so fails the comparison.
      byte[] ba = new byte[AnsFormat.header.length()];
      in.read(ba,0,ba.length);
      String fileType = new String(ba);
      in.close();
      if (fileType.compareTo(AnsFormat.header) == 0)
         return true;
      else
         return false;
   }   
   
   /**
    * Writes the document to an ANS file.
    * @param f File
    * @param d document to write
    * @throws IOException
    */
   public static void write(File f, An1xSynthDocument d) throws IOException
   {
      FileOutputStream out = new FileOutputStream(f);
      out.write(d.getHeader());
      // Voice packets come first, then sequence packets, then the footer; read consumes them in
      // this same order.
      for (int i = 0; i < 128; i ++)
      {
         Voice v = d.getVoices().getVoice(i);
         Frame2 vPac = new Frame2(v,0);
         out.write(0x33);
         out.write(0x07);
         out.write(0x00);
         out.write(0x00);
         vPac.writeTo(out);
      }
      for (int i = 0; i < 128; i ++)
      {
         Sequence2 s = d.getSequencesPart().getSequence(i);
         PatchDumpV2 sPac = new PatchDumpV2(s,0);
         out.write(0x51);
         out.write(0x00);
         out.write(0x00);
         out.write(0x00);
         sPac.writeTo(out);
      }
      out.write(d.getFooter());
      out.close();
   }

   /**
    * Reads an ANS file into the document.
    * @param f File
    * @param d document to fill
    */
   public final void read(File f, An1xSynthDocument d)
   {
      try
      {
         if(AnsFormat.checkHeader(f) == true)
         {
            BufferedInputStream in = new BufferedInputStream(
               new FileInputStream(f));
            byte[] headerBytes = new byte[14];
            // The footer is the 20 bytes read directly after the 256 packets, where write puts
            // getFooter's bytes.
            byte[] footerBytes = new byte[20];
            in.read(headerBytes);
            d.setHeader(headerBytes);
            for(int i = 0; i < 128; i ++)
            {
               // Skips the four prefix bytes written before each packet without checking them.
               in.skip(4);
               Frame2 vPac = new Frame2(in);
               this.recordError(vPac);
               // The target voice comes from header byte 7, not from the loop index, so packet
               // order within a section does not matter.
               int destinationVoice = vPac.getHeaderByte7();
               Voice v = d.getVoices().getVoice(destinationVoice);
               ByteArrayInputStream bIn = vPac.openPayload();
               v.readAll(bIn,false,true);
            }
            for(int i = 0; i < 128; i ++)
            {
               in.skip(4);
               PatchDumpV2 sPac = new PatchDumpV2(in);
               int destinationSequence = sPac.getHeaderByte7();
               // A failed flag check is only counted; the sequence is still overwritten with the
               // payload.
               this.recordError(sPac);
               Sequence2 s = d.getSequencesPart().getSequence(destinationSequence);
               ByteArrayInputStream bIn = sPac.openPayload();
               s.readFrom(bIn,false);
            }
            in.read(footerBytes);
            d.setFooter(footerBytes);
            in.close();
         }
         else
         {
            // Thrown in the try and rethrown unchanged by the catch.
            throw new FormatException("File: " + "\"" + f.getName()
               + "\" is not an ANS format file");
         }
      }
      catch(Throwable e)
      {
         throw AnsFormat.rethrow(e);
      }
   }

   /**
    * Counts packets whose validity flag is not set.
    */
   private void recordError(DumpPacket d)
   {
      if (! d.isFlagSet())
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
      return this.errored;
   }

   /**
    * Rethrows any throwable unchanged, checked or not.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // The erased cast throws the original object, and the RuntimeException return type lets
      // callers write throw rethrow(e).
      throw (T) thrown;
   }
}
