package ZenreBex.awt;

import ZenreBex.structures.Tag;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

class EditorPanelClosure8x1 implements Runnable
{
	final TreePath path;

	final EditorPanel$8 outer;

	EditorPanelClosure8x1( final EditorPanel$8 anonymous_outer, TreePath treepath )
	{
		outer = anonymous_outer;
		path = treepath;
	}

	public void run()
	{
		this.outer.editorPanel.property_table.editCellAt( 0, 0 );

		if ( path == null )
		{
			return;
		}

		Tag current_tag = (Tag)path.getLastPathComponent();

		this.outer.editorPanel.property_table_label
				.setText( EditorPanel.titles[0] + current_tag.getLabel() );
		this.outer.editorPanel.property_table.setRowHeight( 26 );

		this.outer.editorPanel.property_table.setModel( current_tag
				.getTableModel( null ) );

		this.outer.editorPanel.property_table.getColumnModel().getColumn( 1 )
				.setCellEditor( this.outer.editorPanel.rowEditor );

		this.outer.editorPanel.property_table.getColumnModel().getColumn( 0 )
				.setPreferredWidth( 150 );
		this.outer.editorPanel.property_table.getColumnModel().getColumn( 0 )
				.setMaxWidth( 150 );

		this.outer.editorPanel.property_table.repaint();

		( (DefaultTableCellRenderer)this.outer.editorPanel.property_table
				.getCellRenderer( 0, 0 ) ).setToolTipText( current_tag.getHelp() );
		if ( current_tag.father != null )
		{
			this.outer.editorPanel.menu_content = current_tag.father
					.getSuggestion( current_tag.father
							.getTagHashCode( current_tag ) );
		}
		else
		{
			this.outer.editorPanel.menu_content = current_tag.getSuggestion();
		}

		this.outer.editorPanel.resetToolBarButtons();
		this.outer.editorPanel.resetDesktop();
	}
}
