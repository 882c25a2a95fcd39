/*
 * Holds the parsed parts of a response as raw collections in public fields. The constructor
 * rejects null for every argument except placements, which may be stored as null. It keeps
 * references to the given collections, so later changes to them show through these fields.
 */
package com.batch.android.webservice.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResponseData {

    public List uniqueAds;
    public Map ads;
    public Set resources;
    public Map moduleConditions;
    public List placements;
    public Map placementConditions;

    public ResponseData(List uniqueAds, Map ads, Set resources, Map moduleConditions, List placements, Map placementConditions) {
        // The checks run in the order ads, resources, moduleConditions, uniqueAds,
        // placementConditions, so the first null in that order names the exception.
        if (ads == null) {
            throw new NullPointerException("ads==null");
        }

        if (resources == null) {
            throw new NullPointerException("resources==null");
        }

        if (moduleConditions == null) {
            throw new NullPointerException("moduleConditions==null");
        }

        if (uniqueAds == null) {
            throw new NullPointerException("uniqueAds==null");
        }

        if (placementConditions == null) {
            throw new NullPointerException("placementConditions==null");
        }

        this.uniqueAds = uniqueAds;
        this.ads = ads;
        this.resources = resources;
        this.moduleConditions = moduleConditions;
        this.placements = placements;
        this.placementConditions = placementConditions;
    }
}
