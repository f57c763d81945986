/*
 * Creates three sponsorship orders and marks two of them paid directly in the orders table. It
 * checks that My Sponsor splits them into shares and buyout tabs and hides the unpaid one. It also
 * binds a SponsorAdapter row by hand for a painting with no cover. The finally block sets the
 * buyout order to status -1 even when an assertion fails, so painting 2 is free again.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import com.google.gson.JsonObject;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.MySponsorActivity;
import com.milavan.yide.ui.activity.PaintingDetailActivity;
import com.milavan.yide.ui.adapter.SponsorAdapter;
import java.util.List;
import org.junit.Test;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.Painting;
import top.sydedor.core.model.pojo.User;

public class SponsorTest extends MineBase {

    /** J51: paid sponsorships under their tab (shares / buyout), unpaid ones not; an item opens the painting. */
    @Test
    public void mySponsorshipsByKind() {
        User u = newUser("123456");
        // The third loop entry has type 2, so buyout is always assigned before the try starts.
        JsonObject buyout = null;
        for (int[] b : new int[][]{{1, 1}, {4, 1}, {2, 2}}) {   // sellId, type (1 shares, 2 buyout)
            JsonObject o = row("orders", api().buyPainting(u.getId(), b[0], b[1], 1).toBlocking().first().getOrderId());
            if (b[0] != 4) o.addProperty("status", 1);   // the payment notice (the Alipay stand-in never pays); 雨后龙井 stays unpaid
            if (b[1] == 2) buyout = o;
        }
        try {
            mine();
            MySponsorActivity sponsor = tapMine(R.id.ll_support, MySponsorActivity.class);
            idleUntil(() -> texts(sponsor.getFragments().get(0).getView()).contains("西湖晨雾"), 10000);
            assertFalse(texts(sponsor.getFragments().get(0).getView()).contains("雨后龙井"));
            // a row scrolled onto a painting without a cover drops the cover it showed
            RecyclerView list = find(sponsor.getFragments().get(0).getView(), RecyclerView.class);
            // The painting is parsed from JSON that has only paintingId and name, so it carries no
            // cover.
            SponsorAdapter bare = new SponsorAdapter(List.of(AppService.gson.fromJson("{\"paintingId\":9,\"name\":\"无题\"}", Painting.class)));
            SponsorAdapter.ViewHolder row = bare.onCreateViewHolder(list, 0);
            ImageView img = row.itemView.findViewById(R.id.img);
            // A different image is set first, so the bind must replace it; afterwards the drawable
            // must come from ic_logo_big.
            img.setImageResource(R.mipmap.ic_logo);
            bare.onBindViewHolder(row, 0);
            assertEquals(R.mipmap.ic_logo_big, shadowOf(img.getDrawable()).getCreatedFromResId());
            tapText(sponsor.findViewById(R.id.tab), "直接购买");
            idleUntil(() -> texts(sponsor.getFragments().get(1).getView()).contains("城市之光"), 10000);
            assertFalse(texts(sponsor.getFragments().get(1).getView()).contains("西湖晨雾"));
            tapText(sponsor.getFragments().get(1).getView(), "城市之光");
            Intent detail = shadowOf(sponsor).getNextStartedActivity();
            assertEquals(PaintingDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail intent carries the painting's id, 2, as the "id" extra.
            assertEquals(2, detail.getIntExtra("id", 0));
        } finally {
            buyout.addProperty("status", -1);   // frees 城市之光 for other tests
        }
    }
}
