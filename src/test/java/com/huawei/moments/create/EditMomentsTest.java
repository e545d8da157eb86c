package com.huawei.moments.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.selector.contact.ContactSelectActivity;
import com.huawei.mediaselector.MediaSelectorActivity;
import com.huawei.mediaselector.Workers;
import com.huawei.moments.R;
import com.huawei.moments.create.ui.CreateMomentsFragment;
import com.huawei.moments.create.ui.EditMomentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creating a moments group on its edit screen: the cover is picked through the media selector and
 * the name typed; only then does "next" open, and it asks the contact picker for the members, who go
 * with the name and description into the request that creates the group.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMomentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object previousContext;

    @Before
    public void setUp() {
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void aCoverAndANameOpenTheMemberPicker() throws Exception {
        EditMomentsActivity screen = Robolectric.buildActivity(EditMomentsActivity.class).setup().get();
        Workers.drain();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.moments_edit);
        assertTrue(fragment instanceof CreateMomentsFragment);
        ShadowActivity.IntentForResult members = openMemberPicker(screen, fragment.getView());
        assertEquals(ContactSelectActivity.class.getName(), members.intent.getComponent().getClassName());
    }

    @Test
    public void theChosenMembersGoIntoTheGroupToCreate() throws Exception {
        EditMomentsActivity screen = Robolectric.buildActivity(EditMomentsActivity.class).setup().get();
        Workers.drain();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.moments_edit);
        View root = fragment.getView();
        ((EditText) root.findViewById(R.id.moments_summary)).setText(" Our home ");
        ShadowActivity.IntentForResult members = openMemberPicker(screen, root);

        // The picker hands back the chosen accounts and their nick names.
        Intent chosen = new Intent()
            .putStringArrayListExtra("contact select account id", new ArrayList<>(Arrays.asList("acc1", "acc2")))
            .putStringArrayListExtra("contact select MeeTime nick name", new ArrayList<>(Arrays.asList("Mum")));
        shadowOf(screen).receiveResult(members.intent, Activity.RESULT_OK, chosen);
        Workers.drain();
        ShadowLooper.idleMainLooper();

        CreateGroupEntity group = ReflectionHelpers.getField(fragment, "createGroupEntity");
        assertEquals("Family", group.getGroupName());
        assertEquals("Our home", group.getGroupDescription());
        assertEquals(1, group.getGroupType());
        // Neither member has an avatar: both are listed among the members without one, the second
        // with no nick name.
        List<AccountInfoEntity> added = group.getGroupInvalidUserList();
        assertEquals(2, added.size());
        assertEquals("acc1", added.get(0).getAccountId());
        assertEquals("Mum", added.get(0).getUserNickName());
        assertEquals("acc2", added.get(1).getAccountId());
        assertTrue(group.getGroupUserInfoList().isEmpty());
        // No messaging service here takes the request: the screen says so and offers "next" again.
        assertEquals(screen.getString(R.string.mt_create_circle_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(root.findViewById(R.id.moments_next_button).isEnabled());
    }

    /** Picks a cover through the media selector, types the name, and taps "next". */
    private ShadowActivity.IntentForResult openMemberPicker(EditMomentsActivity screen, View root) throws Exception {
        File cover = folder.newFile("cover.jpg");
        Files.write(cover.toPath(), new byte[1000]);
        View next = root.findViewById(R.id.moments_next_button);
        EditText name = root.findViewById(R.id.moments_name);
        assertTrue(name.getHeight() > 0);
        name.setText("Family");
        // No cover yet: next stays closed.
        assertFalse(next.isEnabled());

        // The cover: "pick a photo" in the cover dialog asks the media selector for one picture.
        root.findViewById(R.id.moments_logo).performClick();
        Workers.drain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        Workers.drain();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        Intent picked = new Intent().putExtra("selected media", "[{\"path\":\"" + cover.getPath() + "\"}]");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        Workers.drain();
        assertEquals(View.GONE, root.findViewById(R.id.moments_logo_default).getVisibility());
        assertTrue(next.isEnabled());

        next.performClick();
        Workers.drain();
        return shadowOf(screen).getNextStartedActivityForResult();
    }
}
