/*
 * Standalone entry point that prints a line to the console and shows a warning dialog. The dialog
 * uses the first message as its text and the second as its title.
 */
package ZenreBex.structures;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Тревожная кнопка. <br>Сообщает об возникшей проблеме с лицензионной копией клиента.
 */
public class Alarm
// ***************************************
{	
	/**
	 * Массив тревожных сообщений.
	 */
	public static final String[] error ={  
			"Нелегальная копия программы.\nОбратитесь к разработчику."
			,"Лицензия больше недействительна"
	};


	public static void main(String[] pArgs)
	// -----------------------------------------------------------------------------
	{	try
		{	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			System.out.println("Нелегальная копия");
			JOptionPane.showMessageDialog(null,error[0],error[1],JOptionPane.WARNING_MESSAGE);
			// Both the normal path and the error path exit with status 0.
			System.exit(0);
		}
		catch(Exception e)
		{ e.printStackTrace();
		  System.exit(0);
		} 
	}
}
