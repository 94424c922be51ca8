package ZenreBex.awt;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ButtonRenderer extends JButton implements TableCellRenderer {
  public ButtonRenderer() {
    setOpaque(true);
    setBorder(BorderFactory.createEtchedBorder());
  }
  
	public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    if (isSelected) {
      setForeground(table.getSelectionForeground());
    } else
      setForeground(table.getForeground());
    // Null cells show blank text instead of "null".
    setText((value == null) ? "" : value.toString());
    // One shared instance paints every cell, so each call overwrites the text and color it sets.
    return this;
  }
}
