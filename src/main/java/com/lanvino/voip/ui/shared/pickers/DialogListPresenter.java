/*
 * Holds the choices for a list picker dialog and which one was chosen. updateConfig rebuilds the
 * list with a "none" entry at index 0 followed by the given strings, then fires LIST_CHANGED.
 * selectItem records the item at a list position and fires ITEM_CHOSEN, and getSelectedName turns
 * that item into the result text.
 */
package com.lanvino.voip.ui.shared.pickers;

import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DialogListPresenter extends AbstractPresenter {

    public static final String TAG = "DialogListPresenter";

    /**
     * Marks the leading "none" entry; getSelectedName maps it to an empty string.
     */
    private static final String ID_EMPTY_ITEM = "-100";

    private List<IconizedListItem> mItemList = new LinkedList<>();
    private IconizedListItem mSelectedItem;
    /**
     * The provider reads mItemList directly, so an adapter using it sees each rebuild once it
     * refreshes on LIST_CHANGED.
     */
    private ISimpleDataProvider<IconizedListItem> mItemDataProvider = new ISimpleDataProvider<IconizedListItem>() {
        @Override
        public void clean() {
            mItemList.clear();
        }

        @Override
        public IconizedListItem getItemAt(int i) {
            return mItemList.get(i);
        }

        @Override
        public int getItemsCount() {
            return mItemList.size();
        }
    };

    public enum Events implements IPresenterEventTypeEnum {
        LIST_CHANGED,
        ITEM_CHOSEN
    }

    public ISimpleDataProvider<IconizedListItem> getListDataProvider() {
        return mItemDataProvider;
    }

    public String getSelectedName() {
        // For example, picking position 0 (the "none" entry) returns "", while picking position 2
        // after updateConfig(["a","b"]) returns "b".
        if (mSelectedItem == null || mSelectedItem.getUniqueIdentifier().equals(ID_EMPTY_ITEM)) {
            return "";
        } else {
            return mSelectedItem.name;
        }
    }

    public void selectItem(int position) {
        // Position counts the "none" entry at 0, so a list of n strings accepts positions 0
        // through n.
        mSelectedItem = mItemDataProvider.getItemAt(position);
        firePresenterEvent(Events.ITEM_CHOSEN);
    }

    public void updateConfig(ArrayList<String> list) {
        mItemList.clear();

        // empty item
        mItemList.add(new IconizedListItem(ID_EMPTY_ITEM, getString(R.string.ce_contact_extension_none), 0, null));

        // items
        if (list != null) {
            for (String item : list) {
                // Each id is the 1-based index of the first equal string, so ["a","b"] gets ids 1
                // and 2, and a repeated string reuses the first one's id.
                mItemList.add(new IconizedListItem(list.indexOf(item) + 1, item, 0, null));
            }
        }
        firePresenterEvent(Events.LIST_CHANGED);
    }

}
