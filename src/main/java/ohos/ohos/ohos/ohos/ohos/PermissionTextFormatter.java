/*
 * Builds localized text listing permission names. formatPermissionList puts up to five names into
 * a plain string resource chosen by list size. formatColoredPermissionList gives each of up to
 * eleven names the given typeface and colour, then inserts them into a size-specific resource
 * through fillPlaceholders, which keeps the spans. setupDialogWindow prepares a dialog's window
 * separately. resolveLocale supplies the locale for the plain variant.
 */
package ohos.ohos.ohos.ohos.ohos;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.LocaleList;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Window;

import com.huawei.ohos.localability.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionTextFormatter {
    /**
     * Group 1 is the 1-based argument index, so "%2$s" selects the second argument.
     */
    public static final Pattern placeholderPattern = Pattern.compile("%([0-9]+)\\$s");

    // Replaces each "%N$s" placeholder with the N-th argument, keeping spans of the inserted text.
    public static SpannableStringBuilder fillPlaceholders(CharSequence charSequence, Object... objArr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        for (int i = 0; i < spannableStringBuilder.length(); ) {
            // A new matcher is built on each pass because replace changes the builder's content
            // and length, which leaves an earlier matcher's positions invalid.
            Matcher matcher = placeholderPattern.matcher(spannableStringBuilder);
            if (!matcher.find(i)) {
                break;
            }
            int start = matcher.start();
            int end = matcher.end();
            // An index past the argument count, or "%0$s", throws an index exception. An argument
            // that is not a CharSequence fails the cast below.
            Object obj = objArr[Integer.parseInt(matcher.group(1)) - 1];
            CharSequence replacement = obj instanceof SpannableStringBuilder ? (SpannableStringBuilder) obj : (CharSequence) obj;
            spannableStringBuilder.replace(start, end, replacement);
            // Scanning resumes after the inserted text, so placeholder-like text inside an
            // argument is not expanded. For template "A %1$s B" and argument "%1$s", the
            // replacement starts at 2, scanning resumes at 6, and no further match is found.
            i = start + replacement.length();
        }
        return spannableStringBuilder;
    }

    public static String formatPermissionList(Context context, List<String> list) {
        // An empty list and any list over five names both end in null. No resource is formatted in
        // those cases.
        int size = list.size();
        if (size > 5) {
            return null;
        }
        Locale resolveLocale = resolveLocale(context);
        // The nested conditional picks phone_permission_list_N for N equal to the size. Size 3,
        // for example, formats phone_permission_list_3 with items 0 to 2 in the resolved locale.
        return size != 1 ? size != 2 ? size != 3 ? size != 4 ? size != 5 ? null : String.format(resolveLocale, context.getResources().getString(R.string.phone_permission_list_5), list.get(0), list.get(1), list.get(2), list.get(3), list.get(4)) : String.format(resolveLocale, context.getResources().getString(R.string.phone_permission_list_4), list.get(0), list.get(1), list.get(2), list.get(3)) : String.format(resolveLocale, context.getResources().getString(R.string.phone_permission_list_3), list.get(0), list.get(1), list.get(2)) : String.format(resolveLocale, context.getResources().getString(R.string.phone_permission_list_2), list.get(0), list.get(1)) : String.format(resolveLocale, context.getResources().getString(R.string.phone_permission_list_1), list.get(0));
    }

    public static Locale resolveLocale(Context context) {
        // The context is only checked for null. When it is non-null, the first entry of the system
        // default LocaleList is used. A null context falls back to the JVM default locale.
        return context != null ? LocaleList.getDefault().get(0) : Locale.getDefault();
    }

    /**
     * Must run before the dialog's content is set, since requestFeature is rejected after that. A
     * dialog without a window is left unchanged.
     */
    public static void setupDialogWindow(Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window != null) {
            // FEATURE_NO_TITLE, then FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE.
            window.requestFeature(1);
            window.setFlags(131072, 131072);
            window.addFlags(8);
            // This replaces any show listener already on the dialog. Focus is blocked until the
            // dialog is shown and is allowed again from then on.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    window.clearFlags(8);
                }
            });
        }
    }

    public static SpannableStringBuilder formatColoredPermissionList(Context context, List<String> list, SpannableStringBuilder spannableStringBuilder, TypefaceSpan typefaceSpan, ForegroundColorSpan foregroundColorSpan) {
        SpannableStringBuilder spannableStringBuilder2;
        int size = list.size();
        // More than eleven names gives null, and an empty list gives null at the check below,
        // before any resource is read.
        if (size > 11) {
            return null;
        }
        List<SpannableStringBuilder> arrayList = new ArrayList<>();
        for (String str : list) {
            SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(str);
            // Each name gets wrapped copies of the styles because one span object can cover only
            // one region of a Spanned. Sharing the caller's instances would leave only one name
            // styled once the names are combined. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableStringBuilder3.setSpan(CharacterStyle.wrap(typefaceSpan), 0, spannableStringBuilder3.length(), 33);
            spannableStringBuilder3.setSpan(CharacterStyle.wrap(foregroundColorSpan), 0, spannableStringBuilder3.length(), 33);
            arrayList.add(spannableStringBuilder3);
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        // The caller's builder is passed as argument 1, so names occupy placeholders from "%2$s"
        // onward. For size 2, "%1$s" becomes the builder, "%2$s" the first name and "%3$s" the
        // second.
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    if (size != 4) {
                        if (size != 5) {
                            if (size != 6) {
                                switch (size) {
                                    case 7:
                                        spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_7), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3), arrayList.get(4), arrayList.get(5), arrayList.get(6));
                                        break;
                                    case 8:
                                        spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_8), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3), arrayList.get(4), arrayList.get(5), arrayList.get(6), arrayList.get(7));
                                        break;
                                    case 9:
                                        spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_9), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3), arrayList.get(4), arrayList.get(5), arrayList.get(6), arrayList.get(7), arrayList.get(8));
                                        break;
                                    case 10:
                                        spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_10), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3), arrayList.get(4), arrayList.get(5), arrayList.get(6), arrayList.get(7), arrayList.get(8), arrayList.get(9));
                                        break;
                                    case 11:
                                        spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_11), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3), arrayList.get(4), arrayList.get(5), arrayList.get(6), arrayList.get(7), arrayList.get(8), arrayList.get(9), arrayList.get(10));
                                        break;
                                    default:
                                        spannableStringBuilder2 = null;
                                        break;
                                }
                            } else {
                                spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_6), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3), arrayList.get(4), arrayList.get(5));
                            }
                        } else {
                            spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_5), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3), arrayList.get(4));
                        }
                    } else {
                        spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_4), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2), arrayList.get(3));
                    }
                } else {
                    spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_3), spannableStringBuilder, arrayList.get(0), arrayList.get(1), arrayList.get(2));
                }
            } else {
                spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_2), spannableStringBuilder, arrayList.get(0), arrayList.get(1));
            }
        } else {
            spannableStringBuilder2 = fillPlaceholders(context.getResources().getString(R.string.permission_list_1), spannableStringBuilder, arrayList.get(0));
        }
        return spannableStringBuilder2;
    }
}
