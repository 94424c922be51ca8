package ZenreBex.awt;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class EditorPanelClosure9x1 implements Runnable
{
	final JComponent component;

	final EditorPanel$9 outer;

	EditorPanelClosure9x1( final EditorPanel$9 anonymous_outer, JComponent component )
	{
		this.outer = anonymous_outer;
		this.component = component;
	}

	public void run()
	{
		component.requestFocus();
		System.out.println( component );
		if ( component instanceof JComboBox )
			System.out.println( "a" );
	}
}
