/*
 * Program entry point that runs the update routines, sets the Russian locale and system look and
 * feel, and refuses to run on class files older than version 50. With "setup" as the first
 * argument, output goes to setup.log and setup runs; otherwise a splash window is shown, output
 * goes to testeditor.log, and the editor starts.
 */
package ZenreBex;

import ZenreBex.awt.LogoWindow;
import ZenreBex.structures.MultyThread;
import ZenreBex.structures.RegystryTools;
import ZenreBex.structures.StringData;

import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class loader {

    public static void main(String[] args) {
        try {
                // Failures in the updaters are only logged, so startup continues without them.
                try {
                    StringData.updater();
                    MultyThread.updater();
                }catch (Exception  ex)
                  {System.err.println("fatal horror exeption"); ex.printStackTrace();}
            java.util.Locale.setDefault(new java.util.Locale("ru","RU")); //Установим русские сообщения jfilechooser'а
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            // Class file version 50 is the Java 6 format, matching the version the message asks
            // for.
            if(Double.valueOf(System.getProperty("java.class.version")).doubleValue()< 50) {
              JOptionPane.showMessageDialog(null, "Установите виртуальную машину Java 2 версии 1.6 или выше.","Несоответствие версии Java машины",JOptionPane.ERROR_MESSAGE);
              System.exit(0);
            }
            if(args!=null && args.length>0 && args[0].equalsIgnoreCase("setup")) {
                   PrintStream out = new PrintStream(new FileOutputStream(RegystryTools.DEFAULT_PATH+"setup.log"));
                   System.setOut(out);
                   System.setErr(out);
              Setup.setuper();
            } else {

            new LogoWindow();


              PrintStream out = new PrintStream(new FileOutputStream(RegystryTools.DEFAULT_PATH+"testeditor.log"));
                   System.setOut(out);
                   System.setErr(out);

            // TestEditor hides the splash window once its frame is shown.
            TestEditor.main(args);
          }

        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(0); }
    }

}
