/*
 * Reads and writes a whole document as one binary file, with its sections in a fixed order:
 * header, 128 sequences, system data, 128 voices, 128 voice sequencers, 128 wave blocks, 128
 * sequence names and 128 sequence data blocks. The load method first checks the file with
 * isValidFile and then reads the sections in the same order that save writes them, so the two
 * methods must change together. Both methods close their stream in a finally block.
 */
package app.file;

import welveRio.An1xSynthDocument;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AnFile
  {
  /**
   * The first four bytes of a file must match oldVersion or "0.93", and the four bytes after a
   * six-byte gap must match currentVersion.
   */
  private static String oldVersion = new String("1.00");
  private static String currentVersion = new String("1.03");
  
  // a valid file has a fixed size and known version strings near its start
  public static boolean isValidFile(File file) throws IOException
    {
    BufferedInputStream stream;
    String version; String oldStyle;
    boolean result;
    result = false;
    stream = new BufferedInputStream(new FileInputStream(file));
    // Only a file of exactly this length is read further; for any other length the result stays
    // false.
    if (file.length() == 226230)
      {
      // With both version strings four characters long, this reads bytes 0 to 3, skips bytes 4 to
      // 9 and then reads bytes 10 to 13.
      oldStyle = readString(stream, oldVersion.length());
      stream.skip(6);
      version = readString(stream, currentVersion.length());
      stream.close();
      if ((oldStyle.compareTo(oldVersion) == 0) || (oldStyle.compareTo("0.93") == 0))
         if (version.compareTo(currentVersion) == 0)
            result = true;
      }
    return result;
    }
  
  // reads count bytes and returns the text up to the first zero byte
  private static String readString(BufferedInputStream stream, int count) throws IOException
    {
    byte[] name;
    int i;
    name = new byte[count];
    stream.read(name, 0, count);
    i = 0;
    // For example, with count 4 and the bytes '1', '.', '0', 0 the result is "1.0"; if there is no
    // zero byte, all count bytes are kept.
    while (i < count)
      {
      if (name[i] == 0)
        break;
      else
        ++i;
      }
    return new String(name, 0, i);
    }
  
  public static void save(File file, An1xSynthDocument document) throws IOException
    {
    FileOutputStream stream;
    stream = new FileOutputStream(file);
    try
      {
    // load reads this header back as exactly 0x1A bytes.
    stream.write(document.getHeader());
    for (int i=0; i<128; i++)
      document.getSequencesPart().getSequence(i).writeTo(stream, false);
    document.getSystemDataPart().writeTo(stream);
    for (int i=0; i<128; i++)
      document.getVoices().getVoice(i).writeAll(stream, true, false);
    for (int i=0; i<128; i++)
      document.getVoices().getVoice(i).getSequencer().writeTo(stream, false);
    for (int i=0; i<128; i++)
      stream.write(document.getVoices().getVoice(i).getWaveData());
    for (int i=0; i<128; i++)
      stream.write(document.getSequencesPart().getSequence(i).getName2());
    for (int i=0; i<128; i++)
      stream.write(document.getSequencesPart().getSequence(i).getData());
      }
    finally
      {
      stream.close();
      }
    }
  
  @SneakyThrows
  public static void load(File file, An1xSynthDocument document)
    {
    byte[] buf;
    BufferedInputStream stream;
    if (isValidFile(file))
      {
      stream = new BufferedInputStream(new FileInputStream(file));
      try
        {
      buf = new byte[0x1A];
      stream.read(buf);
      document.setHeader(buf);
      for (int i=0; i<128; i++)
        document.getSequencesPart().getSequence(i).readFrom(stream, false);
      document.getSystemDataPart().readFrom(stream);
      for (int i=0; i<128; i++)
        document.getVoices().getVoice(i).readAll(stream, true, false);
      for (int i=0; i<128; i++)
        document.getVoices().getVoice(i).getSequencer().readFrom(stream, false);
      for (int i=0; i<128; i++)
        {
        // A new array is made for each voice, so no two voices are handed the same buffer.
        buf = new byte[256];
        stream.read(buf);
        document.getVoices().getVoice(i).setWaveData(buf);
        }
      for (int i=0; i<128; i++)
        {
        buf = new byte[11];
        stream.read(buf);
        document.getSequencesPart().getSequence(i).setName(buf);
        }
      for (int i=0; i<128; i++)
        {
        buf = new byte[256];
        stream.read(buf);
        document.getSequencesPart().getSequence(i).setData(buf);
        }
        }
      finally
        {
        stream.close();
        }
      }
    else
      throw new FormatException("File: \""+file.getName()+"\" is not an AN1 format file");
    }
  }
