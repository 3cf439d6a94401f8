package common;

import java.util.Comparator;

/**
 * Orders master patch list entries by file path, ignoring case.
 */
final class ReferenceComparator implements Comparator
{
    public final int compare(Object o1, Object o2)
    {
        // Both arguments must be Reference. "A.syx" and "a.syx" compare as 0.
        return ((Reference)o1).getFile().compareToIgnoreCase(((Reference)o2).getFile());
    }
}
