/*
 * Holds a public two-dimensional int table, da, which the constructor leaves unallocated.
 */
package calvitec.com.game.dragonwars;

class GParticle {
	public int da[][];

	GParticle(int cnt) {
	}
}
