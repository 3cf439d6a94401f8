/*
 * Exception thrown by the loader when a file fails the format check.
 */
package app.file;

import common.tree.NodeException;

public final class FormatException extends NodeException
  {
  public FormatException()
    { super(); }
  
  public FormatException(String msg)
    { super(msg); }
  }
