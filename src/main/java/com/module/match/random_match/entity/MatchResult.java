/*
 * Holds the parsed match response; RandomMatchDialog treats a user_id above zero as a match.
 */
package com.module.match.random_match.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class MatchResult implements BaseEntity {
    public String avatar;
    public int user_id;
}
