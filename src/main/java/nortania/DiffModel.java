/*
 * Read-only, index-addressed model of diff entries: a title and a size, plus each entry's line
 * kind, text, optional value, token children and details.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffModel {
  @NotNull
  String getTitle();

  int getSize();

  LineKind getEntry(int index);

  String getEntryText(int index);

  @Nullable
  Object getEntryValue(int index);

  @Nullable
  TokenType[] getEntryChildren(int index);


  @Nullable
  List getEntryDetails(int index);


}
