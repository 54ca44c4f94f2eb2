/*
 * Callback for tree events; handleTree receives the affected object untyped.
 */
package ibm.upgrader.gui;

public interface TreeListener 
{
      public void handleTree(Object o);
}
