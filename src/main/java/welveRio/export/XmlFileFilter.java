package welveRio.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for .xml output files. Directories are always accepted so the user can navigate.
 */
class XmlFileFilter extends FileFilter
{
    ////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
  
  @Override
  public boolean accept (File f)
  {
      assert f != null;
      
      if (f.isDirectory ())
         return (true);
      else
      {
         assert f != null;
         
         String extension = null;
         String filename  = f.getName ();
         
         // Get file name's extension

         int i = filename.lastIndexOf ('.');
      
         // A leading or trailing dot yields no extension, so ".xml" and "data." are rejected.
         if (i > 0 &&  i < filename.length () - 1)
            extension = filename.substring (i+1).toLowerCase ();
         
         // If this file name extension is in the list, return true
         
         if (extension != null)
         {
            // The extension is lowercased first, so "EXPORT.XML" is accepted.
            if (extension.equals ("xml"))
               return true;
            else
               return (false);
         }
      
         // Otherwise, return false.
         
         return (false);
      }
  }
  
  
  @Override
  public String getDescription ()
  {
      return "XML Files (*.XML)";
  }
}
// End of XmlFileFilter
