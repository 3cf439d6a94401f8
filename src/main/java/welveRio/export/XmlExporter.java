/*
 * Writes the document's voices, sequences or both as hand-built XML under an anSynthFile root
 * element. export asks which parts to include through an ExportOptions dialog, proposes a file
 * name derived from the document file and asks for the path in a save dialog. It then opens a
 * PrintStream into the writer field and prints the header, after which writeVoices and
 * writeSequences append their elements to that same stream. Those two methods rely on export
 * having opened writer first, and export closes it after printing the footer. Voice and sequence
 * names pass through escapeXml, so markup characters in them become entity references.
 */
package welveRio.export;

import welveRio.An1xSynthDocument;
import welveRio.browser.ExportOptions;

import app.sequence.Sequence2;

import an1x.patch.Voice;

import common.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class XmlExporter
{
    ////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES

    private String           outputPath   = null;
    /**
     * These are held as fields so that writeVoices and writeSequences can print to the stream
     * export opened; both stay null until an export gets past the file chooser.
     */
    private FileOutputStream outputStream = null;
    private PrintStream      writer       = null;
	private ExportOptions    exportOptions;
    private boolean          voicesEnabled = false;
    private boolean          sequencesEnabled = false;

    public static void clearCache ()
    {
        // Nothing is kept between exports: each export is a new XmlExporter.
    }

    
    ////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
   
    public final void export (JFrame frame, An1xSynthDocument doc, File xmlOutputDirectory, 
                        File xmlFileChooserDir)
    {
        // These checks run only when assertions are enabled; without them a null argument is not
        // caught here.
        assert frame != null;
        assert doc != null;
        assert xmlOutputDirectory != null;
        assert xmlFileChooserDir != null;

    	// Show export selection dialog.

		this.exportOptions = new ExportOptions (doc);
		this.exportOptions.showDialog (frame, "XML");
		
		// On cancel the method returns before the fields below are updated, so they keep the
		// choices of any earlier call.
		if (this.exportOptions.isCancelled ())
			return;
		
		this.voicesEnabled    = this.exportOptions.isExportVoices ();
		this.sequencesEnabled = this.exportOptions.isExportSequences ();
		
        // Get output file name from user

        boolean    getCanceled = false;
        JFileChooser fileChooser     = new JFileChooser ();

        assert frame != null;
        assert xmlOutputDirectory != null;
        assert xmlFileChooserDir != null;

        fileChooser.addChoosableFileFilter (new XmlFileFilter ());
        fileChooser.setDialogTitle ("Select Output XML File");
        
        if (xmlFileChooserDir != null)
            fileChooser.setCurrentDirectory (xmlFileChooserDir);

        // Set default file name in File chooser based on document file

        this.outputPath = xmlOutputDirectory.getName ();
        
        // The default name replaces the last extension of the document file's name, so "bank.an1"
        // becomes "bank.xml" and "bank" becomes "bank.xml".
        int index = this.outputPath.lastIndexOf ('.');
        
        if (index != -1)
           this.outputPath = this.outputPath.substring (0, index) + ".xml";
        else
           this.outputPath += ".xml";
        
        fileChooser.setSelectedFile (new File (this.outputPath));
        
        // Show File chooser

        index = fileChooser.showSaveDialog (frame);
        
        if (index == JFileChooser.APPROVE_OPTION)
           this.outputPath = fileChooser.getSelectedFile ().getAbsolutePath ();
        else
           getCanceled = true;
        
        // The check is case sensitive, so "out.XML" becomes "out.XML.xml".
        if (!getCanceled && !this.outputPath.endsWith (".xml"))
           this.outputPath += ".xml";
        
        if (!getCanceled)
        {
            // Open output stream.
            
            try
            {
                // Open output XML file and open writer.
                
                this.outputStream = new FileOutputStream (this.outputPath);
                // PrintStream does not throw IOException from println; write errors after this
                // point are recorded inside the stream and are not reported by export.
                this.writer       = new PrintStream (this.outputStream);
            }
            
            catch (IOException e)
            {
                // FileOutputStream throws FileNotFoundException, which is an IOException, when the
                // path cannot be opened for writing; the error is logged and the export stops
                // before any XML is printed.
                AppLog.error ("Application Error", e);
                return;
            }
            
            // Write document header.
            
            this.writer.println ("<?xml version=\"1.0\" ?>");
            this.writer.println ();
            // The root element opened here is closed by the footer below; voices are written
            // before sequences whenever both are enabled.
            this.writer.println ("<anSynthFile>");

            // Generate XML
            
            if (this.voicesEnabled)
                this.writeVoices (doc);
            
            if (this.sequencesEnabled)
                this.writeSequences (doc);
            
            // Write document footer.
            
            this.writer.println ();
            // Closing the PrintStream flushes its buffered text and also closes the underlying
            // FileOutputStream.
            this.writer.println ("</anSynthFile>");
            
            // Flush document to disk.
            
            this.writer.close ();
        }
    }
    

    
    ////////////////////////////////////////////////////////////////////////////
    // INTERNAL METHODS
    
   private void writeSequences (An1xSynthDocument doc)
   {
        assert doc != null;
        
        this.writer.println ("  <sequences>");
          
        // Iterate through all sequences
            
            Sequence2 seq;
            
            // The number attribute is the loop position i starting at 0, not getIndex()+1 as in
            // the spreadsheet export.
            for (int i = 0; i < doc.getSequencesPart ().getChildCount (); i++)
            {
                // Write <sequence> element
                
                seq = doc.getSequencesPart ().getSequence (i);
                
                this.writer.println ("    <sequence number=\"" + i + "\">");
                this.writer.println ("      <name>" + escapeXml (seq.getText ()) + "</name>");
                this.writer.println ("    </sequence>");
            }
            
        // Close <sequences> element.
            
        this.writer.println ("  </sequences>");
   }

   
   
   private void writeVoices (An1xSynthDocument doc)
   {
        assert doc != null;
        
        // Open <voices> element.

        this.writer.println ();
        this.writer.println ("  <voices>");
        this.writer.println ();
        
        // Iterate through all voices
            
            Voice voice;
            String value;
            
            // Exactly 128 voices are written, so getVoices must return a voice for each index from
            // 0 to 127, and the number attributes run from 0 to 127.
            for (int i = 0; i < 128; i++)
            {
                // Write <voice> element
                
                voice = doc.getVoices ().getVoice (i);
                
                this.writer.println ("    <voice number=\"" + i + "\">");
                
                // The category element carries getSortKey as a decimal string in its value
                // attribute and getDisplayName as its text.
                value = Integer.toString (voice.getSortKey ());
                this.writer.println ("      <category value=\"" + value + "\">" + voice.getDisplayName () + "</category>");

                value = voice.getText ();
                this.writer.println ("      <name>" + escapeXml (value) + "</name>");
                this.writer.println ("    </voice>");
            }
            
        // Close <voices> element.
            
            this.writer.println ();
            this.writer.println ("  </voices>");
            this.writer.println ();
   }
    
    
    
   /**
    * Replaces each of the five XML special characters with its entity reference and copies every
    * other char unchanged; for example "A&B <1>" becomes "A&amp;B &lt;1&gt;". The buffer starts
    * with room for 50 chars and grows when a name needs more.
    */
   private static String escapeXml (String str)
   {
       assert str != null;
       
       StringBuffer buffer = new StringBuffer (50);
       char         c;
       
       for (int i = 0; i < str.length (); i++)
       {
           c = str.charAt (i);
           
           if (c == '<')
               buffer.append ("&lt;");
           else if (c == '>')
               buffer.append ("&gt;");
           else if (c == '&')
               buffer.append ("&amp;");
           else if (c == '\'')
               buffer.append ("&apos;");
           else if (c == '"')
               buffer.append ("&quot;");
           else
               buffer.append (c);
       }
       
       return buffer.toString ();
   }
   
}
// class XmlExporter
