package ZenreBex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A1 и L1: малые main, каждый в своей java.
 */
public class MainsTest {

    @Test
    public void alarmWarnsAndExits() throws Exception {
        String out = Swing.run("ZenreBex.structures.Alarm", "OK");
        assertTrue(out.contains("нажата OK: Лицензия больше недействительна\nНелегальная копия программы."), out);
    }

    @Test
    public void emptyHistoryClosesAndExits() throws Exception {
        String out = Swing.run("ZenreBex.awt.LogMessanger", "-");
        assertTrue(out.contains("закрыто: Сведения об ответах испытуемых\n"), out);
        assertTrue(out.contains("Тест не пройден."), out);
    }
}
