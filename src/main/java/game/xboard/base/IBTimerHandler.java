/*
 * Callbacks for time running out, clock updates with remaining seconds and texts, and per-player
 * countdowns.
 */
package game.xboard.base;

public interface IBTimerHandler {
	public void time_onTimeover();
	public void time_onUpdate(int timeRemainingSec, String mainTimeText, String subTimeText);
	public void time_onCountdown(int player, int countTime);
}
