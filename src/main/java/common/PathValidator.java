package common;

import java.awt.Component;

/**
 * Decides whether a path typed or chosen in a path field may be used.
 */
public abstract class PathValidator
{
    /**
     * Stored for subclasses; this class itself never reads it.
     */
    protected Component relativeTo;

    public PathValidator(Component relativeTo)
    {
        this.relativeTo = relativeTo;
    }

    public abstract boolean isValidPath(String path);
}
