/*
 * Checks three parts in-process: how DesktopPanel turns a score into a grade word for a given
 * maximum, the image GrabberPanel cuts out after a mouse drag, and when a ProgressingMonitor
 * dialog appears and disappears, including the one a ProgressingMonitorInputStream owns.
 */
package ZenreBex.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ZenreBex.Swing;
import ZenreBex.structures.ProgressingMonitorInputStream;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

public class PartsTest {

    @Test
    public void gradeBounds() {
        DesktopPanel.setMaximumBill(5);
        String[] grades = {"отвратительно", "отвратительно", "неудовлетворительно", "удовлетворительно", "хорошо", "отлично",
                "неудовлетворительно"};
        // With a maximum of 5, scores 0 to 5 give the words in grades order, and 6, above the
        // maximum, gives неудовлетворительно.
        for (int score = 0; score <= 6; score++) assertEquals(grades[score], DesktopPanel.billing(score));
        DesktopPanel.setMaximumBill(10);
        // With a maximum of 10, a score of 2 still gives отвратительно and 3 already gives
        // неудовлетворительно.
        assertEquals("отвратительно", DesktopPanel.billing(2));
        assertEquals("неудовлетворительно", DesktopPanel.billing(3));
        assertEquals("отлично", DesktopPanel.billing(10));
    }

    @Test
    public void selectionDraggedBack() throws Exception {
        GrabberPanel panel = new GrabberPanel();
        panel.forceGrab();
        // The press is at (60,40) and the release at (10,10), a drag up and to the left; the image
        // is 60-10 = 50 wide and 40-10 = 30 high, not negative.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 60, 40, 1, false,
                MouseEvent.BUTTON1));
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        BufferedImage image = panel.getImage();
        assertEquals(50, image.getWidth());
        assertEquals(30, image.getHeight());
    }

    @Test
    public void progressWindow() throws Exception {
        ProgressingMonitor monitor = new ProgressingMonitor(null, "Сжатие данных", null, 0, 2);
        monitor.setTytle("Создание модуля");
        monitor.setButtonCaption("Закрыть");
        // No dialog exists before the popup delay is set; setting it to 0 shows the dialog at
        // once, with the title and caption set earlier.
        assertNull(monitor.dialog);
        monitor.setMillisToDecideToPopup(0);
        assertTrue(monitor.dialog.isShowing());
        assertEquals("Создание модуля", monitor.dialog.getTitle());
        assertNotNull(Swing.button(monitor.dialog, "Закрыть"));
        // Progress 1 of a maximum of 2 keeps the dialog showing; reaching 2 hides it.
        monitor.setProgress(1);
        assertTrue(monitor.dialog.isShowing());
        monitor.setProgress(2);
        assertFalse(monitor.dialog.isShowing());

        // поток, закрытый до конца, закрывает и свое окно
        ProgressingMonitorInputStream in =
                new ProgressingMonitorInputStream(null, "Загрузка", new ByteArrayInputStream(new byte[10000]));
        in.getProgressingMonitor().setMillisToDecideToPopup(0);
        // With a delay of 0, one read of 100 of the 10000 bytes is enough to show the dialog.
        in.read(new byte[100]);
        assertTrue(in.getProgressingMonitor().dialog.isShowing());
        in.close();
        assertFalse(in.getProgressingMonitor().dialog.isShowing());
    }
}
