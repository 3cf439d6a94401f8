package welveRio.export;

import welveRio.An1xSynthDocument;
import common.AppLog;
import common.BaseFrame;
import common.PatchListStore;
import an1x.patch.Voice;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * Exporter for Cubase Midi Patch Names.
 */
public class CubaseExporter
{
    /**
     * Temporary OutputPath, used only while exporting.
     */
    private String outputPath = null;

    /**
     * An FileOutputStream; the output of the script is written to this stream.
     */
    java.io.FileOutputStream outputStream = null;

    /**
     * A PrintStream, access to the FileOutputStream is via the PrintStream.
     */
    java.io.PrintStream printStream = null;

    /**
     * Start the export process by choosing a name and location for the Cubase
     * Patch Name Script File. 
     * 
     * @param _parent
     *          the Parent JFrame
     * @param _document
     *          the active document
     * @param _file
     *          the file of the current viewed document
     * @param _workingDir
     *          the working directory.
     */
    public final void export(javax.swing.JFrame _parent, An1xSynthDocument _document, java.io.File _file, java.io.File _workingDir)
    {
        assert(_parent != null); 
        assert(_document != null); 
        assert(_file != null);
        assert(_workingDir != null); 

        JFrame parent = _parent; 
        An1xSynthDocument document = _document;
        File file = _file;
        File workingDir = _workingDir;
        CubaseExporter me = this; 

        assert(parent != null); 
        assert(file != null);
        assert(workingDir != null);

        boolean result;
        javax.swing.JFileChooser fileChooser;

        result = false;

        fileChooser = new javax.swing.JFileChooser();
        fileChooser.addChoosableFileFilter(new TextFileFilter());
        fileChooser.setDialogTitle("Select Output Cubase Patch Script File");

        if (workingDir != null)
        {
            fileChooser.setCurrentDirectory(workingDir);
        }
        // The suggested name keeps only the viewed file's name, with the text after the last dot
        // replaced. For example, "bank.syx" becomes "bank.txt", "a.b.syx" becomes "a.b.txt", and
        // "bank" becomes "bank.txt".
        me.outputPath = file.getName();

        // Change the file extension to .txt regardless of what it was. 
        int i = me.outputPath.lastIndexOf('.');
        if (i != -1)
        {
            me.outputPath = me.outputPath.substring(0, i) + ".txt";
        }
        else
        {
            me.outputPath = me.outputPath + ".txt";
        }

        java.io.File newFile = new java.io.File(me.outputPath);
        fileChooser.setSelectedFile(newFile);

        if (fileChooser.showSaveDialog(parent) == javax.swing.JFileChooser.APPROVE_OPTION)
        {
            me.outputPath = fileChooser.getSelectedFile().getAbsolutePath();
            // A typed name without the extension gets ".txt" appended, so "out" becomes "out.txt".
            // The check is case-sensitive, so "out.TXT" becomes "out.TXT.txt".
            if (! me.outputPath.endsWith(".txt"))
            {
                me.outputPath = me.outputPath + ".txt";
            }
            
            result = true;
        }

        // If OK, create the Printstream to write to the output file. 
        if (result == true)
        {
            try
            {
                me.outputStream = new java.io.FileOutputStream(me.outputPath);
                me.printStream = new java.io.PrintStream(me.outputStream);              
            }
            catch (java.io.IOException ex)
            {
                // If the file cannot be opened, the error is only logged and the method returns
                // without writing anything.
                AppLog.error("Application Error", ex);
                return;
            }

            // The order is fixed: the header opens the "[define patchnames]" section, the names
            // fill it, and the footer closes the file with "[end]".
            me.writeHeader(file.getName());
            // Every voice is listed under bank 1.
            me.writePatchNames(document, 1);
            me.writeFooter();

            me.printStream.close();
        }
    }

    /**
     * Writes the Cubase script file footer to the output stream.
     */
    final void writeFooter()
    {
        // This must be the last output; "[end]" terminates the script.
        printStream.println();
        printStream.println("[end]");
    }

    /**
     * Writes the Cubase script file header to the output stream.
     */
    final void writeHeader(String _name)
    {
        // The name appears in both the device and the script name lines, e.g. "AN1x - bank.syx".
        printStream.println("[cubase parse file]");
        printStream.println("[parser version 0001]");
        printStream.println();
        printStream.println("[creators first name]Jordan");
        printStream.println("[creators last name]Smith");
        printStream.println("[device manufacturer]Yamaha");
        printStream.println("[device name]AN1x - " + _name);
        printStream.println("[script name]AN1x - " + _name);
        printStream.println("[script version]version 1.00");
        printStream.println();
        printStream.println("[define patchnames]");
        printStream.println("[mode] Yamaha AN1x Patches");
    }

    /**
     * Begin the export process.
     */
    public final void exportWithProgress(Component parent, String comment)
    {
        PatchListWriter patchWriter;

        // The number of stored patches sets the monitor maximum, so an empty store gives a range
        // of 0 to 0.
        Vector sockets = PatchListStore.getPatches();

        ProgressMonitor monitor = new ProgressMonitor(parent, "Writing Data to the AN1x Master Patch List. Please Wait ...", "", 0, sockets.size());
        try
        {
            monitor.setProgress(0);
            // With both delays at zero the monitor pops up at once instead of waiting to estimate
            // the duration.
            monitor.setMillisToDecideToPopup(0);
            monitor.setMillisToPopup(0);

            // The writer runs on its own thread and drives the monitor, so this method returns as
            // soon as it has started.
            patchWriter = new PatchListWriter(this, parent, comment, sockets, monitor, parent);
            patchWriter.start();
        }
        catch (Exception ex)
        {
            // Only failures while setting up or starting the writer reach this handler.
            AppLog.error("Application Error", ex);
            JOptionPane.showMessageDialog(parent, ex.getMessage(), BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the patch names of the voices to the output stream.
     */
    void writePatchNames(An1xSynthDocument _document, int _bankNumber)
    {
        An1xSynthDocument document = _document;
        int bankNumber = _bankNumber;

        printStream.println();
        // Exactly 128 voices are read, indexes 0 to 127, and each must be non-null.
        for (int i = 0; i < 128; i++)
        {
            Voice p = document.getVoices().getVoice(i);

            assert(p != null);

            String bankNumberStr = Integer.toString(bankNumber);
            int patchNumber = p.getIndex();

            StringBuffer patchNumberStr = new StringBuffer(50);
            // The number is right-aligned to three characters: 5 gives "  5", 42 gives " 42", and
            // 127 gives "127". Below 10 both checks add a space.
            if (patchNumber < 10)
            {
                patchNumberStr.append(" ");
            }
            if (patchNumber < 100)
            {
                patchNumberStr.append(" ");
            }
            patchNumberStr.append(patchNumber);

            // This produces lines such as "[p1,   5,-1,-1] Name".
            printStream.println("[p" + bankNumberStr + ", " + patchNumberStr + ",-1,-1] " + p.getText());
        }

    }
}
