/*
 * Wraps an input stream and reports the running count of bytes read to a ProgressingMonitor. The
 * monitor's maximum is the stream's available() at construction. Both read forms pass their counts
 * to advance, so either end of stream or reaching that size closes the monitor.
 */
package ZenreBex.structures;

import ZenreBex.awt.ProgressingMonitor;

import java.awt.Component;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Поток, показывающий ход чтения в ProgressingMonitor, как javax.swing.ProgressMonitorInputStream.
 */
public class ProgressingMonitorInputStream extends FilterInputStream {
    ProgressingMonitor monitor;
    int nread = 0;

    public ProgressingMonitorInputStream(Component parent, Object message, InputStream in) {
        super(in);
        int size = 0;
        try {
            // If available() fails or returns 0, max is 0 and the very first read closes the
            // monitor, since any count is at least 0.
            size = in.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        monitor = new ProgressingMonitor(parent, message, null, 0, size);
    }

    public ProgressingMonitor getProgressingMonitor() {
        return monitor;
    }

    public int read() throws IOException {
        int c = in.read();
        // A byte read counts as 1, while -1 is passed through as end of stream.
        advance(c == -1 ? -1 : 1);
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int count = in.read(b, off, len);
        advance(count);
        return count;
    }

    //конец потока закрывает окно
    void advance(int count) {
        if (count == -1) {
            monitor.close();
            return;
        }
        // nread is cumulative; the monitor closes itself once nread reaches the size taken at
        // construction.
        nread += count;
        monitor.setProgress(nread);
    }

    public void close() throws IOException {
        in.close();
        monitor.close();
    }
}
