/*
 * Callback base whose onEvent accepts any sender and does nothing.
 */
package game.xboard.control;

public class CEvent {
	public void onEvent( Object who) {
		
	}
}
