package nortania;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a typed constant object that is identified not by value but identity (no <code>equals()</code>),
 * and provides a human-readable name (<code>toString()</code>).
 *
 * The constants of a subclass can be listed by {@link #getConstants(Class)}.
 */
public abstract class NamedConstant {
	private final String name;

	/**
	 * Reflects the java.lang.Class given and returns the values of all fields of type <code>clazz</code>
	 * that are <code>public static final</code>.
	 *
	 * @param clazz to be scanned via reflections
	 * @return list of found objects, never <code>null</code>
	 */
	@NotNull
	public static List getConstants(Class clazz) {
		Field[] fields = clazz.getDeclaredFields();
		List result = new ArrayList();
		for (Field field : fields) {
			int mod = field.getModifiers();
			if (Modifier.isPublic(mod) && Modifier.isStatic(mod) && Modifier.isFinal(mod) && field.getType().equals(clazz)) {
				try {
					result.add(field.get(null));
				} catch (IllegalAccessException e) {
					throw new BugException();
				}
			}
		}
		return result;
	}

	protected NamedConstant(String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return name;
	}

	/**
	 * Constants are compared by identity, not by name.
	 * Use {@link #getName()} or {@link #toString()} to identify values.
	 *
	 * @return <code>System.identityHashCode(this)</code>
	 */
	@Override
	public final int hashCode() {
		return System.identityHashCode(this);
	}

	/**
	 * @return returns <code>true</code> only if given object is this instance.
	 */
	@Override
	public final boolean equals(Object obj) {
		return obj == this;
	}

	public String getName() {
		return name;
	}
}
