/*
 * Checks that, for each of ten file types, a document saved with two renamed voices is detected as
 * that type, reopens with the name intact and saves again to identical bytes. A second test builds
 * documents for three types through the five-argument constructor and checks that each reopens
 * holding exactly one voice.
 */
package app.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import common.SynthType;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import welveRio.An1xSynthDocument;

/** Each file format the program writes reads back, byte for byte, what it wrote. */
class FormatRoundTripTest
{
    /**
     * JUnit injects a fresh temporary directory, so the saved files never meet real ones.
     */
    @TempDir
    File dir;

    @Test
    void eachFormatReadsWhatItWrites() throws Exception
    {
        SynthType[] types = { SynthType.AN1, SynthType.ANP, SynthType.ANS, SynthType.AN2,
            SynthType.AN1X_SYX, SynthType.PLG150AN_SYX, SynthType.AN200_SYX,
            SynthType.AN1X_MID, SynthType.PLG150AN_MID, SynthType.AN200_MID };
        for (SynthType type : types)
        {
            File first = new File(dir, type + "-1" + SynthType.getFileSuffix(type));
            File second = new File(dir, type + "-2" + SynthType.getFileSuffix(type));
            An1xSynthDocument doc = new An1xSynthDocument(first, type);
            // The names make the saved content differ from a new document's; voice 5 is read back
            // below.
            doc.getVoices().getVoice(0).setText("Round");
            doc.getVoices().getVoice(5).setText("Trip");
            doc.save();

            // The detected type, not the loop's, is used to reopen the file.
            assertEquals(type, An1xSynthDocument.detectFormat(first));
            An1xSynthDocument back = new An1xSynthDocument(first, An1xSynthDocument.detectFormat(first));
            back.open(new JPanel(), false);
            assertEquals("Trip", back.getVoices().getVoice(5).getText(), type.toString());
            back.setFile(second);
            back.save();
            // Saving the reopened copy elsewhere and comparing bytes shows nothing is lost; the
            // type name labels any failure.
            assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath()), type.toString());
        }
    }

    @Test
    void anEditBufferFileReopensWithOneVoice() throws Exception
    {
        for (SynthType type : new SynthType[] { SynthType.AN1X_SYX, SynthType.PLG150AN_SYX, SynthType.AN200_MID })
        {
            File file = new File(dir, type + "-edit" + SynthType.getFileSuffix(type));
            new An1xSynthDocument(file, type, 1, false, false).save();
            An1xSynthDocument back = new An1xSynthDocument(file, An1xSynthDocument.detectFormat(file));
            back.open(new JPanel(), false);
            assertEquals(1, back.getVoices().getChildCount(), type.toString());
        }
    }
}
