package com.sw.edc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.SweepGoodsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.sw.edc.PostDetailTest.texts;
import static com.sw.edc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6 of issue 9: buy a post's products. Taobao items go to the Alibaba trade service and JD items to
 * Kepler; their stand-ins show no page and answer not paid, which the screen ignores: it stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class BuyTest {

    @Test
    public void buyListsTheProductsAndHandsThemToTheShops() {
        TestSupport.server();
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        detail.findViewById(R.id.rlSweepGoods).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SweepGoodsActivity_.class.getName(), intent.getComponent().getClassName());
        SweepGoodsActivity_ buy = Robolectric.buildActivity(SweepGoodsActivity_.class, intent).setup().get();
        RecyclerView list = (RecyclerView) buy.findViewById(R.id.swipe_target);
        waitFor("products", () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("同款物品"), texts(buy.findViewById(R.id.tvTopBarTitle)));
        assertEquals(Arrays.asList("Keychron 机械键盘 红轴", "参考价：499", "罗技 无线鼠标 Mouse", "参考价：129"), texts(list));

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertFalse(buy.isFinishing());
    }
}
