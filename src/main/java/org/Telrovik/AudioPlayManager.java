package org.Telrovik;

import android.content.Context;
import android.net.Uri;

// WIP skeleton (issue 4): replaced by the real player.
public class AudioPlayManager {
    public static AudioPlayManager getInstance() { return new AudioPlayManager(); }
    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {}
    public void stopPlay() {}
}
