/*
 * Runs the batch import once the wizard finishes, off the event thread, and reports progress in
 * the wizard's progress area. start reads the page options from the settings map and collects
 * files, recursively if asked. It detects each file's format, logs it, and passes each recognised
 * file to importFile. importFile loads the file and sends its sequences, voices and songs to the
 * library, then saves. Swing updates go through runOnEventThread, which uses ProgressTextUpdater
 * and ProgressBarUpdater. The counters feed the final summary.
 */
package welveRio.dataImport;

import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;

import app.database.AnLibrary;
import app.sequence.Sequence2;
import app.song.Song;

import an1x.patch.Voice;

import common.AppLog;
import common.SynthType;
import common.database.FileEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;

final class ImportTask extends DeferredWizardResult {
    private Boolean scanSubdirectories;    // Do we want to do subdirectories?
    private Boolean createLogFile;    // Do we want to write a log file?    
    private Boolean ignoreFileErrors;    // Do we want to ignore file errors?    
    private boolean promptForAuthor;		// Do we want to prompt for the author during import?    
    private FileOutputStream logStream;	// the log file stream and writer
    private PrintStream logWriter;      

    /**
     * Cleared by abort; the file loop checks it before each file.
     */
    private boolean running = true;

    private An1xFactory factory;
    
    /**
     * importedCount counts recognised files, not parts, and is raised before import is tried.
     * totalCount is the number of collected files, and errorCount counts files that failed their
     * load checks.
     */
    private int importedCount = 0;
    private int totalCount = 0;
    private int errorCount = 0;

    private JLabel errorLabel = new JLabel();
    
    JLabel statusLabel = new JLabel();
    
//	The progress bar used to display what data we're loading.
	JProgressBar progressBar = new JProgressBar();

    public ImportTask (ImportWizard parent, An1xFactory factory) {
        // Passing true enables abort support in the superclass, and abort then clears running.
        super(true);
        this.factory = factory;
    }

//	Update the status line of the dialog.
	private void updateStatus(String text, int currentStep, int maxSteps) {
		// The text updater sets the status label and then also updates the progress bar.
		ProgressTextUpdater updater = new ProgressTextUpdater(this, text, currentStep, maxSteps);
		runOnEventThread(updater);
	}

//	Update the progress line of the dialog.
	public final void updateProgress(int currentStep, int maxSteps) {
		// The arguments are passed as (max, current), matching ProgressBarUpdater's constructor
		// order.
		ProgressBarUpdater updater = new ProgressBarUpdater(this, maxSteps, currentStep);
		runOnEventThread(updater);
	}
	
