/*
 * Contract for the answer log: publish a line, show its viewer, resolve a file name to a URL.
 */
package ZenreBex.structures;

import java.net.URL;

//журнал ответов испытуемого
public interface LoggerInterface {

    public void publish(String info);
    public void showLogViewer();
    public URL getUrl(String fileName);

}
