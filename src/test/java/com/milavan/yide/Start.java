package com.milavan.yide;

import com.milavan.yide.ui.activity.MainActivity;
import java.util.List;
import org.junit.Test;

/**
 * The start command (README): Robolectric is the Android host. The backend stand-in runs on this
 * machine (AppTest), the app starts from its manifest (App, then LauncherActivity with the location
 * permissions granted, which opens MainActivity on the Home tab), and once the home data has arrived
 * this prints what the screen shows, one text per line. Run with -Dtest=Start.
 */
public class Start extends AppTest {

    @Test
    public void run() {
        System.out.println("backend stand-in: " + server.baseUrl());
        MainActivity main = launch();
        idleUntil(() -> texts(main).size() > 20, 15000);
        List<String> shown = texts(main);
        System.out.println("---- " + main.getClass().getSimpleName() + " ----");
        for (String text : shown) System.out.println(text);
        System.out.println("----");
    }
}
