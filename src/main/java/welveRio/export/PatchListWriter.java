/*
 * Runs as a BackgroundTask. doTask writes a patch script, opening each listed file as a document
 * and printing a group line and its patch names, and it posts progress to the ProgressMonitor.
 * taskFinished then closes the monitor and shows either the stored error or the output path. The
 * exporter's output and print streams are shared state that doTask assigns and closes.
 */
package welveRio.export;

import welveRio.An1xSynthDocument;
import common.AppLog;
import common.BackgroundTask;
import common.BaseFrame;
import common.Reference;
import common.tree.Settings;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Writes the Cubase patch script of the Master Patch List in the background:
 * one group of patch names per listed file.
 */
final class PatchListWriter extends BackgroundTask
{
    private CubaseExporter exporter;
    private String scriptName;
    private Vector patches;
    private ProgressMonitor monitor;
    private Component owner;
    private File outputFile;
    /**
     * Stays null on success; a non-null value switches taskFinished to the error dialog.
     */
    private String error = null;

    PatchListWriter(CubaseExporter exporter, Component parent, String scriptName, Vector patches, ProgressMonitor monitor, Component owner)
    {
        super(parent);
        this.exporter = exporter;
        this.scriptName = scriptName;
        this.patches = patches;
        this.monitor = monitor;
        this.owner = owner;
    }

    @Override
    public void doTask()
    {
        // The script is named scriptName plus .txt inside Settings.cubasePatchScriptDirectory;
        // FileOutputStream replaces any existing file of that name.
        outputFile = new File(Settings.cubasePatchScriptDirectory, scriptName + ".txt");
        try
        {
            exporter.outputStream = new FileOutputStream(outputFile);
            exporter.printStream = new PrintStream(exporter.outputStream);
            exporter.writeHeader(scriptName);
            // The loop stops early once the monitor is cancelled, but the footer below is still
            // written.
            for (int i = 0; i < patches.size() && !monitor.isCanceled(); i++)
            {
                final File file = new File(((Reference)patches.get(i)).getFile());
                // The index is copied to a final local because the lambda can capture only
                // effectively final variables.
                final int progress = i;
                // Monitor updates are posted with invokeLater so that they run on the Swing event
                // thread.
                SwingUtilities.invokeLater(() -> { monitor.setNote(file.getName()); monitor.setProgress(progress); });

                An1xSynthDocument document = new An1xSynthDocument(file, An1xSynthDocument.detectFormat(file));
                // A file that fails to open or holds no voice bank is skipped, and the loop moves
                // on to the next file.
                if (document.open(owner, false) && document.hasVoiceBank())
                {
                    exporter.printStream.println();
                    exporter.printStream.println("[g1] " + file.getName());
                    exporter.writePatchNames(document, 2);
                }
                else
                {
                    // Each failure overwrites error, so only the last failing file is reported.
                    error = "No AN1x voices found in \"" + file.getAbsolutePath() + "\"";
                }
            }
            exporter.writeFooter();
        }
        catch (Exception ex)
        {
            AppLog.error("Application Error", ex);
            // An exception ends the loop, and its message replaces any earlier per-file error.
            error = ex.getMessage();
        }
        finally
        {
            // Closing the PrintStream also closes the FileOutputStream beneath it.
            if (exporter.printStream != null)
            {
                exporter.printStream.close();
            }
        }
    }

    @Override
    public void taskFinished()
    {
        monitor.close();
        // Any stored error replaces the success message, even when other files were written.
        if (error != null)
        {
            JOptionPane.showMessageDialog(owner, error, BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            JOptionPane.showMessageDialog(owner, "The Cubase patch script was written to\n" + outputFile.getAbsolutePath(),
                BaseFrame.getAppTitle(), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
