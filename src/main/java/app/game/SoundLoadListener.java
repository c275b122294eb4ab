/*
 * Load-complete callback registered on every sound pool; its body is empty, so nothing reacts when
 * a load finishes.
 */
package app.game;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener
{
    @Override
    public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
    }
}
