package org.Telrovik;

import android.net.Uri;

/**
 * AudioPlayManager's callbacks for one sound.
 */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
