package common;

/**
 * Fixed list of voice category names. A category's number is its index in this array.
 */
public class VoiceCategories
{
    private static final String[] categoryNames = { "--", "Pf", "Cp", "Or", "Gt",
        "Ba", "St", "En", "Br", "Rd", "Pi", "Ld", "Pd", "Fx", "Et", "Pc", "Se",
        "Dr", "Sc", "Vo", "Co", "Wv", "Sq" };

    /**
     * Case-sensitive match. A null or unknown name gives -1.
     */
    public static int indexOf(final String category)
    {
        // look up the category name and return its index or -1
        for (int i = 0; i < categoryNames.length; i++)
        {
            if (categoryNames[i].equals(category))
            {
                return i;
            }
        }
        // couldn't find the category name
        return -1;
    }

    /**
     * With assertions enabled, a bad index fails the assert. Otherwise an error text is returned
     * instead of an exception.
     */
    public static String nameOf(final int index)
    {
        assert (index >= 0 && index < categoryNames.length);
        if (index < 0 || index >= categoryNames.length)
        {
            return "!!! Error Voice Category Number out of bounds:" + index;
        }
        else
        {
            return categoryNames[index];
        }
    }

    /** @return names of all the voice categories */
    public static String[] getNames()
    {
        // Returns the array itself, so callers share it.
        return categoryNames;
    }

    /** number of voice categories */
    public static final int count = categoryNames.length;
}
