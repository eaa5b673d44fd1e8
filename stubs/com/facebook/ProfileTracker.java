// Stand-in for the social login SDK's ProfileTracker: tracks from its creation until stopTracking().
package com.facebook;

public abstract class ProfileTracker {

    public ProfileTracker() {
        Profile.sTrackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.sTrackers.remove(this);
    }
}
