// Stand-in for the social login SDK's Profile: the signed-in account, told to active ProfileTrackers.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Profile {
    static final List<ProfileTracker> sTrackers = new ArrayList<>();
    private static Profile sCurrentProfile;

    private final String mId;
    private final String mName;

    public Profile(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = sCurrentProfile;
        sCurrentProfile = profile;
        // Tells trackers even of an unchanged profile; the SDK tells them nothing then.
        for (ProfileTracker tracker : new ArrayList<>(sTrackers)) {
            tracker.onCurrentProfileChanged(oldProfile, profile);
        }
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
