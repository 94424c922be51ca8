/*
 * Shows a modal, undecorated dialog sized to the whole screen that holds a GrabberPanel for
 * choosing an area of a screen capture. The caller runs forceGrab to take the capture, registers
 * an ActionListener, and makes the dialog visible. The OK button stores the panel's cropped image,
 * hides the dialog and, only if an image was selected, fires the "ok" event to the listeners. The
 * cancel button and window closing only hide the dialog. getResultImage returns the stored image
 * afterwards.
 */
package ZenreBex.awt;

import java.awt.AWTEventMulticaster;
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class GrabberFrame
		extends JDialog
{
	BufferedImage result_image = null;
	GrabberPanel grabberPanel = new GrabberPanel();

	JButton button_ok = new JButton( "      Принять      " );
	JButton button_cancel = new JButton( "       Отмена      " );
	/**
	 * Registered listeners are chained through AWTEventMulticaster into this one field; transient
	 * keeps the chain out of serialization.
	 */
	transient ActionListener actionListener;
	/**
	 * Event objects are built once and reused for every firing, with this dialog as their source.
	 */
	ActionEvent action_ok = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "ok" );
	ActionEvent action_cancel = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "cancel" );

	/**
	 * Declares AWTException because the grabberPanel field initializer creates a Robot, and field
	 * initializers share the constructor's throws clause.
	 */
	public GrabberFrame( JFrame parent ) throws AWTException
	{
		// Modal, so setVisible(true) blocks the caller until one of the handlers hides the dialog.
		super( parent, true );
		// Closing is left to the window listener below, which only hides the dialog.
		this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		// setUndecorated has to be called before pack makes the dialog displayable, or Swing
		// throws IllegalComponentStateException.
		this.setUndecorated( true );
		this.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				GrabberFrame.this.setVisible( false );
			}
		} );

		this.button_ok.setBorder( BorderFactory.createEtchedBorder() );
		this.button_cancel.setBorder( BorderFactory.createEtchedBorder() );

		button_ok.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// The panel returns null when no area with nonzero width and height was dragged,
				// so OK may store null here.
				result_image = grabberPanel.getImage();
				GrabberFrame.this.setVisible( false );
				// Listeners hear about the image only when there is one, and only after the dialog
				// has been hidden.
				if ( result_image != null )
					GrabberFrame.this.processActionEvent( action_ok );
			}
		} );
		button_cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				GrabberFrame.this.setVisible( false );
			}
		} );

		getContentPane().setLayout( new BorderLayout() );
		JPanel mainPanel = new JPanel( new BorderLayout() );
		mainPanel.setBackground( Color.white );
		mainPanel.setBorder( BorderFactory.createMatteBorder( 5, 10, 10, 10, (Icon)null ) );
		JPanel upperPanel = new JPanel( new BorderLayout() );
		upperPanel.setBorder( BorderFactory.createEtchedBorder() );
		upperPanel.add( grabberPanel, BorderLayout.CENTER );
		JPanel controlPanel = new JPanel( new FlowLayout() );
		controlPanel.setBackground( Color.white );
		controlPanel.setBorder( BorderFactory.createMatteBorder( 5, 10, 5, 10, (Icon)null ) );
		controlPanel.add( button_ok );
		controlPanel.add( button_cancel );
		// The buttons sit above the captured image.
		mainPanel.add( controlPanel, BorderLayout.NORTH );
		mainPanel.add( upperPanel, BorderLayout.CENTER );
		getContentPane().add( mainPanel, BorderLayout.CENTER );

		// pack lays out the children, and setSize then stretches the dialog to the full screen
		// size.
		pack();
		Dimension screensize = getToolkit().getScreenSize();
		setSize( (int)screensize.getWidth(), (int)screensize.getHeight() );

	}

	public void forceGrab()
	{
		grabberPanel.forceGrab();
	}

	public BufferedImage getResultImage()
	{
		// Prints a console diagnostic but still returns null to the caller.
		if ( result_image == null )
			System.out.println( "null image" );
		return result_image;
	}

	/**
	 * Adds the specified action listener to receive action events from this
	 * dialog.
	 * 
	 * @param l
	 *            the action listener.
	 */
	public synchronized void addActionListener( ActionListener l )
	{
		// Null listeners are ignored, so the multicaster chain never holds null.
		if ( l == null )
		{
			return;
		}
		actionListener = AWTEventMulticaster.add( actionListener, l );
	}

	/**
	 * Removes the specified action listener so it no longer receives action
	 * events from this dialog.
	 * 
	 * @param l
	 *            the action listener.
	 */
	public synchronized void removeActionListener( ActionListener l )
	{
		if ( l == null )
		{
			return;
		}
		actionListener = AWTEventMulticaster.remove( actionListener, l );
	}

	/**
	 * Delivers the event to every registered listener through the chain, and does nothing when
	 * none is registered.
	 */
	protected void processActionEvent( ActionEvent e )
	{
		if ( actionListener != null )
		{
			actionListener.actionPerformed( e );
		}
	}

}
