package pkg.market;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import pkg.async.task.server.token.TokenGetter;
import ua.com.mammam.AppTestRunner;
import ua.com.mammam.Host;

@RunWith(AppTestRunner.class)
public class BackendRequestsTest {

    @Test
    public void requestsWithAMissingFieldDoNotStart() {
        assertFalse(new BackendRegistrator("id", "gcm", "1", "1.0").setToken("token").go());  // no time
        assertFalse(new BackendRegistrator().setId("id").setGCMClientId("gcm").setCodeVer("1")
                .setToken("token").setTime("1").go());  // no version name
        assertFalse(new TokenGetter().setDeviceId("id").go());  // no listener
        assertFalse(new TokenGetter().setOnServerAccessTokenReceived((token, time) -> { }).go());  // no device id
    }

    @Test
    public void failedTokenRequestIsReportedWithoutAToken() {  // no backend runs here
        List<String> answer = new ArrayList<>();
        assertTrue(new TokenGetter().setDeviceId("id")
                .setOnServerAccessTokenReceived((token, time) -> answer.add(token + " " + time)).go());
        assertTrue(Host.waitFor(() -> !answer.isEmpty()));
        assertEquals(List.of("null null"), answer);
    }
}
