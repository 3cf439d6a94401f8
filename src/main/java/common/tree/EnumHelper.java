package common.tree;

/**
 * Target instance for enum persistence expressions
 *
 */
public final class EnumHelper {
}
