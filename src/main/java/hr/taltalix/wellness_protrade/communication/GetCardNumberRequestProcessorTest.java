package hr.taltalix.wellness_protrade.communication;

import junit.framework.TestCase;

public class GetCardNumberRequestProcessorTest extends TestCase {

    private GetCardNumberRequestProcessor processor;

    protected void setUp() throws Exception {
        // A null next is enough here as long as only getcardnumber requests are processed, because
        // only other request ids are passed to next.
        processor = new GetCardNumberRequestProcessor(null);
    }

    public void testParse() {

    }

}
