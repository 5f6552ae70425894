/*
 * One activation step; runActivation shows its LicenseException in a dialog.
 */
package nortania;

interface Activatable {
   void activate() throws LicenseException;
}
