/*
 * Data holder for one greeting word, marked as text or image by its type string and carrying a
 * review status string from the declared constants. The constructor fills the id, type, status and
 * content, and puts its single picture argument into the image list.
 */
package com.module.recommend.greeting.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class GreetingWordEntity implements BaseEntity {

    public static final String GREETING_WORD_TYPE_TEXT = "text";
    public static final String GREETING_WORD_TYPE_IMAGE = "image";

    public static final String STATUS_CHECKING = "checking";
    public static final String STATUS_CHECKED = "checked";
    public static final String STATUS_UNCHECKED = "unchecked";
    public static final String STATUS_FAILED = "failed";

    public int user_id;
    public String _id;
    public List<String> image_url = new ArrayList<>();
    public String greeting_word_type;
    public String content;
    public String order;
    public String status;

    public GreetingWordEntity(final String _id, final String greeting_word_type, final String status, final String content, final String pic) {
        this._id = _id;
        this.greeting_word_type = greeting_word_type;
        this.status = status;
        this.content = content;
        // Adds even a null pic, so the list then holds one null entry; user_id and order are left
        // at their defaults.
        image_url.add(pic);
    }

}
