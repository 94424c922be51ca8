/*
 * Acts on live Swing and AWT windows as a person would. It walks component trees to read texts and
 * find showing buttons and text fields, polls until something appears, and clicks or fills on the
 * event thread. answer and chooseFile start daemon threads that wait for a window the code under
 * test will open, so they are called before the call that opens it. run starts another JVM whose
 * entry point is this class's main, which calls the target main and deals with each window it
 * shows.
 */
package ZenreBex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Отвечает окнам программы, как человек: нажимает кнопки, заполняет поля, выбирает файлы.
 * Его main запускает main другого класса и закрывает его окна, нажимая в диалогах кнопку args[1].
 */
public class Swing {

    public static String text(Component c) {
        // The text depends on the component kind: a button's or label's text, the whole document
        // of a text component other than JTextField (so field contents never appear in texts), and
        // the title of a dialog or frame; anything else gives null.
        String s = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof JTextComponent && !(c instanceof JTextField) ? document((JTextComponent) c)
                : c instanceof Dialog ? ((Dialog) c).getTitle() : c instanceof Frame ? ((Frame) c).getTitle() : null;
        // Null becomes an empty string; HTML is flattened, e.g. "<html>A<br>B</html>" turns into
        // "<html>A\nB</html>" and then, with the tags removed and trimmed, "A\nB".
        return s == null ? "" : s.replaceAll("<br>", "\n").replaceAll("<[^>]*>", "").trim();
    }

    static String document(JTextComponent c) {
        try {
            return c.getDocument().getText(0, c.getDocument().getLength());
        } catch (Exception e) {
            // A document that cannot be read yields null, which text turns into an empty string.
            return null;
        }
    }

