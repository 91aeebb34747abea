/*
 * Reasons playback skips tracks, each tied to a fixed user-facing message in Russian that
 * getMessage returns.
 */
package touchin.trava.player;

public enum SkipReason {

    PlayError("Ошибка воспроизведения треков"),
    DeviceTrackError("Не удалось воспроизвести треки с устройства"),
    SavedTrackError("Не удалось воспроизвести сохраненные треки, попробуйте перезагрузить их"),
    UserIsAutonomous("Для воспроизведения выйдите из автономного режима"),
    RemoteTrackError("Ошибка запроса треков с сервера");

    private final String message;

    SkipReason(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }
}
