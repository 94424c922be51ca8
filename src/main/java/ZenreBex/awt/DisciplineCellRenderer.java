package ZenreBex.awt;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DisciplineCellRenderer extends DefaultTableCellRenderer {
	static final Border focuser = BorderFactory.createLineBorder(Color.black, 1);
	static final Border selector = BorderFactory.createLineBorder(Color.black, 1);

	Color color = new Color(0xd4 * 256 * 256 + 0xd0 * 256 + 0xc8);
	
	public DisciplineCellRenderer() {
		setOpaque(true);
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel res = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// zero values are shown as empty cells
		if ((value instanceof Integer) && ((Integer)value).intValue() == 0)
			res.setText("");
		if (hasFocus) 
			res.setBorder(focuser);
		if (isSelected) {
			res.setBorder(selector);
			res.setBackground(Color.gray);
			res.setForeground(Color.white);
		} else {
			res.setForeground(Color.black);
			res.setBackground(color);
		}
		res.setHorizontalAlignment(SwingConstants.LEFT);
		return res;
	}
}
