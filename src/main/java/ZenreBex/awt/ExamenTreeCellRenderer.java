package ZenreBex.awt;

import ZenreBex.structures.Replay;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExamenTreeCellRenderer
		extends DefaultTreeCellRenderer
{

	/**
	 * Constructs an ExamenTreeCellRenderer object.
	 */
	public ExamenTreeCellRenderer()
	{
	}

	/**
	 * Renders a tree node; a leaf that is a correct Replay gets the marked
	 * leaf icon.
	 * 
	 * @param value
	 *            the Object to render
	 * @param row
	 *            the row where value is located
	 * @param isLeaf
	 *            whether value is a leaf or not
	 * @param isExpanded
	 *            wheter we want value to be rendered as an expanded node
	 * @param isSelected
	 *            whether value is in a selection in the JTree
	 * @param hasFocus
	 *            whether the JTree has focus
	 * @return the Component representing value
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent
	 */
	public Component getTreeCellRendererComponent( JTree tree, Object value,
			boolean isSelected, boolean isExpanded, boolean isLeaf, int row,
			boolean hasFocus )
	{
		JLabel label = (JLabel)super.getTreeCellRendererComponent( tree, value,
				isSelected, isExpanded, isLeaf, row, hasFocus );
		// Only leaves holding a Replay whose right flag is set get the marked leaf icon; all other
		// nodes keep the icon chosen by the superclass.
		if ( isLeaf && ( value != null ) && ( value instanceof Replay ) )
		{
			if ( ( ( (Replay)value ).right ) )
				label.setIcon( Images.get( Images.MARKEDLEAF ) );
		}
		// DefaultTreeCellRenderer returns itself, so this is the label configured above. A missing
		// marked-leaf image leaves that leaf with no icon.
		return this;
	}

}
