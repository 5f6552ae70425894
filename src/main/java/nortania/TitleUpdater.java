package nortania;

/** Updates the compare window title when the file compare model changes. */
public interface TitleUpdater {
  void updateTitle(String title);
}
