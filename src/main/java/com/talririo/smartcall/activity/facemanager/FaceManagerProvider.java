/*
 * Keeps the persons loaded so far for one face list screen, together with the counts the server
 * reports. Pages are merged by feedFaceManagerItems, and the total arrives separately through
 * feedFaceManagerTotalCount. The all-type and per-type counts are set from outside. When rows are
 * removed locally, removeFaceItemsByIndexList drops them from the list and lowers the total, the
 * all-type count and, for a non-ALL type chosen through setType, that type's slot. setType
 * therefore has to match the list on screen before any removal.
 */
package com.talririo.smartcall.activity.facemanager;

import com.talririo.smartcall.activity.ai.FaceOperationPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The loaded persons of one face list, with the server's totals (all types, and vip / black / white). */
public class FaceManagerProvider {
    private final List<FaceOperationPresenter.Person> personList = new ArrayList<>();
    /**
     * Starts at ALL, which leaves the per-type counts unchanged on removal until setType chooses
     * VIP, BLACKLIST or WHITELIST.
     */
    private GroupPresent.DATA_TYPE type = GroupPresent.DATA_TYPE.ALL;
    private int totalFaceManagerCount;
    private int allTypeFaceManagerCount;
    /**
     * One slot per non-ALL type, indexed by ordinal minus one: VIP goes to 0, BLACKLIST to 1 and
     * WHITELIST to 2.
     */
    private int[] typeFaceManagerCount = new int[3];

    public void setType(GroupPresent.DATA_TYPE type) {
        this.type = type;
    }

    public void reset() {
        // Clears only the list and the total; the all-type and per-type counts keep their values.
        personList.clear();
        totalFaceManagerCount = 0;
    }

    /** Appends the persons not listed yet (pages may overlap by one). */
    public void feedFaceManagerItems(List<FaceOperationPresenter.Person> items, boolean replace) {
        // With replace set, the list is emptied even when items is null, so a null page on replace
        // leaves the list empty.
        if (replace) personList.clear();
        if (items == null) return;
        for (FaceOperationPresenter.Person item : items) {
            boolean listed = false;
            for (FaceOperationPresenter.Person person : personList) {
                // Compares by person_id using equals on the listed person's id, so every listed
                // person needs a non-null id.
                listed |= person.person_id.equals(item.person_id);
            }
            if (!listed) personList.add(item);
        }
    }

    public void feedFaceManagerTotalCount(int count) {
        totalFaceManagerCount = count;
    }

    public void removeFaceItemsByIndexList(List<Integer> indexList) {
        if (indexList == null) return;
        List<Integer> sorted = new ArrayList<>(indexList);
        // Removing from the highest index down keeps the lower indexes valid: for [1, 3], row 3
        // goes first and row 1 is still the same person.
        Collections.sort(sorted, Collections.reverseOrder());
        for (int index : sorted) {
            // index is an unboxed int, so this is List.remove(int) by position; an index outside
            // the list throws IndexOutOfBoundsException.
            personList.remove(index);
            totalFaceManagerCount--;
            allTypeFaceManagerCount--;
            if (type != GroupPresent.DATA_TYPE.ALL) typeFaceManagerCount[type.ordinal() - 1]--;
        }
    }

    public FaceOperationPresenter.Person getFaceItemByIndex(int index) {
        return index >= 0 && index < personList.size() ? personList.get(index) : null;
    }

    public List<FaceOperationPresenter.Person> getPersonList() {
        // Returns the live list, so changes made by a caller change this provider's list.
        return personList;
    }

    public int getFaceManagerListCount() {
        return personList.size();
    }

    public int getTotalFaceManagerCount() {
        return totalFaceManagerCount;
    }

    public int getAllTypeFaceManagerCount() {
        return allTypeFaceManagerCount;
    }

    public void setAllTypeFaceManagerCount(int count) {
        allTypeFaceManagerCount = count;
    }

    public int[] getTypeFaceManagerCount() {
        return typeFaceManagerCount;
    }

    public void setTypeFaceManagerCount(int[] counts) {
        // Stores the caller's array itself, so the decrements made by removeFaceItemsByIndexList
        // show in that array.
        typeFaceManagerCount = counts;
    }
}