	/**
	 * The status label, progress bar and error counter are added to the wizard's progress panel
	 * before any work starts, so updates have somewhere to show.
	 */
	public final void start( Map settings, ResultProgressHandle progress ) {
		errorLabel.setOpaque( true );
		errorLabel.setBackground( Color.GREEN );
		errorLabel.setText(" File Errors: 0");
		
	//	Add the progress bar to the dialog.
	    NavProgress navProgress = (NavProgress) progress;
	    navProgress.addComponent( Box.createRigidArea(new Dimension(0, 5))); 
	    navProgress.addComponent( statusLabel );
	    navProgress.addComponent( progressBar );
	    navProgress.addComponent( Box.createRigidArea(new Dimension(0, 5))); 
	    navProgress.addComponent( errorLabel );
	
//		The import must not run on the event thread.
		assert !EventQueue.isDispatchThread();
		
		try {
		    try {
	            // These keys are the component names set on the two wizard pages.
	            String sourceDirectory = (String) settings.get( "sourceDirectory" );
	            this.scanSubdirectories = (Boolean) settings.get( "scanSubdirectories" );
	            this.createLogFile = (Boolean) settings.get( "createLogFile" );
	            this.ignoreFileErrors = (Boolean) settings.get( "ignoreFileErrors" );
	            this.promptForAuthor = (Boolean) settings.get("promptForAuthor");
	            
	            // Each combo box gives back its selected label, which becomes 0, 1 or 2, or -1 if
	            // the label is not recognised.
	            int duplicateAction = An1xLibraryBatchImporterImportOptionsPage.getImportOptionFromString( (String) settings.get( "duplicateAction" ) );
	            int duplicateNameAction = An1xLibraryBatchImporterImportOptionsPage.getImportOptionFromString( (String) settings.get( "duplicateNameAction" ) );

			    if (this.createLogFile) {
				    // The log is written inside the source directory. If it cannot be created, the
				    // FileNotFoundException skips the whole file loop, but the summary is still
				    // shown.
				    this.logStream = new FileOutputStream(sourceDirectory + File.separator + "Log File.txt");
			        this.logWriter = new PrintStream(this.logStream);
			    }

		        // Every file is collected first, so the total is known before importing begins.
		        List files = collectFiles( new File(sourceDirectory), this.scanSubdirectories );
	            this.totalCount = files.size();
		       	
	            for (Iterator i = files.iterator(); i.hasNext();) {
	                File item = (File) i.next();
	                
	                // Returning here after abort skips closing the log and showing the summary.
	                if( !running ) return;

	                SynthType type = An1xSynthDocument.detectFormat( item );
	                String message;
	                if (type != SynthType.EMPTY) {
	                	message = " -- is an AN1x " + SynthType.describe(type);
	                } else {
	                	message = " ** is not an AN1x File";
	                }

	                System.out.println( item.getAbsoluteFile() );
	            	System.out.println( message );            
	                if (this.createLogFile) {
		                this.logWriter.println( item.getAbsoluteFile() );
		                this.logWriter.println( message );
	                }
	                      
	                // Gives the zero-based position: the third of ten files shows "(3 of 10)" with
	                // step 2.
	                int currentStep = files.indexOf( item );
	                progress.setProgress( item.getName() + " (" + (currentStep+1) + " of " + totalCount + ")", currentStep, totalCount );

	                // Files whose detected type is EMPTY are only logged and counted in the total.
	                if (type != SynthType.EMPTY) {
	                    this.importedCount++;
	                    this.importFile( factory, item, type, this.createLogFile, this.ignoreFileErrors, this.promptForAuthor, duplicateAction, duplicateNameAction);
	                }
	            }

	    	    if (this.createLogFile) {
	    	    	this.logStream.close();
	    	        this.logWriter.close();
		        } 
	            
	        } 
		    catch( FileNotFoundException e ) {
	            // The error is logged and execution falls through to the summary with whatever
	            // counts have built up.
	            AppLog.error( "Application Error", e );
	        }
			
		    Map r = settings;
		    ImportTask t = this;
	        // These are read again from the settings map for the summary lines, and the null
	        // entries in the array split it into groups.
	        Boolean scanSubdirectories = (Boolean) r.get( "scanSubdirectories" );
	        Boolean ignoreFileErrors = (Boolean) r.get( "ignoreFileErrors" );
	        Boolean createLogFile = (Boolean) r.get( "createLogFile" );
		    progress.finished(Summary.create(new String[] {
		    		new String("Source Directory: " + r.get( "sourceDirectory" )),
		    		null,
		    		new String( " " ),
		    		new String( "Scan Subdirectories: " + (scanSubdirectories.booleanValue() ? "Yes" : "No")),
		    		new String( "Ignore File Errors: " + (ignoreFileErrors.booleanValue() ? "Yes" : "No")),
		    		null,
		    		new String( "Create Log File: " + (createLogFile.booleanValue() ? "Yes" : "No")),
		    		new String( " " ),
		    		new String("Files Imported: " + t.importedCount + " out of " + t.totalCount),
		    		new String("File Errors: " + t.errorCount),
		    		null,

		            }, r));
		}
		catch( Exception e ) {
			// Any other failure is reported through the progress handle as failed, and running is
			// cleared.
			AppLog.error( "Application Error", e );
			progress.failed( e.getMessage(), false );
			abort();
		}

	}
	
    public final void abort() {
    	running = false;
    }
    
//	Collect the files of a directory, optionally including its subdirectories.
    private List collectFiles(File currentDirectory, boolean scanSubdir) {
        List<File> ret = new ArrayList<File>();
        
        // Entries are handled in listFiles order, and each subdirectory's files are placed where
        // that directory appears. Non-files are skipped when scanSubdir is false.
        for( Iterator i = Arrays.asList( currentDirectory.listFiles() ).iterator(); i.hasNext(); ) {
            File candidate = (File) i.next();
            if( candidate.isFile() ) ret.add( candidate );
            else if( scanSubdir ) ret.addAll( collectFiles( candidate, scanSubdir ));
        }

        return ret;
    }
    
