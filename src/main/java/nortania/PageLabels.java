/*
 * Supplies the page's label for the registered-user choice.
 */
package nortania;

public interface PageLabels {
   String radioBtn_registeredUser();
}
