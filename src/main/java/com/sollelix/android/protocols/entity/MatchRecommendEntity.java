/*
 * Describes a match candidate, and two candidates count as equal when their user ids match.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class MatchRecommendEntity implements BaseEntity {
    public int robot; //是否是机器人
    public int user_id;    //	int	Opt	用户id
    public String nick_name;    //	string	Opt	用户昵称
    public String avatar;   //	string	Opt	头像

    /**
     * Any other object, or a candidate with a different user_id, falls back to identity
     * comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MatchRecommendEntity
                && user_id == ((MatchRecommendEntity) obj).user_id) {
            return true;
        }
        return super.equals(obj);
    }
}
