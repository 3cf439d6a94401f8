package common.database;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Reference table: a fixed list of int values, -1 where unset
 */
public final class RefTable implements Serializable
{
	/**
	 * read replaces this array wholesale, so size() follows the stored data rather than the
	 * constructor argument.
	 */
	private int[] values;
	
	/**
	 * Create a reference table
	 * @param size The number in the table
	 */
	public RefTable(int size)
	{
		values = new int [size];
		for (int i=0; i<values.length; i++)
		{
			values[i] = -1;
		}
	}

	/**
	 * Create a reference table. This is the default constructor
	 */
	public RefTable()
	{
		// The default table has 200 slots, all -1.
		this(200);
	}

	/**
	 * Get a value at a given index
	 * @param index The index (0..size-1)
	 * @return The value at the index
	 */
	public final int get(int index)
	{
		return values[index];
	}
	
	/**
	 * Set a value at a given index
	 * @param index The index (0..size-1)
	 * @param value The value we want to set
	 */
	public final void set(int index, int value)
	{
		values[index] = value;
	}

	/**
	 * Write the table contents to a stream as a serialized object
	 * @param oos The stream to write to
	 * @throws IOException If an exception occurred during writing
	 */
	public final void write(ObjectOutputStream oos) throws IOException
	{
		// Written as a single int[] object, which read expects back.
		oos.writeObject(values);
	}

	/**
	 * Read the table contents to a stream as a serialized object
	 * @param ois The stream to read from
	 * @throws IOException If an exception occurred while reading
	 * @throws ClassNotFoundException if the input file is in error
	 */
	public final void read(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		values = (int []) ois.readObject();
	}

	/**
	 * Get the size of the reference table
	 * @return the size of the reference table
	 */
	public final int size()
	{
		return values.length;
	}

	/**
	 * Test to see if a value (the index) is contained in some range
	 * @param index The index to look for
	 * @param start The start of the range
	 * @param size The number in the range (start to start + size - 1)
	 * @return <code>true</code> if the value is found in the range
	 */
	public final boolean containsInRange(int index, int start, int size)
	{
		// The range must lie within 0..size-1. For example, containsInRange(7, 10, 4) checks slots
		// 10 to 13.
		for (int i=start; i<start+size; i++)
		{
			if (values[i] == index)
				return true;
		}

		return false;
	}
}
