/*
 * Runs two small main methods, each in its own JVM through Swing.run, and checks the console lines
 * printed by the helper that answers their windows.
 */
package ZenreBex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Малые main, каждый в своей java.
 */
public class MainsTest {

    @Test
    public void alarmWarnsAndExits() throws Exception {
        // Swing.main clicks OK here and prints "нажата OK: " followed by the dialog's texts, so
        // the whole two-line message must appear.
        String out = Swing.run("ZenreBex.structures.Alarm", "OK");
        assertTrue(out.contains("нажата OK: Лицензия больше недействительна\nНелегальная копия программы."), out);
    }

    @Test
    public void emptyHistoryClosesAndExits() throws Exception {
        String out = Swing.run("ZenreBex.awt.LogMessanger", "-");
        // No window has a button "-", so the last showing window is closed and printed with its
        // size; group 1 is its width.
        Matcher closed = Pattern.compile("закрыто (\\d+)x\\d+: Сведения об ответах испытуемых\n").matcher(out);
        assertTrue(closed.find() && Integer.parseInt(closed.group(1)) > 100, out);
        assertTrue(out.contains("Тест не пройден."), out);
    }
}
