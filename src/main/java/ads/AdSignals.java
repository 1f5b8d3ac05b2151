/*
 * Defines the ApiFeature flag named additional_video_csi and a one-element array holding it.
 */
package ads;

import features.ApiFeature;

public final class AdSignals {
    public static final ApiFeature additionalVideoCsi = new ApiFeature("additional_video_csi");
    public static final ApiFeature[] additionalVideoCsiList = {additionalVideoCsi};
}
