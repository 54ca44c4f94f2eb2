/*
 * Single-method factory interface whose implementations return a concrete ToolsImpl instance.
 */
package ibm.upgrader.tools;

public interface ToolsImplFactory {
	ToolsImpl createToolsImpl();		
}
