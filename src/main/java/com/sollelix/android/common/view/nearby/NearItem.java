/*
 * Data holder for one radar entry: the distance shown as text, the angle in degrees, the raw
 * distance used for placement, visibility, the avatar URL and a free tag.
 */
package com.sollelix.android.common.view.nearby;

public final class NearItem {

	private float distanceKm;
	public int angle;

    public float rawDistance;

    public boolean visible = false;

    public String avatarUrl;

    public Object tag;

	public final float getDistanceKm() {
		return distanceKm;
	}


	public final void setDistanceKm(float distanceKm) {
		this.distanceKm = distanceKm;
	}

}
