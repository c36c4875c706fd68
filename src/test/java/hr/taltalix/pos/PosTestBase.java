package hr.taltalix.pos;

import org.junit.After;
import org.junit.Before;

/** A fresh POS (t2-pos.txt) for each test; the GAT Writer stand-in lives as long as the JVM. */
public abstract class PosTestBase {
    protected TestPos pos;

    @Before
    public void startPos() throws Exception {
        pos = new TestPos();
    }

    @After
    public void stopPos() throws Exception {
        pos.close();
    }
}
