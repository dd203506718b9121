package host;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lanviza.HostApp;
import com.lanviza.LanviZa;

import collector.CollectorServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: the host activity begins a session against the collector replacement
 * and shows the session's address.
 */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    @Rule
    public HostApp host = new HostApp();

    @Test
    public void beginsASessionAndShowsItsAddress() {
        host.collector.registerApp(HostApp.APP_TOKEN, "", 0, null);

        HostActivity activity = host.launch(HostApp.APP_TOKEN).get();
        final TextView sessionView = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        HostApp.await("the session", () -> LanviZa.getSessionUrl() != null);

        CollectorServer.Session session = host.collector.sessions().get(0);
        assertEquals(HostApp.APP_TOKEN, session.startParams.get(com.lanviza.util.ApiConstants.APP_TOKEN_KEY));
        assertEquals(LanviZa.getSessionUrl(), sessionView.getText().toString());
        assertEquals(host.collector.baseUrl().replace("/services/", "/sessions/" + session.token), LanviZa.getSessionUrl());
    }
}
