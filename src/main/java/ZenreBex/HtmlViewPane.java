/*
 * Shows an HTML page in a read-only editor inside a scroll pane and follows activated hyperlinks
 * in that same pane. Both setPage overloads load into the one editor and print load failures to
 * the error stream instead of throwing.
 */
package ZenreBex;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Просмотр html-страницы; ссылка открывается здесь же.
 */
public class HtmlViewPane extends JScrollPane {
    JEditorPane html = new JEditorPane();

    public HtmlViewPane(String address) {
        html.setEditable(false);
        html.setContentType("text/html");
        html.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED events navigate; hover events such as ENTERED and EXITED are
                // ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) setPage(e.getURL());
            }
        });
        setViewportView(html);
        // An empty address leaves the pane blank, and equals is called on address, so it must not
        // be null.
        if (!address.equals("")) setPage(address);
    }

    public void setPage(String address) {
        try {
            html.setPage(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPage(URL url) {
        try {
            html.setPage(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
