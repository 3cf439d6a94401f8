/*
 * Writes an HTML listing of the document's voices and/or sequences to a file the user chooses.
 * exportHtml first shows an options dialog that decides which sections to include, then a save
 * dialog seeded with the document's file name. It then opens the output file and writes the page
 * head, the index links, the chosen tables and a closing credit line. writeVoiceIndex and
 * writeSequenceIndex each write one anchored table and rely on printStream having already been
 * opened by exportHtml. outputPath, printStream and the two section flags are instance state that
 * is set anew on each export.
 */
package welveRio.export;

import welveRio.An1xSynthDocument;
import welveRio.browser.ExportOptions;
import app.sequence.Sequence2;
import an1x.patch.Voice;
import common.AppLog;
import common.BaseFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Exporter for HTML.
 */
public class HtmlExporter
{
    /**
     * Temporary OutputPath, used only while exporting.
     */
    private String outputPath = null;

    /**
     * An FileOutputStream; the output of the html is written to this stream.
     */
    private FileOutputStream outputStream = null;

    /**
     * A PrintStream, access to the FileOutputStream is via the PrintStream.
     */
    private PrintStream printStream = null;

    /**
     * Options chosen in the dialog at the start of each export; a new instance replaces the
     * previous one on every call.
     */
    private ExportOptions htmlOptions;

    /**
     * Section flags copied from htmlOptions; they decide both which index links appear and which
     * tables are written, so each link points at an anchor that exists in the page.
     */
    private boolean hasVoices = false, hasSequences = false;

    /**
     * Start the export process by choosing a name and location for the Master
     * HTML File.
     * 
     * @param _parent
     *            the Parent JFrame
     * @param _document
     *            the active document, holding the patches
     * @param _file
     *            the file of the current viewed document
     * @param _workingDir
     *            the working directory.
     */
    public final void exportHtml(JFrame _parent, An1xSynthDocument _document,
            File _file, File _workingDir)
    {
        // These checks run only when assertions are enabled; without them a null _file fails later
        // at getName.
        assert (_parent != null);
        assert (_document != null);
        assert (_file != null);
        assert (_workingDir != null);

        JFrame parent = _parent;
        An1xSynthDocument document = _document;
        File file = _file;
        File workingDir = _workingDir;
        HtmlExporter me = this;

        // The export options are asked for before the export begins
        this.htmlOptions = new ExportOptions(_document);
        // The cancel flag and both section flags are read right after this call, so a cancelled
        // dialog ends the export before any file dialog or output.
        this.htmlOptions.showDialog(parent, "HTML");
        if (this.htmlOptions.isCancelled())
        {
            return;
        }
        // Both flags may be false; the page then holds only its header, an empty index and the
        // credit lines.
        this.hasVoices = this.htmlOptions.isExportVoices();
        this.hasSequences = this.htmlOptions.isExportSequences();

        assert (parent != null);
        assert (file != null);
        assert (workingDir != null);

        boolean result;
        javax.swing.JFileChooser fileChooser;

        result = false;

        fileChooser = new javax.swing.JFileChooser();
        fileChooser.addChoosableFileFilter(new HtmlFileFilter());
        fileChooser.setDialogTitle("Select Output HTML File");

        if (workingDir != null)
        {
            fileChooser.setCurrentDirectory(workingDir);
        }
        // The suggested name is the document's file name with only its last extension swapped,
        // e.g. "bank.syx" becomes "bank.html", "my.bank.syx" becomes "my.bank.html" and "bank"
        // becomes "bank.html".
        me.outputPath = file.getName();

        // Change the file extension to .html regardless of what it was.
        int i = me.outputPath.lastIndexOf('.');
        if (i != -1)
        {
            me.outputPath = me.outputPath.substring(0, i) + ".html";
        }
        else
        {
            me.outputPath = me.outputPath + ".html";
        }

        java.io.File newFile = new java.io.File(me.outputPath);
        fileChooser.setSelectedFile(newFile);

        // If the dialog is cancelled, result stays false and no file is created or written.
        if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            me.outputPath = fileChooser.getSelectedFile().getAbsolutePath();
            // Names already ending in ".htm" or ".html" are kept, and any other name gets ".htm"
            // appended. The check is case-sensitive, so "list" becomes "list.htm", "list.txt"
            // becomes "list.txt.htm" and "LIST.HTML" becomes "LIST.HTML.htm".
            if (!me.outputPath.endsWith(".htm") && !me.outputPath.endsWith(".html"))
            {
                me.outputPath = me.outputPath + ".htm";
            }

            result = true;
        }

