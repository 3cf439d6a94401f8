package welveRio.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for .ins files. Directories are always accepted so the user can still move
 * between folders.
 */
final class InsFileFilter extends FileFilter
{
    ////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS

    @Override
    public final boolean accept (File f) 
    {
        if (f.isDirectory ())
            return (true);
        else
        {
            String extension = null;
            String filename  = f.getName ();
            
            // Get file name's extension

            int i = filename.lastIndexOf ('.');
            
            // A leading or trailing dot gives no extension, so ".ins" and "patch." are rejected.
            if (i > 0 &&  i < filename.length () - 1)
                extension = filename.substring (i+1).toLowerCase ();;
            
            // If this file name extension is in the list, return true
            
            if (extension != null)
            {
                // The comparison is against the lowercased extension, so "BANK.INS" is accepted.
                if (extension.equals ("ins"))
                    return true;
                else
                    return (false);
            }
            
            // Otherwise, return false.
            
            return (false);
        }
   }
   
   
   @Override
   public final String getDescription ()
   {
       return "Sonar Instrument Files (*.INS)";
   }
   

}
// End of InsFileFilter
