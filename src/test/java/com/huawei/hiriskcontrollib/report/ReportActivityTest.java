/*
 * Walks ReportActivity through its steps by clicking the views of the current fragment and feeding
 * results into the evidence fragment's onActivityResult, as the media picker and the chat screen
 * would. After each click the main looper is idled, so fragment changes are applied before
 * currentStep reads the fragment container. Each test then reads what was built with
 * getReportEntry: category, report type, words, story or group chat ids and the proof files. One
 * test recreates the activity mid-report to check that the chosen reason is kept, and the last
 * opens FileDisableActivity on its own.
 */
package com.huawei.hiriskcontrollib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileContent;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.hiriskcontrollib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Reporting a circle story: the report screen opens on the reasons for the story category, a
 * reason leads to the evidence step, where the picked picture file, the typed words and the
 * story's ids go into the report; submitting shows the finish step. A group chat report passes
 * the report-way step and can be sent only once chat messages are chosen as evidence. The
 * file-disabled screen closes with its home button.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Before
    public void setUp() {
        // Code under test that reads the application through AppHolder gets this context.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @Test
    public void storyReportCarriesReasonWordsAndPictureFile() {
        Bundle extra = new Bundle();
        ArrayList<String> groups = new ArrayList<>();
        groups.add("group-1");
        // Group ids, topic id and reported account arrive as extras of the ReportType, and each is
        // expected back in the report's story part.
        extra.putStringArrayList(ReportType.EXTRA_DATA_CIRCLE_STORY_GROUP_ID_LIST, groups);
        extra.putString(ReportType.EXTRA_DATA_CIRCLE_STORY_TOPIC_ID, "topic-9");
        extra.putString(ReportType.EXTRA_DATA_CIRCLE_STORY_REPORTED_ACCOUNT_ID, "account-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
            .putExtra(ReportActivity.EXTRA_TYPE_DATA, new ReportType(ReportType.CIRCLE_STORY, extra));
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Lets the first step, the reason list, be attached before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // the story category lists eleven reasons; the second is gambling
        LinearLayout reasons = activity.findViewById(R.id.report_reason_container);
        assertEquals(11, reasons.getChildCount());
        View gamble = reasons.getChildAt(1);
        assertEquals(activity.getString(R.string.report_type_gamble),
            ((TextView) gamble.findViewById(R.id.report_item_title)).getText().toString());
        // The click goes to the item's container, not its title; that is what moves the report to
        // the evidence step.
        gamble.findViewById(R.id.report_item_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment evidence = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(evidence instanceof ReportEvidenceFragment);
        // the media picker answers with the picked picture
        Intent picked = new Intent().putExtra("selected media",
            "[{\"path\":\"/sdcard/DCIM/shot.2.JPG\",\"size\":2048,\"mimeType\":\"image/jpeg\"}]");
        // Request code 400 is the one this fragment handles as the picker's answer. The file name
        // keeps its case, "shot.2.JPG", while the suffix is taken after the last dot and
        // lower-cased, giving ".jpg" rather than ".2.JPG". The length is the JSON size, 2048.
        evidence.onActivityResult(400, Activity.RESULT_OK, picked);
        ((EditText) activity.findViewById(R.id.evidence_item_words_edit_text)).setText("spam links");
        activity.findViewById(R.id.evidence_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ReportEntry entry = activity.getReportEntry();
        assertEquals(ReportType.CIRCLE_STORY, entry.getReportCategory());
        // Gambling, the second reason, is report type 2.
        assertEquals(2, entry.getReportType());
        assertEquals("spam links", entry.getReportContent());
        assertEquals("topic-9", entry.getReportStory().getTopicId());
        assertEquals("account-7", entry.getReportStory().getReportedAccountId());
        assertEquals(groups, entry.getReportStory().getGroupIdList());
        List<ReportFileContent> proofs = entry.getProofList();
        assertEquals(1, proofs.size());
        assertEquals("shot.2.JPG", proofs.get(0).getFileName());
        assertEquals(".jpg", proofs.get(0).getFileSuffix());
        assertEquals(2048L, proofs.get(0).getFileLength());
        // Submitting has replaced the evidence step with the finish step.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
            instanceof ReportFinishFragment);
    }

    @Test
    public void pictureWithoutSuffixIsSkippedAndLaterPicturesStayInReport() {
        ReportActivity activity = openStoryEvidenceStep(Robolectric.buildActivity(ReportActivity.class,
            storyReportIntent()).setup());
        Fragment evidence = currentStep(activity);
        // The first path has no dot and is dropped. The second, shot.png, is still added, so one
        // proof remains rather than none.
        Intent picked = new Intent().putExtra("selected media",
            "[{\"path\":\"/sdcard/DCIM/noSuffix\",\"size\":10,\"mimeType\":\"image/jpeg\"},"
                + "{\"path\":\"/sdcard/DCIM/shot.png\",\"size\":20,\"mimeType\":\"image/png\"}]");
        evidence.onActivityResult(400, Activity.RESULT_OK, picked);
        activity.findViewById(R.id.evidence_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<ReportFileContent> proofs = activity.getReportEntry().getProofList();
        assertEquals(1, proofs.size());
        assertEquals("shot.png", proofs.get(0).getFileName());
    }

    @Test
    public void chosenReasonSurvivesRecreation() {
        ActivityController<ReportActivity> controller =
            Robolectric.buildActivity(ReportActivity.class, storyReportIntent()).setup();
        openStoryEvidenceStep(controller);
        // The activity is rebuilt with the evidence step already open; the reason chosen before
        // must come back with it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ReportActivity activity = controller.get();
        assertTrue(currentStep(activity) instanceof ReportEvidenceFragment);
        ((EditText) activity.findViewById(R.id.evidence_item_words_edit_text)).setText("spam links");
        activity.findViewById(R.id.evidence_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Still type 2 and still the story category, so the choice was kept across recreation
        // rather than reset.
        assertEquals(2, activity.getReportEntry().getReportType());
        assertEquals(ReportType.CIRCLE_STORY, activity.getReportEntry().getReportCategory());
    }

    private static Intent storyReportIntent() {
        // These tests need no story extras, so the bundle is empty.
        return new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
            .putExtra(ReportActivity.EXTRA_TYPE_DATA, new ReportType(ReportType.CIRCLE_STORY, new Bundle()));
    }

    // Picks the second story reason, gambling (report type 2), which leads to the evidence step.
    private static ReportActivity openStoryEvidenceStep(ActivityController<ReportActivity> controller) {
        ReportActivity activity = controller.get();
        // The reason list must be attached before its second item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout reasons = activity.findViewById(R.id.report_reason_container);
        reasons.getChildAt(1).findViewById(R.id.report_item_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentStep(activity) instanceof ReportEvidenceFragment);
        return activity;
    }

    @Test
    public void groupChatReportGoesThroughWayStepAndNeedsChosenMessages() {
        Bundle extra = new Bundle();
        // The only group chat extra; it comes back as the group id of the report's group chat
        // part.
        extra.putString(ReportType.EXTRA_DATA_GLOBAL_GROUP_ID, "global-5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
            .putExtra(ReportActivity.EXTRA_TYPE_DATA, new ReportType(ReportType.GROUP_CHAT, extra));
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // a group chat has nine reasons; the last, "other", is reported as the thirteenth type
        LinearLayout reasons = activity.findViewById(R.id.report_reason_container);
        assertEquals(9, reasons.getChildCount());
        // Unlike the story reasons, this one leads first to ReportWayFragment, where the feedback
        // way is then chosen.
        reasons.getChildAt(8).findViewById(R.id.report_item_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentStep(activity) instanceof ReportWayFragment);
        activity.findViewById(R.id.report_way_item_feedback_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment evidence = currentStep(activity);
        assertTrue(evidence instanceof ReportEvidenceFragment);
        View publish = activity.findViewById(R.id.evidence_submit_btn);
        // For a group chat the evidence step shows the chat item, and publishing stays disabled
        // while no message is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.evidence_item_chat).getVisibility());
        assertFalse(publish.isEnabled());
        // the chat screen answers with the chosen message
        ReportMsgItem message = new ReportMsgItem();
        message.setMsgId("msg-1");
        ArrayList<ReportMsgItem> chosen = new ArrayList<>();
        chosen.add(message);
        // Request code 4000 with the FOR_CHAT_EVIDENCE_RESULT list is the chat screen's answer.
        // Receiving it enables publish at once, without another idle.
        evidence.onActivityResult(4000, Activity.RESULT_OK,
            new Intent().putParcelableArrayListExtra(ReportHelper.FOR_CHAT_EVIDENCE_RESULT, chosen));
        assertTrue(publish.isEnabled());
        publish.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ReportEntry entry = activity.getReportEntry();
        assertEquals(13, entry.getReportType());
        assertEquals("global-5", entry.getReportGroupChat().getGroupId());
        // The chosen message's id is carried into the report as the first entry of the message id
        // list.
        assertEquals("msg-1", entry.getReportGroupChat().getMsgIdList().get(0).getMsgId());
        assertTrue(currentStep(activity) instanceof ReportFinishFragment);
        // back from the finish step closes the whole report
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static Fragment currentStep(ReportActivity activity) {
        // Returns the fragment now in the container, which is the step the report is on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void fileDisabledScreenClosesWithHomeButton() {
        FileDisableActivity activity = Robolectric.buildActivity(FileDisableActivity.class).setup().get();
        // Only a click is needed here; the activity is expected to be finishing without idling the
        // looper.
        activity.findViewById(R.id.file_disable_home).performClick();
        assertTrue(activity.isFinishing());
    }
}
