/*
 * Lets callers obtain a CommImpl without naming its concrete subclass.
 */
package ibm.upgrader.net;

public interface CommImplFactory
{
    abstract CommImpl createCommImpl();

}
