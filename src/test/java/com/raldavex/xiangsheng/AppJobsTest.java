package com.raldavex.xiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @Test
    public void gridShowsNineCellsAndTapOpensThatGroup() {
        JiuGongGe home = Robolectric.setupActivity(JiuGongGe.class);
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 4);
        assertEquals(4, playlist.index);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(playlist.class.getName(), next.getComponent().getClassName());
    }
}
