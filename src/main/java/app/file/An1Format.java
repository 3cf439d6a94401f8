/*
 * Loads and saves the fixed-layout AN1 form of a synth document. checkHeader accepts a file by its
 * exact size and two version fields. read and write then walk the same fixed sequence of sections,
 * most of them repeated 128 times, between the stream and the document's voices, system data and
 * sequences. No section carries a length or tag, so read only lines up if its order and block
 * sizes match write's. Any failure in read reaches the caller as the original throwable.
 */
package app.file;

import welveRio.An1xSynthDocument;

import an1x.patch.Voice;
import app.sequence.Sequence2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class An1Format
{
   /**
    * Four characters, so checkHeader compares bytes 0 to 3 of the file against it.
    */
   private static String firstVersion = new String("1.00");
   
   /**
    * Also four characters; after the 6 skipped bytes it is compared against bytes 10 to 13.
    */
   private static String secondVersion = new String("2.03");

   /**
    * Checks the file length and both version strings of an AN1 file.
    * @param f File
    * @throws IOException
    */
   public static boolean checkHeader(File f) throws IOException
   {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
      boolean passed = false;
      // A file whose size is not exactly this many bytes fails without any field being read.
      if (f.length() == 227766L)
      {
         String firstString = An1Format.readString(in,An1Format.firstVersion.length());
         // Skips the 6 bytes between the two version fields.
         in.skip(6);
         String secondString = An1Format.readString(in,An1Format.secondVersion.length());
         in.close();
         // A field cut short at a zero byte differs and fails; for example, a zero at index 2
         // yields a two-character string.
         if (firstString.compareTo(An1Format.firstVersion) == 0)
         {
            if (secondString.compareTo(An1Format.secondVersion) == 0)
            {
               passed = true;
            }
            else
            {
               passed = false;
            }
         }
         else
         {
            passed = false;
         }         
      }
      else
      {
         in.close();
         passed = false;
      }
      return passed;
   }

   /**
    * Reads a fixed-length field and cuts it at the first zero byte.
    */
   private static String readString(BufferedInputStream in, int i) throws IOException
   {
      byte[] ba = new byte[i];
      in.read(ba,0,ba.length);
      // Keeps the whole field when it holds no zero byte.
      int actualStringLength = ba.length;
      for (int j = 0; j < ba.length; j++)
      {
         if(ba[j] == 0)
         {
            actualStringLength = j;
            break;
         }
      }
      return new String(ba, 0, actualStringLength);
   }

   /**
    * Writes the document to an AN1 file.
    * @param f File
    * @param d document to write
    */
   public static void write(File f, An1xSynthDocument d)
      throws IOException
   {
      FileOutputStream out = new FileOutputStream(f);
      out.write(d.getHeader());
      // Section order, which read mirrors: sequencer data per voice, system data, voice data,
      // sequences, wave data, sequence names, then sequence data.
      for (int i = 0; i < 128; i ++)
      {
         d.getVoices().getVoice(i).getSequencer().writeTo(out,false);
      }
      d.getSystemDataPart().writeTo(out);
      for (int i = 0; i < 128; i ++)
      {
         d.getVoices().getVoice(i).writeAll(out,true,false);
      }
      for (int i = 0; i < 128; i ++)
      {
         d.getSequencesPart().getSequence(i).writeTo(out,false);
      }
      for (int i = 0; i < 128; i ++)
      {
         out.write(d.getVoices().getVoice(i).getWaveData());
      }
      for (int i = 0; i < 128; i ++)
      {
         out.write(d.getSequencesPart().getSequence(i).getName2());
      }
      for (int i = 0; i < 128; i ++)
      {
         out.write(d.getSequencesPart().getSequence(i).getData());
      }
      out.close();
   }

   /**
    * Reads an AN1 file into the document.
    */
   public static void read(File f, An1xSynthDocument d)
   {
      try
      {
         if(An1Format.checkHeader(f) == true)
         {
            BufferedInputStream in = new BufferedInputStream(
               new FileInputStream(f));
            // The first 26 bytes become the document header, which write emits first.
            byte[] headerBytes = new byte[26];
            in.read(headerBytes);
            d.setHeader(headerBytes);
            for (int i = 0; i < 128; i ++)
            {
               Voice v = d.getVoices().getVoice(i);
               v.getSequencer().readFrom(in, false);
            }
            d.getSystemDataPart().readFrom(in);
            for (int i = 0; i < 128; i ++)
            {
               Voice v = d.getVoices().getVoice(i);
               v.readAll(in,true,false);
            }
            for (int i = 0; i < 128; i ++)
            {
               Sequence2 s = d.getSequencesPart().getSequence(i);
               s.readFrom(in,false);
            }
            for (int i = 0; i < 128; i ++)
            {
               Voice v = d.getVoices().getVoice(i);
               // Block sizes are fixed: 256 bytes of wave data per voice, then 11-byte names and
               // 256-byte data blocks per sequence.
               byte[] waveData = new byte[256];
               in.read(waveData);
               v.setWaveData(waveData);
            }
            for (int i = 0; i < 128; i ++)
            {
               Sequence2 s = d.getSequencesPart().getSequence(i);
               byte[] sequenceName = new byte[11];
               in.read(sequenceName);
               s.setName(sequenceName);
            }
            for (int i = 0; i < 128; i ++)
            {
               Sequence2 s = d.getSequencesPart().getSequence(i);
               byte[] sequenceData = new byte[256];
               in.read(sequenceData);
               s.setData(sequenceData);
            }
            in.close();
         }
         else
         {
            // Thrown inside the try, so it leaves through the same catch and rethrow as any other
            // failure.
            throw new FormatException("File: " + "\"" + f.getName() +
               "\" is not an AN1 format file");
         }
      }
      catch(Throwable e)
      {
         // Every throwable, checked or not, leaves read as thrown, although read declares no
         // checked exceptions.
         throw An1Format.rethrow(e);
      }      
   }

   /**
    * Rethrows any throwable unchanged, checked or not.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // The cast is erased, so the original object is thrown; T is inferred as RuntimeException at
      // each call, and the return type lets callers write throw rethrow(e).
      throw (T) thrown;
   }
}
