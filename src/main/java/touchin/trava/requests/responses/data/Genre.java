/*
 * Genre entry parsed from JSON, identified by id alone in equals and hashCode.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class Genre implements Serializable {

  /**
   * Synthetic entry with id 0 and a fixed title; because equality is by id, it equals any genre
   * whose id is 0.
   */
  public static Genre getAllGenre() {
    final Genre allGenre = new Genre();
    allGenre.id = 0;
    allGenre.title = "\u0412\u0441\u0435";
    return allGenre;
  }

  @Key("id")
  private int id;
  @Key("title")
  private String title;

  @Override
  public boolean equals(final Object o) {
    return o instanceof Genre && ((Genre) o).id == id;
  }

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public int hashCode() {
    return id;
  }
}
