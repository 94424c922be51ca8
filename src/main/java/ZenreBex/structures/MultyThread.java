/*
 * Holds one static method, which only prints "updated" to standard output.
 */
package ZenreBex.structures;

public class MultyThread {

    public static void updater() {
        System.out.println("updated");
    }

}
