/*
 * Process-wide store of the user's identity strings. They are set once through setIdentity and
 * read through static getters. isRealEmail sorts addresses into real ones and no-reply ones.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserIdentity {
    private static String name;
    private static String email;
    private static String login;
    private static String host;
    private static String domain;
    private static String token;

    public static @NotNull String getEmail() {
        return email;
    }

    public static @NotNull String getName() {
        return name;
    }

    public static @NotNull String getLogin() {
        return login;
    }

    public static @NotNull String getDomain() {
        return domain;
    }

    public static void setIdentity(@NotNull String name, @NotNull String email, @NotNull String login, @NotNull String host, @NotNull String domain) {
        // Every field is checked to be still unset before any field is written, so the setter
        // expects one call only.
        Check.assertTrue(UserIdentity.name == null);
        Check.assertTrue(UserIdentity.email == null);
        Check.assertTrue(UserIdentity.login == null);
        Check.assertTrue(UserIdentity.host == null);
        Check.assertTrue(UserIdentity.domain == null);
        UserIdentity.name = name;
        UserIdentity.email = email;
        UserIdentity.login = login;
        UserIdentity.host = host;
        UserIdentity.domain = domain;
    }

    public static @Nullable String getToken() {
        return token;
    }

    /**
     * Three fixed no-reply patterns: the first two are matched as suffixes, and the third only as
     * the whole address.
     */
    private static final String UNREAL_EMAIL_SUFFIX_1 = ".noreply.gitee.com";
    private static final String UNREAL_EMAIL_SUFFIX_2 = ".noreply.github.com";
    private static final String UNREAL_EMAIL_SUFFIX_3 = "no-reply@gmail.com";

    /**
     * True only for a string TextUtil accepts as an email, that does not end with either of the
     * first two suffixes, and that is not exactly the third string.
     */
    public static boolean isRealEmail(@Nullable String email) {
        return TextUtil.isEmailAddress(email) &&
            !email.endsWith(UNREAL_EMAIL_SUFFIX_1) &&
            !email.endsWith(UNREAL_EMAIL_SUFFIX_2) &&
            !email.equals(UNREAL_EMAIL_SUFFIX_3);
    }
}
