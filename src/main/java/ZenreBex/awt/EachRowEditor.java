/*
 * Routes a JTable's cell editing for each row to its own TableCellEditor, falling back to the
 * default editor for rows with none. isCellEditable and shouldSelectCell first call selectEditor,
 * which finds the row and stores the chosen delegate in the shared editor field. The other
 * TableCellEditor methods forward to whichever delegate was chosen last, so they rely on one of
 * those two calls having run first.
 */
package ZenreBex.awt;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class EachRowEditor implements TableCellEditor
{
	/**
	 * Maps a boxed Integer row to its TableCellEditor; setEditorAt writes it and selectEditor
	 * reads it.
	 */
	protected Hashtable editors;
	/**
	 * editor is the current delegate and is assigned only in selectEditor; defaultEditor is the
	 * fallback.
	 */
	protected TableCellEditor editor, defaultEditor;
	JTable table;
	Font tablefont = new Font( "dialog", Font.PLAIN, 16 );

	/**
	 * Constructs a EachRowEditor.
	 * create default editor
	 * 
	 * @see TableCellEditor
	 * @see DefaultCellEditor
	 */
	public EachRowEditor( JTable table, DefaultCellEditor defaultEditor )
	{
		this.table = table;
		editors = new Hashtable();
		// Only the default editor's component gets the 16-point font; editors added through
		// setEditorAt keep their own.
		defaultEditor.getComponent().setFont( tablefont );
		this.defaultEditor = defaultEditor;
	}

	/**
	 * @param row
	 *            table row
	 * @param editor
	 *            table cell editor
	 */
	public void setEditorAt( int row, TableCellEditor editor )
	{
		// A second call for the same row replaces the earlier editor.
		editors.put( new Integer( row ), editor );
	}

	public Component getTableCellEditorComponent( JTable table, Object value,
			boolean is_selected, int row, int column )
	{
		return editor.getTableCellEditorComponent( table, value, is_selected,
				row, column );
	}

	public Object getCellEditorValue()
	{
		return editor.getCellEditorValue();
	}

	public boolean stopCellEditing()
	{
		return editor.stopCellEditing();
	}

	public void cancelCellEditing()
	{
		editor.cancelCellEditing();
	}

	public boolean isCellEditable( EventObject anEvent )
	{
		// Non-mouse events are passed as null so that selectEditor takes the row from the
		// selection anchor instead of a point.
		selectEditor( anEvent instanceof MouseEvent ? (MouseEvent)anEvent : null );
		return editor.isCellEditable( anEvent );
	}

	public void addCellEditorListener( CellEditorListener l )
	{
		editor.addCellEditorListener( l );
	}

	public void removeCellEditorListener( CellEditorListener l )
	{
		editor.removeCellEditorListener( l );
	}

	public boolean shouldSelectCell( EventObject anEvent )
	{
		selectEditor( anEvent instanceof MouseEvent ? (MouseEvent)anEvent : null );
		return editor.shouldSelectCell( anEvent );
	}

	protected void selectEditor( MouseEvent e )
	{
		int row;
		if ( e == null )
		{
			// Without a mouse point, the anchor row of the selection model is the row being
			// edited.
			row = table.getSelectionModel().getAnchorSelectionIndex();
		}
		else
		{
			// A point outside every row gives -1, which has no entry and so gets the default
			// editor.
			row = table.rowAtPoint( e.getPoint() );
		}
		// Example: after setEditorAt(2, e), a click on row 2 uses e, while row 3 has no entry and
		// uses defaultEditor.
		editor = (TableCellEditor)editors.get( new Integer( row ) );
		if ( editor == null )
		{
			editor = defaultEditor;
		}
	}
}
