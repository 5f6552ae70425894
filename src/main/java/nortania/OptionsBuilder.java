package nortania;

public interface OptionsBuilder extends LineRangeVisitor {
	OptionsBuilder withOptions(DiffResult2 options);
}
