package common.database;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import common.tree.BaseNode;

/**
 * Database entry that only carries a version string.
 */
public final class VersionDatabaseEntry extends DatabaseEntry {
    public VersionDatabaseEntry(String comment) {
        // The string serves as both text and comment, and getDataStream returns its bytes.
        super(-1, comment, comment, 0, 0, 0, -1, -1, "", 0, false);
    }

    @Override
    public final BaseNode getCategory() { // This entry has no category.
        return null;
    }

    @Override
    public final InputStream getDataStream() { // Returns the entry text as a byte stream.
        // Encoded with the platform default charset.
        return new ByteArrayInputStream(text.getBytes());
    }

    @Override
    public final String getLabel() { // Returns label string of the entry.
        return "Version Database Entry";
    }
}
