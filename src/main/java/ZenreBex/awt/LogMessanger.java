package ZenreBex.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * Диалоговое окно, отображающее результат тестирования.
 * <p>В нем кнопка <b>Закрыть</b> - просто закрывает окно.
 */

public class LogMessanger extends JDialog
{
	JTextPane pane			= new JTextPane();
	JScrollPane scrollpane	= new JScrollPane(pane);
	JButton CloseButton;

	final static String[] menu = { "Файл ошибок", "Открыть...", "Сохранить ..."};
	final static String[] error ={ "Ошибка",  "Ошибка открытия файла ", "Ошибка сохранения файла "}; 
	public static FileDialog FileManager=null;

	Color coolColor=new Color(0xcec4b2);	


	/**	
	 * Конструктор диалогового окна
	 * @param parent Компонент - опорное окно.
	 */
	public LogMessanger(Frame parent)
	{	super(parent,"Сведения об ответах испытуемых",true);

		pane.setEditable(false);
		// The HTML content type lets markup such as <br> and <b> from load() render.
		pane.setContentType("text/html");
		pane.setBackground(Color.white);
		pane.setEditable(false);


		setBackground(coolColor);

		CloseButton=new JButton("<html><font color=black><b>Закрыть",Images.get(Images.EXIT)); // кнопка "закрыть окно сообщений".

		// The hover text must match the initial label apart from the colour, or the caption
		// changes on hover.
		MouseAdapter HOVER = new MouseAdapter()
		{	public void mouseEntered(MouseEvent m)   
			{ ((JButton)m.getSource()).setText("<html><font color=red><b>Закрыть");
			} 
			public void mouseExited(MouseEvent m) 
			{ ((JButton)m.getSource()).setText("<html><font color=black><b>Закрыть");
			}
		};

		CloseButton.setBorder(BorderFactory.createEmptyBorder());
		// Clicking the button does not move the keyboard focus to it.
		CloseButton.setRequestFocusEnabled(false);
		CloseButton.setBackground(coolColor);
		CloseButton.addMouseListener(HOVER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scrollpane,BorderLayout.CENTER);
		getContentPane().add(CloseButton,BorderLayout.SOUTH);

		pane.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));
		scrollpane.setBorder(BorderFactory.createMatteBorder(10,10,10,10,coolColor));

		CloseButton.addActionListener(new ActionListener()
		{	public void actionPerformed(ActionEvent pE) 
			{	LogMessanger.this.hide();
			}
		}
		);

		// Обработчик меню файла ошибок (открыть/сохранить); нигде не подключается.
		new ActionListener()
		{	public void actionPerformed(ActionEvent pE)
			{	if ( pE.getActionCommand().equals(menu[1]) )
				{	showFileManager("Открыть список ошибок",FileDialog.LOAD,"txt");
					if (FileManager.getFile()!=null)
					{	String way=FileManager.getDirectory();
						String file=FileManager.getFile();
						if (file!=null)
						{	try  { LogMessanger.this.load(way, file); }
							catch (Exception ignore) {	JOptionPane.showMessageDialog(LogMessanger.this,error[1]+FileManager.getFile(),error[0],JOptionPane.ERROR_MESSAGE); }
						}
					}
				}
				else
				if ( pE.getActionCommand().equals(menu[2]) )
				{	showFileManager("Сохранить список ошибок",FileDialog.SAVE,"txt");
					if (FileManager.getFile()!=null)
					{	String way=FileManager.getDirectory();
						String file=FileManager.getFile();
						if (file!=null)
						{	try  { LogMessanger.this.save(way, file); }
							catch (Exception ignore) {	JOptionPane.showMessageDialog(LogMessanger.this,error[2]+FileManager.getFile(),error[0],JOptionPane.ERROR_MESSAGE); }
						}
					}
				}
				repaint();
			}
		}
		;


		setContent("Тест не пройден.");
		setSize(getParent().getSize());
		setLocation(getParent().getLocation().x,getParent().getLocation().y);
	}

	/**
	 * Метод задает содержание окна.
	 * @param pMessage Строка - содержание окна
	 */
	public void setContent(String pMessage)
	{	pane.setText(pMessage);
		// pack() lays out the content, then the dialog is resized and moved to cover the parent
		// window exactly.
		pack();
		setSize(getParent().getSize());
		setLocation(getParent().getLocation().x,getParent().getLocation().y);
	}
	/** 
	 * Открыть диалог выбора файлов.
	 * @param pTitle Строка - заголовок окна
	 * @param pMode Целочисленный - тип диалога: окно открыть (0) или сохранить (1)
	 * @param pExtention Строка - расширение выбираемого файла
	 * @return Ссылка на зависимый диалог выбора файлов.
	 */
	public static FileDialog showFileManager(String pTitle,int pMode,String pExtention)
	{		
		// One dialog is made on first use and then reused, so it keeps the last chosen directory.
		// Its owner is a new frame that is never shown.
		if (FileManager==null)
		{	FileManager=new FileDialog (new Frame());
			FileManager.setDirectory	(System.getProperty("user.dir")+System.getProperty("file.separator"));
		}

		FileManager.setFile(		"*."+pExtention);
		FileManager.setMode(		pMode);		// режим = {ЗАГРУЗИТЬ, СОХРАНИТЬ}.
		FileManager.setTitle(		pTitle);
		// show() blocks until the user chooses, and getFile() is null after Cancel.
		FileManager.show();
		FileManager.toFront();

		return FileManager;
	}
	/**
	 * Сохранение содержимого окна в текстовый файл.
	 * @param pWay Строка - путь к файлу
	 * @param pFile Строка - наименование файла
	 * @return <b>true</b> - не возникло исключительной ситуации, <b>false</b> - сохранить не удалось. В этом случае сообщение направляется в консоль
	 */
	public synchronized boolean save(String pWay,String pFile)
	{	try
		{	if (pWay==null) pWay="";
			// ".txt" is added only when "txt" occurs nowhere in the name. "report" becomes
			// "report.txt", while "txtlog" stays unchanged.
			if (pFile.lastIndexOf("txt")==-1) pFile+=".txt";
			// The directory and name are joined as they are, so pWay must end with a separator or
			// be empty.
			PrintWriter errorwriter = new PrintWriter(new BufferedWriter(new FileWriter(pWay+pFile)));
			// With HTML content, getText returns the markup, so the file holds HTML rather than
			// plain text.
			errorwriter.println(pane.getText());
			errorwriter.close();
			return true;
		} 
		catch (IOException e)	{	System.out.println("Ошибка записи "+e.getMessage());	}
		return false;
	}
	/**
	 * Загрузка текстового файла в область отображения.
	 * @param pWay Строка - путь к файлу
	 * @param pFile Строка - наименование файла
	 * @return <b>true</b> - не возникло исключительной ситуации, <b>false</b> - загрузить не удалось. В этом случае сообщение направляется в консоль
	 */
	public synchronized boolean load(String pWay,String pFile)
	{	if (pWay==null) pWay="";
		// The reader is closed on every path, including a failed read.
		try (BufferedReader reader = new BufferedReader(new FileReader(pWay+pFile)))
		{	int it=0;
			StringBuffer buffer=new StringBuffer(); buffer.append("<html><b>");
			// Lines are joined with <br> after a "<html><b>" prefix. The lines "a" and "b" give
			// "<html><b>a<br>b".
			while(reader.ready())
			{	if (it!=0) buffer.append("<br>");
				
				String string=reader.readLine();
				if (string!=null)
					buffer.append(string);
				it++;
			}
			setContent(buffer.toString());
			return true;
		} 
		catch (IOException e)	{	System.out.println("Ошибка загрузки..."+e.getMessage());	}
		return false;
	}

    /**
     * The dialog is never larger than its owner window.
     */
    public Dimension getMaximumSize() { return getOwner().getSize();}
    public Dimension getPreferredSize() 
    { Dimension screenSize=getToolkit().getScreenSize();
	  // The preferred size is the screen minus 100 pixels in each dimension.
	  screenSize.height-=100; screenSize.width-=100;
	  return screenSize;
	}

	/**
	 * Проверочный. Создается и запускается приложение в отдельное окно.
	 * @param pArgs Массив строк с параметрами запуска.
	 */
    public static void main(String pArgs[])
    {	Locale.setDefault(new Locale("ru","RU"));
        try
        {	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            System.out.println("Timetable is starting.");
            LogMessanger mn = new LogMessanger(null);

            mn.addWindowListener
            ( new WindowAdapter() 
              { public void windowClosing(WindowEvent e) 
                { System.exit(0); 
                }
              }
			);
			mn.setSize(mn.getPreferredSize()); // без окна-родителя размер брался от пустой рамки (0x0)
            mn.show();
       }
       catch(Exception e)
       { System.err.println(e);
         e.printStackTrace();
		 JOptionPane.showMessageDialog(null,e.getMessage(),"Ошибка",JOptionPane.ERROR_MESSAGE);
		 System.exit(0);
       }
    }

}