        // If OK, create the Printstream to write to the output file.
        if (result == true)
        {
            // Opening a FileOutputStream creates or truncates the file. A path that cannot be
            // opened throws FileNotFoundException, an IOException, which is logged before the
            // export stops without writing a page.
            try
            {
                me.outputStream = new java.io.FileOutputStream(me.outputPath);
                me.printStream = new java.io.PrintStream(me.outputStream);
            }
            catch (java.io.IOException ex)
            {
                AppLog.error("Application Error", ex);
                return;
            }

            assert (file != null);

            me = this;
            
            // Page order is head, a title showing the document's absolute path, credit line,
            // index, sections, credit line again and closing tags.
            me.printStream.println("<HTML>");
            me.printStream.println("<HEAD>");
            me.printStream.println("  <TITLE>AN1x File Listing</TITLE>");
            me.printStream.println("</HEAD>");
            me.printStream.println("<BODY>");

            me.printStream.println("<H1>AN1x Synthesiser Listing of \""
                + file.getAbsolutePath() + "\"</H1>");

            me.printStream.println("<P><SMALL><I>HTML Listing created by <B>" + BaseFrame.getAppTitle()
                + "</B>; the Java An1x librarian brought to you by ");
            me.printStream
                .println("<A HREF=\"http://www.patchworks-tools.example\"><B>Patchworks Tools</B></A></I></SMALL>");
            me.printStream.println("<P><HR><P>");
            
            me.printStream.println("<H2><B>Index</B></H2><P><P>");
            // Each index entry links to the NAME anchor written by writeVoiceIndex or
            // writeSequenceIndex.
            if (this.hasVoices)
                me.printStream.println("<LI><A HREF=\"#VOICES\">Voices </A>");

            if (this.hasSequences)
                me.printStream.println("<LI><A HREF=\"#SEQUENCES\">Sequences </A>");

            me.printStream.println("</UL><P><HR><P>");
            
            // Voices are always written before sequences, matching the order of the index entries
            // above.
            if (this.hasVoices)
                this.writeVoiceIndex(document);

            if (this.hasSequences)
                this.writeSequenceIndex(document);
                        

            me = this;
            
            me.printStream.println("<P><SMALL><I>HTML Listing created by <B>" + BaseFrame.getAppTitle()
                + "</B>; the Java An1x librarian brought to you by ");
            me.printStream
                .println("<A HREF=\"http://www.patchworks-tools.example\"><B>Patchworks Tools</B></A></I></SMALL>");
            
            me.printStream.println("</BODY>");
            me.printStream.println("</HTML>");

            // Closing the PrintStream flushes buffered text and also closes the underlying
            // FileOutputStream.
            me.printStream.close();
        }
    }

    /**
     * Write a index on the sequences in the document
     * 
     * @param _document
     *            the active document.
     */
    private void writeSequenceIndex(An1xSynthDocument _document)
    {
        assert (_document != null);

        An1xSynthDocument document = _document;

        this.printStream.println("<CAPTION ALIGN=LEFT><A NAME=\"SEQUENCES\"><B>Sequence Index/Overview</B></A></CAPTION><P>");
        this.printStream
                        .println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");

        this.printStream.print("<TR>");
        this.printStream.print("<TD><B> Number </B></TD>");
        this.printStream.print("<TD><B> Name </B></TD>");
        this.printStream.println("</TR>");
        
        // Rows follow the child count of the sequences part, so an empty part gives a table with
        // only the header row.
        for (int i = 0; i < document.getSequencesPart().getChildCount(); i++)
        {
            Sequence2 sequence = document.getSequencesPart().getSequence(i);

            this.printStream.print("<TR>");
            this.printStream.print("<TD>" + sequence.getNumberLabel() + "</TD>");
            this.printStream.print("<TD>" + sequence.getText() + "</TD>");
            this.printStream.println("</TR>");
        }
        
        this.printStream.println("</TABLE>");
        this.printStream.println("<P><HR><P>");
    }

    /**
     * Write a index on the voices in the document
     * 
     * @param _document
     *            the active document.
     */
    private void writeVoiceIndex(An1xSynthDocument _document)
    {
        assert (_document != null);

        An1xSynthDocument document = _document;

        this.printStream.println("<CAPTION ALIGN=LEFT><A NAME=\"VOICES\"><B>Voice Index/Overview</B></A></CAPTION><P>");
        this.printStream
                .println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");

        this.printStream.print("<TR>");
        this.printStream.print("<TD><B> Number </B></TD>");
        this.printStream.print("<TD><B> Category </B></TD>");
        this.printStream.print("<TD><B> Name </B></TD>");
        this.printStream.println("</TR>");

        // Unlike the sequence table, exactly 128 voice rows are written, for indices 0 to 127, so
        // getVoices() must supply a voice at each of those indices.
        for (int i = 0; i < 128; i++)
        {
            Voice voice = document.getVoices().getVoice(i);
            
            this.printStream.print("<TR>");
            this.printStream.print("<TD>" + voice.getNumberLabel() + "</TD>");
            // The category column shows getDisplayName, padded by one space on each side.
            this.printStream.print("<TD> " + voice.getDisplayName() + " </TD>");
            this.printStream.print("<TD>" + voice.getText() + "</TD>");
            this.printStream.println("</TR>");
        }

        this.printStream.println("</TABLE>");
        this.printStream.println("<P><HR><P>");
    }
}
