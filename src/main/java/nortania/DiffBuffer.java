package nortania;

/** Change list kept for one side of a {@link DiffSession}. */
public final class DiffBuffer extends ChangeList {
}
