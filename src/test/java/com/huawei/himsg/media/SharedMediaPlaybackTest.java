/*
 * Plays tracks through the MediaPlayerManager singleton against Robolectric's ShadowMediaPlayer,
 * which has each URL registered as a 60000 ms track. Each test prepares a track for a message id
 * and waits for the prepared callback before calling playMedia, so the calls happen in order.
 * Events records the prepared, play and stop callbacks, and await idles the main looper until an
 * expected callback appears. The tests cover stopping a track by deleting its message, replacing a
 * playing track with a newly prepared one, and stopping a paused track.
 */
package com.huawei.himsg.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.himsg.media.player.MediaPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared music of a chat message played through MediaPlayerManager (the chat's music and short
 * video rows): a message's track is prepared, played with audio focus and stopped when its message
 * goes; a stopped track does not play again unprepared.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedMediaPlaybackTest {
    /**
     * Two tracks, so the second test can prepare one while the other plays.
     */
    private static final String FIRST = "https://media.example/a.mp3";

    private static final String SECOND = "https://media.example/b.mp3";

    @Test
    public void trackPlaysAndStopsWithItsMessage() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // MediaInfo(60000, 0) gives the shadow player a 60 s track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The same singleton in every test, so each test starts by preparing its own track.
        MediaPlayerManager player = MediaPlayerManager.getInstance();
        Events first = new Events();

        player.prepareMusic(context, FIRST, "m1", first);
        await(() -> first.list.contains("prepared"));
        player.playMedia();
        await(() -> first.list.contains("play"));
        assertEquals("m1", player.getPlayingMsgId());

        // Deleting other messages leaves it playing; deleting its own stops it.
        player.stopMediaIfExist(Collections.singletonList("m9"));
        player.stopMediaIfExist(Collections.singletonList("m1"));
        await(() -> first.list.contains("stop"));
        // Exactly one stop, so the earlier "m9" call must not have sent one either.
        assertEquals(1, Collections.frequency(first.list, "stop"));

        // Once stopped, the playing message id is the empty string.
        assertEquals("", player.getPlayingMsgId());

        // A stopped track is not played again without a new prepare.
        player.playMedia();
        // Gives the player's thread time to act on playMedia, then runs whatever it posted to the
        // main looper.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(first.list, "play"));
    }

    @Test
    public void trackPreparedWhileAnotherPlaysStopsThatOneAndGetsReady() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerManager player = MediaPlayerManager.getInstance();
        Events first = new Events();
        Events second = new Events();
        player.prepareMusic(context, FIRST, "m1", first);
        await(() -> first.list.contains("prepared"));
        player.playMedia();
        await(() -> first.list.contains("play"));

        // Preparing "m2" while "m1" plays is expected to stop "m1" and prepare "m2" without
        // starting it.
        player.prepareMusic(context, SECOND, "m2", second);
        // The player's own thread stops the first track and prepares the second before the main
        // thread runs what they post.
        Thread.sleep(200);
        await(() -> second.list.contains("prepared"));
        // Traced: the first track gets exactly prepared, play, stop, and the second only prepared.
        assertEquals(List.of("prepared", "play", "stop"), first.list);
        assertEquals(List.of("prepared"), second.list);
    }

    @Test
    public void pausedTrackStopsWithItsMessage() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerManager player = MediaPlayerManager.getInstance();
        Events first = new Events();
        player.prepareMusic(context, FIRST, "m1", first);
        await(() -> first.list.contains("prepared"));
        player.playMedia();
        await(() -> first.list.contains("play"));
        // Sleeping 100 ms lets the pause take effect before the message is deleted.
        player.pauseMedia();
        Thread.sleep(100);

        player.stopMediaIfExist(Collections.singletonList("m1"));
        await(() -> first.list.contains("stop"));
    }

    /**
     * Idles the main looper and sleeps 10 ms per pass, for up to 5 s. Unlike a plain wait, it
     * fails the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Records only prepared, play and stop. The list is copy-on-write because callbacks are run
     * from the main looper while the test thread reads.
     */
    private static final class Events implements MediaPlayerManager.IMediaPlayCallback {
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onInfo(int what) {
        }

        @Override
        public void onMediaPrepared() {
            list.add("prepared");
        }

        @Override
        public void onMediaPause() {
        }

        @Override
        public void onMediaStop() {
            list.add("stop");
        }

        @Override
        public void onMediaPlay() {
            list.add("play");
        }

        @Override
        public void onVideoSizeChanged() {
        }
    }
}
