// Stand-in for Tencent TRTC's TRTCCloud (native library): the calls the rooms make.
package com.tencent.trtc;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for TRTC's TRTCCloud (LiteAV, native): keeps which remote users' audio is muted.
 */
public class TRTCCloud {
    private final Set<String> mutedAudio = new HashSet<>();

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedAudio.add(userId);
        } else {
            mutedAudio.remove(userId);
        }
    }
}
