/*
 * Declares an empty checked exception type that adds no fields or methods.
 */
package common.database;

public final class EntryException extends Exception
{
}
