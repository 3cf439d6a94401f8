package common;

/**
 * The source of a document: a file format, a synthesizer (port) or a library.
 */
public enum SynthType
{
    AN1(".an1", "AN1x - AN1xEdit File"),
    ANP(".anp", "PLG150-AN - AN1xEdit File"),
    ANS(".ans", "PLG150-AN - XgEdit File"),
    AN2(".an2", "AN200 - XgEdit File"),
    /**
     * .syx and .mid are shared by several types, so a suffix alone cannot name the type.
     */
    SYX(".syx", "SYSEX File"),
    MID(".mid", "Standard MIDI File"),
    EXW(".exw", "Workspace"),
    /**
     * EMPTY and UNRECOGNISED both have no suffix. Only the display name tells them apart, and
     * EMPTY's is "".
     */
    EMPTY("", ""),
    UNRECOGNISED("", "Unrecognised File"),
    AN1X_ALL("", "All AN1x, PLG150-AN and AN200 Files"),
    AN1X_SYX(".syx", "AN1x - SYSEX File"),
    PLG150AN_SYX(".syx", "PLG150-AN - SYSEX File"),
    AN200_SYX(".syx", "AN200 - SYSEX File"),
    AN1X_MID(".mid", "AN1x - Standard MIDI File"),
    PLG150AN_MID(".mid", "PLG150-AN - Standard MIDI File"),
    AN200_MID(".mid", "AN200 - Standard MIDI File"),
    AN1X_SYNTHESIZER("", "AN1x Synthesizer"),
    PLG150AN_SYNTHESIZER("", "PLG150-AN Synthesizer"),
    AN200_SYNTHESIZER("", "AN200 Synthesizer"),
    DX_SYNTHESIZER("", "DX Synthesizer"),
    EX_SYNTHESIZER("", "EX Synthesizer"),
    SY77_SYNTHESIZER("", "SY77 Synthesizer"),
    SY99_SYNTHESIZER("", "SY99 Synthesizer"),
    TG77_SYNTHESIZER("", "TG77 Synthesizer"),
    MOTIF_SYNTHESIZER("", "Motif Synthesizer"),
    FS1R_SYNTHESIZER("", "FS1R Synthesizer"),
    PROPHET_X_SYNTHESIZER("", "Prophet X Synthesizer"),
    MONTAGE_SYNTHESIZER("", "Montage Synthesizer"),
    AN1X_SYNTHESIZER_LIBRARY("", "AN1x Library"),
    DX_SYNTHESIZER_LIBRARY("", "DX Library"),
    EX_SYNTHESIZER_LIBRARY("", "EX Library"),
    SY_SYNTHESIZER_LIBRARY("", "SY Library"),
    MOTIF_SYNTHESIZER_LIBRARY("", "Motif Library"),
    FS1R_SYNTHESIZER_LIBRARY("", "FS1R Library"),
    PROPHET_X_SYNTHESIZER_LIBRARY("", "Prophet X Library"),
    MONTAGE_SYNTHESIZER_LIBRARY("", "Montage Library"),
    FC300_CONTROLLER("", "FC300 Controller"),
    S1S("", "S1S File");

    private final String suffix;
    private final String displayName;

    SynthType(String suffix, String displayName)
    {
        this.suffix = suffix;
        this.displayName = displayName;
    }

    /** @return the file name suffix (with the dot) of the type, "" if it has none */
    public static String getFileSuffix(SynthType type)
    {
        return type == null ? "" : type.suffix;
    }

    /** @return the name of the type shown to the user */
    public static String getDisplayName(SynthType type)
    {
        return type == null ? "" : type.displayName;
    }

    /** @return the kind of file the type stands for, as in "AN1xEdit File" */
    public static String describe(SynthType type)
    {
        // Keeps what follows the first " - ". "AN1x - SYSEX File" gives "SYSEX File", while
        // "Workspace" has no dash and is returned whole.
        String name = getDisplayName(type);
        int dash = name.indexOf(" - ");
        // dash + 3 skips the three characters of " - ".
        return dash < 0 ? name : name.substring(dash + 3);
    }
}
