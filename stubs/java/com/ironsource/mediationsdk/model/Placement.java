/*
 * Stand-in for IronSource's ad placement (see IronSource). The stand-in sets up no rewards, so a
 * placement's reward has no name.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String m_placementName;

    public Placement(String placementName) {
        m_placementName = placementName;
    }

    public String getPlacementName() {
        return m_placementName;
    }

    public String getRewardName() {
        return "";
    }
}
