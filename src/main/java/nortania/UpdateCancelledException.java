package nortania;

/**
 * Thrown when the installation update is cancelled by the user.
 */
public class UpdateCancelledException extends UpdateException {
    public UpdateCancelledException() {
        super(UserIdentity.getEmail() + " update cancelled", "update-cancelled", "You have cancelled the update of " + UserIdentity.getEmail() + ".", null, true, false);
    }
}
