/*
 * Ends a license callback on the user's choice: confirming first applies the request page's
 * certificate to the owner, and any other choice only completes it.
 */
package nortania;

class ActivationListener extends ChoiceHandler {
   final EvaluationRequestPage request;
   final LicenseCallback owner;

   ActivationListener(LicenseCallback owner, EvaluationRequestPage request) {
      this.owner = owner;
      this.request = request;
   }

   @Override
   protected void onConfirm() {
      owner.applyActivationData((ActivationData)Check.requireNonNull(request.getCertificate()));
      owner.complete();
   }

   @Override
   protected void onOtherChoice() {
      owner.complete();
   }
}
