/*
 * Modes taken from the verify= URL parameter; ldap makes requests include environment user data.
 */
package nortania;

enum VerifyMode {
  none, ldap
}
