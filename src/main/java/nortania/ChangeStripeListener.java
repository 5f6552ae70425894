package nortania;

/** Notified when a change marker of a {@link ChangeStripe} is clicked. */
public interface ChangeStripeListener {
  void changeStripeClicked(Object range);
}
