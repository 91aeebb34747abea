/*
 * Tags a queued StatisticEvent as either a track playback or a user action payload.
 */
package touchin.trava.statistic;

public enum StatisticEventType {
    TrackPlay,
    UserAction
}
