/*
 * Copies the nodes of a data tree to the synth on one MIDI port as a background task. It gathers
 * voices, then sequences, songs, system data and setup into one flat array. It wraps that array in
 * an ExportToSynthMemory edit against the port's document, which is held in An1xFactory's shared
 * static fields and created lazily. It then runs the edit at once and registers it for undo only
 * when the tree being sent is not that port document itself.
 */
package welveRio;

import common.BackgroundTask;
import common.tree.BaseNode;
import common.tree.RootNode;
import common.tree.Settings;
import common.midi.PortType;

import app.edit.ExportToSynthMemory;

import app.system.SystemSettings;

import java.awt.Component;

/**
 * Task to copy data to the synth in the background
 */
final class SynthCopyTask extends BackgroundTask
{
    /** The application frame */
    private An1xFactory         factory;
    /** The data tree to copy */
    private RootNode            target;
    /** The MIDI port to be used */
    private PortType            port;

    /**
     * Create the copy task
     * @param   factory The application frame
     * @param   root    The parent component
     * @param   tree    The data tree to copy
     * @param   port    The MIDI port to be used
     */
    SynthCopyTask(An1xFactory factory, Component root, RootNode tree, PortType port)
    {
        super(root);
        this.factory = factory;
        this.target = tree;
        this.port = port;
    }

    /** Carry out the work */
    @Override
    public final void doTask()
    {
        An1xSynthDocument   source;
        An1xSynthDocument   tree;
        BaseNode[]          voices = null;
        BaseNode[]          sequences = null;
        BaseNode[]          songs = null;
        SystemSettings      systemData = null;
        app.system2.SystemSettings setup = null;
        BaseNode[]          later;
        int                 length = 0;
        int                 index = 0;
        boolean             includeSequences;
        boolean             includeSongs;
        boolean             includeSystemData;
        ExportToSynthMemory edit;

        // The tree must be an An1xSynthDocument, or this cast throws a ClassCastException.
        tree = (An1xSynthDocument) target;
        if (port == PortType.PRIMARY)
        {
            // The port document is created on first use, and the include flags are read from the
            // settings of the same port, so each port keeps its own choice of extra parts.
            if (An1xFactory.primaryPort == null)
                An1xFactory.refreshSelectedFrame();
            source = An1xFactory.primaryPort;
            includeSequences = Settings.primaryIncludeSequences;
            includeSongs = Settings.primaryIncludeSongs;
            includeSystemData = Settings.primaryIncludeSystemData;
        }
        else
        {
            if (An1xFactory.secondaryPort == null)
                An1xFactory.migrateLibraries();
            source = An1xFactory.secondaryPort;
            includeSequences = Settings.secondaryIncludeSequences;
            includeSongs = Settings.secondaryIncludeSongs;
            includeSystemData = Settings.secondaryIncludeSystemData;
        }
        // The nodes are counted first so that the array can be sized exactly. For example, 128
        // voices, 16 included sequences, no songs, and both system data and setup included give
        // 128+16+1+1 = 146.
        if (tree.hasVoiceBank() == true)
        {
            voices = tree.getVoices().getChildArray();
            length += voices.length;
        }
        if ((tree.hasSequences() == true) && (includeSequences == true))
        {
            sequences = tree.getSequencesPart().getChildArray();
            length += sequences.length;
        }
        if ((tree.hasSongs() == true) && (includeSongs == true))
        {
            songs = tree.getSongs().getChildArray();
            length += songs.length;
        }
        if ((tree.hasSystemData() == true) && (includeSystemData == true))
        {
            systemData = tree.getSystemDataPart();
            length += 1;
        }
        // Setup is sent only when system data is included; it has no flag of its own.
        if ((tree.hasSetup() == true) && (includeSystemData == true))
        {
            setup = tree.getSetupPart();
            length += 1;
        }
        // The copy order matches the counting order. In the example above, voices fill slots 0 to
        // 127, sequences 128 to 143, system data 144 and setup 145.
        later = new BaseNode[length];
        if (voices != null)
        {
            for (int i = 0; i < voices.length; i++, index++)
                later[index] = voices[i];
        }
        if (sequences != null)
        {
            for (int i = 0; i < sequences.length; i++, index++)
                later[index] = sequences[i];
        }
        if (songs != null)
        {
            for (int i = 0; i < songs.length; i++, index++)
                later[index] = songs[i];
        }
        // The index is advanced after the system data so that the setup takes the next slot. When
        // there is no system data, the setup takes the slot right after the last song.
        if (systemData != null)
            later[index++] = systemData;
        if (setup != null)
            later[index] = setup;

        // The edit targets the port document, while the nodes sent come from the given tree.
        edit = new ExportToSynthMemory(factory, source, port, later);
        edit.redo();
        // When the tree is the port document itself, the edit is run but is not added to the undo
        // history.
        if ((source != target) && (edit.isSignificant() == true))
            factory.undoSupport.postEdit(edit);
    }

    /** Nothing to do on completion */
    @Override
    public final void taskFinished()
    {
    }
}
