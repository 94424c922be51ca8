/*
 * Callback that receives a named property and a boolean flag through `setEnabled`.
 */
package ZenreBex.structures;

public interface ToolBarButtonsListener {
     public void setEnabled(String property, boolean isWorking);

}
