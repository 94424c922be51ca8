/*
 * Swing test editor window that builds a menu bar and toolbar from parallel string tables and
 * hosts an EditorPanel holding an Examen tree. Commands arrive as action commands equal to the
 * item labels; file commands go to the frame's own listener and edit and test commands go to the
 * panel's listener. The current file is tracked in a field; new, open and exit first pass through
 * close(false) or close(true), where a true result means "stop here". Files load on a background
 * thread, and a GrabberFrame supplies screen snapshots saved as JPEG.
 */
package ZenreBex;

import ZenreBex.awt.AboutWindow;
import ZenreBex.awt.EditorPanel;
import ZenreBex.awt.FileChooserDialog;
import ZenreBex.awt.GrabberFrame;
import ZenreBex.awt.Images;
import ZenreBex.awt.LogoWindow;
import ZenreBex.structures.Examen;
import ZenreBex.structures.ToolBarButtonsListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class TestEditor  extends JFrame{
   static final String titul="Редактор тестов";
   public static final String DefaultTitle="Новый тест";
   /**
    * Starts as the default name in the working directory; open() checks it against that name to
    * tell an untouched new test from a loaded one.
    */
   File current=new File(DefaultTitle+"."+Examen.extension);
   static final String[] GetOutOptions=new String[] {"Сохранить","Не сохранять","Отменить" };
   GrabberFrame grabberFrame=null;

   EditorPanel editorPanel=new EditorPanel();
   /**
    * Matches on the item label, which is also the toolbar button's action command, so one branch
    * serves both the menu and the toolbar.
    */
   ActionListener menu_listener=new ActionListener() {
    public void actionPerformed(ActionEvent event) {
        if(event.getActionCommand().equals(menu_items[0][0])) //New
         {
            // close returns true when the user cancelled or saving failed, so reset only runs once
            // the old test was saved or dropped.
            if (close(false)) return;
            reset();
         } else
        if(event.getActionCommand().equals(menu_items[0][1])) //Open
            TestEditor.this.open();
         else
        if(event.getActionCommand().equals(menu_items[0][2])) //Save
            TestEditor.this.save();
         else
        if(event.getActionCommand().equals(menu_items[0][3])) //Save as
            TestEditor.this.saveas();
         else
        if(event.getActionCommand().equals(menu_items[0][5])) //Exit
            TestEditor.this.close(true);
         else
       if(event.getActionCommand().equals(menu_items[3][2])) //About
            AboutWindow.show(TestEditor.this);
         else
       if(event.getActionCommand().equals(menu_items[3][0])) { //Help
            HelpWindow.showHelp("Помощь","help/index.html",TestEditor.this);
            } else
       if(event.getActionCommand().equals(menu_items[1][8])) { //Snapshot
           // The editor is hidden and the thread sleeps 500 ms before grabbing so this window is
           // off the screen; the grabber is then shown in front for cropping.
           TestEditor.this.setVisible(false);
            try { Thread.sleep(500); } catch (Exception ex) {}
                grabberFrame.forceGrab();
            try { Thread.sleep(500); } catch (Exception ex) {}
            grabberFrame.toFront();
            TestEditor.this.setVisible(true);
            grabberFrame.setVisible(true);
            }
    }
  };
  JMenuBar menubar;
  final String[] menu_headers={"Файл","Правка","Тест","Справка"};
  /**
   * Indexed like menu_headers: File and Help use this frame's listener, Edit and Test the panel's.
   */
  ActionListener[]  menu_listeners={menu_listener,editorPanel.getMenuListener(),editorPanel.getMenuListener(),menu_listener};
  public static final String menu_items[][]={
      {"Новый","Открыть...","Сохранить","Сохранить как...",null,"Выход"},
      {"Добавить тест","Добавить вопрос","Добавить ответ",null,"Копировать","Вставить","Удалить",null,"Фотографировать экран"},
      {"Запустить тест",null,"Создать запускаемый модуль"},
      {"Открыть справку",null,"О программе"}
      };
  /**
   * Parallel to menu_items, row for row and column for column; null entries give no accelerator.
   */
  final String[][] strokes={
      {"ctrl N","F3","alt S","ctrl S",null,"alt F4"},
      {null,null,null,null,"ctrl INSERT","shift INSERT","ctrl DELETE",null,"alt F5"},
      {null,null,null},
      {"F1",null,"alt A"}
      };
  JToolBar toolBar;
  ActionListener[]  toolbar_listeners={menu_listener,editorPanel.getMenuListener(),editorPanel.getMenuListener(),menu_listener};
  /**
   * Row i here, in toolbar_icons and in toolbar_listeners belong together; a separator is placed
   * between rows.
   */
  final String[][] toolbar_commands={
      {TestEditor.menu_items[0][0],TestEditor.menu_items[0][1],TestEditor.menu_items[0][2]  },
      {TestEditor.menu_items[1][0],TestEditor.menu_items[1][1],TestEditor.menu_items[1][2]  } ,
      {TestEditor.menu_items[1][4],TestEditor.menu_items[1][5],TestEditor.menu_items[1][6]  } ,
      {TestEditor.menu_items[1][8]}

      };
  final int[][] toolbar_icons={{Images.NEW,Images.OPEN,Images.SAVE},{Images.TEST,Images.QUESTION,Images.REPLAY},{Images.COPY,Images.PASTE,Images.DELETE},{Images.PHOTOS}};
  Vector toolbarButtons=new Vector();
  /**
   * Passed to the panel so it can enable or disable a command everywhere: every toolbar button and
   * menu item whose action command equals the given label is updated.
   */
  ToolBarButtonsListener toolbar_button_listener=new ToolBarButtonsListener() {
    public void setEnabled(String command, boolean flag) {
        for(int count=0; count<toolbarButtons.size();count++)
          {
            JButton button=(JButton)toolbarButtons.elementAt(count);
            if(button.getActionCommand().equals(command)) button.setEnabled(flag);
          }
        for(int i=0;i<menubar.getMenuCount();i++)
            {
            JMenu menu=menubar.getMenu(i);
            for(int j=0;j<menu.getItemCount();j++)
                 if(!(menu.getMenuComponent(j) instanceof JSeparator))
                 {
                   // Menu items are built with a label and no explicit action command, so Swing
                   // returns the label here.
                   JMenuItem item=(JMenuItem)menu.getMenuComponent(j);
                   if(item.getActionCommand().equals(command)) item.setEnabled(flag);
                 }
             }
    }
  };
  public TestEditor() {

    super (titul);
     // Closing is routed through close(true) in windowClosing, so the user can still cancel or
     // save before exiting.
     setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
     setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 10));
     this.setIconImage (Images.getImageIcon(Images.ICON).getImage());
     getContentPane().setBackground(new Color(0xd4d0c8));
     this.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event) { TestEditor.this.close(true); }
        public void windowActivated(WindowEvent event) {
           TestEditor.this.repaint();
           TestEditor.this.toolBar.repaint();
           TestEditor.this.editorPanel.repaint();
            }
    });
     //create toolbar
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setBorder(BorderFactory.createEtchedBorder());
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        for (int i=0; i<toolbar_commands.length; i++)
          {
          // Loops over the icon row's length, so each toolbar_commands row must have at least as
          // many entries.
          for (int j=0; j<toolbar_icons[i].length; j++)
              addToTollbar(toolBar,toolbar_icons[i][j],toolbar_commands[i][j],toolbar_listeners[i]) ;
         if(i+1!=toolbar_commands.length) toolBar.addSeparator();
          }
    //create menubar
    menubar=new JMenuBar();
    setJMenuBar(menubar);
    menubar.setBorderPainted(false);
    int j=0;
    JMenu menu=null;
    JMenuItem item=null;
    for(int i=0; i<menu_headers.length;i++)
       {
       menu=new JMenu(menu_headers[i]);
       menubar.add(menu);
       for(j=0;j<menu_items[i].length;j++)
            if(menu_items[i][j]==null) menu.addSeparator();
              else {
              item=new JMenuItem(menu_items[i][j]);
              // The snapshot item is in the Edit menu but is handled by this frame's listener
              // rather than the panel's.
              item.addActionListener(menu_items[i][j].equals(menu_items[1][8]) ? menu_listener : menu_listeners[i]);
              item.setAccelerator(KeyStroke.getKeyStroke(strokes[i][j]));
              menu.add(item);
            }
      }

    //Set appearance
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(editorPanel,BorderLayout.CENTER);
    editorPanel.setToolBarButtonsListener(toolbar_button_listener);
    this.reset();

    try {
    grabberFrame=new GrabberFrame(TestEditor.this);
    } catch (Exception ex) { ex.printStackTrace(); }
        grabberFrame.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if(e.getActionCommand().equals("ok")) {
              try {
                if(FileChooserDialog.show(TestEditor.this,"Сохранить изображение...",FileDialog.SAVE,"jpg")) {
                 ImageIO.write(grabberFrame.getResultImage(),"jpg",new File(FileChooserDialog.getCorrectPath()));
                }
              } catch (Exception ex) { JOptionPane.showMessageDialog(null,ex.getMessage(),"Ошибка создания файла картинки",JOptionPane.ERROR_MESSAGE);}
            }

          }
        });

        pack();
        Dimension dim=getToolkit().getScreenSize();
        // Fills the screen width and all but 30 pixels of its height.
        setSize(dim.width,dim.height-30);
        super.show();

       // The splash window shown by loader is hidden only after the editor is visible.
       if(LogoWindow.thiswindow!=null) LogoWindow.thiswindow.hide();
    }
    public static void main(String[] args) {
       java.util.Locale.setDefault(new java.util.Locale("ru","RU"));
        try {
          System.out.println("TestEditor is starting");

          new TestEditor();
      } catch (Exception e) { System.err.println(e); e.printStackTrace(); JOptionPane.showMessageDialog(null,e.getMessage(),"Ошибка",JOptionPane.ERROR_MESSAGE); System.exit(0); }
    }
    /**
     * Replaces the tree with an empty Examen and resets the file to the default name; the title
     * uses user.dir, which open and saveas update.
     */
    public void reset() {
       Examen root=new Examen();
       editorPanel.setRoot(root);
       current=new File(DefaultTitle+"."+Examen.extension);
       editorPanel.setTitle(DefaultTitle);
       setTitle(titul+" "+System.getProperty("user.dir")+System.getProperty("file.separator")+DefaultTitle+"."+Examen.extension);
       System.gc();
     }
     public void open() {
        // Prompts only when a named file is loaded or the tree's text differs from an empty
        // Examen's; a true close result aborts.
        if((!current.getName().equals(DefaultTitle+"."+Examen.extension) || !editorPanel.getRoot().toText().equals(new Examen().toText())) && close(false)) return;
        if(FileChooserDialog.show(this,"Загрузка теста",FileDialog.LOAD,Examen.extension))  {
           System.gc();
          open(new File(FileChooserDialog.getPath(),FileChooserDialog.getFilename()));
           String path=FileChooserDialog.getPath();
           // Drops the final character of the chosen directory before storing it as user.dir,
           // since reset appends file.separator itself.
           path=path.substring(0,path.length()-1);
           System.setProperty("user.dir",path);
         TestEditor.this.setTitle(titul+" "+FileChooserDialog.getCorrectPath());
        }
     }
     public void open(final File name) {
        // Parsing runs off the event thread while the frame is disabled; it is enabled again after
        // both success and failure.
        new Thread() { public void run() {
            TestEditor.this.setEnabled(false);
            try {
             System.gc();
             Examen root=new Examen();
             // A false result is turned into an exception so that it shares the catch's error
             // dialog.
             if(!root.parse(name.getPath(),TestEditor.this,"Загрузка файла:"+name.getPath(),"Загрузка..."))
                   throw new Exception("Это не файл теста");
             editorPanel.setRoot(root);
             editorPanel.setTitle(FileChooserDialog.getBaseName(name.getName()));
             // Only updated after a successful parse, so a failed load keeps the previous file as
             // the save target.
             current=name;
           System.gc();
           } catch (Exception ex) { JOptionPane.showMessageDialog(TestEditor.this,"Не удается прочитать "+FileChooserDialog.getBaseName(name.getName()),"Ошибка чтения",JOptionPane.ERROR_MESSAGE); }
          TestEditor.this.setEnabled(true);
        }
      }.start();
     }
     public boolean save() {
       if(!editorPanel.getRoot().save(current.getPath()))
                JOptionPane.showMessageDialog(this,"Не удается записать "+current.getPath(),"Ошибка записи",JOptionPane.ERROR_MESSAGE);
               else { System.out.println("saved "+current.getPath()); return true; }
        return false;
     }
     /**
      * Returns false when the dialog is cancelled or the write fails; the file, titles and
      * user.dir change only after a successful write.
      */
     public boolean saveas() {
       if(FileChooserDialog.show(this,"Сохранить тест как...",FileDialog.SAVE,Examen.extension)) {
         if(!editorPanel.getRoot().save(FileChooserDialog.getCorrectPath())) {
                JOptionPane.showMessageDialog(this,"Не удается записать "+FileChooserDialog.getBaseName(),"Ошибка записи",JOptionPane.ERROR_MESSAGE);
                return false;
            }
             current=new File(FileChooserDialog.getCorrectPath());
             editorPanel.setTitle(FileChooserDialog.getBaseName());
             System.gc();
             String path=FileChooserDialog.getPath();
             path=path.substring(0,path.length()-1);
             System.setProperty("user.dir",path);
            setTitle(titul+" "+FileChooserDialog.getCorrectPath());
        } else return false;
       return true;
     }
     /**
      * Returns true to mean "abort the caller's action". The three custom options come back as
      * indices 0, 1 and 2, which equal YES_OPTION, NO_OPTION and CANCEL_OPTION: Save (0) saves
      * then proceeds, Don't save (1) proceeds, and Cancel (2) or closing the dialog (-1) returns
      * true.
      */
     public boolean close(boolean exit) {
       int n=JOptionPane.showOptionDialog(this,"Сохранить тест "+editorPanel.getTitle()+"?","Предупреждение",JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,GetOutOptions, GetOutOptions[0]);
       if(n!=JOptionPane.CANCEL_OPTION && n!=JOptionPane.CLOSED_OPTION)  {
              if(n==JOptionPane.YES_OPTION) {
                   // A test still titled with the default name has never been saved, so it needs a
                   // path from saveas.
                   if(DefaultTitle.equals(editorPanel.getTitle())) {
                    if(saveas()!=true) return true;
                    }
                    else if(save()!=true) return true;
              }
             // With exit set, proceeding ends the program; otherwise false lets the caller
             // continue.
             if(exit==true)  System.exit(0);
             return false;
       } else return true;
  }

  /**
   * The label is used both as the tooltip and as the action command, which ties the button to its
   * menu item in both listeners.
   */
  private JButton addToTollbar(JToolBar toolBar,int icon_index,String toolTip,ActionListener actionListener) {
        JButton button = new JButton(Images.get(icon_index));
        button.setActionCommand(toolTip);
        button.setToolTipText(toolTip);
        button.addActionListener(actionListener);
        button.setRequestFocusEnabled(false);
        Dimension dim=new Dimension(25,22);
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        toolBar.add(button);
        toolbarButtons.add(button);
        return button;
    }

}
