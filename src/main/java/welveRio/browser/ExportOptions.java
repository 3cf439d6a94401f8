package welveRio.browser;

import welveRio.An1xSynthDocument;

import common.OkCancelDialog;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The choice of what an export writes: the voices and/or the sequences of the document.
 */
public final class ExportOptions
{
    private An1xSynthDocument document;
    /**
     * This starts as true, so asking before showDialog has run reports cancelled.
     */
    private boolean cancelled = true;
    private boolean exportVoices;
    private boolean exportSequences;

    public ExportOptions(An1xSynthDocument document)
    {
        this.document = document;
    }

    /**
     * Show the modal options dialog; only the parts the document holds can be chosen.
     * @param frame  the parent frame
     * @param format the name of the export format, for the title
     */
    public final void showDialog(JFrame frame, String format)
    {
        OkCancelDialog dialog = new OkCancelDialog(frame, format + " Export Options");
        // Each box starts checked, and is enabled, only when the document holds that part, so an
        // absent part can never be chosen.
        JCheckBox voicesBox = new JCheckBox("Voices", document.hasVoiceBank());
        JCheckBox sequencesBox = new JCheckBox("Sequences", document.hasSequences());
        voicesBox.setEnabled(document.hasVoiceBank());
        sequencesBox.setEnabled(document.hasSequences());
        voicesBox.setOpaque(false);
        sequencesBox.setOpaque(false);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Export"));
        panel.setOpaque(false);
        panel.add(voicesBox);
        panel.add(sequencesBox);

        dialog.setContentPane(panel);
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        // Because the dialog is modal, this returns only once it is closed, so the boxes below
        // hold the user's choice.
        dialog.setVisible(true);

        exportVoices = voicesBox.isSelected();
        exportSequences = sequencesBox.isSelected();
        // Confirming with neither box checked counts as cancelled, since there would be nothing to
        // export.
        cancelled = dialog.isCancelled() || (!exportVoices && !exportSequences);
    }

    public final boolean isCancelled()
    {
        return cancelled;
    }

    public final boolean isExportVoices()
    {
        return exportVoices;
    }

    public final boolean isExportSequences()
    {
        return exportSequences;
    }
}
