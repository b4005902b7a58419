/*
 * A selectable label with a name, an id and a selected flag, all set in its one constructor.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class LableItem implements BaseEntity {
    public String Name;
    public String Id;
    public boolean isSelect;

    public LableItem(String id, String name, boolean isSelect) {
        this.Id = id;
        this.Name = name;
        this.isSelect = isSelect;
    }
}
