package com.milavan.yide.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.ListView;
import com.milavan.yide.R;
import com.milavan.yide.ui.adapter.PaintingListAdapter;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.PaintingDetailActivity;
import com.milavan.yide.ui.activity.PaintingListActivity;
import java.util.List;
import java.util.stream.Collectors;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import top.sydedor.core.AppService;

public class PaintingListTest extends HomeBase {

    private static PaintingListActivity open(MainActivity main, int row, int shown) {
        main.findViewById(row).performClick();
        Intent intent = next(main, PaintingListActivity.class);
        PaintingListActivity list = build(PaintingListActivity.class, intent);
        waitFor(list, shown);
        return list;
    }

    private static void waitFor(PaintingListActivity list, int count) {
        idleUntil(() -> list.getAdapter().getItemCount() == count && !((SmartRefreshLayout) list.findViewById(R.id.swipe)).isRefreshing(), 10000);
        pause(300);
    }

    private static List<String> names(PaintingListActivity list) {
        return texts(list).stream().filter(t -> t.startsWith("《")).collect(Collectors.toList());
    }

    /** Picks entry [position] of dropdown [tab] (0 style, 1 price, 2 type), as a user opens the tab and taps the entry. */
    private static void pick(PaintingListActivity list, int tab, int position, int shown, String first) {
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.dropdownmenu)).getChildAt(0)).getChildAt(2 * tab).performClick();
        ListView menu = (ListView) list.getPopviews().get(tab);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        waitFor(list, shown);
        if (first != null) idleUntil(() -> names(list).get(0).equals(first), 10000);
    }

    /** J18: the list opened from a Home category, filtered by the cached style/price/type dropdowns and paged by the stand-in. */
    @Test
    public void listIsFilteredSortedAndPagedByTheDropdowns() {
        newUser("secret1");
        MainActivity main = home();

        PaintingListActivity list = open(main, R.id.rl_painting, 2);           // 油画 (type 1)
        assertTrue(texts(list).contains("油画"));
        assertFalse(names(list).contains("《城市之光》"));
        pick(list, 0, 3, 0, null);                                 // 抽象 with 油画: none
        assertTrue(texts(list).contains("抽象"));
        pick(list, 2, 0, 1, "《城市之光》");                  // 抽象, any type
        pick(list, 0, 0, 4, null);
        pick(list, 1, 2, 4, "《普罗旺斯的午后》");            // 价格从高到低
        pick(list, 1, 1, 4, "《城市之光》");                  // 价格从低到高
        list.onLoadMore();                                                     // page 2 is empty: nothing added twice
        pause(1500);
        assertEquals(4, list.getAdapter().getItemCount());

        // a row of 西湖晨雾 (shares) scrolled onto 城市之光 (no shares) shows no progress of its own
        PaintingListAdapter adapter = (PaintingListAdapter) list.getAdapter();
        List<String> order = adapter.getPaintingList().stream().map(p -> p.getName()).collect(Collectors.toList());
        PaintingListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(list), 0);
        adapter.onBindViewHolder(row, order.indexOf("西湖晨雾"));
        assertTrue(((TextView) row.itemView.findViewById(R.id.txt_progress)).getText().toString().startsWith("完成度："));
        adapter.onBindViewHolder(row, order.indexOf("城市之光"));
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txt_progress)).getText().toString());

        PaintingListActivity all = open(main, R.id.rl_more_painting, 4);
        assertTrue(texts(all).contains("种类"));
        tapBanner(all.findViewById(R.id.banner), 0);                           // position-3 banner: painting 2
        assertEquals(2, id(next(all, PaintingDetailActivity.class)));
    }

    /** J18: opened on a type whose number is not its place in the cached types, the tab names that type. */
    @Test
    public void listOpenedOnATypeNamesItByItsNumber() {
        newUser("secret1");
        home();
        AppService.preferencesHelper.saveConfig("category2", "[{\"name\":\"油画\",\"num\":1},{\"name\":\"版画\",\"num\":3}]");
        PaintingListActivity list = build(PaintingListActivity.class, new Intent().putExtra("status", 3));
        assertTrue(texts(list).contains("版画"));
    }
}
