/*
 * Seeds five posts and five favorites for user 2 into the reset server store, opens that user's
 * page, and waits for both grids to fill over HTTP. It then checks the nickname and the count
 * cells, taps cells, and checks each started intent in order.
 */
package com.sw.edc;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineCollectDetailActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.activities.MinePublishDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    @Test
    public void userPageShowsTheUserAndOpensPostsAndLists() {
        // Starts from the seed store so other tests' changes do not leak in.
        EdcServer server = TestSupport.server();
        // The store is changed under the server's lock, the same lock loginAs holds when it
        // touches the store.
        synchronized (server) {
            Store store = server.store();
            for (int i = 0; i < 5; i++) {
                Store.Post p = new Store.Post();
                // Ids run "800" to "804", and createTime grows with i, so "804" is the newest post
                // and the newest favorite.
                p.id = "80" + i;
                p.userId = 2;
                p.createTime = 1800000000000L + i;
                store.posts.put(p.id, p);
                Store.Favorite f = new Store.Favorite();
                f.id = "80" + i;
                f.edcId = p.id;
                f.userId = 2;
                f.time = p.createTime;
                store.favorites.add(f);
            }
        }
        Intent intent = MineOtherActivity_.intentBuilder(RuntimeEnvironment.getApplication()).putUserId(2).getIntent();
        MineOtherActivity_ page = Robolectric.buildActivity(MineOtherActivity_.class, intent).setup().get();
        GridView publish = (GridView) page.findViewById(R.id.gvPublish);
        GridView collect = (GridView) page.findViewById(R.id.gvCollect);
        // Six children: five item cells at positions 0 to 4 plus a last cell at 5 holding the
        // count.
        TestSupport.waitFor("user page", () -> publish.getChildCount() == 6 && collect.getChildCount() == 6);
        assertEquals("老鲍", ((TextView) page.findViewById(R.id.tvNickname)).getText().toString());
        // The counts exceed the five items added here, so they report totals beyond what the grid
        // holds.
        assertEquals("7", ((TextView) publish.getChildAt(5).findViewById(R.id.tvPublishCount)).getText().toString());
        assertEquals("6", ((TextView) collect.getChildAt(5).findViewById(R.id.tvCollectCount)).getText().toString());

        publish.getChildAt(0).performClick();
        // Cell 0 is "804", the largest createTime, so posts are shown newest first.
        assertEquals("804", started(page, EdcDetailActivity_.class).getStringExtra("edcId"));
        collect.getChildAt(1).performClick();
        // Cell 1 is "803", the second newest favorite time, so favorites are also newest first.
        assertEquals("803", started(page, EdcDetailActivity_.class).getStringExtra("edcId"));
        publish.getChildAt(5).performClick();
        // The count cell opens the full list, passing the same user id 2.
        assertEquals(2, started(page, MinePublishDetailActivity_.class).getIntExtra("userId", 0));
        collect.getChildAt(5).performClick();
        assertEquals(2, started(page, MineCollectDetailActivity_.class).getIntExtra("userId", 0));
    }

    private static Intent started(MineOtherActivity_ page, Class<?> activity) {
        // Each call takes the next started intent in order, so every click is matched to its own
        // intent.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }
}
