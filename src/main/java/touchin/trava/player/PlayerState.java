/*
 * Playback states that the widgets turn into play or pause icons.
 */
package touchin.trava.player;

public enum PlayerState {
    Stopped,
    Waiting,
    Paused,
    Playing
}
