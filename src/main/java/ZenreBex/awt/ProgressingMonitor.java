/*
 * Shows a non-modal progress dialog for a long task, holding the message, a note label and a bar
 * ranged from min to max. Callers report progress through setProgress, which updates the bar and
 * asks decide whether to open the dialog. decide builds the dialog at most once, only after a
 * delay and only when the projected total time is long enough. Reaching max or calling close marks
 * the monitor closed and disposes any dialog, after which decide never opens one.
 */
package ZenreBex.awt;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Индикатор хода длительной операции, как javax.swing.ProgressMonitor,
 * но со своим заголовком окна и надписью на кнопке (кнопка закрывает окно).
 */
public class ProgressingMonitor {
    Component parent;
    Object message;
    JLabel note_label;
    JProgressBar bar;
    JDialog dialog = null;
    String title = "";
    String caption = "Отмена";
    int min, max, progress;
    int millisToDecideToPopup = 500, millisToPopup = 2000;
    /**
     * Timing starts when the monitor is constructed, not at the first progress report.
     */
    long start = System.currentTimeMillis();
    boolean closed = false;

    public ProgressingMonitor(Component parent, Object message, String note, int min, int max) {
        this.parent = parent;
        this.message = message;
        this.min = min;
        this.max = max;
        progress = min;
        note_label = new JLabel(note);
        bar = new JProgressBar(min, max);
    }

    /**
     * A title set after the dialog exists is applied to it at once; before that it is kept for
     * createDialog.
     */
    public void setTytle(String title) {
        this.title = title;
        if (dialog != null) dialog.setTitle(title);
    }

    /**
     * The caption only takes effect if set before decide builds the dialog.
     */
    public void setButtonCaption(String caption) {
        this.caption = caption;
    }

    public void setMillisToDecideToPopup(int millis) {
        millisToDecideToPopup = millis;
        decide();
    }

    public void setMillisToPopup(int millis) {
        millisToPopup = millis;
        decide();
    }

    public void setNote(String note) {
        note_label.setText(note);
    }

    //достижение максимума закрывает окно
    public void setProgress(int value) {
        progress = value;
        if (value >= max) {
            close();
            return;
        }
        bar.setValue(value);
        decide();
    }

    public void close() {
        closed = true;
        if (dialog != null) dialog.dispose();
    }

    //окно появляется, если по прошествии millisToDecideToPopup ожидаемое время не меньше millisToPopup
    void decide() {
        if (closed || dialog != null) return;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < millisToDecideToPopup) return;
        // Predicts total time, not remaining time; with no progress yet it uses millisToPopup, so
        // the dialog opens as soon as the decide delay has passed. Example: min 0, max 1000,
        // progress 100 after 600 ms gives 600 * 1000 / 100 = 6000 ms, which is not below 2000, so
        // the dialog opens.
        long predicted = progress > min ? elapsed * (max - min) / (progress - min) : millisToPopup;
        if (predicted < millisToPopup) return;
        // The single option is the caption; pressing it closes the dialog but leaves dialog
        // non-null, so decide does not open it again.
        JOptionPane pane = new JOptionPane(new Object[] {message, note_label, bar},
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {caption});
        dialog = pane.createDialog(parent, title);
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
