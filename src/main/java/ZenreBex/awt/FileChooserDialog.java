/*
 * Wraps an AWT FileDialog behind static state: show builds and displays a new dialog and keeps it
 * in fc, and the static getters read the file and directory from that last dialog. mask holds the
 * extension of the most recently built dialog and drives getBaseName and getCorrectPath. The
 * getters therefore need show or setDirectory to have run first.
 */
package ZenreBex.awt;

import java.awt.FileDialog;
import java.awt.Frame;

public class FileChooserDialog
		extends FileDialog
{
	static FileChooserDialog fc = null;
	static String mask = "";

	public FileChooserDialog( Frame parent, String name, int mode,
			String extension )
	{
		super( parent, name, mode );

		// Each new dialog opens in the directory where the previous one ended.
		if ( fc != null )
			this.setDirectory( fc.getDirectory() + System.getProperty( "file.separator" ) );
		else
			this.setDirectory( System.getProperty( "user.dir" ) + System.getProperty( "file.separator" ) );

		if ( extension == null )
		{
			this.setFile( "" );
		}
		else
		{
			this.setFile( "*." + extension );
		}
		// Every construction overwrites the shared mask, including the one made by setDirectory.
		mask = ( extension != null ? extension : "" );
	}
	
	
	public static boolean show( Frame parent, String filename, int mode,
			String extension )
	{ 
		fc = new FileChooserDialog( parent, filename, mode, extension );
		fc.show();
		// FileDialog returns a null file when the user cancels.
		if (fc.getFile() == null)
			return false;
		else
			return true;
	}

	public static String getFilename()
	{
		return fc.getFile();
	}

	public static String getPath()
	{
		return fc.getDirectory();
	}

	/**
	 * Example: directory "/d/", file "plan.xml" and mask "xml" give base "plan" and then
	 * "/d/plan.xml". A bare "plan" also becomes "/d/plan.xml".
	 */
	public static String getCorrectPath()
	{
		if (fc.getFile() == null) return null;
		
		StringBuffer ret = new StringBuffer( getPath() );
		ret.append( getBaseName() );
		if ( mask.length() != 0 ) ret.append( "." ).append( mask );

		return ret.toString();
	}

	public static String getBaseName()
	{
		return getBaseName( fc.getFile() );
	}
	
	public static String getBaseName( String basename )
	{
		if (basename == null) return null;
		int index = basename.lastIndexOf( mask );
		if ( index == -1 || mask.length() == 0 )
			return basename;
		// The cut at index - 1 drops the character before the extension as well, which is the dot
		// in "plan.xml".
		if ( index + mask.length() == basename.length() )
			return basename.substring( 0, index - 1 );
		else
			return basename;
	}
	

	public static void setDirectory( Frame parent, String directory, String extension )
	{
		// Builds a hidden LOAD dialog only if none exists, so that the next show opens in the
		// given directory.
		if (fc == null) fc = new FileChooserDialog( parent, null, FileDialog.LOAD, extension );
		fc.setDirectory( directory );
	}

}
