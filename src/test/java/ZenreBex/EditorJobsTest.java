/*
 * Drives the editor end to end through its Swing interface, using one editor window started once
 * in start, in the fixed order given by @Order. Each test sets a sample exam as the root, then
 * works the menus, the tree and the property table as a person would. Dialogs are answered through
 * futures from answer, requested before the action that opens them. Later tests depend on earlier
 * ones; for example, runModule loads the module.jar that makeModule writes. Files are created in
 * the working directory.
 */
package ZenreBex;

import static ZenreBex.Swing.answer;
import static ZenreBex.Swing.button;
import static ZenreBex.Swing.chooseFile;
import static ZenreBex.Swing.click;
import static ZenreBex.Swing.fill;
import static ZenreBex.Swing.find;
import static ZenreBex.Swing.get;
import static ZenreBex.Swing.text;
import static ZenreBex.Swing.texts;
import static ZenreBex.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZenreBex.awt.GrabberPanel;
import ZenreBex.awt.LogoWindow;
import ZenreBex.structures.Examen;
import ZenreBex.structures.Question;
import ZenreBex.structures.Replay;
import ZenreBex.structures.Tag;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Работы редактора и сделанного им модуля, как их запускает человек.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class EditorJobsTest {
    static TestEditor editor;
    static JTree tree;
    static JTable table;

    @BeforeAll
    static void start() throws Exception {
        // Standard output and error are saved before loader.main and restored after it, so test
        // output goes to the original streams whatever the program sets them to.
        PrintStream out = System.out, err = System.err;
        loader.main(new String[0]);
        System.setOut(out);
        System.setErr(err);
        // waitFor polls Frame.getFrames until a showing TestEditor appears.
        editor = waitFor(() -> {
            for (Frame f : Frame.getFrames()) if (f instanceof TestEditor && f.isShowing()) return (TestEditor) f;
            return null;
        });
        // The first JTree and JTable found in the editor serve as the document tree and the
        // property table for every later test.
        tree = find(editor, JTree.class, t -> true);
        table = find(editor, JTable.class, t -> true);
    }

    /**
     * Builds the exam most tests use. It has one test with KOL 1, holding one question with a
     * nested Test and three answers, of which only "Париж" is right. Only the password varies
     * between calls.
     */
    static Examen sample(String password) {
        Examen examen = new Examen();
        examen.setTagAttr(Examen.TITLE, "География");
        examen.setTagAttr(Examen.PASSWORD, password);
        ZenreBex.structures.Test test = (ZenreBex.structures.Test) examen.addTag(new ZenreBex.structures.Test());
        test.setTagAttr(ZenreBex.structures.Test.TITLE, "Столицы");
        test.setTagAttr(ZenreBex.structures.Test.KOL, "1");
        Question question = (Question) test.addTag(new Question());
        question.setTagAttr(Question.VALUE, "Столица Франции?");
        question.addTag(new ZenreBex.structures.Test()).setTagAttr(ZenreBex.structures.Test.TITLE, "Уточнение");
        for (String city : new String[] {"Париж", "Лион", "Марсель"}) {
            Tag replay = question.addTag(new Replay());
            replay.setTagAttr(Replay.VALUE, city);
            replay.setTagAttr(Replay.RIGHT, city.equals("Париж") ? Replay.TRUE : Replay.FALSE);
        }
        return examen;
    }

    //узлы и значения без их порядка: Tag.addTag расставляет их заново при каждом чтении
    static List<String> lines(Tag tag) {
        // Arrays.asList gives a fixed-size list backed by the split array, which Collections.sort
        // can still reorder in place.
        List<String> lines = Arrays.asList(tag.toText().split("\n"));
        Collections.sort(lines);
        return lines;
    }

    static Examen root() {
        return editor.editorPanel.getRoot();
    }

    /**
     * Runs on the event thread and waits, so the tree and table already show the new root when the
     * test goes on. The same examen is returned for chaining.
     */
    static Examen setRoot(Examen examen) throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.editorPanel.setRoot(examen));
        return examen;
    }

    static Tag selected() {
        return (Tag) tree.getLastSelectedPathComponent();
    }

    /**
     * getPathToRoot builds the path from the tree's own model, so the tag must already be part of
     * the displayed tree.
     */
    static void select(Tag tag) throws Exception {
        SwingUtilities.invokeAndWait(() ->
                tree.setSelectionPath(new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(tag))));
    }

    /**
     * Looks only at the direct components of each top-level menu. It returns null when no item has
     * exactly that text, and an item inside a nested submenu is not found.
     */
    static JMenuItem item(String text) {
        JMenuBar bar = editor.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (Component c : bar.getMenu(i).getMenuComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
        return null;
    }

    static void menu(String text) throws Exception {
        // invokeAndWait returns only after the item's action ends. A modal dialog it opens must
        // therefore be answered through an answer future set up before menu is called.
        SwingUtilities.invokeAndWait(() -> item(text).doClick());
    }

    //значение свойства в строке row таблицы свойств, как его вводит человек
    static void edit(int row, String value) throws Exception {
        // The value column's editor is a combo box. Selecting the value commits it like a typed
        // entry, and stopCellEditing is called only if editing is still active afterwards.
        SwingUtilities.invokeAndWait(() -> {
            table.changeSelection(row, 1, false, false);
            table.editCellAt(row, 1);
            ((JComboBox) table.getEditorComponent()).setSelectedItem(value);
            if (table.isEditing()) table.getCellEditor().stopCellEditing();
        });
    }

    //шаг окна тестирования: дождаться надписи или ответа, заполнить поля или выбрать ответ, продолжить
    static void step(Window w, String wanted, String... values) throws Exception {
        // wanted is matched as a prefix, so it can be a field label or an answer's check box text.
        // A check box is clicked; otherwise the values go into the fields of the found component's
        // parent.
        Component c = waitFor(() -> find(w, Component.class, x -> text(x).startsWith(wanted)));
        if (c instanceof JCheckBox) click(c);
        else SwingUtilities.invokeAndWait(() -> fill(c.getParent(), values));
        // Every step takes two clicks: "Продолжить" and then the confirmation button that follows
        // it.
        click(waitFor(() -> button(w, "Продолжить")));
        click(waitFor(() -> button(w, "Вы уверены? Продолжить")));
    }

    //проходит экзамен sample("secret") в окне w до оценки и показывает историю ответов
    static String pass(Window w) throws Exception {
        // The steps are password, then name and group, then the single question, answered with
        // "Париж".
        step(w, "Введите пароль", "secret");
        step(w, "Фамилия Имя Отчество", "Иванов", "АБ-1");
        step(w, "Париж");
        waitFor(() -> find(w, JLabel.class, l -> text(l).equals("5\nотлично")));
        // The future is requested before the click because the history opens in a dialog that must
        // be closed with "Закрыть"; get returns its text.
        CompletableFuture<String> history = answer("Закрыть");
        click(button(w, "История ответов"));
        return get(history);
    }

    @Test
    @Order(1)
    public void mainWindow() {
        assertFalse(LogoWindow.thiswindow.isShowing());
        String shown = texts(editor);
        // Without a license, the ILLEGAL text appears right below the default exam title.
        assertTrue(shown.contains("Новый тест\nнелегальная копия"), shown);
        assertEquals(10, find(editor, JToolBar.class, t -> true).getComponentCount() - 3);
        assertEquals(4, editor.getJMenuBar().getMenuCount());
        // At startup the exam root is selected, and the table shows its properties, starting with
        // the title row.
        assertSame(root(), selected());
        assertEquals("Название", table.getValueAt(0, 0));
    }

    @Test
    @Order(2)
    public void newExamen() throws Exception {
        Examen old = setRoot(sample(""));
        // отмена в выборе файла для «Сохранить» оставляет тест
        CompletableFuture<String> save = answer("Сохранить");
        chooseFile(null);
        menu("Новый");
        get(save);
        assertSame(old, root());
        // Once the save prompt is declined, the root is replaced by a new exam with no children.
        CompletableFuture<String> asked = answer("Не сохранять");
        menu("Новый");
        assertTrue(get(asked).contains("Сохранить тест Новый тест?"));
        assertNotSame(old, root());
        assertEquals(0, root().getChildCount());
    }

    @Test
    @Order(3)
    public void open() throws Exception {
        File file = new File("open.(экзамен)");
        // The sample is saved directly, so the menu opens a file with known content.
        assertTrue(sample("").save(file.getPath()));
        setRoot(sample(""));
        CompletableFuture<String> edited = answer("Не сохранять");
        chooseFile(file);
        menu("Открыть...");
        assertTrue(get(edited).contains("Сохранить тест Новый тест?"));
        // Waits until the editor is enabled again and shows the file name, without its extension,
        // as the title.
        waitFor(() -> editor.isEnabled() && texts(editor).contains("open\nнелегальная копия"));
        assertEquals(lines(sample("")), lines(root()));
        // No showing window may still carry the loading text once the file is open.
        for (Window w : Window.getWindows()) assertFalse(w.isShowing() && text(w).equals("Загрузка..."));

        // A file whose content is not an exam makes opening fail with an error dialog answered
        // "OK". The save prompt before it names the exam "open", the file loaded just before.
        File junk = new File("junk.(экзамен)");
        Files.write(junk.toPath(), "12 34".getBytes());
        CompletableFuture<String> asked = answer("Не сохранять");
        CompletableFuture<String> failed = answer("OK");
        chooseFile(junk);
        menu("Открыть...");
        assertTrue(get(asked).contains("Сохранить тест open?"));
        assertTrue(get(failed).contains("Не удается прочитать junk"));
    }

    @Test
    @Order(4)
    public void save() throws Exception {
        setRoot(sample(""));
        // The chosen name has no extension; the file is later read back under the name with
        // ".(экзамен)" added.
        chooseFile(new File("saved #1"));
        menu("Сохранить как...");
        Examen again = new Examen();
        assertTrue(again.parse("saved #1.(экзамен)"));
        assertEquals(lines(sample("")), lines(again));

        root().setTagAttr(Examen.TITLE, "История");
        // "Сохранить" reuses the name chosen above without asking again, so the changed title
        // reaches the same file.
        menu("Сохранить");
        again = new Examen();
        assertTrue(again.parse("saved #1.(экзамен)"));
        assertEquals("История", again.title);
    }

    @Test
    @Order(5)
    public void exit() throws Exception {
        // Swing.run is given the main class name and the button to press. Its returned output must
        // show that button pressed on the unsaved-changes warning.
        String out = Swing.run("ZenreBex.loader", "Не сохранять");
        assertTrue(out.contains("нажата Не сохранять: Предупреждение\nСохранить тест Новый тест?"), out);
    }

    @Test
    @Order(6)
    public void add() throws Exception {
        // On an empty exam only a test can be added. Each add selects the new child, which enables
        // the next level down. Once an answer is selected, a test can no longer be added.
        Examen examen = setRoot(new Examen());
        assertTrue(item("Добавить тест").isEnabled());
        assertFalse(item("Добавить вопрос").isEnabled());
        menu("Добавить тест");
        Tag test = selected();
        assertSame(examen, test.father);
        assertTrue(item("Добавить вопрос").isEnabled());
        assertFalse(item("Добавить ответ").isEnabled());
        menu("Добавить вопрос");
        Tag question = selected();
        assertTrue(question instanceof Question && question.father == test);
        assertTrue(item("Добавить ответ").isEnabled());
        // The toolbar button with the same action command must be enabled together with the menu
        // item.
        assertTrue(find(editor, JButton.class, b -> b.getActionCommand().equals("Добавить ответ")).isEnabled());
        menu("Добавить ответ");
        assertTrue(selected() instanceof Replay && selected().father == question);
        assertFalse(item("Добавить тест").isEnabled());
    }

    @Test
    @Order(7)
    public void copyPasteDelete() throws Exception {
        Question question = (Question) setRoot(sample("")).getFirstTag().getFirstTag();
        // Copies one answer and pastes it into its question, giving four answers with the pasted
        // copy selected. Deleting the selection brings the count back to three.
        select(question.getFirstTag(Question.REPLAY));
        menu("Копировать");
        select(question);
        menu("Вставить");
        assertEquals(4, question.getTagCount(Question.REPLAY));
        assertSame(question, selected().father);
        menu("Удалить");
        assertEquals(3, question.getTagCount(Question.REPLAY));
    }

    @Test
    @Order(8)
    public void properties() throws Exception {
        ZenreBex.structures.Test test = (ZenreBex.structures.Test) setRoot(sample("")).getFirstTag();
        select(test);
        // Row 2 of a test is KOL. A non-number is rejected with a dialog, and kol stays 1.
        CompletableFuture<String> wrong = answer("OK");
        edit(2, "abc");
        assertTrue(get(wrong).contains("Неверное значение"));
        assertEquals(1, test.kol);
        edit(2, "3");
        assertEquals(3, test.kol);
        // Reopening row 2's editor must offer the "3" entered before among the combo box choices.
        // The one-element array lets the lambda pass the index out.
        int[] offered = {-1};
        SwingUtilities.invokeAndWait(() -> {
            table.changeSelection(0, 1, false, false);
            table.changeSelection(2, 1, false, false);
            table.editCellAt(2, 1);
            offered[0] = ((DefaultComboBoxModel) ((JComboBox) table.getEditorComponent()).getModel()).getIndexOf("3");
            table.getCellEditor().cancelCellEditing();
        });
        assertTrue(offered[0] >= 0);
        // Row 1 sets a test's type here and an answer's RIGHT flag below; row numbers follow each
        // tag's own attribute order.
        edit(1, ZenreBex.structures.Test.SERIAL);
        assertEquals(ZenreBex.structures.Test.SERIAL, test.type);

        Question question = (Question) test.getFirstTag();
        Replay lyon = null;
        for (Object replay : question.elementsAsVector(Question.REPLAY))
            if (((Replay) replay).value.equals("Лион")) lyon = (Replay) replay;
        select(lyon);
        edit(1, Replay.TRUE);
        assertTrue(lyon.right);

        select(question);
        // Waiting for the question text ensures the table shows the question's rows before row 3,
        // the picture, is edited.
        waitFor(() -> texts(editor).contains("Столица Франции?"));
        File picture = new File(Files.createTempDirectory("pictures").toFile(), "picture.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Any picture.jpg in the working directory is removed first. Its presence afterwards shows
        // that choosing the image put a copy there, and the attribute holds only the file name.
        new File("picture.jpg").delete();
        chooseFile(picture);
        SwingUtilities.invokeAndWait(() -> {
            // The picture cell's editor is a button that opens the file chooser answered above.
            table.editCellAt(3, 1);
            ((javax.swing.AbstractButton) table.getEditorComponent()).doClick();
        });
        assertEquals("picture.jpg", question.image);
        assertTrue(new File("picture.jpg").exists());
    }

    @Test
    @Order(9)
    public void snapshot() throws Exception {
        File shot = new File("shot.jpg");
        shot.delete();
        // A separate thread does the selecting while menu waits on the event thread. It finds the
        // GrabberPanel, presses at (10,10), releases at (60,40), picks the target file and
        // accepts. That gives 60 - 10 = 50 by 40 - 10 = 30 pixels.
        Thread drag = new Thread(() -> {
            GrabberPanel panel = waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    GrabberPanel found = find(w, GrabberPanel.class, p -> true);
                    if (found != null) return found;
                }
                return null;
            });
            try {
                SwingUtilities.invokeAndWait(() -> {
                    panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0,
                            InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
                    panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0,
                            0, 60, 40, 1, false, MouseEvent.BUTTON1));
                });
                chooseFile(shot);
                click(button(SwingUtilities.getWindowAncestor(panel), "Принять"));
            } catch (Exception e) {
                // Checked exceptions are wrapped because a Runnable cannot throw them.
                throw new RuntimeException(e);
            }
        });
        drag.start();
        menu("Фотографировать экран");
        BufferedImage image = ImageIO.read(waitFor(() -> shot.exists() ? shot : null));
        assertEquals(50, image.getWidth());
        assertEquals(30, image.getHeight());
    }

    @Test
    @Order(10)
    public void run() throws Exception {
        // The password "secret" is the one pass enters in its first step.
        setRoot(sample("secret"));
        menu("Запустить тест");
        Frame testing = waitFor(() -> {
            for (Frame f : Frame.getFrames()) if (f instanceof Testing && f.isShowing()) return f;
            return null;
        });
        // The history must name the examinee, mark the single question right, and give the grade
        // 5.
        String history = pass(testing);
        assertTrue(history.contains("Испытуемый(-ая): Иванов (АБ-1)"), history);
        assertTrue(history.contains("Вопрос: Столица Франции? Ответ: правильный."), history);
        assertTrue(history.contains("Оценка испытуемого: отлично (5)"), history);
        // The testing window is hidden so later tests can find their own windows.
        SwingUtilities.invokeAndWait(() -> testing.setVisible(false));
    }

    @Test
    @Order(11)
    public void makeModule() throws Exception {
        setRoot(sample("secret"));
        // The old module is removed so the checks below can only pass on a freshly written jar.
        new File("module.jar").delete();
        // The second argument supplies the module name typed into the name prompt.
        CompletableFuture<String> named = answer("Подтвердить", "module");
        menu("Создать запускаемый модуль");
        assertTrue(get(named).contains("Введите имя запускаемого модуля"));
        assertTrue(get(answer("Подтвердить")).contains("Процесс успешно завершен"));
        try (ZipFile module = new ZipFile("module.jar")) {
            // The module must carry the exam content, the Testing class, and a manifest that
            // starts Testing.
            assertNotNull(module.getEntry("ZenreBex/content/index.xml"));
            assertNotNull(module.getEntry("ZenreBex/Testing.class"));
            assertTrue(new String(module.getInputStream(module.getEntry("META-INF/MANIFEST.MF")).readAllBytes())
                    .contains("Main-Class: ZenreBex.Testing"));
        }
    }

    @Test
    @Order(12)
    public void help() throws Exception {
        menu("Открыть справку");
        // HelpWindow.helper is polled until it shows, then until its text contains that section
        // title.
        HelpWindow help = waitFor(() -> HelpWindow.helper != null && HelpWindow.helper.isShowing() ? HelpWindow.helper : null);
        waitFor(() -> texts(help).contains("Запускаемый модуль"));
        help.setVisible(false);
    }

    @Test
    @Order(13)
    public void about() throws Exception {
        CompletableFuture<String> about = answer("Все правильно");
        menu("О программе");
        // Without a license, the dialog shows the ILLEGAL text in both places the test checks.
        assertTrue(get(about).contains("обладают все\nнелегальная копия.\nНомер версии нелегальная копия."));
    }

    @Test
    @Order(14)
    public void runModule() throws Exception {
        // The loader's parent is the platform loader, so the editor's own classes are not visible
        // and Testing runs from module.jar alone.
        URLClassLoader classes = new URLClassLoader(new URL[] {new File("module.jar").toURI().toURL()},
                ClassLoader.getPlatformClassLoader());
        String dir = System.getProperty("user.dir");
        // user.dir points to a fresh temporary directory while main runs and is restored in
        // finally.
        System.setProperty("user.dir", Files.createTempDirectory("module").toString());
        try {
            classes.loadClass("ZenreBex.Testing").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setProperty("user.dir", dir);
        }
        Frame testing = waitFor(() -> {
            // The loader tells this frame apart from any Testing frame the editor itself created.
            for (Frame f : Frame.getFrames())
                if (f.getClass().getClassLoader() == classes && f.isShowing() && f.getTitle().equals("Тестирование")) return f;
            return null;
        });
        String shown = texts(testing);
        assertTrue(shown.contains("География") && shown.contains("2009\nнелегальная копия"), shown);
        assertTrue(pass(testing).contains("Оценка испытуемого: отлично (5)"));

        CompletableFuture<String> about = answer("Все правильно");
        // The about dialog opens on a click on the first label that has mouse listeners.
        JLabel label = find(testing, JLabel.class, l -> l.getMouseListeners().length > 0);
        SwingUtilities.invokeAndWait(() -> label.dispatchEvent(
                new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        assertTrue(get(about).contains("нелегальная копия.\nНомер версии нелегальная копия."));

        // Closing asks for an exit password. Cancelling keeps the window showing, so the test
        // disposes of it directly.
        CompletableFuture<String> closing = answer("Отмена");
        SwingUtilities.invokeAndWait(() -> testing.dispatchEvent(new WindowEvent(testing, WindowEvent.WINDOW_CLOSING)));
        assertTrue(get(closing).contains("Введите пароль для выхода"));
        assertTrue(testing.isShowing());
        testing.dispose();
    }
}