    public static String texts(Component c) {
        // Depth-first: a component's own text comes first, then its children in component order,
        // each non-empty text on its own line; empty texts add nothing.
        StringBuilder all = new StringBuilder(text(c).isEmpty() ? "" : text(c) + "\n");
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) all.append(texts(child));
        return all.toString();
    }

    public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> what) {
        // Only a showing component counts, and the first match in depth-first order is returned,
        // so a hidden component is never returned.
        if (type.isInstance(c) && c.isShowing() && what.test(type.cast(c))) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, what);
                if (found != null) return found;
            }
        return null;
    }

    public static AbstractButton button(Component c, String text) {
        // Menu items are skipped, and the caption must equal the flattened text exactly.
        return find(c, AbstractButton.class, b -> !(b instanceof JMenuItem) && text(b).equals(text));
    }

    public static <T> T waitFor(java.util.function.Supplier<T> what) {
        // Tries 300 times with 100 ms pauses, about 30 seconds; null and Boolean.FALSE both mean
        // "not yet", so the supplier may return a component or a boolean condition.
        for (int i = 0; i < 300; i++) {
            T found = what.get();
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            sleep(100);
        }
        throw new AssertionError("не дождались");
    }

    //ждет кнопку text в любом окне, заполняет поля этого окна значениями fields и нажимает ее; дает тексты окна
    public static CompletableFuture<String> answer(String text, String... fields) {
        CompletableFuture<String> result = new CompletableFuture<>();
        Thread thread = new Thread(() -> {
            try {
                AbstractButton b = waitFor(() -> {
                    // Windows are searched in Window.getWindows order, and the first window
                    // holding the button is used.
                    for (Window w : Window.getWindows()) {
                        AbstractButton found = button(w, text);
                        if (found != null) return found;
                    }
                    return null;
                });
                Window w = SwingUtilities.getWindowAncestor(b);
                // Filling, reading and clicking run as one step on the event thread; the future is
                // completed before doClick, so its texts show the filled window as it was just
                // before the click.
                SwingUtilities.invokeAndWait(() -> {
                    fill(w, fields);
                    result.complete(texts(w));
                    b.doClick();
                });
            } catch (Throwable e) {
                // Any failure, including the AssertionError from waitFor, surfaces through get as
                // an ExecutionException.
                result.completeExceptionally(e);
            }
        });
        // As a daemon thread, a button that never appears does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return result;
    }

    public static void fill(Container c, String... values) {
        int i = 0;
        for (String value : values) {
            // The i-th value goes into the i-th showing JTextField in depth-first order: the
            // predicate counts fields and accepts the one whose count equals skip. For values
            // {"x","y"}, the first search takes field 0, and the second passes field 0 and takes
            // field 1.
            final int skip = i++;
            int[] seen = {0};
            JTextField field = find(c, JTextField.class, f -> seen[0]++ == skip);
            field.setText(value);
        }
    }

    public static String get(CompletableFuture<String> answered) throws Exception {
        // Waits at most 60 seconds; after that it throws TimeoutException.
        return answered.get(60, TimeUnit.SECONDS);
    }

    //выбирает файл в открывшемся FileDialog; null - отмена
    public static void chooseFile(File file) {
        Thread thread = new Thread(() -> {
            FileDialog dialog = waitFor(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof FileDialog && w.isShowing()) return (FileDialog) w;
                return null;
            });
            // For a null file only the file name is cleared; hiding the dialog then returns
            // control to the code that showed it, which reads the directory and file name.
            if (file != null) dialog.setDirectory(file.getAbsoluteFile().getParent() + File.separator);
            dialog.setFile(file == null ? null : file.getName());
            dialog.setVisible(false);
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static void click(Component c) throws Exception {
        // invokeAndWait returns only after the click's listeners have run; c must be an
        // AbstractButton or the cast fails.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) c).doClick());
    }

    public static void sleep(long millis) {
        try {
            // Interruption is ignored, so a pause may end early but the polling loops go on.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    //запускает main в отдельной java со своей рабочей директорией; дает ее вывод
    public static String run(String main, String button) throws Exception {
        // Each run gets a fresh temporary working directory, and stdout and stderr both go to
        // output.txt there.
        File dir = Files.createTempDirectory("job").toFile(), output = new File(dir, "output.txt");
        // The child's default encoding is windows-1251 and the output is decoded the same way, so
        // Cyrillic lines read back unchanged; the classpath is the classes and test-classes
        // directories under the current directory, and the button text is URL-encoded here and
        // decoded in main.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=windows-1251",
                "-cp", new File("classes").getAbsolutePath() + File.pathSeparator + new File("test-classes").getAbsolutePath(),
                "ZenreBex.Swing", main, URLEncoder.encode(button, "UTF-8"))
                .directory(dir).redirectErrorStream(true).redirectOutput(output).start();
        // After 60 seconds the child is killed and awaited; a timeout or a non-zero exit code
        // fails the call with the child's output as the message.
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        if (!ended) process.destroyForcibly().waitFor();
        String out = new String(Files.readAllBytes(output.toPath()), "windows-1251");
        if (!ended || process.exitValue() != 0) throw new AssertionError(out);
        return out;
    }

    public static void main(String[] args) throws Exception {
        // System.out is taken before the target's main runs, so reports go to this stream even if
        // that main replaces System.out.
        PrintStream out = System.out;
        String button = URLDecoder.decode(args[1], "UTF-8");
        Thread thread = new Thread(() -> {
            while (true) {
                // Every 700 ms one step runs on the event thread. If any window holds the button,
                // it is clicked, the window's texts are printed, and the step ends. Otherwise the
                // last showing window in getWindows order gets a WINDOW_CLOSING event, as if its
                // close box had been pressed.
                sleep(700);
                SwingUtilities.invokeLater(() -> {
                    Window last = null;
                    for (Window w : Window.getWindows()) {
                        AbstractButton b = button(w, button);
                        if (b != null) {
                            out.println("нажата " + button + ": " + texts(w));
                            b.doClick();
                            return;
                        }
                        if (w.isShowing()) last = w;
                    }
                    // With no window showing, this round does nothing.
                    if (last == null) return;
                    out.println("закрыто " + last.getWidth() + "x" + last.getHeight() + ": " + texts(last));
                    last.dispatchEvent(new WindowEvent(last, WindowEvent.WINDOW_CLOSING));
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
        // The target's main is called by reflection on this thread with an empty argument array;
        // an exception it throws arrives wrapped in InvocationTargetException.
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }
}
