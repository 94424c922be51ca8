/*
 * Provides a Swing editing panel for one exam document, held as a tree of Tag nodes whose root is
 * an Examen and whose children include Test, Question and Replay nodes. Selecting a tree node
 * loads that node's property table model and its per-row value suggestions, and shows a Question
 * node in the desktop preview below the table. Cell editors write committed values back through
 * setTagAttr and then refresh the edited node in the tree. Menu commands reach menu_listener by
 * matching action commands against TestEditor.menu_items; after each command the tree is refreshed
 * and the toolbar states are recomputed. The clipboard, menu_content and treeModel fields are
 * shared by these handlers, and setToolBarButtonsListener must be called before the first
 * selection change or command, because resetToolBarButtons uses that listener without a null
 * check.
 */
package ZenreBex.awt;

import ZenreBex.TestEditor;
import ZenreBex.Testing;
import ZenreBex.structures.ArraysToolkit;
import ZenreBex.structures.Examen;
import ZenreBex.structures.JarFileTools;
import ZenreBex.structures.Question;
import ZenreBex.structures.RegystryTools;
import ZenreBex.structures.Replay;
import ZenreBex.structures.Tag;
import ZenreBex.structures.Test;
import ZenreBex.structures.ToolBarButtonsListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Панель редактирования теста.
 * Представляет собой интерфейс пользователя для редактирования теста.
 */
