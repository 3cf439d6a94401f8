/*
 * Exports the document's voices and sequences into a spreadsheet XML file chosen by the user.
 * export first shows an ExportOptions dialog and copies which parts were picked into fields. It
 * then builds a default file name from the document file and asks for the output path in a save
 * dialog. Finally it fills a SpreadsheetDocument with one worksheet per picked part through
 * addVoicesSheet and addSequencesSheet, and saves it. Cancelling either dialog ends the export
 * with nothing written, and a failure while building or saving is logged rather than thrown.
 */
package welveRio.export;

import welveRio.An1xSynthDocument;
import welveRio.browser.ExportOptions;

import app.sequence.Sequence2;

import an1x.patch.Voice;

import common.AppLog;
import common.SpreadsheetDocument;
import common.SpreadsheetRow;
import common.WorksheetElement;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public final class SpreadSheetExporter
{
    ////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES

    private String outputName = null;
	/**
	 * A new instance is built on every export call and is read only between showDialog and the two
	 * isExport calls below.
	 */
	private ExportOptions  exportOptions;
    /**
     * Copied from the dialog's choices and read by export to decide which worksheets to create;
     * both stay false until the first export call.
     */
    private boolean        voicesEnabled    = false;
    private boolean        sequencesEnabled = false;

	
    ////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
   
    public final void export (JFrame frame, An1xSynthDocument doc,
                              File xmlOutputDirectory, File xmlFileChooserDir)
    {
    	// Show export selection dialog.

		this.exportOptions = new ExportOptions (doc);
		this.exportOptions.showDialog (frame, "SpreadSheetMl");
		
		// On cancel the method returns before the fields below are updated, so voicesEnabled and
		// sequencesEnabled keep the choices of any earlier call.
		if (this.exportOptions.isCancelled ())
			return;
		
		this.voicesEnabled    = this.exportOptions.isExportVoices ();
		this.sequencesEnabled = this.exportOptions.isExportSequences ();
        
        // Get output file name from user

        boolean    getCanceled = false;
        JFileChooser fileChooser     = new JFileChooser ();

        fileChooser.addChoosableFileFilter (new XmlFileFilter ());
        fileChooser.setDialogTitle ("Select Output XML File");
        
        if (xmlFileChooserDir != null)
            fileChooser.setCurrentDirectory (xmlFileChooserDir);

        // Set default file name in File chooser based on document file

        this.outputName = xmlOutputDirectory.getName ();
        
        // The default name replaces the last extension of the document file's name: "bank.an1"
        // becomes "bank.xml", "bank" with no dot becomes "bank.xml", and ".bank", whose dot is at
        // index 0, becomes ".xml".
        int index = this.outputName.lastIndexOf ('.');
        
        if (index != -1)
            this.outputName = this.outputName.substring (0, index) + ".xml";
        else
            this.outputName += ".xml";
        
        fileChooser.setSelectedFile (new File (this.outputName));
        
        // Show File chooser

        index = fileChooser.showSaveDialog (frame);
        
        if (index == JFileChooser.APPROVE_OPTION)
            this.outputName = fileChooser.getSelectedFile ().getAbsolutePath ();
        else
            getCanceled = true;
        
        // The check is case sensitive, so "out" becomes "out.xml" while "out.XML" becomes
        // "out.XML.xml".
        if (!getCanceled && !this.outputName.endsWith (".xml"))
            this.outputName += ".xml";
        
        if (!getCanceled)
        {
            try
            {
                // Generate XML
                
                SpreadsheetDocument  inst;
                
                inst = new SpreadsheetDocument ();

                // The Voices sheet is created before the Sequences sheet, so it comes first when
                // both are picked; with neither picked, no worksheet is created before save.
                if (this.voicesEnabled)
                    SpreadSheetExporter.addVoicesSheet (inst, doc);
                
                if (this.sequencesEnabled)
                    SpreadSheetExporter.addSequencesSheet (inst, doc);
                
                inst.save (this.outputName);
            }
            catch (Exception e)
            {
                // Any exception from building or saving is logged here and not passed on, so the
                // caller of export gets no sign that the export failed.
                AppLog.error ("Application Error", e);
            }
        }
    }
    

    /**
     * Writes a worksheet named Sequences with a header in row 1 and one row for each child of the
     * document's sequences part from row 2 on, so the sequence at position i lands on row i+2.
     */
    private static final void addSequencesSheet (SpreadsheetDocument inst,
                                                 An1xSynthDocument   doc)
    {
    	WorksheetElement          sheet;
        SpreadsheetRow            row;        
        int                     i;
        Sequence2                  seq;
        // style changes only on a row whose index is a multiple of 16: index 0 gives 0, index 16
        // gives 3 and index 32 gives 0 again. Each block of 16 rows therefore shares one offset,
        // which is added to the data cell style numbers.
        int                     style = 0;
        
        sheet = inst.createWorksheet ("Sequences");
        sheet.addColumn (1,   60); // Number column width
        sheet.addColumn (2,  120); // Name column width
        sheet.addColumn (3,  400); // Comment column width

        // Add header row
       
        row = sheet.addRow (1);
        // Header cells use style 23 in the first column and 22 in the others, while data cells use
        // 24 to 26 plus the 0 or 3 offset.
        row.addCell ("String", "Number",  23);
        row.addCell ("String", "Name",    22);
        row.addCell ("String", "Comment", 22);

        // Add a row per sequence


        for (i = 0; i < doc.getSequencesPart ().getChildCount (); i++)
        {
            row = sheet.addRow (i + 2);
                
            seq   = doc.getSequencesPart ().getSequence (i);

            // Alternate row style every block of 16 entries
            if (seq.getIndex () % 16 == 0)
                style = ((seq.getIndex () / 16) & 1) == 0 ? 0 :  3;

            // Number cell
            
            row.addCell ("Number", Integer.toString (seq.getIndex () + 1), 25 + style);
            
            // Name cell
            
            row.addCell ("String", seq.getText (), 24 + style);
            
            // Comment cell
            
            row.addCell ("String", "",  26 + style);
        }
    }

    
    
    /**
     * Follows the same layout as addSequencesSheet but adds a Category column and always writes
     * 128 voices, so getVoices must return a voice for every index from 0 to 127. The Number cell
     * shows getIndex()+1, so index 0 appears as 1.
     */
    private static final void addVoicesSheet (SpreadsheetDocument inst,
                                              An1xSynthDocument doc)
    {
    	WorksheetElement          sheet;
        SpreadsheetRow            row;
        int                     i;
        Voice                       voice;
        int                     style = 0;

        // Add sheet

        sheet = inst.createWorksheet ("Voices");
        sheet.addColumn (1,  60); // Number column width
        sheet.addColumn (2,  60); // Category column width
        sheet.addColumn (3,  120); // Name column width
        sheet.addColumn (4,  400); // Comment column width

        // Add header row

        row = sheet.addRow (1);
        row.addCell ("String", "Number",  23);
        row.addCell ("String", "Category", 22);
        row.addCell ("String", "Name",    22);
        row.addCell ("String", "Comment", 22);

        // Add a row per voice

        for (i = 0; i < 128; i++)
        {
            row = sheet.addRow (i + 2);
                
            // The Category cell shows getDisplayName and the Name cell shows getText, and both use
            // the same 24-based style.
            voice   = doc.getVoices ().getVoice (i);

            // Alternate row style every block of 16 entries
            if (voice.getIndex () % 16 == 0)
                style = ((voice.getIndex () / 16) & 1) == 0 ? 0 :  3;

            // Number cell
            
            row.addCell ("Number", Integer. toString (voice.getIndex () + 1), 25 + style);
            
            // Category cell
            
            row.addCell ("String", voice.getDisplayName (), 24 + style);
            
            // Name cell
            
            row.addCell ("String", voice.getText (), 24 + style);
            
            // Comment cell
            
            row.addCell ("String", "",  26 + style);
        }
    }
    
    
    
    
}
// class SpreadSheetExporter
