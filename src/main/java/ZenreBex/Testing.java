/*
 * Runs the main window of a testing program and makes it the sink for log messages. main loads the
 * packed content/index.xml into an Examen, passes it to set(Examen) to fill the header, footer,
 * exam password, logo and license strings, then passes its first test to start(Test), which runs
 * it on a background thread inside the DesktopPanel. publish writes each message through one
 * static FileHandler that the constructor recreates over a fresh log file. The alwaysnew flag
 * decides whether closing exits the JVM or only hides the frame, and whether getUrl looks in the
 * working directory or on the classpath.
 */
package ZenreBex;

import ZenreBex.awt.AboutTestingWindow;
import ZenreBex.awt.DesktopPanel;
import ZenreBex.awt.Images;
import ZenreBex.awt.LogMessanger;
import ZenreBex.awt.LogoWindow;
import ZenreBex.structures.Copyrights;
import ZenreBex.structures.Examen;
import ZenreBex.structures.LogFormatter;
import ZenreBex.structures.LoggerInterface;
import ZenreBex.structures.RegystryTools;
import ZenreBex.structures.Test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class Testing extends JFrame implements LoggerInterface {
    /**
     * Viewer that showLogViewer fills from the log file before showing it.
     */
    LogMessanger messager = new LogMessanger(this);
    JLabel logolabel = new JLabel("", JLabel.LEFT), userlabel = new JLabel("", JLabel.RIGHT);
    DesktopPanel desktop = new DesktopPanel(this);
    JScrollPane desktopScrollPane = new JScrollPane(desktop);
    JLabel copyrightlabel = new JLabel("", JLabel.RIGHT);

    /**
     * Set once by the constructor; read by the close handler and by getUrl.
     */
    boolean alwaysnew = false;
    static Color coolColor = new Color(0xcec4b2);

    /**
     * Taken from the exam in set(Examen) and set to null by set(Test); null or empty lets the
     * window close with no prompt, and start passes it to desktop.access.
     */
    String userpassword = null;
    static String serial = "нелегальная копия", license = "нелегальная копия";

    /**
     * Shared by every instance and replaced by each constructor; it stays as it was if creation
     * fails, which is why publish checks for null.
     */
    static FileHandler logger = null;
    static String loggerFileName = "replays.txt";
    /**
     * One record reused by every publish call; only its time and message change between calls.
     */
    LogRecord record = new LogRecord(Level.ALL, "");

    public Testing (boolean alwaysnew) {
        super("Тестирование");
        //------------------------------------------------------------
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.alwaysnew = alwaysnew;
        //------------------------------------------------------------
        this.setIconImage(Images.getImageIcon(Images.ICON).getImage());
        //------------------------------------------------------------
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                //----------------------------------------------------
                if (userpassword == null || userpassword.equals("")) {
                    if (!alwaysnew) System.exit(1);
                    else Testing.this.hide();
                    return;
                }
                //----------------------------------------------------
                JPanel panel = new JPanel(new GridLayout(2, 2));
                JPasswordField pass = new JPasswordField();
                //--------------------
                panel.setPreferredSize(new Dimension(100, 10));
                panel.add(new JLabel("Введите пароль для выхода"));
                panel.add(pass);
                //--------------------
                Object message[] = {panel};
                String options[] = {"Подтвердить", "Отмена"};
                // Index 0 is the confirm button; cancel or closing the dialog (-1) finds no
                // matching case, so the window stays open.
                int result = JOptionPane.showOptionDialog(Testing.this, message, "Выход из теста",
                        JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                //----------------------------------------------------
                switch (result) {
                    case 0:
                        String entered=new String(pass.getPassword());
                        // An empty or wrong password does nothing; only an exact match closes,
                        // with the same exit-or-hide rule as above.
                        if (entered!=null && !entered.equals(""))
                            if(entered.equals(userpassword)) {
                                if (!alwaysnew) System.exit(1);
                                else Testing.this.hide();
                            }
                        break;
                }
            }

            public void windowActivated(WindowEvent e) {
                // Repaints the whole frame each time it becomes the active window.
                repaint();
            }
        });
        //------------------------------------------------------------
        this.getContentPane().setLayout(new BorderLayout());
        JPanel trunc = new JPanel(new BorderLayout());
        getContentPane().add(trunc, BorderLayout.CENTER);
        //--------------------------------------------------
        JPanel headerpanel = new JPanel(new BorderLayout());
        headerpanel.add(logolabel, BorderLayout.CENTER);
        headerpanel.setBackground(coolColor);
        headerpanel.setBorder(BorderFactory.createMatteBorder(10, 10, 5, 10, coolColor));
        headerpanel.add(userlabel, BorderLayout.SOUTH);
        //--------------------------------------------------
        desktopScrollPane.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, coolColor));

        //--------------------------------------------------
        trunc.add(headerpanel, BorderLayout.NORTH);
        trunc.add(desktopScrollPane, BorderLayout.CENTER);
        //--------------------------------------------------
        JPanel footerpanel = new JPanel(new BorderLayout());
        footerpanel.add(copyrightlabel, BorderLayout.CENTER);
        footerpanel.setBackground(coolColor);
        //--------------------------------------------------
        trunc.add(footerpanel, BorderLayout.SOUTH);
        //--------------------------------------------------
        logolabel.setIconTextGap(20);
        getContentPane().setBackground(coolColor);
        //------------------------------------------------------------
        this.pack();
        //------------------------------------------------------------
        Dimension dim = getToolkit().getScreenSize();
        // Full screen width with height 30 pixels less; for a 1920x1080 screen the size is
        // 1920x1050 and the location is ((1920-1920)/2, (1080-1050-30)/2) = (0, 0).
        this.setSize(dim.width, dim.height - 30);
        this.setLocation((dim.width - this.getWidth()) / 2, (dim.height - this.getHeight() - 30) / 2);
        //------------------------------------------------------------
        try {
            // An existing log is deleted before the handler opens the same path in append mode, so
            // each run starts an empty log; any failure only prints a message.
            File logfile = new File(getLogFilePath());
            if(logfile.getAbsoluteFile().exists()) logfile.delete();
            logger = new FileHandler(getLogFilePath(), true);
            logger.setFormatter(new LogFormatter());
        }
        catch(Exception e) { System.out.println("Cannot create logger"); }
        //============================================================

        JLabel aboutlabel=new JLabel(Images.get(Images.ABOUTBUTTON), JLabel.RIGHT);
        // Clicking the image opens the about dialog with the license and serial held at that
        // moment.
        aboutlabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                AboutTestingWindow.show(Testing.this, license, serial);
            }
        });

        // The about label sits in the NORTH slot of the content pane, above the panel in its
        // CENTER.
        this.getContentPane().add(aboutlabel, BorderLayout.NORTH);
    }

    /**
     * A null test is ignored; otherwise the method returns at once and the login and test run on a
     * new thread.
     */
    public void start(Test test) throws Exception {
        if (test == null) return;

        new Thread() {
            public void run() {
                try {
                    try {
                        // Waits one second before logging in; an interruption is ignored and the
                        // run goes on.
                        Thread.sleep(1000);
                    }
                    catch (Exception e) {
                    }
                    // делаем перелогин
                    desktop.access(userpassword);
                    // Shows the user's identity in the header once desktop.access has run.
                    userlabel.setText("<html><p alight=right><font size=2 color=black><b>" + desktop.identify());
                    // запускаем тест
                    desktop.clear(test.proceed(desktop, Testing.this));
                }
                catch (Exception e) {
                    // Any failure in the login or the test is only printed, and the thread ends.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A null exam is ignored. The password is set first, so the close handler uses it while the
     * logo is still loading.
     */
    public void set(Examen examen) throws Exception {
        if (examen == null) return;
        userpassword = examen.getAttribute(Examen.PASSWORD);
        //==========================
        logolabel.setIcon(null);
        // Final so the loader thread below can read it.
        final String imagepath = examen.getAttribute(Examen.LOGOTYPE);
        //==========================
        new Thread() {
            public void run() {
                try {
                    ImageIcon logo = null;
                    if (imagepath != null) {
                        // getUrl returns null when the file is not found, and then the label keeps
                        // no icon.
                        URL logoUrl = Testing.this.getUrl(imagepath);
                        if (logoUrl != null) logo = new ImageIcon(logoUrl);
                        if (logo != null) logolabel.setIcon(logo);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        //==========================
        publish("<html><font color=black><b>Тестирование по теме: <font color=blue>" + examen.getAttribute(Examen.TITLE) + "</font>");
        //-------------------------------------------
        logolabel.setText("<html><font size=6 color=black><b>" + examen.getAttribute(Examen.TITLE));
        //-------------------------------------------
        copyrightlabel.setText("<html><p alight=right><font size=2 color=black><b>" + examen.getAttribute(Examen.COPYRIGHT));
        //-------------------------------------------
        userlabel.setText("");
        //-------------------------------------------
        DesktopPanel.setMaximumBill(examen.maximumbill);
        Copyrights copyrights = (Copyrights) examen.getFirstTag(Examen.COPYRIGHTS);
        if (copyrights != null) {
            serial = copyrights.serial;
            license = copyrights.license;
        }
    }

    /**
     * Clears the password, so the window then closes with no prompt; the license strings and the
     * logo path are left as they were.
     */
    public void set(Test test) throws Exception {
        userpassword = null;
        //============================
        logolabel.setIcon(null);
        //============================
        publish("<html><font color=black><b>Проверка теста: <font color=blue>" + test.getAttribute(Test.TITLE) + "</font>");
        //-------------------------------------------
        logolabel.setText("<html><font size=6 color=black><b>" + test.getAttribute(Test.TITLE));
        //-------------------------------------------
        copyrightlabel.setText("");
        //-------------------------------------------
        userlabel.setText("");
    }

    //============================================================
    public void publish(String info) {
        // журнал мог не создаться в конструкторе
        if (logger == null) return;
        // The record is stamped with the time of this call, not the time it was created.
        record.setMillis(Calendar.getInstance().getTimeInMillis());
        record.setMessage(info);
        logger.publish(record);
    }

    public String getLogFilePath() {
        // The file name is appended straight to DEFAULT_PATH with no separator added, so
        // DEFAULT_PATH must end in one.
        return RegystryTools.DEFAULT_PATH + loggerFileName;
    }

    public void showLogViewer() {
        // The viewer is loaded from the current log path before it is shown.
        messager.load(null, getLogFilePath());
        messager.show();
    }

    /**
     * Returns null when the file does not exist or the lookup throws. With alwaysnew, "logo.gif"
     * resolves to user.dir + separator + "logo.gif"; otherwise getResource resolves
     * "content/logo.gif" relative to this class's package.
     */
    public URL getUrl(String fileName) {
        URL url = null;
        try {
            if (alwaysnew) {
                String path = System.getProperty("user.dir") + System.getProperty("file.separator") + fileName;
                File file = new File(path);
                // A URL is made only for a file that exists, so a missing file leaves the result
                // null.
                if (file.getAbsoluteFile().exists()) url = file.toURL();
            }
            else url = Testing.class.getResource("content/" + fileName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
    //============================================================

    public static void main(String[] args) {
        try {
            // The Russian locale is set before any window is built, so every dialog uses it.
            Locale.setDefault(new Locale("ru", "RU"));
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // Class file version 48 is Java 1.4; older JVMs get an error message and exit with
            // status 0.
            if (Double.valueOf(System.getProperty("java.class.version")) < 48) {
                JOptionPane.showMessageDialog(null, "Установите виртуальную машину Java 2 версии 1.4 или выше.",
                        "Несоответствие версии Java машины", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            //---------------------------
            new LogoWindow();
            //---------------------------
            Testing testing = new Testing(false);
            URL indexURL = Testing.class.getResource("content/index.xml");
            //-------------------------------------------------------------
            Examen examen = new Examen();
            // A false result from secure_ungzip becomes an exception, so the catch below shows the
            // error dialog and exits.
            if (!examen.secure_ungzip(indexURL)) throw new Exception("Тест испорчен");
            //------------------------------------------
            testing.set(examen);
            //------------------------------------------
            Test test = (Test) examen.getFirstTag(Examen.TEST);
            // The exam must hold a TEST tag; without one the run stops through the same error
            // path.
            if (test == null) throw new Exception("Тест испорчен");
            //------------------------------------------
            test.init();
            //------------------------------------------
            testing.start(test);
            // Shown after start is called; the test thread waits one second before it logs in.
            testing.show();
            // The splash window is hidden only if it was created.
            if (LogoWindow.thiswindow != null) LogoWindow.thiswindow.hide();
        }
        catch (Exception e) {
            // Any failure during startup is printed, shown in a dialog with its message, and ends
            // the JVM with status 0.
            System.err.println(e);
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        //============================================================
    }
    //============================================================
}
