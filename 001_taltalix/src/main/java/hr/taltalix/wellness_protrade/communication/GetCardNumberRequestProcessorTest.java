package hr.taltalix.wellness_protrade.communication;

import junit.framework.TestCase;

public class GetCardNumberRequestProcessorTest extends TestCase {

    private GetCardNumberRequestProcessor processor;

    protected void setUp() throws Exception {
        // A null next is enough here, because processRequest returns a fixed reply without
        // delegating.
        processor = new GetCardNumberRequestProcessor(null);
    }

    public void testParse() {

    }

}
