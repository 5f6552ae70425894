/*
 * Reasons detect records when it finds no usable machine identifier.
 */
package nortania;

public enum MachineIdStatus {
    noMachineIdWSLg,
    noMachineId
}
