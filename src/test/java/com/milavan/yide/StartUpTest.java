package com.milavan.yide;

import static org.junit.Assert.assertTrue;

import com.milavan.yide.ui.activity.MainActivity;
import org.junit.Test;

public class StartUpTest extends AppTest {

    @Test
    public void launcherOpensMainWithTheHomeFeed() {
        MainActivity main = launch();
        idleUntil(() -> texts(main).contains("林远山"), 15000);
        assertTrue(texts(main).toString(), texts(main).contains("林远山"));
    }
}
