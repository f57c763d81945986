/*
 * Checks that each guide and rule link in the app opens WebActivity on the page URL cached at
 * launch. It collects six started intents, in a fixed order: two from the Mine tab, one from
 * registration, two from the ways of support screen and one from a painting's report page. For
 * each, it checks the URL extra, the screen title and the URL loaded in the WebView. It then
 * fetches the page over HTTP and checks that the page carries the expected heading. Last, it opens
 * WebActivity with an HTML document instead of a URL, and once with no extras.
 */
package com.milavan.yide.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.*;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class GuidesTest extends HomeBase {

    /** J57: each guide or rule link opens WebActivity on the URL cached from v1/bases/urls, and the stand-in serves that page. */
    @Test
    public void guidesAndRulesOpenTheStoredPages() throws Exception {
        newUser("secret1");
        // home() waits until the guide URLs are cached, so every link below has a URL to pass.
        MainActivity main = home();
        List<Intent> opened = new ArrayList<>();
        // Switches Main to the Mine tab, fragment tag "4", whose view holds both guide links.
        main.findViewById(R.id.rl_mine).performClick();
        for (int link : new int[]{R.id.instruct_user, R.id.instruct_painter}) {
            tab(main, 4).findViewById(link).performClick();
            opened.add(next(main, WebActivity.class));
        }
        RegisterActivity register = build(RegisterActivity.class, new Intent());
        register.findViewById(R.id.txt_agreement).performClick();
        opened.add(next(register, WebActivity.class));
        WaysOfSupportActivity ways = build(WaysOfSupportActivity.class, new Intent().putExtra("id", 1).putExtra("status", true));
        for (int link : new int[]{R.id.rule_1, R.id.rule_2}) {
            ways.findViewById(link).performClick();
            opened.add(next(ways, WebActivity.class));
        }
        PaintingDetailActivity detail = detail(1, "西湖晨雾");
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The instruction link is on the report page, which exists only after the pager has
        // created page 1.
        idleUntil(() -> detail.findViewById(R.id.ll_instruction) != null, 5000);
        detail.findViewById(R.id.ll_instruction).performClick();
        opened.add(next(detail, WebActivity.class));

        // Each row holds the expected title, page file name and page heading, in the order the
        // intents were collected; the registration agreement's title 用户注册指南 differs from its
        // heading 用户注册协议.
        String[][] pages = {{"用户指南", "user-guide", "用户指南"}, {"艺术家指南", "painter-guide", "艺术家指南"}, {"用户注册指南", "user-rule", "用户注册协议"},
                {"份额化赞助规则", "crowdfunding-rule", "份额化赞助规则"}, {"收藏级赞助规则", "collection-rule", "收藏级赞助规则"}, {"评估模型说明", "assess-model", "评估模型说明"}};
        for (int i = 0; i < pages.length; i++) {
            // For example, row 0 expects server.baseUrl() + "pages/user-guide.html".
            String url = server.baseUrl() + "pages/" + pages[i][1] + ".html";
            assertEquals(url, opened.get(i).getStringExtra("url"));
            WebActivity web = build(WebActivity.class, opened.get(i));
            assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
            // The WebView must have loaded that same URL, not just received it as an extra.
            assertEquals(url, shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
            // Fetches the page over real HTTP; try-with-resources closes the stream even when the
            // assertion fails.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + pages[i][2] + "</h3>"));
            }
        }

        // a page given as a document with no URL shows it; with no extras at all the screen still opens
        WebActivity doc = build(WebActivity.class, new Intent().putExtra("title", "说明").putExtra("document", "<h3>说明</h3>"));
        assertEquals("说明", ((TextView) doc.findViewById(R.id.txt_title)).getText().toString());
        // A document with no URL is loaded as data through loadDataWithBaseURL, unchanged.
        assertEquals("<h3>说明</h3>", shadowOf(find(doc.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data);
        // Only checks that building the screen with no extras at all does not throw.
        build(WebActivity.class, new Intent());
    }
}
