/*
 * Shows HTML help pages in one reusable frame placed at the top-right corner of the screen.
 * showHelp creates the shared instance on first use; after that it only retitles the frame and
 * resizes it to match the owner window. It then loads the page, resolved as a class resource, and
 * shows the frame.
 */
package ZenreBex;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class HelpWindow extends JFrame {
    HtmlViewPane html;
    static ImageIcon logoicon;

    /**
     * x is the screen width minus the requested width and y is 0, so a 1920-pixel screen and a
     * width of 800 put the left edge at 1120.
     */
    public HelpWindow(String name, String address,int width,int height) {
        super(name);
        URL url=this.getClass().getResource("awt/images/icon.gif");
       if(url!=null){
        logoicon = new ImageIcon(url);
       }
        setIconImage(logoicon.getImage());
        Rectangle wndrect = new Rectangle();
        wndrect.setSize(width, height);
        wndrect.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width - wndrect.width, 0);
        setBounds(wndrect);
        if (address == null)
            address = "";
         html = new HtmlViewPane(address);
        setContentPane(html);
    }
public void setPage(String s){
    this.html.setPage(s);
        }

    public void setPage(URL s) {
        this.html.setPage(s);
    }
  public static HelpWindow helper=null;
    public static void showHelp(String title,String page,Window owner) {
 if(page==null)
     return;
 if(title==null)
     title="Помощь";
if(helper==null)
    helper = new HelpWindow(title,null,owner.getSize().width,owner.getSize().height);
else{
    helper.setTitle(title);
    helper.setSize(owner.getSize().width,owner.getSize().height);
    }
// A relative path resolves against this class's package directory.
URL url=helper.getClass().getResource(page);
helper.setPage(url);
helper.show();


}
}
