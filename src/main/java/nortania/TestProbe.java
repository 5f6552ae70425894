/*
 * A ToggleOption that always reports selected and takes its XML name from the owning FailingTask's
 * source option.
 */
package nortania;

class TestProbe implements ToggleOption {
	final FailingTask owner;

	TestProbe(FailingTask outerInstance) {
		owner = outerInstance;
	}

	@Override
	public boolean isSelected() {
		return true;
	}

	@Override
	public String defaultXmlName() {
		return owner.source.defaultXmlName();
	}

}
