package nortania;

import org.jetbrains.annotations.NotNull;

public interface EditorChecker {

    /**
     *
     * @param editor editor to check
     * @throws VetoException in case the check is not passed
     */
    void checkEditor(@NotNull EditorBase editor) throws VetoException;

}
