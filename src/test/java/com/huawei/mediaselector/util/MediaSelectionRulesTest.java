/*
 * Checks SelectUtils.isAllowSelectMore against one SelectionConfig whose limits and limit type are
 * changed step by step. Each step asks about a new item against a SelectedMedia that earlier
 * selectMedia calls filled, so asserts depend on the order of the picks.
 */
package com.huawei.mediaselector.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectedMedia;
import com.huawei.mediaselector.bean.SelectionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking media: one more item may be picked while the total, the pictures and the videos stay
 * under the screen's limits; with one video or many pictures (MIOV) a video goes alone, and the
 * one-video mode takes a single item.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectionRulesTest {
    /**
     * Shared by both builders, so each item gets a new id, counting from 1.
     */
    private static long sId;

    private static MediaEntity picture() {
        return new MediaEntity.Builder().id(++sId).mediaType(1).size(1000L).build();
    }

    private static MediaEntity video() {
        return new MediaEntity.Builder().id(++sId).mediaType(3).isVideo(true).size(5000L).build();
    }

    @Test
    public void limitsOfCountAndKind() {
        SelectionConfig config = new SelectionConfig();
        config.setLimitNumber(3);
        config.setImageLimitNumber(2);
        config.setVideoLimitNumber(1);
        SelectedMedia selected = new SelectedMedia();
        selected.selectMedia(picture());
        selected.selectMedia(picture());
        // Two pictures fill the picture limit of 2, so a third is refused although the total of 2
        // is under 3.
        assertFalse(SelectUtils.isAllowSelectMore(picture(), selected, config));
        // A video still fits: total 2 of 3, videos 0 of 1.
        assertTrue(SelectUtils.isAllowSelectMore(video(), selected, config));
        selected.selectMedia(video());
        // Now the total is 3 of 3 and the videos 1 of 1, so a second video is refused.
        assertFalse(SelectUtils.isAllowSelectMore(video(), selected, config));

        config.setLimitNumber(9);
        config.setImageLimitNumber(9);
        config.setVideoLimitNumber(9);
        // The limits are raised to 9 so that only the MIOV rule can refuse below.
        config.setLimitType(SelectionConfig.LimitType.MIOV);
        SelectedMedia none = new SelectedMedia();
        assertTrue(SelectUtils.isAllowSelectMore(video(), none, config));
        SelectedMedia onePicture = new SelectedMedia();
        onePicture.selectMedia(picture());
        // Under MIOV a video is refused once a picture is picked, while a second picture is
        // allowed.
        assertFalse(SelectUtils.isAllowSelectMore(video(), onePicture, config));
        assertTrue(SelectUtils.isAllowSelectMore(picture(), onePicture, config));
        SelectedMedia oneVideo = new SelectedMedia();
        oneVideo.selectMedia(video());
        assertFalse(SelectUtils.isAllowSelectMore(picture(), oneVideo, config));

        // none and onePicture are unchanged, since the asserts above only asked and picked
        // nothing.
        config.setLimitType(SelectionConfig.LimitType.ONE_VIDEO);
        assertTrue(SelectUtils.isAllowSelectMore(video(), none, config));
        // In ONE_VIDEO mode a second item is refused, even a picture.
        assertFalse(SelectUtils.isAllowSelectMore(picture(), onePicture, config));
    }
}
