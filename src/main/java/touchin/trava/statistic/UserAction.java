/*
 * Lists the user actions the app records for usage statistics, each pairing a fixed numeric id
 * with a Russian description. Calling check on a constant with the current Screen writes the
 * description to the log and then queues a UserActionStatistic record, built from the screen's id
 * and the action's id, through StatisticSenderService. Only the numeric ids go into the queued
 * record.
 */
package touchin.trava.statistic;

import lib.util.logging.Logger;

/**
 * Constants are not listed in id order and the ids have gaps, so reordering or inserting constants
 * leaves the recorded values unchanged. Only the explicit id matters, never ordinal().
 */
public enum UserAction {
  FirstLaunch(0, "Первый вход в приложение"),
  Launch(1, "Вход в приложение"),
  PlayAlbum(10, "Играть альбом с первого трека (стриминг)"),
  ShareAlbumViaFacebook(20, "Расшарить альбом в фейсбук"),
  ShareAlbumViaVkontakte(21, "Расшарить альбом в вконтакт"),
  AddAlbumToPlaylist(30, "Добавить альбом в плейлист"),
  SaveAlbum(32, "Закешировать альбом"),
  DeleteAlbum(33, "Удалить альбом из закешированных"),
  PlayTrack(11, "Играть трек (стриминг)"),
  AddTrackToPlaylist(14, "Добавить трек в плейлист"),
  RemoveTrackFromPlaylist(15, "Удалить трек из плейлиста"),
  SaveTrack(16, "Закешировать трек"),
  DeleteTrack(17, "Удалить трек из закешированных"),
  ShareTrackViaFacebook(22, "Расшарить трек в фейсбук"),
  ShareTrackViaVkontakte(23, "Расшарить трек в вконтакт"),
  DateFilterChanged(40, "Применение фильтра. По дате"),
  RatingFilterChanged(41, "Применение фильтра. По рейтингу"),
  GenreFilterChanged(42, "Применение фильтра. По жанру"),
  Mix(50, "Смешать плейлист"),
  AddToExistedPlaylist(51, "Добавить в существующий плейлист"),
  CreatePlaylist(52, "Создать новый плейлист"),
  PlaySavedAlbum(18, "Играть альбом с первого трека (закешированная музыка)"),
  PlayDeviceAlbum(19, "Играть альбом с первого трека (музыка на устройстве)"),
  PlaySavedTrack(12, "Играть трек (закешированная музыка)"),
  PlayDeviceTrack(13, "Играть трек (музыка на устройстве)"),
  PlaySavedPlaylist(53, "Играть плейлист с первого трека (музыка на устройстве)"),
  PlayDevicePlaylist(54, "Играть плейлист с первого трека (закешированная музыка)"),
  SharePlaylistViaFacebook(24, "Расшарить плейлист в фейсбук"),
  SharePlaylistViaVkontakte(25, "Расшарить плейлист в вконтакт"),
  DeleteSavedPlaylist(57, "Удалить плейлист из закешированных"),
  PlayPlaylist(55, "Играть плейлист с первого трека (стриминг)"),
  SavePlaylist(56, "Закешировать плейлист"),
  SaveOnlyThroughWifiOn(60, "Включение \"сохранять по Wi-Fi\""),
  SaveWhileListeningOn(61, "Включение \"сохранять при прослушивании\""),
  AutonomousOn(63, "Включение \"эмуляция работы без Интернета\""),
  SaveOnlyThroughWifiOff(64, "Выключение \"сохранять по Wi-Fi\""),
  SaveWhileListeningOff(65, "Выключение \"сохранять при прослушивании\""),
  AutonomousOff(67, "Выключение \"эмуляция работы без Интернета\""),
  FeedbackSend(68, "Отправка письма"),
  OfferWatch(69, "Чтение пользовательского соглашения"),
  TryRegister(70, "Попытка регистрации через форму в приложении"),
  TryAuthorize(71, "Попытка авторизации через форму приложения"),
  TryAuthorizeViaVkontakte(72, "Попытка авторизации/регистрации через ВК"),
  TryAuthorizeViaFacebook(73, "Попытка авторизации/регистрации через Facebook"),
  TryAuthorizeViaMoiMir(74, "Попытка авторизации/регистрации через Mail"),
  TryAuthorizeViaYandex(75, "Попытка авторизации/регистрации через Yandex"),
  TryMonthlySubscription(80, "Попытка подключения ежемесячной подписки trial"),
  TryYearSubscription(82, "Попытка подключения годовой подписки"),
  TryTO(86, "Попытка подключения ТО"),
  TryChannel(87, "Попытка подключение канала"),
  Success(76, "Результат ОК "),
  Fail(77, "Результат Fail"),
  RegisterSuccess(78, "Успешная регистрация через форму в приложении"),
  RegisterFailure(79, "Регистрация не удалась"),
  PushReceived(90, "Получен PUSH"),
  PushClicked(91, "PUSH просмотрен пользователем"),
  ScreenChanged(2, "Вход на экран"),
  DeletePlaylist(58, "Удалить плейлист из облака"),
  MonthlySubscriptionSuccess(88, "Успешное подключение trial подписки"),
  YearSubscriptionSuccess(89, "Успешное подключение годовой подписки"),
  YearSubscriptionFailure(92, "Неудачная попытка подключения годовой подписки"),
  MonthlySubscriptionFailure(93, "Неудачная попытка подключения trial подписки"),
  TOFailure(94, "Неудачная попытка подключения ТО"),
  TOSuccess(95, "Успешное подключение ТО"),
  ChannelSuccess(96, "Успешное подключение канала"),
  ChannelFailure(97, "Неудачная попытка подключения канала"),
  AuthorizeSuccess(98, "Успешная авторизация через форму в приложении"),
  AuthorizeFailure(99, "Авторизация через форму в приложении не удалась");

  /**
   * This is the code that goes into each UserActionStatistic. Every id in the list above is
   * distinct, and a new constant must keep it that way so its events stay apart from other
   * actions. For example, PlayTrack is 11 and PlaySavedTrack is 12.
   */
  private final int id;
  /**
   * This text is used only as the log message in check. It is never passed to the statistics
   * sender, so editing it does not change the recorded data.
   */
  private final String statisticEventName;

  UserAction(final int id, final String statisticEventName) {
    this.id = id;
    this.statisticEventName = statisticEventName;
  }

  /**
   * Both effects happen on every call, with no deduplication. Calling it twice for one action
   * records two events.
   */
  public final void check(final Screen screen) {
    // Logging runs before the record is built. A null screen still produces this log line, then
    // fails with a NullPointerException on the next line, so no event is queued.
    Logger.log("TRACK_USER_ACTION", statisticEventName);
    // screen.getId() supplies the screen part of the record. For example, PlayAlbum on a screen
    // whose id is 3 queues UserActionStatistic(3, 10).
    StatisticSenderService.addUserActionEvent(new UserActionStatistic(screen.getId(), id));
  }

  /**
   * Returns the explicit statistics code, such as 99 for AuthorizeFailure, not the constant's
   * position in the enum.
   */
  public final int getId() {
    return id;
  }
}
