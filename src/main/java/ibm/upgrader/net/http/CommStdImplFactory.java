/*
 * Supplies CommStdImpl instances to callers that know only the CommImplFactory interface.
 */
package ibm.upgrader.net.http;

import ibm.upgrader.net.CommImpl;
import ibm.upgrader.net.CommImplFactory;

public class CommStdImplFactory implements CommImplFactory {

    public CommImpl createCommImpl()
    {
        return new CommStdImpl();
    }
    
}
