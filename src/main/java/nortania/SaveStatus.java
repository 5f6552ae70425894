package nortania;

/** Status of a save operation, notified to the listeners of a file compare model. */
public enum SaveStatus {
  BeforeSave, Success, Failure
}
