/*
 * Boolean option, default false, read once by PathFileSystem for its rwx hard-link column.
 */
package nortania;

class HardlinkPrefixOption
  extends @BooleanOptionAnnotation(
    key = "fileManager.fileMode.prefixForHardlink",
    def = false,
    desc = "If set to `true`, on Linux and macOS the file mode of hard links will be prefixed with h.")
  BooleanOption {
}
