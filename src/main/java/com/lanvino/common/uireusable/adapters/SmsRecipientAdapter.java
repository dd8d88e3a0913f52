/*
 * Binds each contact row of an SMS recipient list. onUpdateNeeded shows either the avatar or a
 * selection check mark. It then places first and last name in two name views according to the
 * display-order and sort-order settings. Last, fillAdditionalQueryInfo shows the matched data with
 * its type label. When a search query is active, the match is highlighted in the data line if it
 * occurs there, otherwise in a name view. Both highlighting helpers reuse the inherited spannable
 * buffer and colour span, so they run one at a time, and they read names back from views that must
 * already be filled.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvino.common.R;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.glide.GlideApp;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.t9.ContactDataItem;

/**
 * Displays contacts together with their matched data (e.g. phone number) and its type,
 * highlighting the current search query.
 */
public class SmsRecipientAdapter extends AbstractContactAdapter<ContactDataItem> {
    private final String TAG = "SmsRecipientAdapter";
    public SmsRecipientAdapter(@NonNull final RecyclerView targetView,
                               @NonNull final IFilterableDataProvider<ContactDataItem> dataProvider) {
        super(targetView, dataProvider);
    }


    /**
     * Rebuilds the data line as "<type>: <data>" and colours the query, shifting the match index
     * past the preface. For example, type "Mobile" gives an 8-character preface, so a query "55"
     * found at index 3 of the data is coloured from 11 to 13. startIndex must come from a search
     * in getQueryData() for the span to stay inside the text.
     */
    private void colorAdditionalInfo(String filterQuery, ContactViewHolder cell, ContactDataItem dataEntry, int startIndex, String type) {
        String preface = type + ": ";
        mSpannableStringBuilderBuffer.clear();
        mSpannableStringBuilderBuffer.append(preface);
        mSpannableStringBuilderBuffer.append(dataEntry.getQueryData());

        int queryStart = preface.length() + startIndex;
        int queryEnd = queryStart + filterQuery.length();
        mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, queryStart, queryEnd, 0);
        cell.itemAdditionalNote.setText(mSpannableStringBuilderBuffer);
        cell.itemAdditionalNote.setVisibility(View.VISIBLE);
    }



    /**
     * Colours only the first view whose text starts with the query, ignoring case, and then stops.
     * A match anywhere other than position 0 leaves that view uncoloured and checks the next one.
     * Because it reads the text back from the views, the names must have been set first.
     */
    private void colorContactNameForQuery(@NonNull String filterQuery, final TextView... names) {
        for (final TextView displayName : names) {
            String fullName = displayName.getText().toString();
            int queryStart = fullName.toLowerCase().indexOf(filterQuery.toLowerCase());
            if (queryStart == 0) {
                int queryEnd = queryStart + filterQuery.length();
                mSpannableStringBuilderBuffer.clear();
                mSpannableStringBuilderBuffer.append(fullName);
                mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, queryStart, queryEnd, 0);
                displayName.setText(mSpannableStringBuilderBuffer);
                return;
            }
        }
    }



    private void fillAdditionalQueryInfo(@NonNull String filterQuery,
                                         @NonNull ContactViewHolder cell,
                                         @NonNull final ContactDataItem dataEntry) {
        int phoneType;
        String typeLabel;
        final String pType = dataEntry.getQueryDataType();

        // An empty or missing type maps to 0. Any other value must be a decimal integer, since
        // Integer.valueOf throws NumberFormatException otherwise.
        phoneType = (TextUtils.isEmpty(pType))
                ? 0
                : Integer.valueOf(pType);

        switch (phoneType) {
            case -1: // softphone type
                typeLabel = cell.itemAdditionalNote.getContext().getString(R.string.tPhoneTypeSoftphone);
                break;

            case -2:
                cell.itemAdditionalNote.setVisibility(View.GONE); // no additional info for this type
                return;

            default:
                // Other values are treated as ContactsContract phone type codes and turned into
                // the platform's localized label.
                typeLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(cell.itemAdditionalNote.getContext().getResources(), phoneType, "");
        }

        // Plain, uncoloured text goes in first. It stays when there is no query or the match lies
        // elsewhere, and is replaced by a coloured copy otherwise.
        String content = typeLabel + ": " + dataEntry.getQueryData();
        cell.itemAdditionalNote.setText(content);
        cell.itemAdditionalNote.setVisibility(View.VISIBLE);

        if (!filterQuery.isEmpty()) {
            // -1 means the data holds no match, including when the data string is empty.
            final int queryStart = dataEntry.getQueryData().isEmpty()
                    ? -1
                    : dataEntry.getQueryData().toLowerCase().indexOf(filterQuery.toLowerCase());

            // Only one place is highlighted: the data line when it contains the query anywhere,
            // otherwise a name view that begins with it.
            if (queryStart >= 0)
                colorAdditionalInfo(filterQuery, cell, dataEntry, queryStart, typeLabel);
            else
                colorContactNameForQuery(filterQuery,cell.itemName1,cell.itemName2);
        }
    }



    private void setAvatarToItemPhoto(@NonNull final ContactViewHolder item,
                                      @NonNull final ContactDataItem dataEntry) {
        // Glide rejects a context whose activity is destroyed with IllegalArgumentException; the
        // row then keeps whatever image the view already had.
        try {
            GlideApp.with(item.itemPhoto.getContext())
                    .load(dataEntry.getImageUri())
                    .placeholder(R.drawable.default_avatar)
                .into(item.itemPhoto);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "try to load image, but the activity was destroyed");
        }
    }


    @Override
    protected void onUpdateNeeded(@NonNull final ContactViewHolder cell, int position) {
        // Without the filterable provider the query stays empty, so no highlighting is applied.
        final IFilterableDataProvider<ContactDataItem> advancedDataProvider = getAdvancedDataProvider();
        final String filterQuery = (advancedDataProvider != null) ? advancedDataProvider.getSearchQuery() : "";
        final ContactDataItem dataEntry = getDataProvider().getItemAt(position);

        final String firstName = dataEntry.getFirstName();
        final String lastName = dataEntry.getLastName();

        // Selection and avatar share the photo view, so a selected row shows the check mark
        // instead of the photo.
        if (isSelected(position)) {
            cell.itemPhoto.setImageDrawable(mCheckMark);
        } else {
            setAvatarToItemPhoto(cell, dataEntry);
        }
        final int nameOrder = BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactDisplayOrder);
        // Last-name-first layout puts the last name in the first view and the first name in the
        // second. A blank last name instead shows the first name alone in the first view, in
        // normal weight.
        if (ContactNamesArrangement.Companion.fromRawIntValue(nameOrder) == ContactNamesArrangement.LastNameThenFirstName) {
            if (lastName.trim().isEmpty()) {
                cell.itemName1.setText(firstName);
                cell.itemName2.setText("");
                Typeface namesTypeFace = Typeface.create(cell.itemName1.getTypeface(), Typeface.NORMAL);
                cell.itemName1.setTypeface(namesTypeFace);
            }
            else {
                cell.itemName1.setText(lastName);
                cell.itemName2.setText(firstName);

                // The view holding the name used for sorting is made bold: the second view when
                // sorting by first name, otherwise the first.
                if (ContactsSortBy.Companion.fromRawIntValue(BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName)
                    cell.itemName2.setTypeface(cell.itemName2.getTypeface(), Typeface.BOLD);
                else
                    cell.itemName1.setTypeface(cell.itemName1.getTypeface(), Typeface.BOLD);
            }
        } else {
            // First-name-first layout uses trimmed names; a blank first name moves the last name
            // into the first view.
            if (firstName.trim().isEmpty()) {
                cell.itemName1.setText(lastName.trim());
                cell.itemName2.setText("");
            }
            else {
                cell.itemName1.setText(firstName.trim());
                cell.itemName2.setText(lastName.trim());
            }

            // Sorting by first name bolds the first view, except that an empty last name resets it
            // to normal weight. For example, first "Ann" with last "" shows "Ann" unbolded. Any
            // other sort order bolds the second view, which holds the last name.
            if (ContactsSortBy.Companion.fromRawIntValue(BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName) {
                cell.itemName1.setTypeface(cell.itemName1.getTypeface(), Typeface.BOLD);
                if(TextUtils.isEmpty(lastName)){
                    Typeface namesTypeFace = Typeface.create(cell.itemName1.getTypeface(), Typeface.NORMAL);
                    cell.itemName1.setTypeface(namesTypeFace);
                }
            }
            else
                cell.itemName2.setTypeface(cell.itemName2.getTypeface(), Typeface.BOLD);
        }
        // Runs last because name highlighting reads back the text just placed in the name views.
        fillAdditionalQueryInfo(filterQuery, cell, dataEntry);
    }
}
