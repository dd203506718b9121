/*
 * Stand-in for an app that embeds the library com.lanviza, its example: an activity that begins a
 * session in onCreate and shows the session's address once the server has started it. The server
 * URL (the collector replacement's address) and the app token come as the extras EXTRA_SERVER_URL
 * and EXTRA_APP_TOKEN; an app of its own would name its token only.
 */
package host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanviza.LanviZa;
import com.lanviza.SessionStateListener;

public class HostActivity extends Activity {

    public static final String EXTRA_SERVER_URL = "serverUrl";
    public static final String EXTRA_APP_TOKEN = "appToken";

    private TextView sessionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionView = new TextView(this);
        sessionView.setText("No session");
        setContentView(sessionView);

        LanviZa.setServerUrl(getIntent().getStringExtra(EXTRA_SERVER_URL));
        LanviZa.addSessionListener(new SessionStateListener() {
            @Override
            public void onSessionStarted(String sessionUrl) {
                sessionView.setText(sessionUrl);
            }
        });
        LanviZa.begin(this, getIntent().getStringExtra(EXTRA_APP_TOKEN));
    }
}
