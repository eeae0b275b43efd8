// Stand-in for the LGame 2D engine's scale mode (the engine can't be had); only the mode the game uses.
package org.loon.framework.android.game;

public enum LMode {
	FitFill
}
