package unnamed;

/**
 * The obstacle of a level. GameScene places it and sets its kind; SceneRenderer draws it from
 * state: 1 plain, 2 with flames, 0 nothing at all.
 */
public final class Vehicle {
	public int cooldown;
	public int frame;
	public int index;
	public int kind;
	public int posX;
	public int posY;
	// Number of buses on the bus levels.
	public int count;
	public int extra;
	public int state = 1;

	/**
	 * Counts frame up to cooldown, then switches between plain and flaming, so the flames come
	 * and go.
	 */
	public final void update() {
		// Switches every cooldown + 1 calls: with cooldown 2 the third call flips state between 1
		// and 2.
		if (frame++ >= cooldown) {
			frame = 0;
			state = 3 - state;
		}
	}
}
