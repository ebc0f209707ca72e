/*
 * Walks the address book with a teacher account. It goes from the me tab's entry to
 * AddressHomeActivity, into one group's members, then to a dial intent and a profile. From the
 * profile it saves the full-size avatar to the pictures directory, and on reopening the book it
 * finds the called contact among the recent calls. A parent account gets no entry at all. The
 * static helpers rows, text and page read lists by building each row through the adapter rather
 * than reading on-screen children, so rows that are not yet laid out still count.
 */
package com.qualatec.hexiaoyuan.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.profile.UserProfileActivity;
import com.qualatec.hexiaoyuan.ui.common.OriginalAvatarActivity;
import com.qualatec.hexiaoyuan.ui.me.AddressListActivity;
import com.qualatec.hexiaoyuan.view.gallery.touchview.UrlTouchImageView;
import com.qualatec.toast.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AddressJobsTest extends AppTestBase {

    /** The rows of a list as its adapter builds them. */
    static List<View> rows(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter when headers or footers are added.
        // Unwrapping aligns positions with the data, so index 0 is the first data row, not a
        // header.
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row on every call, so each call
            // to rows returns new views.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list of the address home's page whose adapter is of the given kind. */
    static ListView page(Activity home, Class<?> adapterType) {
        ViewPager pager = home.findViewById(R.id.vPager_activity_address_content);
        // Pages are matched by adapter type rather than by index, so the lookup does not depend on
        // the order in which the pager holds its children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.contacts_list);
            // Each page's list is expected to have its adapter wrapped in a HeaderViewListAdapter,
            // as the cast requires.
            if (adapterType.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
                return list;
            }
        }
        // No page with that adapter type fails the test, naming the type.
        throw new AssertionError("no page " + adapterType);
    }

    @Test
    public void teacherBrowsesGroupsCallsAParentAndOpensHisProfile() {
        Activity main = loginAs("lifang", "123456");
        View entry = main.findViewById(R.id.rl_address_list);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Activity home = next(main);
        assertEquals(AddressHomeActivity.class, home.getClass());

        ListView groups = page(home, InstitutionPage.InstitutionAdapter.class);
        // The groups arrive from the server, so the list is polled until the four seeded groups
        // are built.
        waitUntil("the address book groups", () -> rows(groups).size() == 4);
        View classParents = null;
        for (View row : rows(groups)) {
            // The loop keeps the last row whose group name matches the class-parents group.
            classParents = "一年级1班家长".equals(text(row, R.id.item_institution_name)) ? row : classParents;
        }
        classParents.findViewById(R.id.item_institution_layout).performClick();
        Activity people = next(home);
        assertEquals(AddressListActivity.class, people.getClass());

        List<View> list = rows((ListView) people.findViewById(R.id.list_address));
        List<String> shown = new ArrayList<String>();
        for (View row : list) {
            TextView name = row.findViewById(R.id.tv_address_name);
            // Rows without a name view are the letter section headers, read from row_title, so the
            // expected list interleaves letters with names.
            shown.add(name != null ? name.getText().toString() : text(row, R.id.row_title));
        }
        assertEquals("[L, 刘洋妈妈, Z, 张小明爸爸]", shown.toString());

        // Index 1 is the first person row, right after the L header.
        list.get(1).findViewById(R.id.item_address_list_phone_icon).performClick();
        Intent dial = shadowOf(people).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        list.get(1).findViewById(R.id.rl_address_name).performClick();
        Activity profile = next(people);
        assertEquals(UserProfileActivity.class, profile.getClass());
        waitUntil("the profile from the server",
                () -> "刘洋妈妈".contentEquals(((TextView) profile.findViewById(R.id.profile_name)).getText()));
        // the avatar at full size, saved to the pictures on a long press
        profile.findViewById(R.id.profile_avatar).performClick();
        Activity avatar = next(profile);
        assertEquals(OriginalAvatarActivity.class, avatar.getClass());
        // The directory is looked up before the save so the wait below can count its files.
        // Exactly one file is expected, so it must be empty beforehand.
        File pictures = FileUtil.getDirectory(avatar, Environment.DIRECTORY_PICTURES);
        ((UrlTouchImageView) avatar.findViewById(R.id.utiv_avatar)).getImageView().performLongClick();
        FragmentManager dialogs = ((FragmentActivity) avatar).getSupportFragmentManager();
        waitUntil("the save sheet", () -> dialogs.findFragmentByTag("ActionSheetDialog") != null);
        ((DialogFragment) dialogs.findFragmentByTag("ActionSheetDialog")).getDialog().getWindow().getDecorView().findViewWithTag(0).performClick();
        waitUntil("the saved avatar", () -> pictures.listFiles().length == 1);
        File[] saved = pictures.listFiles();
        assertTrue(saved[0].length() > 0);

        // The address book opened again lists the parent just called among the recent calls.
        ListView recent = page(launch(AddressHomeActivity.class, null), AddressContactsPage.ContactsAdapter.class);
        waitUntil("the recent call", () -> rows(recent).size() == 1
                && "刘洋妈妈".equals(text(rows(recent).get(0), R.id.item_contacts_user_name)));
    }

    @Test
    public void parentsMeTabHasNoAddressBookEntry() {
        Activity main = loginAs("liuna", "123456");
        assertEquals(View.GONE, main.findViewById(R.id.rl_address_list).getVisibility());
    }
}
