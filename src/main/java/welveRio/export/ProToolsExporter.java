/*
 * Writes the document's 128 voices as a MIDINameDocument XML file with a ".midnam" extension,
 * naming the patches of a Yamaha AN1x. exportMidnam asks for an output path through a save dialog
 * seeded from the document's file name, then opens the stream. It writes a fixed device header in
 * which all 16 MIDI channels are assigned to, and available for, a single name set called
 * "Voices". It then calls writePatchBank for the patch list and writes the closing tags.
 * writePatchBank relies on printStream having been opened first, and escapeXml prepares each voice
 * name for use inside a double-quoted attribute.
 */
package welveRio.export;

import welveRio.An1xSynthDocument;
import an1x.patch.Voice;
import common.AppLog;
import common.BaseFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

/**
 * Exporter for Midi Names.
 */
public class ProToolsExporter
{

    /**
     * Temporary OutputPath, used only while exporting.
     */
    private String outputPath = null;

    /**
     * An FileOutputStream; the output of the xml is written to this stream.
     */
    private FileOutputStream outputStream = null;

    /**
     * A PrintStream, access to the FileOutputStream is via the PrintStream.
     */
    private PrintStream printStream = null;

    /**
     * Start the export process.
     * 
     * @param _parent
     *            the Parent JFrame
     * @param _document
     *            the active document
     * @param _file
     *            the file of the current viewed document
     * @param _workingDir
     *            the working directory.
     */
    public final void exportMidnam(javax.swing.JFrame _parent, An1xSynthDocument _document, java.io.File _file,
            java.io.File _workingDir)
    {
        // These checks run only when assertions are enabled; otherwise a null _file first fails at
        // getName below.
        assert (_parent != null);
        assert (_document != null);
        assert (_file != null);
        assert (_workingDir != null);

        JFrame parent = _parent;
        An1xSynthDocument document = _document;
        File file = _file;
        File workingDir = _workingDir;
        ProToolsExporter me = this;

        assert (parent != null);
        assert (file != null);
        assert (workingDir != null);

        boolean result;
        javax.swing.JFileChooser fileChooser;

        result = false;

        fileChooser = new javax.swing.JFileChooser();
        fileChooser.addChoosableFileFilter(new MidnamFileFilter());
        fileChooser.setDialogTitle("Select Output ProTools File");

        // This still guards against a null directory when assertions are disabled and the checks
        // above are skipped.
        if (workingDir != null)
            fileChooser.setCurrentDirectory(workingDir);

        me.outputPath = file.getName();

        // Change the file extension to .midnam.

        int i = me.outputPath.lastIndexOf('.');

        // Only the last extension is replaced: "bank.syx" becomes "bank.midnam" and "bank" becomes
        // "bank.midnam".
        if (i != -1)
            me.outputPath = me.outputPath.substring(0, i) + ".midnam";
        else
            me.outputPath = me.outputPath + ".midnam";

        java.io.File newFile = new java.io.File(me.outputPath);
        fileChooser.setSelectedFile(newFile);

        // If the dialog is cancelled, result stays false and no file is created.
        if (fileChooser.showSaveDialog(parent) == javax.swing.JFileChooser.APPROVE_OPTION)
        {
            me.outputPath = fileChooser.getSelectedFile().getAbsolutePath();
            // The check is case-sensitive, so "names" becomes "names.midnam" and "names.xml"
            // becomes "names.xml.midnam".
            if (!me.outputPath.endsWith(".midnam"))
            {
                me.outputPath = me.outputPath + ".midnam";
            }

            result = true;
        }

        // If OK, create the Print stream to write to the output file.
        if (result == true)
        {
            // Opening the stream creates or truncates the file; if it cannot be opened, the
            // IOException is logged and the method returns before writing anything.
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

            me = this;
            // The XML declaration has to be the very first text in the file, so it is written
            // before the DOCTYPE and every element.
            me.printStream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            me.printStream
                    .println("<!DOCTYPE MIDINameDocument PUBLIC \"-//MIDI Manufacturers Association//DTD MIDINameDocument 0.7//EN\" \"http://www.sonosphere.com/dtds/MIDINameDocument.dtd\">");
            me.printStream.println();
            me.printStream.println("<MIDINameDocument>");
            // The author element carries the application title.
            me.printStream.println("  <Author>" + BaseFrame.getAppTitle() + "</Author>");
            me.printStream.println("  <MasterDeviceNames>");
            me.printStream.println("    <Manufacturer>Yamaha</Manufacturer>");
            me.printStream.println("    <Model>AN1x</Model>");
            // The single custom device mode has an empty name; its assignments map every channel
            // from 1 to 16 to the name set "Voices", which must match the ChannelNameSet Name
            // attribute written below.
            me.printStream.println("    <CustomDeviceMode Name=\"\">");

            me.printStream.println("      <ChannelNameSetAssignments>");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"1\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"2\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"3\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"4\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"5\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"6\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"7\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"8\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"9\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"10\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"11\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"12\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"13\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"14\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"15\" NameSet=\"Voices\" />");
            me.printStream.println("        <ChannelNameSetAssign Channel=\"16\" NameSet=\"Voices\" />");
            me.printStream.println("      </ChannelNameSetAssignments>");

            me.printStream.println("    </CustomDeviceMode>");

            // This name set is declared available on all 16 channels and holds the one patch bank
            // written by writePatchBank.
            me.printStream.println("    <ChannelNameSet Name=\"Voices\">");
            me.printStream.println("      <AvailableForChannels>");
            me.printStream.println("        <AvailableChannel Channel=\"1\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"2\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"3\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"4\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"5\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"6\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"7\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"8\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"9\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"10\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"11\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"12\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"13\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"14\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"15\" Available=\"true\" />");
            me.printStream.println("        <AvailableChannel Channel=\"16\" Available=\"true\" />");
            me.printStream.println("      </AvailableForChannels>");

            // The patch bank must sit inside the ChannelNameSet, so this call falls between that
            // element's opening tag above and its closing tag below.
            me.writePatchBank(document);

            me = this;
            me.printStream.println("    </ChannelNameSet>");
            me.printStream.println("  </MasterDeviceNames>");
            me.printStream.println("</MIDINameDocument>");

            // Closing the PrintStream flushes the buffered XML and closes the underlying file
            // stream.
            me.printStream.close();
        }
    }

    /**
     * Writes one PatchBank named "Voices" holding a Patch element for each voice index from 0 to
     * 127, in index order, into the already open printStream.
     */
    private void writePatchBank(An1xSynthDocument _document)
    {

        assert (_document != null);

        An1xSynthDocument document = _document;

        this.printStream.println("      <PatchBank Name=\"Voices\" ROM=\"false\">");
        this.printStream.println("        <PatchNameList>");

        // A fixed count of 128 matches the range of MIDI program change values, 0 to 127.
        for (int i = 0; i < 128; i++)
        {
            int programNumber = i;
            An1xSynthDocument doc = document;
            ProToolsExporter me = this;

            assert (doc != null);
            assert (programNumber >= 0 && programNumber < 128);

            Voice v = doc.getVoices().getVoice(programNumber);
            // Number comes from the voice's own number label, Name is the escaped voice text, and
            // ProgramChange equals the loop index, so the voice at index 5 is written with
            // ProgramChange="5".
            me.printStream.println("          <Patch Number=\"" + v.getNumberLabel() + "\" Name=\"" + escapeXml(v.getText())
                    + "\" ProgramChange=\"" + (programNumber) + "\" />");

        }

        this.printStream.println("        </PatchNameList>");
        this.printStream.println("      </PatchBank>");
    }

    /**
     * Returns a copy of _in in which the five XML special characters are replaced by entity
     * references and every other char is copied unchanged, e.g. R&B "Pad" becomes R&amp;B
     * &quot;Pad&quot;, and an empty string returns an empty string. A null input is rejected only
     * when assertions are enabled; otherwise in.length() throws a NullPointerException.
     */
    private static String escapeXml(String _in)
    {
        assert (_in != null);

        String in = _in;
        String out = null;

        StringBuffer tempOut = new StringBuffer(50);

        char ch;

        // Each char is examined once and the appended entities are never rescanned, so an input of
        // "&lt;" becomes "&amp;lt;" and is not escaped a second time.
        for (int i = 0; i < in.length(); i++)
        {
            ch = in.charAt(i);

            if (ch == '<')
            {
                tempOut.append("&lt;");
            }
            else if (ch == '>')
            {
                tempOut.append("&gt;");
            }
            else if (ch == '&')
            {
                tempOut.append("&amp;");
            }
            else if (ch == '\'')
            {
                // Escaping both quote characters keeps the Name attribute from ending early, since
                // the caller delimits that attribute with double quotes.
                tempOut.append("&apos;");
            }
            else if (ch == '"')
            {
                tempOut.append("&quot;");
            }
            else
            {
                tempOut.append(ch);
            }
        }

        out = tempOut.toString();

        return out;
    }
}
