/*
 * Boolean option, default false, read once by PathFileSystem to show rwx instead of octal.
 */
package nortania;

class RwxModeOption
  extends @BooleanOptionAnnotation(
    key = "fileManager.fileMode.showUnixPermissionsAsRwx",
    def = false,
    desc = "If set to `true`, on Linux and macOS the file mode shows permissions as rwx instead of octal.")
  BooleanOption {
}
