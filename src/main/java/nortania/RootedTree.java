package nortania;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * Base tree that implements view-to-copy-source resolution for filesystem-backed views.
 */
public abstract class RootedTree extends FileTree {
	private final Path root;

	/**
	 * Resolves a relative path inside the tree to a copy source.
	 */
	protected abstract CopySource resolveFile(FsPath path);

	protected RootedTree(@NotNull Path path, FsPath relativePath) {
		super(path.resolve(relativePath.getRelativePath()));

		this.root = path;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NotNull
	public CopySource resolve(String path) {
		Path realPath = Paths.get(path);
		CopySource fl = null;
		boolean inside;
		try {
			Path relative = root.relativize(realPath);
			inside = relative.getNameCount() == 0 || !"..".equals(relative.getName(0).toString());
			if (inside)
				fl = resolveFile(FsPath.ofAbsolute(relative.toString()));
		} catch (IllegalArgumentException ex) {
			// paths with different roots cannot be relativized
			inside = false;
		}

		if (inside) {
			if (fl == null)
				throwNullArgument(1);
			return fl;
		}

		fl = super.resolve(path);
		if (fl == null)
			throwNullArgument(2);
		return fl;
	}

	private static void throwNullArgument(int argumentIndex) {
		if (argumentIndex == 1 || argumentIndex == 2)
			throw new IllegalStateException("@NotNull method must not return null");
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	}
}
