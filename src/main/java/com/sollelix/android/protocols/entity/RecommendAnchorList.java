/*
 * Gathers paged anchors: reset clears anchors, and append adds another page's anchors to the end.
 * Neither touches user_infos.
 */
package com.sollelix.android.protocols.entity;

import java.util.ArrayList;
import java.util.List;

public class RecommendAnchorList {
    public List<RecommendAnchorEntity> anchors = new ArrayList<>();
    public List<RecommendAnchorEntity> user_infos = new ArrayList<>();

    public void reset() {
        anchors.clear();
    }

    public void append(RecommendAnchorList result) {
        anchors.addAll(result.anchors);
    }
}
