/*
 * Holds a page of posts, a total count and a more-pages flag.
 */
package com.sollelix.android.protocols.entity;

import java.util.List;

public class UserDynamicList {
    public List<UserDynamicPostEntity> posts;
    public int count; // 所有的个数
    public boolean hasNext;

}
