package nortania;

/** Receives the option (button code) a dialog or job finished with. */
public interface JobCallback {
  JobCallback NONE = option -> {
  };
  JobCallback NOOP = NONE;
  JobCallback DEFAULT = NONE;

  void handleOption(int option);
}
