/*
 * Shows a borderless splash frame with the logo image as soon as it is constructed, and stores the
 * new instance in the static thiswindow field.
 */
package ZenreBex.awt;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Диалоговое окно, отображающее обложку (logos) программы.
 */

public class LogoWindow extends JFrame 
{	public static LogoWindow thiswindow	= null;

	/**	
	 * Конструктор диалогового окна
	 */
	public LogoWindow()
	{	URL u=getClass().getResource("images/logos.jpg"); // получаем адрес LOGO.
		// If the image resource is not found, the frame is still shown, only empty.
		if(u != null)
		{	ImageIcon im=new ImageIcon(u); 	
			JLabel j=new JLabel();
			j.setIcon(im);
			getContentPane().add(j);
		}
		
		Dimension scrsize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension winsize = new Dimension(510,400);
		// Centering uses a 510x400 box while the frame is sized 500x385; on a 1920x1080 screen it
		// lands at (705, 340).
		setLocation((scrsize.width-winsize.width)/2, (scrsize.height-winsize.height)/2);
		setSize(500,385);
		getGlassPane().setVisible(true);
		// setUndecorated must run before the frame becomes displayable, so it has to stay ahead of
		// show().
		setUndecorated(true); 					// окно без рамок

		show();
		thiswindow=this;
	}
}
