package common;

/**
 * An entry of the master patch list: a patch file and its reference text (an XMLEncoder bean).
 */
public class Reference
{
    /**
     * Both default to "" rather than null, so ReferenceComparator can read the file of an entry
     * never given one.
     */
    private String file = "";
    private String reference = "";

    public String getFile()
    {
        return file;
    }

    public void setFile(String file)
    {
        this.file = file;
    }

    public String getReference()
    {
        return reference;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }
}
