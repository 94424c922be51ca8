/*
 * Answers the setup dialogs from background threads, first with a serial number and then by
 * confirming the refusal, and checks that the program file keeps the same bytes.
 */
package ZenreBex;

import static ZenreBex.Swing.answer;
import static ZenreBex.Swing.get;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZenreBex.structures.RegystryTools;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * Установка отказывает серийному номеру, которого нет в лицензии, и не трогает программу.
 */
public class SetupJobTest {

    @Test
    public void refusesSerial() throws Exception {
        byte[] program = Files.readAllBytes(Paths.get(RegystryTools.PROGRAM_NAME));
        // Both answers are queued before setuplocaluser opens anything; each waits on its own
        // daemon thread for its button, so the serial goes into the first text field before
        // Установить is clicked.
        CompletableFuture<String> asked = answer("Установить", "1234-5678-9012");
        CompletableFuture<String> refused = answer("OK");
        assertFalse(Setup.setuplocaluser());
        // The dialog shows the working directory in lower case, so the expected text lower-cases
        // user.dir too.
        assertTrue(get(asked).contains("Директория для установки:\n" + System.getProperty("user.dir").toLowerCase()));
        assertTrue(get(refused).contains("Неверный серийный номер"));
        assertArrayEquals(program, Files.readAllBytes(Paths.get(RegystryTools.PROGRAM_NAME)));
        // The setup frame is disposed here, so no window of it stays open after the test.
        Setup.frame.dispose();
    }
}
