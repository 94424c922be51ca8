/*
 * Holds shared fonts, colors and a table of icons loaded from class resources. One Images instance
 * is created lazily by get or getImageIcon, and its constructor loads every path in urls. The int
 * constants are positions in urls and icons. Lookups return the icon at that position, or null for
 * an index out of range or a resource that failed to load.
 */
package ZenreBex.awt;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Images
{
	/**
	 * Fonts and colors shared by other UI classes through static access.
	 */
	public static Font captionFont = new Font( "Dialog", Font.BOLD, 12 );
	public static Font labelFont = new Font( "Dialog", Font.BOLD, 10 );
	public static Color LIGHT_GRAY_COLOR = new Color(14737632);
	public static Color BRIGHT_GRAY_COLOR = Color.lightGray;
	
	/**
	 * The single instance, created on the first call to get or getImageIcon.
	 */
	static Images the = null;
	/**
	 * Order matters: each path's position must equal its constant below. A new image is appended
	 * here and given the next constant.
	 */
	String[] urls = { 
	// ICON = 0
			"images/icon.gif",
			// EXIT = 1
			"images/exit.gif",
			// BUDGET = 2
			"images/budget.gif",
			// LEAF = 3
			"images/leaf.gif", "images/noway.gif", "images/metalleaf.gif",
			// NEW = 6
			"images/new.gif",
			// OPEN = 7
			"images/open.gif",
			// SAVE = 8
			"images/save.gif",
			// COPY = 9
			"images/copy.gif", "images/paste.gif", "images/delete.gif",
			// BLOCK = 12
			"images/block.gif",
			// COMPONENT = 13
			"images/component.gif",
			// DISCIPLINE = 14
			"images/discipline.gif",
			// LEGENDA = 15
			"images/legenda.gif",
			// SELECTED = 16
			"images/selected.gif",
			// DIPLOM = 17
			"images/diplom.gif",
			// PRINT = 18
			"images/print.gif",
			// FIRSTPAGE = 19
			"images/doubleleftrow.gif",
			// BACKWARD = 20
			"images/leftrow.gif",
			// FORWARD = 21
			"images/rightrow.gif",
			// LASTPAGE = 22
			"images/doublerightrow.gif",
			// ZOOMIN = 23
			"images/zoomin.gif",
			// ZOOMOUT = 24
			"images/zoomout.gif",
			// ABOUT = 25
			"images/about.jpg",
			// FOLDER = 26
			"images/folder.gif",
			// OPENEDFOLDER = 27
			"images/openedfolder.gif",
			// TEST = 28
			"images/test.gif",
			// QUESTION = 29
			"images/question.gif",
			// REPLAY = 30
			"images/replay.gif",
			//MARKEDLEAF = 31
			"images/markedleaf.gif",
			//BILL = 32
			"images/bill.jpg",
			//ABOUTBUTTON = 33
			"images/about.gif"
			//PHOTOS = 34
			,"images/photos.gif" };

	/**
	 * Same length as urls; an entry stays null when its resource is missing.
	 */
	ImageIcon[] icons = new ImageIcon[urls.length];

	/**
	 * Example: MARKEDLEAF = 31 selects "images/markedleaf.gif".
	 */
	public static final int ICON = 0, EXIT = 1, BUDGET = 2, LEAF = 3,
			NOWAY = 4, METALLEAF = 5, NEW = 6, OPEN = 7, SAVE = 8, COPY = 9,
			PASTE = 10, DELETE = 11, BLOCK = 12, COMPONENT = 13, DISCIPLINE = 14,
			LEGENDA = 15, SELECTED = 16, DIPLOM = 17, PRINT = 18,
			FIRSTPAGE = 19, BACKWARD = 20, FORWARD = 21, LASTPAGE = 22,
			ZOOMIN = 23, ZOOMOUT = 24, ABOUT = 25, FOLDER = 26, OPENEDFOLDER = 27, TEST = 28,
			QUESTION = 29, REPLAY = 30, MARKEDLEAF = 31, BILL = 32, ABOUTBUTTON = 33, PHOTOS = 34;

	public Images()
	{
		for ( int i = 0; i < urls.length; i++ )
		{
			// A relative name is resolved against this class's package folder, ZenreBex/awt, on
			// the classpath.
			URL url = Images.class.getResource( urls[i] );
			// A missing resource is skipped instead of failing, leaving that slot null.
			if ( url != null )
			{
				icons[i] = new ImageIcon( url );
			}
		}
	}

	public static Icon get( int index )
	{
		if ( the == null )
		{
			the = new Images();
		}
		Icon i = null;

		// Indexes such as -1 or 35 fall outside urls and return null.
		if ( ( index >= 0 ) && ( index < the.urls.length ) )
		{
			i = the.icons[index];
		}

		return i;
	}

	/**
	 * Same lookup as get, but typed ImageIcon for callers that need ImageIcon methods.
	 */
	public static ImageIcon getImageIcon( int index )
	{
		if ( the == null )
		{
			the = new Images();
		}
		ImageIcon i = null;

		if ( ( index >= 0 ) && ( index < the.urls.length ) )
		{
			i = the.icons[index];
		}

		return i;
	}

}
