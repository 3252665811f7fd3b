/*
 * Holds one static SoundPool with the six game sounds, keyed 1..6 by their position in SOUNDS.
 * Call initSounds first: it releases any earlier pool, creates a new one and clears the id map.
 * Then loadSounds queues every resource and records each returned sample id under its 1-based key,
 * which playSound looks up.
 */
package selrabex.game.wars;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * The game's sounds on one SoundPool: 1 first digit, 2 second digit, 3 countdown, 4 start and
 * finish, 5 hit, 6 miss.
 */
public class SoundManager {

	private static final int[] SOUNDS = { R.raw.btsfirst, R.raw.btssecond, R.raw.count,
			R.raw.start, R.raw.right, R.raw.wrong };

	private static SoundManager instance;
	private static Context context;
	/**
	 * Package-visible so tests can ask the pool what was played.
	 */
	static SoundPool soundPool;
	private static final SparseIntArray soundIds = new SparseIntArray();

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static void initSounds(Context theContext) {
		if (soundPool != null) {
			soundPool.release();
		}
		context = theContext;
		soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
		soundIds.clear();
	}

	public static void loadSounds() {
		for (int i = 0; i < SOUNDS.length; i++) {
			// The key is i + 1, so SOUNDS[0] plays as index 1.
			soundIds.put(i + 1, soundPool.load(context, SOUNDS[i], 1));
		}
	}

	/** Plays sound 1..6 at the given rate. */
	public static void playSound(int index, float speed) {
		// An index with no entry reads the map's default of 0. Both channels play at full volume,
		// priority 1, with no loop.
		soundPool.play(soundIds.get(index), 1f, 1f, 1, 0, speed);
	}
}
