/*
 * Installs a licensed copy of the program. Loading the class builds and shows the progress frame,
 * then main runs setuper, which asks for a serial number and an install directory and checks the
 * serial by decrypting stored user data with it. The serial is the password of a JCEKS keystore
 * read from the program jar; its "user" key decrypts the owner name and also encrypts gathered
 * machine data. On success the installer's class entries are deleted from the jar and the JVM
 * exits, while cancelling or any failure halts it.
 */
package ZenreBex;

import ZenreBex.structures.JarFileTools;
import ZenreBex.structures.MultyThread;
import ZenreBex.structures.RegystryTools;
import ZenreBex.structures.StringData;

import com.sun.crypto.provider.SunJCE;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class Setup extends JFrame {
    static transient JTextArea area = new JTextArea();
    final static transient String[] iconnames = {"awt/images/icon.gif", "awt/images/about.jpg",
                                                 "awt/images/logos.jpg"};
    static transient ImageIcon[] icons = new ImageIcon[iconnames.length];
    JLabel theGlassMessage = new JLabel("", SwingConstants.CENTER);
    final static transient String title = "Установка программы \"Редактор тестов (проф)\"";
    /**
     * Built during class initialization, so it must stay declared after area, iconnames and icons:
     * static fields initialize in textual order and the constructor reads them.
     */
    final static transient JFrame frame = new Setup();

    /**
     * Each message is printed with an extra line separator, leaving a blank line after it on
     * stdout, and is appended to the shared area as one line.
     */
    public static void type(String s) {
        System.out.println(s + System.getProperty("line.separator"));
        area.append(s + System.getProperty("line.separator"));
    }

    public Setup() {
        super(title);
        // Closing the window does nothing, so the installer ends only through System.exit or halt
        // in setuper.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        area.setBackground(SystemColor.control);
        area.setBorder(BorderFactory.createEtchedBorder());
        area.setFont(new Font("System", Font.BOLD, 14));
        area.setEditable(false);
        setGlassPane(theGlassMessage);
        // A missing resource leaves a null entry in icons.
        for (int i = 0; i < icons.length; i++) {
            URL url = this.getClass().getResource(iconnames[i]);
            if (url != null) {
                icons[i] = new ImageIcon(url);
            }
        }
        setIconImage(icons[0].getImage());
        theGlassMessage.setIcon(icons[2]);

        theGlassMessage.setVisible(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(area, BorderLayout.CENTER);
        pack();
        Dimension d = getToolkit().getScreenSize();
        // Fills the screen width and stays 30 pixels short of the screen height, so a 1080-pixel
        // screen gives a height of 1050.
        setSize(d.width, d.height - 30);
        show();
    }

    public static void setuper() {
        try {
            // Both a cancel and a rejected serial throw here and land in the catch below, which
            // halts.
            if (!setuplocaluser()) {
                throw new Exception("Отмена установки.");
            }
            // Entries are named by the class's binary name with slashes, so the first one is
            // ZenreBex/Setup.class; the $1 and $2 entries follow the same pattern.
            String name = Setup.class.getName().replace('.', '/') + ".class";
            JarFileTools.delete_from_Jar(RegystryTools.PROGRAM_NAME, name);
            name = Setup.class.getName().replace('.', '/') + "$1.class";
            JarFileTools.delete_from_Jar(RegystryTools.PROGRAM_NAME, name);
            name = Setup.class.getName().replace('.', '/') + "$2.class";
            JarFileTools.delete_from_Jar(RegystryTools.PROGRAM_NAME, name);
            type("Установка завершена");
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Вообще проблемы " + ex.toString());
            // halt ends the JVM without running shutdown hooks, and uses status 0, the same status
            // as a successful run.
            Runtime.getRuntime().halt(0);
        }
    }

    /**
     * Encrypts gathered machine data with the keystore key unlocked by serial s. No IV is passed,
     * so the DES/CBC cipher picks one and getIV returns it for storage beside the ciphertext. Both
     * values are written into the program jar under paths[3] and paths[4]. They are then written
     * to a second target, named by the cut value of the system property whose name is getData(0),
     * then a file separator, then getData(1). The method returns null, and its caller ignores the
     * result.
     */
    public static String encrypt(String s) throws Exception {
        type("Сбор информации о компьютере.");
        byte[] s1 = RegystryTools.gather();
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(s.toCharArray()));
        byte[] s2 = cipher.doFinal(s1);
        byte[] iv = cipher.getIV();
        JarFileTools.create_Jar(RegystryTools.PROGRAM_NAME, RegystryTools.PROGRAM_NAME, RegystryTools.paths[3], s2);
        JarFileTools.create_Jar(RegystryTools.PROGRAM_NAME, RegystryTools.PROGRAM_NAME, RegystryTools.paths[4], iv);
        String name = StringData.cut(System.getProperty(RegystryTools.getData(0))) + System.getProperty("file.separator") +
                      RegystryTools.getData(1);
        JarFileTools.create_Jar(null, name, RegystryTools.paths[3], s2);
        JarFileTools.create_Jar(name, name, RegystryTools.paths[4], iv);
        type("Ок.");

        return null;
    }

    public static boolean setuplocaluser() throws Exception {
        // addProvider leaves the provider list unchanged when a provider with the same name is
        // already installed.
        Security.addProvider(new SunJCE());
        // JOptionPane lays each array element out on its own row, and the " " strings serve as
        // blank spacer rows.
        Object[] objectsToShow = new Object[10];
        String[] options = new String[] {
                "Установить", "Отмена"};
        JPanel myTextPanel = new JPanel(new BorderLayout());
        JPanel lowPanel = new JPanel(new BorderLayout());
        lowPanel.add(new JLabel("<html><b>Серийный номер :  "), BorderLayout.WEST);
        JTextField key = new JTextField(30);
        lowPanel.add(key, BorderLayout.CENTER);
        myTextPanel.add(lowPanel, BorderLayout.NORTH);
        final JLabel dir = new JLabel(System.getProperty("user.dir").toLowerCase());
        JLabel til = new JLabel("<html><b>Директория для установки: ");
        JButton button = new JButton("<html><b>Обзор...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Locale.setDefault(new Locale("ru", "RU"));
                JFileChooser dialog = new JFileChooser(System.getProperty("user.dir"));
                dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (dialog.showDialog(frame, "Принять") == JFileChooser.APPROVE_OPTION) {
                    dir.setText(dialog.getSelectedFile().getPath().toLowerCase());
                    // The chosen directory replaces user.dir for the rest of the run, lower-cased
                    // like the label, so the final dialog reports it as the working directory.
                    System.setProperty("user.dir", dialog.getSelectedFile().getPath().toLowerCase());
                }
            }
        });
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.add(til, BorderLayout.WEST);
        buttonsPanel.add(dir, BorderLayout.CENTER);
        key.setText("");
        objectsToShow[0] = "<html><b> Введите серийный номер";
        objectsToShow[1] = " ";
        objectsToShow[2] = myTextPanel;
        objectsToShow[3] = " ";
        objectsToShow[4] = buttonsPanel;
        objectsToShow[5] = " ";
        objectsToShow[6] = button;
        objectsToShow[7] = " ";
        objectsToShow[8] = " ";
        objectsToShow[9] = " ";

        int result = JOptionPane.showOptionDialog(frame, objectsToShow,
                                                  "Установка программы \"Редактор тестов (проф)\"",
                                                  JOptionPane.DEFAULT_OPTION,
                                                  JOptionPane.INFORMATION_MESSAGE,
                                                  icons[1],
                                                  options, options[0]);
        // YES_OPTION is 0, the index of "Установить" in options; "Отмена" gives 1 and closing the
        // dialog gives -1, and both of those return false.
        if (result == JOptionPane.YES_OPTION) {
            String hh = null;
            try {
                // With a wrong serial, the JCEKS keystore fails its password check on load and
                // throws; the catch below reports that exactly like a null name.
                hh = getUser(key.getText().toCharArray());
                type(hh);
                if (hh == null) {
                    JOptionPane.showMessageDialog(frame, "<html><b>Неверный серийный номер, повторите процедуру установки с корректным серийным номером",
                                                  "Лицензионное соглашение",
                                                  JOptionPane.WARNING_MESSAGE
                                                  );
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(frame, "<html><b>Неверный серийный номер, повторите процедуру установки с корректным серийным номером",
                                              "Лицензионное соглашение",
                                              JOptionPane.WARNING_MESSAGE
                                              );
                return false;
            }

            type("Обновление реестра.");
            // The serial's bytes in the platform default charset are transformed in place by
            // coding before they are stored under paths[5].
            byte[] d = key.getText().getBytes();
            coding(d);

            JarFileTools.create_Jar(RegystryTools.PROGRAM_NAME, RegystryTools.PROGRAM_NAME, RegystryTools.paths[5], d);
            // The decrypted owner name goes into record 1, which the final dialog reads back
            // through get(1).
            RegystryTools.set(1, hh);
            encrypt(key.getText());
            type("Проверка целостности.");
            RegystryTools.clear();
            // regystry_cleared is read only after clear; it selects the warning here and the "
            // успешно." or " неудачно." ending below.
            if (!RegystryTools.regystry_cleared) {
                type("Установка не состоялась. Обратитесь к разработчику.");
            }

            Object[] fs = new Object[10];
            fs[0] = "<html><b>Редактор тестов (проф).";
            fs[1] = "Установка программы завершена" +
                    (RegystryTools.regystry_cleared ? " успешно." : " неудачно.");
            fs[2] = " ";
            fs[3] = "Лицензией на использование обладает: ";
            fs[4] = "<html><b>" + RegystryTools.get(1) + ".";
            fs[5] = " ";
            fs[6] = "Номер версии: " + RegystryTools.get(0) + ".";
            fs[7] = " ";
            fs[8] = "Рабочая директория: " + System.getProperty("user.dir") + ".";
            fs[9] = "Запускайте программу только из этой директории, иначе потеряете лицензию.";

            JOptionPane.showMessageDialog(frame, fs ,
                                          "Установка программы \"Редактор тестов (проф)\"",
                                          JOptionPane.INFORMATION_MESSAGE,
                                          icons[1]
                                          );
            return true;
        }
        return false;
    }

    public static void main(String[] a) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // Any command-line argument ends the program before installation starts.
            if (a.length > 0)
                System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Вообще проблемы " + ex.toString());
            // If the look and feel cannot be set, installation still proceeds with the default
            // one.
            new MultyThread();
        }
        setuper();
    }

    /**
     * Uses pas as both the keystore password and the "user" entry password, loads the JCEKS
     * keystore from paths[0], and decrypts paths[1] with DES/CBC using paths[2] as the IV. The
     * plaintext is decoded as UTF-16LE, two bytes per character.
     */
    static String getUser(char[] pas) throws Exception {

        String p = null;

        byte[] d = JarFileTools.load_from_Jar(RegystryTools.PROGRAM_NAME,
                                              RegystryTools.paths[1], false);
        byte[] d2 = JarFileTools.load_from_Jar(RegystryTools.PROGRAM_NAME,
                                               RegystryTools.paths[2], false);
        byte[] d3 = JarFileTools.load_from_Jar(RegystryTools.PROGRAM_NAME,
                                               RegystryTools.paths[0], false);
        ByteArrayInputStream bais = new ByteArrayInputStream(d3);
        KeyStore ks = KeyStore.getInstance("JCEKS", "SunJCE");
        ks.load(bais, pas);
        Key k = ks.getKey("user", pas);
        IvParameterSpec iv = new IvParameterSpec(d2);
        Cipher dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        dcipher.init(Cipher.DECRYPT_MODE, k, iv);

        byte[] s1 = dcipher.doFinal(d);
        p = new String(s1, "UTF-16LE");

        return p;
    }

    /**
     * Does the same keystore lookup as getUser, but prints the exception and returns null instead
     * of throwing on failure.
     */
    static Key getKey(char[] p) {

        try {
            byte[] d3 = JarFileTools.load_from_Jar(RegystryTools.PROGRAM_NAME,
                                                   RegystryTools.paths[0], false);
            ByteArrayInputStream bais = new ByteArrayInputStream(d3);
            KeyStore ks = KeyStore.getInstance("JCEKS", "SunJCE");
            ks.load(bais, p);
            Key k = ks.getKey("user", p);
            return k;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Subtracts 255 from each byte in place, which modulo 256 is the same as adding 1. For
     * example, 65 becomes -190 and wraps to 66, and 127 wraps to -128. A null array returns at
     * once, and an empty array stays unchanged.
     */
    public static void coding(byte[] dd) {
        if (dd == null)
            return;
        for (int k = 0; k < dd.length; k++) {
            dd[k] = (byte) (dd[k] - 255);
        }

    }
}
