package welveRio.export;

import welveRio.An1xSynthDocument;
import an1x.patch.Voice;
import common.AppLog;
import common.BaseFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Writes a Sonar instrument file with one patch-name list for the voices of the document.
 */
public final class SonarExporter
{
    /**
     * Temporary OutputPath, used only while exporting.
     */
    private String outputPath = null;

    /**
     * An FileOutputStream; the output of the script is written to this stream.
     */
    private FileOutputStream outputStream = null;

    /**
     * A PrintStream, access to the FileOutputStream is via the PrintStream.
     */
    private PrintStream printStream = null;

    /**
     * Start the export process by choosing a name and location for the Sonar
     * Patch Name Script File.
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
    public final void exportSonar(javax.swing.JFrame _parent, An1xSynthDocument _document, java.io.File _file,
            java.io.File _workingDir)
    {
        // Unlike the other exporters there are no assertions here. The file must still be non-null
        // because its name is read unconditionally, while a null working directory just leaves the
        // chooser at its default.
        JFrame parent = _parent;
        An1xSynthDocument document = _document;
        File file = _file;
        File workingDir = _workingDir;
        SonarExporter me = this;

        boolean result;
        javax.swing.JFileChooser fileChooser;

        result = false;

        fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new InsFileFilter());
        fileChooser.setDialogTitle("Select Output Sonar Patch Script File");

        if (workingDir != null)
        {
            fileChooser.setCurrentDirectory(workingDir);
        }
        // The suggested name takes the viewed file's name with its last extension replaced, e.g.
        // "bank.syx" becomes "bank.ins".
        me.outputPath = file.getName();

        // Change the file extension to .ins regardless of what it was.
        int i = me.outputPath.lastIndexOf('.');
        if (i != -1)
        {
            me.outputPath = me.outputPath.substring(0, i) + ".ins";
        }
        else
        {
            me.outputPath = me.outputPath + ".ins";
        }

        java.io.File newFile = new java.io.File(me.outputPath);
        fileChooser.setSelectedFile(newFile);

        // This attaches the help topic "EditSonarCubase" to the chooser before it is shown.
        BaseFrame.enableHelp(fileChooser, "EditSonarCubase");

        if (fileChooser.showSaveDialog(parent) == javax.swing.JFileChooser.APPROVE_OPTION)
        {
            me.outputPath = fileChooser.getSelectedFile().getAbsolutePath();
            // A typed name without the extension gets ".ins" appended, so "out" becomes "out.ins".
            if (!me.outputPath.endsWith(".ins"))
            {
                me.outputPath = me.outputPath + ".ins";
            }

            result = true;
        }

        // If OK, create the Printstream to write to the output file. 
        if (result == true)
        {
            try
            {
                me.outputStream = new java.io.FileOutputStream(me.outputPath);
                me.printStream = new PrintStream(me.outputStream);              
            }
            catch (java.io.IOException ex)
            {
                // If the file cannot be opened, the error is only logged and nothing is written.
                AppLog.error("Application Error", ex);
                return;
            }

            me = this;

            me.printStream.println("; ----------------------------------------------------------------------");
            me.printStream.println();
            // ".Patch Names" opens the section, and the bracketed name below starts the single
            // list inside it.
            me.printStream.println(".Patch Names");
            me.printStream.println();

            me.printStream.println();

            // The list is named after the viewed file without its last extension. For example,
            // "bank.syx" gives "[bank Voices]" and "a.b.syx" gives "[a.b Voices]".
            String fname = file.getName();

            // Remove the extension. 
            int j = fname.lastIndexOf('.');
            if (j != -1)
            {
                fname = fname.substring(0, j);
            }

            me.printStream.println("[" + fname + " Voices]");
            // The count comes from the voices part itself, not a fixed 128.
            for (int k = 0; k < document.getVoices().getChildCount(); k++)
            {
                Voice p = document.getVoices().getVoice(k);
                me = this;
                // Each entry is "index=label name". The key is the voice's own index, not the loop
                // counter.
                me.printStream.println(Integer.toString(p.getIndex()) + "=" + p.getNumberLabel() + " " + p.getText());
            }

            me.printStream.close();
        }
    }
}
