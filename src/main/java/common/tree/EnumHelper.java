package common.tree;

/**
 * Target instance for enum persistence expressions
 *
 */
public final class EnumHelper {

    public final TableType forOrdinal(int ordinal) {
        return TableType.values()[ordinal];
    }
}