public class EditorPanel extends JPanel {
 Testing testing = new Testing(true); // тестирование редактируемого теста
 DesktopPanel desktop = new DesktopPanel(null); // панель для отображения вопроса теста
 JScrollPane desktopScrollPane = new JScrollPane(desktop);
 /**
  * Stored by setTitle and returned by getTitle; it is shown in the tree heading together with the
  * RegystryTools.get(1) text.
  */
 String title = null;
 JLabel tree_label = new JLabel();
 /**
  * Set in the constructor from the JTree's own DefaultTreeModel. setRoot and getRoot read it again
  * from the tree each time.
  */
 DefaultTreeModel treeModel = null;
 JTree tree = new JTree();
 JScrollPane treeScrolPane = new JScrollPane(tree);
 /**
  * Holds a reference to the copied node, not a copy. The clone is made only when pasting, so edits
  * made to the original after copying also appear in the pasted copy.
  */
 Tag clipboard = null; // клипборд для копирования узлов теста
 /**
  * Dispatches every menu and toolbar command for the tree. After a handled command it always falls
  * through to the shared refresh at the end, unless a branch returns early.
  */
 ActionListener menu_listener = new ActionListener() {
  public void actionPerformed(ActionEvent e) {
   Examen root = (Examen) treeModel.getRoot();
   Tag selected = (Tag) tree.getLastSelectedPathComponent();
   if (selected == null) return;
   if (e.getActionCommand().equals(TestEditor.menu_items[2][0])) {
    // тестировать
    if (selected instanceof Test || selected instanceof Examen) {
     try {
      // Testing runs on the result of clones() and not on the selected node. For an Examen, the
      // first Test child of that clone is the test that is started.
      Tag clone = selected.clones();
      Test test = null;
      if (clone instanceof Examen) {
       ((Examen) clone).setCopyrights();
       test = (Test) clone.getFirstTag(Examen.TEST);
       testing.set((Examen) clone);
      } else {
       test = (Test) clone;
       testing.set(test);
      }
      // An Examen with no Test child returns here, which also skips the tree refresh and the
      // toolbar update at the end of the method.
      if (test == null) return;
      test.init();
      testing.start(test);
      testing.setVisible(true);
     } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(testing, ex.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
     }
    }
   } else
   if (e.getActionCommand().equals(TestEditor.menu_items[2][2])) {
    // создать запускаемый модуль
    RegystryTools.get(1);
    JPanel middle = new JPanel(new GridLayout(2, 1));
    JTextField field = new JTextField();
    middle.setPreferredSize(new Dimension(100,15));
    middle.add(new JLabel("Введите имя запускаемого модуля"));
    middle.add(field);
    Object[] message = new Object[] {middle};
    final String[] options = new String[] {"Подтвердить", "Отмена"};
    // showOptionDialog returns the index of the chosen option. "Подтвердить" is index 0, which
    // equals JOptionPane.OK_OPTION, so only that button goes on. Closing the dialog returns
    // CLOSED_OPTION, which is -1.
    int res = JOptionPane.showOptionDialog(testing, message, "Создание теста",
     JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
    if (res != JOptionPane.OK_OPTION) return;
    String moduleName = field.getText();
    // An empty or null module name does nothing; no dialog is shown.
    if (moduleName != null && !moduleName.equals("")) {
     try {
      final Examen examen = (Examen) root.clones();
      examen.setCopyrights();
      final Vector pictures = examen.getAllPictures();
      examen.setTagAttr(Examen.COPYRIGHT, examen.getAttribute(Examen.COPYRIGHT) + "<br>" + RegystryTools.get(1));
      // The progress maximum counts one step for copying the base jar plus one step per picture.
      // For example, 3 pictures give a maximum of 4. A picture file that does not exist is skipped
      // without a step, so progress can finish below the maximum.
      final ProgressingMonitor monitor = new ProgressingMonitor(testing, "Сжатие данных", null, 0, pictures.size() + 1);
      monitor.setTytle("Создание отдельного загружаемого модуля");
      monitor.setButtonCaption("Закрыть");
      monitor.setMillisToDecideToPopup(0);
      // The jar is written to the working directory under the entered name. For example, the name
      // quiz gives <user.dir><separator>quiz.jar.
      final String name = System.getProperty("user.dir") + System.getProperty("file.separator") + moduleName + ".jar";
      // The jar work runs on a separate thread, so the event thread is not blocked while files are
      // copied and compressed.
      new Thread() {
       public void run() {
        int counter = 0;
        try {
         JarFileTools.extract_from_Jar(RegystryTools.PROGRAM_NAME, "atesting.jar", name);
         monitor.setProgress(++counter);
         Enumeration en = pictures.elements();
         while (en.hasMoreElements()) {
          String representation = (String) en.nextElement();
          File file = new File(representation);
          if (!file.getAbsoluteFile().exists()) continue;
          monitor.setNote(representation);
          // Each existing picture is added to the same jar under ZenreBex/content/, using its bare
          // file name.
          JarFileTools.create_Jar(name, name, "ZenreBex/content/" + file.getName(), file.getAbsolutePath());
          monitor.setProgress(++counter);
         }
         monitor.setNote("Шифрование данных");
         // The exam itself is written last, as the index.xml entry, using the bytes from
         // secure_gzip(). This step adds no progress step; the monitor is closed right after it.
         JarFileTools.create_Jar(name, name, "ZenreBex/content/" + "index.xml", examen.secure_gzip());
         monitor.close();
         JOptionPane.showOptionDialog(testing, "Процесс успешно завершен",
          "Создание теста", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
          null, options, options[0]);
        } catch (Exception ex) {
         monitor.close();
         ex.printStackTrace();
         JOptionPane.showMessageDialog(testing, "<html>Не удается создать загружаемый модуль<br>" + ex.getMessage() + "<br>" +
          "Вероятно, вы запустили программу прямо с сайта.<br>" + "Для того, чтобы создавать запускаемые модули,<br>" +
          "Вы должны скачать программу себе на компьютер.", "Ошибка записи", JOptionPane.ERROR_MESSAGE);
        }
       }
      }.start();
     } catch (Exception ex) {
      JOptionPane.showMessageDialog(testing, "<html>Однако, не удается создать загружаемый модуль<br>" + ex.getMessage(), "Ошибка записи", JOptionPane.ERROR_MESSAGE);
     }
    }
   } else
   if (e.getActionCommand().equals(TestEditor.menu_items[1][0])) {
    // создать тест
    Tag parent = Test.getGrantedParentTag(selected);
    if (parent == null) return;
    Test test = new Test();
    parent.addTag(test);
    int index = treeModel.getIndexOfChild(parent, test);
    treeModel.nodesWereInserted(parent, new int[] {index});
    tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(test)));
   } else
   if (e.getActionCommand().equals(TestEditor.menu_items[1][1])) {
    // создать вопрос
    Tag parent = Question.getGrantedParentTag(selected);
    if (parent == null) return;
    Question q = new Question();
    parent.addTag(q);
    int index = treeModel.getIndexOfChild(parent, q);
    treeModel.nodesWereInserted(parent, new int[] {index});
    tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(q)));
   } else
   if (e.getActionCommand().equals(TestEditor.menu_items[1][2])) {
    // создать ответ
    Tag parent = Replay.getGrantedParentTag(selected);
    if (parent == null) return;
    Replay r = new Replay();
    parent.addTag(r);
    int index = treeModel.getIndexOfChild(parent, r);
    treeModel.nodesWereInserted(parent, new int[] {index});
    tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(r)));
   } else
   if (e.getActionCommand().equals(TestEditor.menu_items[1][4])) {
    // копировать
    if (selected instanceof Examen) clipboard = null;
    else clipboard = selected;
   } else
   if (e.getActionCommand().equals(TestEditor.menu_items[1][5])) {
    // вставить
    if (clipboard == null || clipboard.father == null) return;
    Tag parent = clipboard.getInstanceGrantedParentTag(selected);
    if (parent == null) return;
    Tag cln = clipboard.clones();
    parent.addTag(cln);
    int index = treeModel.getIndexOfChild(parent, cln);
    treeModel.nodesWereInserted(parent, new int[] {index});
    tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(cln)));
   } else
   if (e.getActionCommand().equals(TestEditor.menu_items[1][6]) && !(selected instanceof Examen)) {
    // удалить
    TreeNode parent = selected.getParent();
    // The child index has to be taken before forgetTag detaches the node, because nodesWereRemoved
    // needs the node's old position.
    int[] toRemoveIndexs = new int[] {treeModel.getIndexOfChild(parent, selected)};
    Object[] toRemoveObjects = new Object[] {selected};
    // After removal, the row just above the deleted node is selected. Since the root occupies row
    // 0 and cannot be deleted, this row is at least 0.
    int[] newSelection = new int[] {tree.getMinSelectionRow() - 1};
    if (selected.father != null) selected.father.forgetTag(selected);
    treeModel.nodesWereRemoved(parent, toRemoveIndexs, toRemoveObjects);
    tree.setSelectionRows(newSelection);
   }
   // nodeStructureChanged on the root rebuilds the whole tree view. The selection is captured
   // before it and reapplied after it, then scrolled into view and expanded.
   TreePath[] selectedPaths = tree.getSelectionPaths();
   TreePath selectionPath = tree.getSelectionPath();
   treeModel.nodeStructureChanged(root);
   tree.setSelectionPaths(selectedPaths);
   if (selectionPath != null) {
    tree.scrollPathToVisible(selectionPath);
    tree.expandPath(selectionPath);
   }
   resetToolBarButtons();
  }
 };
 JComboBox type_selector_ComboBox = new JComboBox(); // работа со списком типа теста
 /**
  * Commits the test type chosen in the combo box to the selected Test. An unchanged value does no
  * work, and true is always returned, so editing always ends.
  */
 DefaultCellEditor type_selector = new DefaultCellEditor(type_selector_ComboBox) {
  public boolean stopCellEditing() {
   super.stopCellEditing();
   Tag selected = (Tag) tree.getLastSelectedPathComponent();
   if (selected == null) return true;
   if (!(selected instanceof Test)) return true;
   String toApply = type_selector_ComboBox.getSelectedItem().toString();
   if (toApply.equals(selected.getAttribute(Test.TYPE))) return true;
   selected.setTagAttr(Test.TYPE, toApply);
   // обновить узел
   TreePath[] selectedPaths = tree.getSelectionPaths();
   treeModel.nodeStructureChanged(selected);
   tree.setSelectionPaths(selectedPaths);
   return true;
  }
 };
 JComboBox validation_ComboBox = new JComboBox(); // работа со списком правильности ответа
 /**
  * Commits the right or wrong flag of the selected Replay, following the same rules as the type
  * editor.
  */
 DefaultCellEditor validation_selector = new DefaultCellEditor(validation_ComboBox) {
  public boolean stopCellEditing() {
   super.stopCellEditing();
   Tag selected = (Tag) tree.getLastSelectedPathComponent();
   if (selected == null) return true;
   if (!(selected instanceof Replay)) return true;
   String toApply = validation_ComboBox.getSelectedItem().toString();
   if (toApply.equals(selected.getAttribute(Replay.RIGHT))) return true;
   selected.setTagAttr(Replay.RIGHT, toApply);
   // обновить узел
   TreePath[] selectedPaths = tree.getSelectionPaths();
   treeModel.nodeStructureChanged(selected);
   tree.setSelectionPaths(selectedPaths);
   return true;
  }
 };
 ButtonRenderer button_renderer = new ButtonRenderer(); // отрисовывание кнопок в таблице
 JCheckBox button_checkbox = new JCheckBox();  // чекбокс кнопки в таблице
 /**
  * Commits an image path. The attribute is picked by node type: Question.IMAGE, Examen.LOGOTYPE,
  * or Replay.IMAGE. After a change the desktop is redrawn, because it shows the image.
  */
 ButtonEditor button_editor = new ButtonEditor(button_checkbox) { // редактор кнопок в таблице
  public boolean stopCellEditing() {
   super.stopCellEditing();
   Tag selected = (Tag) tree.getLastSelectedPathComponent();
   int param;
   if (selected == null) return true;
   if (!(selected instanceof Question || selected instanceof Replay
         || selected instanceof Examen)) return true;
   String toApply = button_editor.getCellEditorValue().toString();
   if (selected instanceof Question) {
    param = Question.IMAGE;
   } else if (selected instanceof Examen) {
    param = Examen.LOGOTYPE;
   } else {
    param = Replay.IMAGE;
   }
   if (toApply.equals(selected.getAttribute(param))) return true;
   selected.setTagAttr(param, toApply);
   // обновить узел
   TreePath[] selectedPaths = tree.getSelectionPaths();
   treeModel.nodeStructureChanged(selected);
   tree.setSelectionPaths(selectedPaths);
   resetDesktop();
   return true;
  }
 };
 /**
  * Background colour for the property name column.
  */
 static Color coolColor = new Color(0xCEC4B2);
 DefaultTableModel table_model = null; // модель таблицы свойств
 DisciplineCellRenderer table_renderer = new DisciplineCellRenderer() { // определяем рендерер таблицы свойств
  public Component getTableCellRendererComponent(JTable table, Object value,
     boolean isSelected, boolean hasFocus, int row, int column) {
   // Column 0 holds property names. It is shaded, and it is passed hasFocus=false, so it never
   // draws a focus mark.
   if (column == 0) { // если свойство - выделяем его цветом
    setColor(coolColor);
   } else
    setColor(Color.white);
   return super.getTableCellRendererComponent(table, value, isSelected,
    column == 0 ? false : hasFocus, row, column);
  }
 };
 JLabel property_table_label = new JLabel();
 /**
  * Table rows are indexed by the same attribute constants as getAttribute and setTagAttr. For
  * example, row Test.TYPE shows a Test's type.
  */
 JTable property_table = new JTable() {
  public TableCellRenderer getCellRenderer(int row, int column) {
   return table_renderer;
  }
  // Rows with a fixed set of choices or an image value get a special editor in column 1. Every
  // other cell falls back to the column editor, which for column 1 is rowEditor.
  public TableCellEditor getCellEditor(int row, int column) {
   Tag selected = (Tag) tree.getLastSelectedPathComponent();
   TableCellEditor tempEditor = null;
   if (selected instanceof Test && column == 1 && row == Test.TYPE)
    tempEditor = type_selector;
   else
   if (selected instanceof Replay && column == 1 && row == Replay.RIGHT)
    tempEditor = validation_selector;
   else
   if (selected instanceof Replay && column == 1 && row == Replay.IMAGE)
    tempEditor = button_editor;
   else
   if (selected instanceof Question && column == 1 && row == Question.IMAGE) {
    tempEditor = button_editor;
   } else
   if (selected instanceof Examen && column == 1 && row == Examen.LOGOTYPE) {
    tempEditor = button_editor;
   } else tempEditor = super.getCellEditor(row, column);
   return tempEditor;
  }
 };
 JScrollPane property_tableScrollPane = new JScrollPane(property_table);
 /**
  * Indexed by table row. Each entry lists the values offered in the combo box for that row, and it
  * is reloaded whenever the tree selection changes.
  */
 Vector[] menu_content; // варианты значений для каждой строки таблицы свойств
 JComboBox comboBox = new JComboBox(); // работа со списком возможных значений данного параметра
 /**
  * General editor for column 1. It takes the committed text from the model, trims it, and tries to
  * apply it to the selected node.
  */
 DefaultCellEditor editor = new DefaultCellEditor(comboBox) {
  public boolean stopCellEditing() {
   super.stopCellEditing();
   Tag selected = (Tag) tree.getLastSelectedPathComponent();
   if (selected == null) return true;
   int selectedRow = property_table.getSelectedRow();
   int selectedColumn = property_table.getSelectedColumn();
   if (selectedColumn == 0) return true;
   Object valueObj = null;
   String value = null;
   try {
    valueObj = property_table.getModel().getValueAt(selectedRow, selectedColumn);
   } catch (Exception ex) {
    // If the model cannot supply the cell value, editing just ends without changing the node.
    return true;
   }
   value = valueObj != null ? valueObj.toString().trim() : null;
   // если значение в таблице не изменилось - выходим
   if (value != null && value.equals(selected.getAttribute(selectedRow))) return true;
   // setTagAttr returns false when it rejects a value. In that case the old attribute value is
   // written back into the model, and the user hears a beep and sees an error dialog.
   if (!selected.setTagAttr(selectedRow, value)) {
    // JTable.editCellAt first stops any editor that is active, so this ends the current edit
    // before the cell is overwritten.
    property_table.editCellAt(0, 0);
    property_table.getModel().setValueAt(selected.getAttribute(selectedRow),
     selectedRow, selectedColumn);
    // говорим, что такое значение неприменимо
    Toolkit.getDefaultToolkit().beep();
    JOptionPane.showMessageDialog(null, "Неверное значение",
     "Редактирование значений параметра", JOptionPane.ERROR_MESSAGE);
   } else
   if (selectedRow != -1 &&  value != null && !value.equals(""))
    ArraysToolkit.addSorted(menu_content[selectedRow], value, true);
   // обновить узел
   TreePath[] selectedPaths = tree.getSelectionPaths();
   treeModel.nodeStructureChanged(selected);
   tree.setSelectionPaths(selectedPaths);
   // The desktop is redrawn only for a Question, since only a Question is shown there.
   if (selected instanceof Question) resetDesktop();
   return true;
  }
 };
 /**
  * Wraps the combo editor so that column 1 can have an editor per row. The editor for row 1 is set
  * in the constructor.
  */
 EachRowEditor rowEditor = new EachRowEditor(property_table, editor);
 ToolBarButtonsListener toolBarButtonsListener = null; // управляемые кнопки рабочей панели
 /**
  * Заголовки интерфейсных панелей
  */
 public static final String[] titles = new String[] {
 "<html><font size=2 color=black><b>",
 };
 /**
  * Returns the listener that the menu and toolbar must register so their commands reach this
  * panel.
  */
 public ActionListener getMenuListener() {return menu_listener;}
 public EditorPanel() {
  super(new BorderLayout());
  // The matte border with a null icon only adds a 5 pixel left inset to the label.
  tree_label.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, (Icon) null));
  tree_label.setFont(Images.labelFont);
  tree.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, (Icon) null));
  tree.setBackground(SystemColor.control);
  ExamenTreeCellRenderer renderer = new ExamenTreeCellRenderer();
  renderer.setLeafIcon(Images.get(Images.LEAF));
  renderer.setOpenIcon(Images.get(Images.OPENEDFOLDER));
  renderer.setClosedIcon(Images.get(Images.FOLDER));
  renderer.setBackgroundNonSelectionColor(SystemColor.control);
  tree.setCellRenderer(renderer);
  // When the mouse enters the tree, an open property edit is committed first, so the value is
  // applied before a new selection replaces the table model.
  tree.addMouseListener(new MouseAdapter() {
   public void mouseEntered(MouseEvent e) {
    TableCellEditor editor = property_table.getCellEditor();
    if (editor instanceof EachRowEditor) editor.stopCellEditing();
   }
  });
  tree.addTreeSelectionListener(new TreeSelectionListener() {
   public void valueChanged(TreeSelectionEvent e) {
    // Ends an edit in progress while the table still belongs to the previous node.
    property_table.editCellAt(0, 0);
    TreePath selectedPath = e.getPath();
    if (selectedPath == null) return;
    Tag selected = (Tag) selectedPath.getLastPathComponent();
    property_table_label.setText(titles[0] + selected.getLabel());
    property_table.setRowHeight(26);
    // Setting a new model rebuilds the table's columns. That is why the column 1 editor and the
    // column 0 widths are set again after each selection.
    property_table.setModel(selected.getTableModel(null));
    property_table.getColumnModel().getColumn(1).setCellEditor(rowEditor);
    property_table.getColumnModel().getColumn(0).setPreferredWidth(150);
    property_table.getColumnModel().getColumn(0).setMaxWidth(150);
    property_table.repaint();
    ((DefaultTableCellRenderer) property_table.getCellRenderer(0,0)).setToolTipText(selected.getHelp());
    // A node with a father takes its suggestions from that father, keyed by the node's tag hash
    // code. The root has no father and uses its own suggestions.
    if (selected.father != null)
     menu_content = selected.father.getSuggestion(selected.father.getTagHashCode(selected));
    else
     menu_content = selected.getSuggestion();
    resetToolBarButtons();
    resetDesktop();
   }
  });
  property_table_label.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, (Icon) null));
  property_table_label.setFont(Images.labelFont);
  property_table.getTableHeader().setReorderingAllowed(false);
  property_table.setRowHeight(20);
  property_table.setCellSelectionEnabled(false);
  property_tableScrollPane.setPreferredSize(new Dimension(250, 150));
  editor.setClickCountToStart(1);
  rowEditor.setEditorAt(1, editor);
  comboBox.setEditable(true);
  // When the combo editor is shown, focus is requested on a later event, after the show has
  // finished.
  comboBox.addComponentListener(new ComponentAdapter() {
  public void componentShown(ComponentEvent event) {
   final JComponent c = (JComponent) event.getSource();
   SwingUtilities.invokeLater(new Runnable() {
    public void run() {
     c.requestFocus();
     System.out.println(c);
     if (c instanceof JComboBox) {
      System.out.println("a");
     }
    }
   });
  }
  });
  // Each time a table row is selected, the combo box is refilled with that row's suggestions and
  // the row's current value is selected.
  property_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
   public void valueChanged(ListSelectionEvent e) {
    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    if (!lsm.isSelectionEmpty()) {
     int selectedRow = lsm.getMinSelectionIndex();
     int selectedColumn = 1;
     Object valueObj = null;
     try {
      valueObj = property_table.getModel().getValueAt(selectedRow, selectedColumn);
     } catch (Exception ex) {
      // если по какой-то причине не сможем прочитать значение - выходим
      return;
     }
     // убираем все обработчики
     ActionListener[] listeners = comboBox.getActionListeners();
     for (int i = 0; i < listeners.length; i++) {
      comboBox.removeActionListener(listeners[i]);
     }
     // заполняем комбобокс теми значениями, которые были раньше
     if (menu_content != null) {
      ArraysToolkit.fillComboBox(comboBox, menu_content[selectedRow]);
      comboBox.setSelectedItem(valueObj);
     } else comboBox.removeAllItems();
     // возвращаем обработчики
     for (int i = 0; i < listeners.length; i++) {
      comboBox.addActionListener(listeners[i]);
     }
    }
   }
  });
  property_table.getModel().addTableModelListener(new TableModelListener() {
   public void tableChanged(TableModelEvent e) {
    // A change to an editable cell redraws the selected tree node, so its label follows the new
    // value.
    if (property_table.getModel().isCellEditable(e.getFirstRow(), e.getColumn())) {
     // получаем нод для перерисовки
     TreePath selectedPath = tree.getSelectionPath();
     if (selectedPath == null) return;
     TreeNode selected = (TreeNode) selectedPath.getLastPathComponent();
     treeModel.nodeStructureChanged(selected);
    }
   }
  });
  // Both split dividers start at 20 percent of the screen size: height for the table and desktop
  // split, width for the tree and properties split.
  Dimension dim = getToolkit().getScreenSize();
  JPanel westPanel = new JPanel(new BorderLayout());
  westPanel.add(tree_label, BorderLayout.NORTH);
  westPanel.add(treeScrolPane, BorderLayout.CENTER);
  JPanel eastPanel = new JPanel(new BorderLayout());
  eastPanel.add(property_table_label, BorderLayout.NORTH);
  JSplitPane eastSplitPg = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
    property_tableScrollPane, desktopScrollPane) {
    // An empty resetToPreferredSizes keeps the divider where it was placed here.
    public void resetToPreferredSizes() {};
  };
  eastSplitPg.setOneTouchExpandable(false);
  eastSplitPg.setDividerLocation((int) (dim.height * 0.2));
  eastSplitPg.setDividerSize(10);
  eastSplitPg.setContinuousLayout(true);
  eastPanel.add(eastSplitPg, BorderLayout.CENTER);
  eastPanel.setBorder(BorderFactory.createEtchedBorder());
  westPanel.setBorder(BorderFactory.createEtchedBorder());
  JSplitPane westEastSplitPg = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
    westPanel, eastPanel) {
    // Same as the vertical split: the divider keeps its set position.
    public void resetToPreferredSizes() {};
  };
  westEastSplitPg.setOneTouchExpandable(false);
  westEastSplitPg.setDividerLocation((int) (dim.width * 0.2));
  westEastSplitPg.setDividerSize(10);
  westEastSplitPg.setContinuousLayout(true);
  add(westEastSplitPg, BorderLayout.CENTER);
  treeModel = (DefaultTreeModel) tree.getModel();
  // The panel starts with a new empty Examen as the root, and its properties are shown in the
  // table.
  treeModel.setRoot(new Examen());
  table_model = getRoot().getTableModel(null);
  property_table.setModel(table_model);
  property_table.getColumnModel().getColumn(0).setPreferredWidth(150);
  property_table.getColumnModel().getColumn(0).setMaxWidth(150);
  // The type and validation editors offer fixed choices, filled once here.
  type_selector_ComboBox.addItem(Test.RANDOMIZE);
  type_selector_ComboBox.addItem(Test.SERIAL);
  validation_ComboBox.addItem(Replay.TRUE);
  validation_ComboBox.addItem(Replay.FALSE);
 }
 /**
  * Replaces the document being edited. Selecting row 0 selects the new root, which fires the
  * selection listener and loads the root's properties, suggestions and toolbar states.
  */
 public void setRoot(Examen root) {
  treeModel = (DefaultTreeModel) tree.getModel();
  treeModel.setRoot(root);
  tree.setSelectionRow(0);
 }
 /**
  * Reads the root from the tree's current model, so the result always matches what the tree shows.
  */
 public Examen getRoot() {
  treeModel = (DefaultTreeModel) tree.getModel();
  return (Examen) treeModel.getRoot();
 }
 /**
  * The heading shows the title in bold, with the RegystryTools.get(1) text on a smaller blue line
  * under it.
  */
 public void setTitle(String newTitle) {
  title = newTitle;
  tree_label.setText("<html><font size=4><b>" + newTitle + "<br><font size=2 color=blue>" +
   RegystryTools.get(1));
 }
 public String getTitle() {return title;}
 public void setToolBarButtonsListener(ToolBarButtonsListener listener) {
  toolBarButtonsListener = listener;
 }
 // обновляем доступность кнопок панели
 void resetToolBarButtons() {
  Tag selected = (Tag) tree.getLastSelectedPathComponent();
  String[] item = new String[] {
   TestEditor.menu_items[1][0], TestEditor.menu_items[1][1], TestEditor.menu_items[1][2],
   TestEditor.menu_items[1][4], TestEditor.menu_items[1][5], TestEditor.menu_items[1][6],
   TestEditor.menu_items[2][0],
  };
  boolean[] state = new boolean[] {
   (selected instanceof Examen || selected instanceof Test ||
    selected instanceof Question),
   Question.getGrantedParentTag(selected) != null,
   Replay.getGrantedParentTag(selected) != null,
   !(selected instanceof Examen),
   clipboard != null ? clipboard.getInstanceGrantedParentTag(selected) != null &&
    !clipboard.isRelativeHave(selected) : false,
   !(selected instanceof Examen),
   selected instanceof Test || selected instanceof Examen,
  };
  for (int i = 0; i < item.length; i++) {
   toolBarButtonsListener.setEnabled(item[i], state[i]);
  }
 }
 /**
  * The node is loaded into the desktop on a separate thread. init() is called on a Question before
  * it is shown; any other selection, or none, clears the desktop. Exceptions are only printed.
  */
 public synchronized void resetDesktop() {
  new Thread() {
   public void run() {
    try {
     Tag selected = (Tag) tree.getLastSelectedPathComponent();
     if (selected != null && selected instanceof Question) {
      ((Question) selected).init();
      desktop.set((Question) selected);
     } else desktop.set(null);
     desktop.repaint();
    } catch (Exception ex) {
     ex.printStackTrace();
    }
   }
  }.start();
 }
}
