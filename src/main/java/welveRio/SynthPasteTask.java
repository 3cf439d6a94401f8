/*
 * Receives data from the synth on a MIDI port into a data tree as a background task. It first
 * picks the port and fetches that port's document from An1xFactory, creating it if needed. It then
 * takes one of two routes. An AN200 device goes through a sysex import dialog and an
 * ImportAn200Sysex edit built from the voice and song nodes. Any other device goes through a
 * ReceiveFromSynthMemory edit built from the voices, optional sequences and optional system data.
 * Either edit is run at once and is posted to undo only when the tree is not the port document.
 */
package welveRio;

import welveRio.browser.MidiImportDialog;

import app.edit.ImportAn200Sysex;
import app.edit.ReceiveFromSynthMemory;

import common.BackgroundTask;
import common.SynthType;
import common.tree.BaseNode;
import common.tree.RootNode;
import common.tree.Settings;
import common.midi.PortType;

import sysex.MidiInterfaceTester;

import java.awt.Component;
import java.util.Vector;

/**
 * Task to paste data from the synth in the background
 */
final class SynthPasteTask extends BackgroundTask
{
    /** The application frame */
    private An1xFactory         factory;
    /** The MIDI port to be used */
    private PortType            port;
    /** The data tree for the port */
    private RootNode            target;

    /**
     * Create the paste job
     * @param   factory The application frame
     * @param   root    The parent component
     * @param   port    The MIDI port to be used
     * @param   tree    The data tree for the port
     */
    SynthPasteTask(An1xFactory factory, Component root, PortType port, RootNode tree)
    {
        super(root);
        this.factory = factory;
        this.port = port;
        this.target = tree;
    }

    /** Carry out the work */
    @Override
    public final void doTask()
    {
        PortType             whichPort;
        An1xSynthDocument    tree;
        An1xSynthDocument    source;
        BaseNode[]           voices;
        BaseNode[]           sequences = null;
        BaseNode[]           later;
        app.system.SystemSettings systemData = null;
        int                  length = 0;
        int                  index = 0;

        whichPort = port;
        tree = (An1xSynthDocument) target;
        // An1xFactory enables the primary port document and disables the secondary one, so the
        // enabled flag identifies which port a synthesizer tree belongs to.
        if (tree.isSynthesizer())
        {
            // For a synthesizer tree the port follows the tree, not the caller
            if (tree.getEnabled())
                whichPort = PortType.PRIMARY;
            else
                whichPort = PortType.SECONDARY;
        }
        // The port document is created on first use through the same factory methods that the
        // getters use.
        if (whichPort == PortType.PRIMARY)
        {
            if (An1xFactory.primaryPort == null)
                An1xFactory.refreshSelectedFrame();
            source = An1xFactory.primaryPort;
        }
        else
        {
            if (An1xFactory.secondaryPort == null)
                An1xFactory.migrateLibraries();
            source = An1xFactory.secondaryPort;
        }
        // The AN200 is imported through the sysex import dialog
        if (MidiInterfaceTester.synthTypeOf(
                MidiInterfaceTester.getDeviceType(whichPort)) == SynthType.AN200_SYNTHESIZER)
        {
            // The dialog shows modally for the chosen port and collects the sysex messages that
            // the edit will apply.
            MidiImportDialog    dlg = new MidiImportDialog();

            dlg.show(factory, whichPort);
            // If the dialog is cancelled, no edit is built and the tree is left unchanged.
            if (dlg.isCancelled() != true)
            {
                Vector          messages;
                BaseNode[]      data = null;
                BaseNode[]      voiceData = null, bankData = null;
                ImportAn200Sysex edit;

                messages = dlg.getSysexMessages();
                // Only voices and songs are gathered here; sequences and system data are not used
                // on this route. The length is summed from the child counts before the array is
                // allocated.
                if (tree.hasVoiceBank() == true)
                {
                    voiceData = tree.getVoices().getChildArray();
                    length += tree.getVoices().getChildCount();
                }
                if (tree.hasSongs() == true)
                {
                    bankData = tree.getSongs().getChildArray();
                    length += tree.getSongs().getChildCount();
                }
                // Voices fill the array first and songs follow them. For example, 128 voices and
                // 128 songs give a length of 256, with songs at slots 128 to 255.
                data = new BaseNode[length];
                if (voiceData != null)
                {
                    for (int i = 0; i < voiceData.length; i++, index++)
                        data[index] = voiceData[i];
                }
                if (bankData != null)
                {
                    for (int j = 0; j < bankData.length; j++, index++)
                        data[index] = bankData[j];
                }
                // Do the edit action
                edit = new ImportAn200Sysex(factory, source, whichPort, data, messages);
                edit.redo();
                if ((source != target) && (edit.isSignificant() == true))
                    factory.undoSupport.postEdit(edit);
            }
        }
        else
        {
            ReceiveFromSynthMemory edit;

            // On this route the voice bank is read without checking hasVoiceBank.
            voices = tree.getVoices().getChildArray();
            length += voices.length;
            // Both inclusion checks here read the primary settings flags, whatever port was
            // chosen.
            if (tree.hasSequences() && Settings.primaryIncludeSequences == true)
            {
                sequences = tree.getSequencesPart().getChildArray();
                length += sequences.length;
            }
            if (Settings.primaryIncludeSystemData == true)
            {
                systemData = tree.getSystemDataPart();
                length += 1;
            }
            // For example, 128 voices, 16 sequences and system data give 145 slots. Voices take 0
            // to 127, sequences 128 to 143 (placed at voices.length + j), and system data takes
            // slot 144.
            later = new BaseNode[length];
            for (int i = 0; i < voices.length; i++, index++)
                later[index] = voices[i];
            if (sequences != null)
            {
                for (int j = 0; j < sequences.length; j++, index++)
                    later[voices.length + j] = sequences[j];
            }
            // The system data always goes in the final slot, which the extra count added above
            // reserves for it.
            if (Settings.primaryIncludeSystemData == true)
                later[later.length-1] = systemData;

            // Do the edit action
            edit = new ReceiveFromSynthMemory(factory, source, whichPort, later);
            // Running the edit performs the receive now, on this background thread.
            edit.redo();
            // As with the AN200 route, receiving straight into the port document is not registered
            // for undo.
            if ((source != target) && (edit.isSignificant() == true))
                factory.undoSupport.postEdit(edit);
        }
    }

    /** Nothing to do on completion */
    @Override
    public final void taskFinished()
    {
    }
}
