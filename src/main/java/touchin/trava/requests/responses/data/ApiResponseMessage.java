package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;

import java.util.HashMap;
import java.util.List;

public class ApiResponseMessage {

  @Key("array")
  private List<String> array;
  @Key("string")
  private String string;
  @Key("collection")
  private HashMap<String, String> collection;

  /**
   * Picks the text to show: string first, then every collection value, then a fixed fallback.
   */
  public String getString() {
    // Если задан $string то возвращаем его.
    if (string != null && !string.isEmpty()) {
      return string;
    } else if (collection != null && !collection.isEmpty()) {
      final StringBuilder errors = new StringBuilder();
      boolean first = true;
      // Если массив $collection не пустой, перечисляем все ошибки из массива.
      for (final String value : collection.values()) {
        if (!first) {
          errors.append('\n');
        } else {
          first = false;
        }
        errors.append(value);
      }
      return errors.toString();
    } else {
      // Никакой ошибки нам не прислали, показываем просто сообщение "ошибка сервера".
      return "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0430";
    }
  }
}
