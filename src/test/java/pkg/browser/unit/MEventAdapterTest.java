package pkg.browser.unit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import ua.com.mammam.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MEventAdapterTest {

    @Test
    public void secondListenerForAnEventReplacesTheFirst() {
        MEventAdapter adapter = new MEventAdapter();
        MEvent first = new MEvent("tokenReceived", "a");
        MEvent account = new MEvent("accountReceived", "b");
        MEvent second = new MEvent("tokenReceived", "c");
        adapter.addEvent(first);
        adapter.addEvent(account);
        adapter.addEvent(second);
        assertSame(second, adapter.getEvent("tokenReceived"));
        assertSame(account, adapter.getEvent("accountReceived"));
        assertEquals(2, adapter.events.size());
        assertNull(adapter.getEvent("other"));
    }
}
