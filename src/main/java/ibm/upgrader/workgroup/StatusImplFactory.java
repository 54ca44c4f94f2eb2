/*
 * Hook that lets StatusDB build a StatusImpl other than its default one.
 */
package ibm.upgrader.workgroup;

public interface StatusImplFactory {
	StatusImpl createStatusImpl();
}
