/*
 * Holds filter choices and can produce a deep copy. The choices are sort options, like options
 * capped at three by default, an age range and a female flag. copy builds new SortItem and
 * LikeItem objects through copyList, so editing the copy never changes the source lists.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseCopyEntity;

import java.util.ArrayList;
import java.util.List;

public class ConditionSelectListEntity implements BaseCopyEntity<ConditionSelectListEntity> {
    public List<SortItem> sortItemList;
    public List<LikeItem> likeItemList;

    public int maxLike = 3;
    public int minAge;
    public int maxAge;

    public boolean isFemale;

    public ConditionSelectListEntity() {
    }

    /**
     * Stores the given lists directly without copying, and maxLike keeps its default of 3.
     */
    public ConditionSelectListEntity(List<SortItem> rankItemList, List<LikeItem> likeItemList) {
        this.sortItemList = rankItemList;
        this.likeItemList = likeItemList;
    }

    public static class SortItem implements BaseCopyEntity<SortItem> {
        public String name;
        public boolean isSelect;

        public SortItem(String name, boolean isDefaultSelect) {
            this.name = name;
            this.isSelect = isDefaultSelect;
        }

        @Override
        public SortItem copy() {
            return new SortItem(name, isSelect);
        }

    }

    public static class LikeItem implements BaseCopyEntity<LikeItem>{
        public String id = "";
        public String name;
        public boolean isSelect;

        public LikeItem(String id, String title, boolean isDefaultSelect) {
            this.id = id;
            this.name = title;
            this.isSelect = isDefaultSelect;
        }

        /**
         * Leaves id at its field default, which copy then passes on.
         */
        public LikeItem(String title, boolean isDefaultSelect) {
            this.name = title;
            this.isSelect = isDefaultSelect;
        }

        @Override
        public LikeItem copy() {
            return new LikeItem(id, name, isSelect);
        }
    }

    /**
     * Scalars are copied by value, and a null list in the source becomes an empty list in the
     * copy.
     */
    @Override
    public ConditionSelectListEntity copy() {
        ConditionSelectListEntity newOne = new ConditionSelectListEntity();
        newOne.sortItemList = copyList(sortItemList);
        newOne.likeItemList = copyList(likeItemList);
        newOne.maxLike = maxLike;
        newOne.minAge = minAge;
        newOne.maxAge = maxAge;
        newOne.isFemale = isFemale;
        return newOne;
    }

    /**
     * Returns a new list even for null or empty input, and calls copy on each element in order.
     */
    private <T extends BaseCopyEntity<T>> List<T> copyList(List<T> copyList) {
        List<T> result = new ArrayList<>();
        if (copyList != null && copyList.size() > 0) {
            for (T sortItem : copyList) {
                result.add(sortItem.copy());
            }
        }

        return result;
    }
}
