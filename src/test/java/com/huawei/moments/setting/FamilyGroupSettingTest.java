package com.huawei.moments.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.moments.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Renaming a family group: the name screen gets the group from the family settings screen as JSON;
 * its toolbar shows the title and, for the owner, a finish action that is offered once the name
 * changes, and the trimmed new name goes back to the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupSettingTest {
    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @Test
    public void ownerRenamesTheGroup() {
        Group group = new Group();
        group.setId(5L);
        group.setGlobalGroupId("family-1");
        group.setName("Home");
        group.setChairman(true);
        group.setStatus(GroupUtils.GROUP_NORMAL_STATE);
        // The name screen as the family settings screen opens it for the group's owner.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FamilyGroupNameSettingActivity.class);
        open.putExtra("group setting group", JsonUtils.toJson(group));
        open.putExtra("group setting is chairman", true);

        FamilyGroupNameSettingActivity nameScreen = Robolectric.buildActivity(FamilyGroupNameSettingActivity.class,
            open).setup().get();
        assertFalse(nameScreen.isFinishing());
        Toolbar toolbar = nameScreen.findViewById(R.id.family_group_toolbar);
        assertEquals(nameScreen.getString(R.string.mt_group_name_title),
            ((TextView) nameScreen.findViewById(R.id.family_group_toolbar_title)).getText().toString());
        EditText name = nameScreen.findViewById(R.id.group_name_edit_text);
        assertEquals("Home", name.getText().toString());
        MenuItem finish = toolbar.getMenu().findItem(R.id.family_group_toolbar_finish);
        assertTrue(finish.isVisible());
        assertFalse(finish.isEnabled());
        name.setText("  Family  ");
        assertTrue(finish.isEnabled());
        toolbar.getMenu().performIdentifierAction(R.id.family_group_toolbar_finish, 0);

        assertTrue(nameScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nameScreen).getResultCode());
        Intent result = shadowOf(nameScreen).getResultIntent();
        assertEquals("Family", result.getStringExtra(FamilyGroupNameSettingActivity.UPDATED_FAMILY_GROUP_NAME));
    }
}
