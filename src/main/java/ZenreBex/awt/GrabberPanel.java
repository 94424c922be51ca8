/*
 * Shows a full-screen capture taken by Robot and lets the user drag a rectangle over it with the
 * left button. The selection is stored as a start point plus a signed size, and getSelection turns
 * it into a normal rectangle for drawing and cropping. forceGrab takes the capture and resets the
 * selection, so getImage returns nothing before forceGrab.
 */
package ZenreBex.awt;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class GrabberPanel
		extends JPanel
{
	/**
	 * The Robot constructor throws AWTException where the platform does not allow low-level input
	 * control.
	 */
	Robot robot;
	/**
	 * The screen area from the origin is fixed at construction and used for both capturing and
	 * drawing.
	 */
	Rectangle screenRect;
	BufferedImage bimage = null;
	Point begin_point = new Point( 0, 0 );
	/**
	 * delta is signed: it is negative when the drag goes left or up.
	 */
	Dimension delta = new Dimension( 0, 0 );

	public GrabberPanel() throws AWTException
	{
		setBackground( Color.white );
		robot = new Robot();
		Dimension screensize = getToolkit().getScreenSize();
		screenRect = new Rectangle( 0, 0, (int)screensize.getWidth(), (int)screensize.getHeight() );

		addMouseListener( new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				// Only the left button starts a new selection.
				if ( e.getButton() != MouseEvent.BUTTON1 )
					return;
				begin_point.x = e.getPoint().x;
				begin_point.y = e.getPoint().y;
				delta.width = 0;
				delta.height = 0;
				repaint();
			}

			public void mouseReleased( MouseEvent e )
			{
				// Release repeats the drag calculation so that the final pointer position counts
				// even without a last drag event.
				delta.width = e.getPoint().x - begin_point.x;
				delta.height = e.getPoint().y - begin_point.y;
				repaint();
			}
		} );

		addMouseMotionListener( new MouseMotionAdapter()
		{
			public void mouseDragged( MouseEvent e )
			{
				delta.width = e.getPoint().x - begin_point.x;
				delta.height = e.getPoint().y - begin_point.y;
				repaint();
			}
		} );
	}

	public void paint( Graphics g )
	{
		g.drawImage( bimage, screenRect.x, screenRect.y, screenRect.width,
				screenRect.height, this );
		g.setColor( Color.RED );
		Rectangle selection = getSelection();
		// drawRect outlines width + 1 by height + 1 pixels.
		g.drawRect( selection.x, selection.y, selection.width, selection.height );
	}

	public void forceGrab()
	{
		bimage = robot.createScreenCapture( screenRect );

		begin_point.x = 0;
		begin_point.y = 0;
		delta.width = 0;
		delta.height = 0;

		repaint();
	}

	public BufferedImage getImage()
	{
		// A click without a drag leaves a zero size, which gives null here.
		if ( ( bimage == null ) || ( delta.width == 0 ) || ( delta.height == 0 ) )
			return null;
		else
		{
			Rectangle selection = getSelection();
			// getSubimage shares its pixel data with bimage, not a copy.
			return bimage.getSubimage( selection.x, selection.y, selection.width, selection.height );
		}
	}

	// выделенный прямоугольник, в какую бы сторону его ни тянули
	Rectangle getSelection()
	{
		// Example: begin (100,50) and delta (-30,20) give x 70, y 50, width 30 and height 20.
		return new Rectangle( Math.min( begin_point.x, begin_point.x + delta.width ), Math.min( begin_point.y, begin_point.y + delta.height ),
				Math.abs( delta.width ), Math.abs( delta.height ) );
	}
}
