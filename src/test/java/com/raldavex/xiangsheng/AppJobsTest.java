/*
 * Robolectric tests for the app's three screens and its banners. The screens take their input from
 * the statics playlist.index and mp4player.url, so each test sets them before setupActivity
 * creates the activity. JiuGongGe.urls is also static and shared, so a test that edits it puts the
 * old row back in finally. The banner checks look at the last child of each activity's content
 * frame.
 */
package com.raldavex.xiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.admogo.AdMogoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Returns the frame that holds the activity's content; the banner tests expect the banner as
     * its last child.
     */
    private static ViewGroup content(android.app.Activity a) {
        return (ViewGroup) a.findViewById(android.R.id.content);
    }

    @Test
    public void gridShowsNineCellsAndTapOpensThatGroup() {
        JiuGongGe home = Robolectric.setupActivity(JiuGongGe.class);
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());
        // Cell 4 is the fifth group, whose caption is the fifth entry in captions.
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("新编相声", ((TextView) cell.findViewById(R.id.ItemText)).getText().toString());
        assertTrue(((ImageView) cell.findViewById(R.id.ItemImage)).getDrawable() != null);
        // performItemClick runs the grid's click listener, which stores the position before
        // starting the playlist.
        grid.performItemClick(cell, 4, 4);
        assertEquals(4, playlist.index);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(playlist.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listShowsOneRowPerAddressAndTapPlaysIt() {
        playlist.index = 2;
        playlist list = Robolectric.setupActivity(playlist.class);
        ListView rows = (ListView) list.findViewById(R.id.MyList);
        assertEquals(JiuGongGe.urls[2].length, rows.getAdapter().getCount());
        // The row title is the text after the last slash: urls[2][1] ends in /dankou02.mp4.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("dankou02.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.img)).getDrawable() != null);
        // Tapping row 1 copies urls[2][1] into the static mp4player.url before starting the
        // player.
        rows.performItemClick(row, 1, 1);
        assertEquals(JiuGongGe.urls[2][1], mp4player.url);
        assertEquals(mp4player.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressWithoutSlashIsShownWhole() {
        String[] saved = JiuGongGe.urls[0];
        // A one-entry row with no slash; the title must come out unchanged.
        JiuGongGe.urls[0] = new String[] {"clip.mp4"};
        try {
            playlist.index = 0;
            ListView rows = (ListView) Robolectric.setupActivity(playlist.class).findViewById(R.id.MyList);
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        } finally {
            JiuGongGe.urls[0] = saved;
        }
    }

    @Test
    public void playerPlaysFullScreenAndHidesSpinnerWhenPrepared() throws Exception {
        mp4player.url = JiuGongGe.urls[1][0];
        mp4player player = Robolectric.setupActivity(mp4player.class);
        assertTrue(player.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(JiuGongGe.urls[1][0], shadow.getVideoURIString());
        // START means the player called start() on the view during setup.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        View spinner = player.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Registers a 60000 ms clip for this address, so the shadow MediaPlayer can prepare it
        // instead of failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4player.url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(mp4player.url);
        mp.prepare();
        // Calls the player's own prepared listener, which must hide the spinner and start the
        // MediaPlayer it is given.
        shadow.getOnPreparedListener().onPrepared(mp);
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void firstBackPausesClearsAndClosesButARepeatDoesNot() {
        mp4player.url = JiuGongGe.urls[1][0];
        mp4player player = Robolectric.setupActivity(mp4player.class);
        // This event has repeat count 1, a held-key repeat, so it is ignored: the activity stays
        // open and keeps its url.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        assertFalse(player.isFinishing());
        assertEquals(JiuGongGe.urls[1][0], mp4player.url);
        // A fresh press with repeat count 0 pauses the video, clears the static url to "" and
        // finishes.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertEquals("", mp4player.url);
        assertEquals(ShadowVideoView.PAUSE, shadowOf((VideoView) player.findViewById(R.id.videoView)).getCurrentVideoState());
    }

    @Test
    public void bannerSitsOverTheListAndAtThePlayersBottomWhereATapHidesIt() {
        playlist.index = 0;
        playlist list = Robolectric.setupActivity(playlist.class);
        ViewGroup root = content(list);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdMogoLayout);
        // A top padding of 50 keeps the first row clear of the banner drawn over the list.
        assertEquals(50, list.findViewById(R.id.MyList).getPaddingTop());

        mp4player.url = JiuGongGe.urls[0][0];
        mp4player player = Robolectric.setupActivity(mp4player.class);
        root = content(player);
        AdMogoLayout banner = (AdMogoLayout) root.getChildAt(root.getChildCount() - 1);
        // In the player the banner is pinned to the bottom of the content frame.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A tap on the banner hides it but keeps its space, since it becomes INVISIBLE, not GONE.
        banner.performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }
}
