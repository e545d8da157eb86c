/*
 * Binds HiCall contact entries to ContactListItemView rows and, when an alphabet indexer is given,
 * feeds their sort keys into the section index. setItems replaces the list and rebuilds the map
 * list that SectionIndexAdapter indexes under the key "NAME". getView finds each row's neighbours
 * so that bindView can place group titles and dividers by mimetype. bindView then sets the
 * highlighting, device icon, name or number, avatar and snippet, and installs a click listener
 * that starts a video call. When a call succeeds, the hosting CaasActivityForThirdParty is marked,
 * so its onStop skips the float ball path.
 */
package com.huawei.caasservice.hicontacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.caasservice.avatar.ContactPhotoManager2;
import com.huawei.caasservice.hiutils.HiCallUtils;
import com.huawei.caasservice.hiutils.HiCallUtils.HiCallContactListItemParam;
import com.huawei.caasservice.util.CallParams2;
import com.huawei.caasservice.util.HwLog;
import com.huawei.hwcaasservice.R;
import com.huawei.support.widget.HwAlphaIndexerListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiCallAdapter2 extends SectionIndexAdapter {
    private static final String TAG = ("HiCallAdapter");


    public final Context context;


    public final Fragment fragment;


    /**
     * Never null after setItems, which replaces null with an empty list.
     */
    public ArrayList<HiCallUtils.HiCallContactListItemParam> items;

    /**
     * Switches bindView between search-style rows with highlights and group titles, and plain rows
     * with remark snippets.
     */
    public boolean hiCallMode;


    public ContactPhotoManager2 avatarLoader;

    /**
     * Fixed in the constructor; when false, setItems never touches the index or the indexer view.
     */
    public boolean hasAlphaIndex;

    /**
     * Passed to each row in hiCall mode; an empty value also lets non-phone devices show their
     * device label.
     */
    public String queryString;


    /**
     * Copied for each row in hiCall mode, so a row cannot change the adapter's array.
     */
    public char[] highlightPrefix;


    /**
     * The key "NAME" passed to super matches the key written by addNameEntry. The indexer must be
     * set before setItems, because setItems changes its visibility.
     */
    public HiCallAdapter2(Fragment fragment, ArrayList<HiCallUtils.HiCallContactListItemParam> items, boolean hiCallMode, HwAlphaIndexerListView alphaIndexerListView) {
        super("NAME");
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.hiCallMode = hiCallMode;
        this.avatarLoader = ContactPhotoManager2.getInstance(context);
        this.hasAlphaIndex = alphaIndexerListView != null;
        this.setAlphaIndexerListView(alphaIndexerListView);
        this.setItems(items);
    }

    public final void setItems(ArrayList<HiCallUtils.HiCallContactListItemParam> items) {
        this.items = items == null ? (new ArrayList()) : items;
        if (hasAlphaIndex) {
            HwLog.i(TAG, "AlphaIndex update." + this.items.size());
            List<Map<String, String>> list;
            list = toMapList(this.items);
            this.dataList = list;
            // The indexer is hidden when there is at most one entry and at most three sections; a
            // single contact therefore shows no index bar.
            if (list.size() <= 1 && this.getSectionList().size() <= 3) {
                this.alphaIndexerListView.setVisibility(View.GONE);
            } else {
                this.alphaIndexerListView.setVisibility(View.VISIBLE);
            }
            // The index is rebuilt only after dataList is replaced.
            this.buildIndex();
        }


    }

    /**
     * Builds one map per item, in list order, that maps "NAME" to the item's sort key, so section
     * positions line up with adapter positions.
     */
    public static List<Map<String, String>> toMapList(ArrayList<HiCallUtils.HiCallContactListItemParam> itmes) {
        final List<Map<String, String>> list = new ArrayList();
        itmes.forEach(c -> addNameEntry(list, c));
        return list;
    }

    public static void addNameEntry(List list, HiCallUtils.HiCallContactListItemParam c) {
        Map map = new HashMap();
        map.put("NAME", c.sortKey);
        list.add(map);
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0 instead of an item when items is null, which is why getView checks
        // each result with instanceof.
        return this.items == null ? 0 : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HiCallContactListItemParam preContact = null;
        HiCallContactListItemParam conactNext = null;
        // The neighbours let bindView compare mimetypes for titles and dividers; they are null at
        // the ends of the list.
        if (position > 0 && this.getItem(position - 1) instanceof HiCallContactListItemParam) {
            preContact = (HiCallContactListItemParam) this.getItem(position - 1);
        }

        if (position < this.getCount() - 1 && this.getItem(position + 1) instanceof HiCallContactListItemParam) {
            conactNext = (HiCallContactListItemParam) this.getItem(position + 1);
        }
        // A recycled view is reused and fully rebound, so every field that bindView sets must be
        // set on each path.
        if (convertView == null) {
            convertView = new ContactListItemView(this.context);
        }


        if ((this.items == null ? 0 : this.items.get(position)) instanceof HiCallUtils.HiCallContactListItemParam) {
            HiCallContactListItemParam cp = (HiCallContactListItemParam) (this.items == null ? 0 : this.items.get(position));
            this.bindView(convertView, this.context, cp, preContact, conactNext);

        }
        return convertView;
    }


    public final void bindView(View view, Context context, final HiCallContactListItemParam contact, HiCallContactListItemParam preContact, HiCallContactListItemParam nextContact) {
        if (context != null && contact != null && view instanceof ContactListItemView) {
            ContactListItemView itemView = (ContactListItemView) view;
            char[] prefixChars;
            if (this.hiCallMode) {
                itemView.setQueryString(this.queryString);
                if (!contact.isHwSearchCursor) {
                    // Rows that did not come from the Hw search cursor default to match position
                    // 40, which counts as a name match.
                    itemView.searchType = 40;
                    itemView.highlighter.matchPosition = 40;
                }

                int matchedColumn = contact.matchType;
                boolean best = contact.isMultiSearchContacts;
                int[] otherMatches = contact.matchTypeArray;
                // A negative match type turns off highlighting. When the entry is not a multi-word
                // match, only multiWord is set and the search type is left as it was.
                if (matchedColumn < 0) {
                    itemView.searchType = -1;
                    itemView.highlighter.matchPosition = -1;
                } else {
                    itemView.multiWord = best;
                    if (best && otherMatches != null) {
                        // Cloned so that changes the row makes to matchPositions do not reach the
                        // contact's array.
                        itemView.matchPositions = otherMatches.clone();
                        if (itemView.matchPositions.length != 0) {
                            itemView.searchType = -1;

                            // columns 40 and 32 go to the name match, the smallest other column is highlighted
                            int i = 0;
                            while (i < itemView.matchPositions.length) {
                                if (itemView.matchPositions[i] != 40 && itemView.matchPositions[i] != 32) {
                                    if (itemView.matchPositions[i] < itemView.snippetType || itemView.snippetType == 40) {
                                        itemView.snippetType = itemView.matchPositions[i];
                                    }
                                } else {
                                    itemView.searchType = itemView.matchPositions[i];
                                }
                                i++;
                            }

                            itemView.highlighter.matchPosition = itemView.snippetType;
                        } else {
                            // A multi-word entry with an empty match array falls back to a name
                            // match.
                            itemView.searchType = 40;
                            itemView.highlighter.matchPosition = 40;
                        }
                    }
                }
                if (this.highlightPrefix != null) {
                    prefixChars = new char[this.highlightPrefix.length];
                    System.arraycopy(this.highlightPrefix, 0, prefixChars, 0, this.highlightPrefix.length);
                } else {
                    prefixChars = new char[0];
                }
            } else {
                // Plain mode passes a null prefix, while hiCall mode always passes an array, which
                // is empty when there is no prefix.
                itemView.setQueryString(null);
                prefixChars = null;
            }


            if (this.hiCallMode) {
                String title = this.context.getString(R.string.share_screen_by_hicall);
                // A title appears only on the first row of each run of the same mimetype, so this
                // relies on entries being grouped by mimetype.
                if (preContact != null && contact.mimetypeId == preContact.mimetypeId) {
                    itemView.setTitle(false, title);
                } else {
                    itemView.setTitle(true, title);
                }
            }
            itemView.setHighlightedPrefix(prefixChars);
            if (this.fragment != null && contact != null && contact.phoneNumber != null) {
                // Entries with mimetype 3 get an E.164 number from PhoneNumberUtil2, which prefers
                // the stored formatted number. Device types 9, 7 and 4 pick a pad, TV or speaker
                // icon; any other type hides the icon area.
                if (contact.mimetypeId == 3) {
                    itemView.phoneNumber = PhoneNumberUtil2.resolveE164Number(itemView.context, contact.phoneNumber, contact.formatPhoneNumber);
                    int deviceIconInt = -1;
                    switch (contact.deviceType) {
                        case 9:
                            deviceIconInt = R.drawable.ic_pad_for_caas;
                            break;
                        case 7:
                            deviceIconInt = R.drawable.ic_tv_for_caas;
                            break;
                        case 4:
                            deviceIconInt = R.drawable.ic_speaker_for_caas;
                            break;
                        default:
                    }
                    if (deviceIconInt == -1) {
                        itemView.typeLayout.setVisibility(View.GONE);
                    } else {
                        itemView.typeLayout.setVisibility(View.VISIBLE);
                        itemView.typeIcon.setImageResource(deviceIconInt);
                    }
                } else {
                    itemView.phoneNumber = contact.phoneNumber;
                }
            }


            String shownName = contact.displayName;
            // The wrapped name is used for display; the unwrapped one is kept for the avatar and
            // the row's stored name.
            String displayName = BaseWindow.HiCallUtils2.wrapWithBidiMarks(shownName);

            itemView.nameView.setEllipsize(TextUtils.TruncateAt.END);
            HiCallUtils.Companion companion = HiCallUtils.Companion;
            int deviceType = contact.deviceType;
            // these device types show the formatted number below the name
            if (deviceType == 1 || deviceType == 2 || deviceType == 5 || deviceType == 6 || deviceType == 12) {

                String number = BaseWindow.HiCallUtils2.getShowFormatNumber(itemView.context, contact.phoneNumber);
                itemView.numberView.setText(number);
                itemView.numberView.setVisibility(View.VISIBLE);
            } else {
                // Other device types are ellipsized in the middle and hide the number line. A
                // device label replaces the name only when there is no query, so search results
                // keep the raw name for highlighting.
                itemView.nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                if (TextUtils.isEmpty(itemView.queryString)) {
                    displayName = companion.getDeviceLabel(itemView.getContext(), BaseWindow.HiCallUtils2.wrapWithBidiMarks(shownName), contact.deviceType, contact.deviceOrdinal);
                    shownName = companion.getDeviceLabel(itemView.getContext(), shownName, contact.deviceType, contact.deviceOrdinal);
                }
                itemView.numberView.setVisibility(View.GONE);
            }
            itemView.showContactName(displayName, contact.sortKey);
            itemView.displayName = shownName;
            // Read back from the row after setting it, and used as the name for the default
            // avatar.
            String name = itemView.getDisplayName();


            long photoId = contact.photoId;
            // A positive photo id loads the stored photo. Otherwise a circular default avatar is
            // requested with the name, the contact id as text and a photo URI if present.
            if (photoId > 0L) {
                this.avatarLoader.loadPhotoById(itemView.getPhotoView(), photoId, null);
            } else {
                ContactPhotoManager2.DefaultImageRequest request = new ContactPhotoManager2.DefaultImageRequest();
                request.name = name;
                // ids above 1000000000 carry an offset that is removed here
                request.displayName = String.valueOf(contact.contactId > 1000000000L ? contact.contactId - 1000000000L : contact.contactId);
                request.circular = true;
                Uri photoUri = null;
                if (!TextUtils.isEmpty(contact.photoUriString)) {
                    photoUri = Uri.parse(contact.photoUriString);
                }
                this.avatarLoader.loadPhotoByUri(itemView.getPhotoView(), photoUri, request);
            }
            // Plain mode shows the remark name as the snippet, or hides the snippet when there is
            // none.
            if (this.hiCallMode) {
                itemView.updateSnippet(contact);
            } else if (TextUtils.isEmpty(contact.remarkName)) {
                itemView.snippetView.setText(null);
                itemView.snippetView.setVisibility(View.GONE);
            } else {
                itemView.setSnippetText(contact.remarkName);
            }

            // Plain rows get a divider except on the last row. hiCall rows get one only before a
            // neighbour of the same mimetype, so no divider sits above a group title.
            if (!this.hiCallMode) {
                itemView.setDividerVisible(nextContact != null);
            } else if (nextContact == null || contact.mimetypeId != nextContact.mimetypeId) {
                itemView.setDividerVisible(false);
            } else {
                itemView.setDividerVisible(true);
            }

            // The lambda captures this contact and row, so a recycled view gets a new listener on
            // each bind.
            itemView.setOnItemClickListener(p -> this.startVideoCall(contact, itemView, p));
        }
    }

    /**
     * Uses the first number from the row as the key into the contact's device comm-id map, and
     * returns without a call when the contact, the numbers or the map are missing. On success it
     * marks the activity's callStarted, sends the task to the back, and finishes the activity
     * unless the context's package is the one named in the check.
     */
    private void startVideoCall(HiCallUtils.HiCallContactListItemParam contact, ContactListItemView itemView, ContactListItemView p) {
        ArrayList phpNumbers = itemView.getPhoneNumber();
        HwLog.d(TAG, "startVideoCall.");
        if (contact == null || phpNumbers == null) {
            return;
        }
        Map commIdsMap = contact.devComIdList;
        if (commIdsMap != null) {
            int contactType = contact.deviceType;
            ArrayList commIds = new ArrayList((Collection) commIdsMap.get(phpNumbers.get(0)));
            CallParams2 params = new CallParams2(phpNumbers, commIds, contactType);
            params.isVideoCall = true;
            // The -1L argument is passed as is; only a true result leads to the activity handling
            // below.
            if (BaseWindow.HiCallUtils2.startHiCall(this.context, -1L, params)) {
                Activity activity = this.fragment.getActivity();
                if (activity instanceof CaasActivityForThirdParty) {
                    CaasActivityForThirdParty meetimeActivity = (CaasActivityForThirdParty) activity;
                    meetimeActivity.callStarted = true;
                    meetimeActivity.moveTaskToBack(true);
                    if (context != null && !"com.huawei.hwvoipservice".equals(context.getPackageName())) {
                        activity.finish();
                    }
                }
            }
        }

    }


}