    private void importFile( An1xFactory factory, File item, SynthType type, boolean createLogFile, boolean ignoreFileErrors, boolean promptForAuthor, int duplicateAction, int duplicateNameAction ) {
		An1xSynthDocument file;
		AnLibrary ldb;
		FileEntry fe;
		boolean fileOk;
		
		file = new An1xSynthDocument(item, type);
		// The library instance comes from the factory and is used both for the duplicate-file
		// check and for every send.
		ldb = factory.saveWindowState();
		
		// A file that already has an entry in the library is skipped whole, and nothing about it
		// reaches errorCount.
		if (ldb.findFileEntry(file)!=null) {
		    // File has already been imported to the repository
			System.out.println("  -- File already imported");
			if (createLogFile) {
				this.logWriter.println("  -- File already imported");
			}
		} else {

			try {
				// A file that fails its checks is counted as an error, but its parts are still
				// sent below.
				fileOk = file.loadFileWithChecks(factory, true, ignoreFileErrors);
				if (!fileOk) {
					if (createLogFile) {
						System.out.println("  ** File Error");
						this.logWriter.println("  ** File Error");
					}
					errorCount++;
					this.errorLabel.setBackground(Color.RED);
					this.errorLabel.setText(" File Errors: " + errorCount);
				}

				//			Count the parts of this file for the progress display
				int count = 0;
				// The step keeps running across all three groups, so 2 sequences and 3 voices give
				// count 5 and steps 0 to 4.
				int currentStep = 0;
				if ( file.hasSequences() ) {
					count += file.getSequencesPart().getChildCount();
				}
				if ( file.hasVoiceBank() ) {
					count += file.getVoices().getChildCount();
				}
	            if (file.hasSongs()) {
	                count += file.getSongs().getChildCount();
	            }
				
				if (file.hasSequences()) {
				    for (int i=0; i<file.getSequencesPart().getChildCount(); i++) {
						Sequence2 s = file.getSequencesPart().getSequence(i);
						updateStatus( s.getText(), currentStep, count );
						ldb.sendSequence(factory, s, promptForAuthor, duplicateAction, duplicateNameAction);
						currentStep++;
								}
							}
				
				if (file.hasVoiceBank()) {
				    for (int i=0; i<file.getVoices().getChildCount(); i++) {
						Voice v = file.getVoices().getVoice(i);
						updateStatus( v.getText(), currentStep, count );
						// Each voice is passed to sendSong with the same prompt and duplicate
						// options.
						ldb.sendSong(factory, v, promptForAuthor, duplicateAction, duplicateNameAction);
						currentStep++;
								}													
							}

				if (file.hasSongs()) {
				    for (int i=0; i<file.getSongs().getChildCount(); i++) {
						Song s = file.getSongs().getSong(i);
						updateStatus( s.getText(), currentStep, count );
						ldb.sendSongItem(factory, s, promptForAuthor, duplicateAction, duplicateNameAction);
						currentStep++;
								}													
							}
				
				// The entry is looked up again after the sends, and it is only written back when
				// it is marked dirty, before the library is saved.
				fe = ldb.findFileEntry( file );
				if( fe != null && fe.isDirty() ) ldb.updateEntry( fe );
				ldb.save();
		    } catch (Exception ex) {
		    	// A failure is logged and the caller moves on to the next file.
		    	AppLog.error( "Application Error", ex );
		    }
		}
    }

//	Locate the display thread and run this runnable on that.
	private static void runOnEventThread(Runnable runnable) {
		// When already on the event thread, the update runs inline. Calling invokeAndWait from
		// there would not work.
		if (EventQueue.isDispatchThread()) {		// See if we're already on thread.
			runnable.run();							// If so, just run it.
			return;
		}
		
		try {
			// Blocks the import thread until the Swing update has run, so updates happen in order.
			EventQueue.invokeAndWait(runnable);
		} catch (InvocationTargetException e) {
	        AppLog.error( "Application Error", e );
		} catch (InterruptedException e) {
	        AppLog.error( "Application Error", e );
		}
	}	
}
